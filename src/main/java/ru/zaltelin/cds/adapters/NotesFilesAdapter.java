/*
 * Shows the files attached to a note, each with a name, a preview image, and optional download and
 * remove buttons. The list is sorted on construction and on update. For each row, onBindViewHolder
 * picks a preview source from the file's full path, its thumbnail or a local file exposed through
 * FileProvider, and Picasso loads it. A tap on the name or preview goes to an OnFileClickListener
 * when one is set; otherwise openFile starts a view intent or PhotoActivity. The permission flags
 * and userId decide whether the remove button shows, and a tap on it is passed to
 * OnFileRemoveClickListener.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.PhotoActivity;
import ru.zaltelin.cds.core.project.OrganizationSession;
import ru.zaltelin.cds.core.project.OrganizationSessionProvider;
import ru.zaltelin.cds.databinding.NotesFileItemBinding;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.presentation.screen.files.FilesViewModelKt;
import ru.zaltelin.cds.services.FileService;
import ru.zaltelin.cds.services.SystemSettingsService;

public class NotesFilesAdapter extends RecyclerView.Adapter<NotesFilesAdapter.ViewHolder> {

    private final Context context;

    /**
     * Receives remove taps. The first constructor leaves it null.
     */
    private final OnFileRemoveClickListener listener;

    private final FileService fileService;

    private final OrganizationSession organizationSession;

    private SystemSettingsService systemSettingsService;

    private List<StructureNoteFile> noteFiles;

    /**
     * When true, the remove button appears on files whose owner id equals userId.
     */
    private boolean canRemoveItem = false;

    /**
     * When true, the remove button appears on every file, whoever owns it.
     */
    private boolean canRemoveOther = false;

    private int userId;

    /**
     * Optional. When set, it takes over name and preview taps from openFile.
     */
    private OnFileClickListener onFileClick;

    /**
     * Sorts in place, so the caller's list is reordered too; it must be non-null and mutable. Ids
     * are compared as text in reverse, so ids 9, 10 and 2 end up as 9, 2, 10, because "9" > "2" >
     * "10" character by character.
     */
    public void sortList() {
        noteFiles.sort((note, t1) -> String.valueOf(t1.getId()).compareTo(String.valueOf(note.getId())));
    }

    /**
     * Leaves the remove listener null, both remove flags false and userId 0, so the remove button
     * stays hidden.
     */
    public NotesFilesAdapter(Context context, List<StructureNoteFile> noteFiles, FileService fileService) {
        this.context = context;
        this.noteFiles = noteFiles;
        this.fileService = fileService;
        this.organizationSession = OrganizationSessionProvider.getInstance();
        this.listener = null;
        sortList();
        systemSettingsService = new SystemSettingsService(context);
    }

    public NotesFilesAdapter(Context context, List<StructureNoteFile> noteFiles, FileService fileService, OnFileRemoveClickListener listener, boolean canRemoveItem, int userId, boolean canRemoveOther) {
        this.context = context;
        this.noteFiles = noteFiles;
        this.fileService = fileService;
        this.organizationSession = OrganizationSessionProvider.getInstance();
        this.listener = listener;
        this.canRemoveItem = canRemoveItem;
        this.canRemoveOther = canRemoveOther;
        this.userId = userId;
        sortList();
        systemSettingsService = new SystemSettingsService(context);
    }

    public NotesFilesAdapter(Context context, List<StructureNoteFile> noteFiles, FileService fileService, OnFileRemoveClickListener listener, OnFileClickListener onFileClick, boolean canRemoveItem, int userId, boolean canRemoveOther) {
        this.context = context;
        this.noteFiles = noteFiles;
        this.fileService = fileService;
        this.organizationSession = OrganizationSessionProvider.getInstance();
        this.listener = listener;
        this.canRemoveItem = canRemoveItem;
        this.canRemoveOther = canRemoveOther;
        this.onFileClick = onFileClick;
        this.userId = userId;
        sortList();
        systemSettingsService = new SystemSettingsService(context);
    }

    /**
     * Always targets position 0 and passes item only as a payload. The payload overload of
     * onBindViewHolder isn't overridden, so row 0 is redrawn in full from noteFiles, not from
     * item.
     */
    public void updateItem(StructureNoteFile item) {
        notifyItemChanged(0, item);
    }

    /**
     * Flags the element at index 0 before sorting, so after sortList the flagged file may sit at
     * another position. An id of 0 leaves the flag unset, and an empty list skips the check.
     */
    public void update(List<StructureNoteFile> noteFiles) {
        if (!noteFiles.isEmpty() && noteFiles.get(0).realmGet$id() != 0) {
            noteFiles.get(0).realmSet$showDownloadButton(true);
        }
        this.noteFiles = noteFiles;
        sortList();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        NotesFileItemBinding binding = NotesFileItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        StructureNoteFile noteFile = noteFiles.get(position);

        holder.binding.file.setText(noteFile.getFilename());

        holder.binding.file.setOnClickListener(e -> openFileActivity(noteFile));

        holder.binding.preview.setOnClickListener(e -> openFileActivity(noteFile));

        holder.binding.download.setOnClickListener(e -> openFileBrowser(noteFile));


        holder.binding.fileRemove.setVisibility(listener != null ? View.VISIBLE : View.GONE);

        // && binds tighter than ||, so canRemoveOther alone shows the button for any file. The
        // owner lookup runs only when canRemoveItem is true. This result replaces the
        // listener-based visibility set just above.
        if (canRemoveItem && this.userId == noteFile.realmGet$user().realmGet$id() || canRemoveOther) {
            holder.binding.fileRemove.setVisibility(View.VISIBLE);
        } else {
            holder.binding.fileRemove.setVisibility(View.GONE);
        }

        holder.binding.fileRemove.setOnClickListener(e -> listener.onFileRemoveClicked(noteFile));

        if (!noteFile.realmGet$showDownloadButton()) {
            holder.binding.download.setVisibility(View.GONE);
        } else {
            holder.binding.download.setVisibility(View.VISIBLE);
        }

        // fileUri is set only when there is a full path, and previewUri only when there is none:
        // the thumbnail, or else a FileProvider Uri for the file that fileService reads.
        Uri fileUri = null;

        String previewUri = null;

        if (noteFile.realmGet$full_path() != null) {
            File file = new File(noteFile.realmGet$full_path());
            fileUri = Uri.fromFile(file);
        } else {

            if (noteFile.realmGet$thumb() != null) {
                previewUri = noteFile.realmGet$thumb();
            } else {
                File file = fileService.readFile(noteFile.realmGet$filename());
                // The authority is the package name plus ".provider" and must match the declared
                // FileProvider. The whole content Uri is passed on as text.
                previewUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file).toString();
            }
        }

        String basePathApi = systemSettingsService.getApiUrl();
        String verifyFullPath = noteFile.realmGet$full_path();

        // A path that starts with "/" (which covers "/api/") and has no http prefix counts as
        // server-relative. It is rebuilt from the API base and the current organization id, so
        // "/files/a.png" goes through toCloudUrl instead of being loaded as is.
        if (verifyFullPath != null &&
                !verifyFullPath.startsWith("http") &&
                (verifyFullPath.startsWith("/api/") || verifyFullPath.startsWith("/"))) {

            verifyFullPath = FilesViewModelKt.toCloudUrl(basePathApi,
                    verifyFullPath,
                    organizationSession.getCurrentOrganizationId()
            );

            Picasso.get()
                    .load(verifyFullPath)
                    .fit()
                    .placeholder(R.drawable.ic_doc_other)
                    .into(holder.binding.preview);

        } else if (noteFile.realmGet$full_path() != null && noteFile.realmGet$full_path().contains("http")) {
            Picasso.get().load(noteFile.realmGet$full_path())
                    .fit()
                    .placeholder(R.drawable.ic_doc_other)
                    .into(holder.binding.preview);
        } else if (previewUri != null) {
            // No full path: loads the thumbnail or the FileProvider Uri, scaled to 30 by 30
            // pixels.
            Picasso.get().load(previewUri)
                    .placeholder(R.drawable.ic_doc_other)
                    .resize(30, 30)
                    .into(holder.binding.preview);
        } else {
            // A full path that is neither slash-led nor http, such as "photo.jpg", falls through
            // to the plain file Uri.
            Picasso.get().load(fileUri)
                    .placeholder(R.drawable.ic_doc_other)
                    .resize(30, 30)
                    .into(holder.binding.preview);
        }
    }

    /**
     * Unlike update, it neither sorts nor sets the download flag, so rows appear in the given
     * order.
     */
    public void refresh(List<StructureNoteFile> noteFiles) {
        this.noteFiles = noteFiles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return noteFiles != null ? noteFiles.size() : 0;
    }

    private void openFileActivity(StructureNoteFile noteFile) {

        // An external click handler skips all built-in opening.
        if (onFileClick != null) {
            onFileClick.onFileClicked(noteFile);
            return;
        }

        // A full path containing ".doc", which also matches ".docx", opens through a view intent
        // instead of PhotoActivity.
        boolean useWebLink = noteFile.realmGet$full_path() != null && noteFile.realmGet$full_path().contains(".doc");

        openFile(noteFile, useWebLink);
    }

    public Boolean hasImages() {
        // True when at least one file reports itself as an image. Requires a non-null noteFiles.
        return (int) noteFiles.stream().filter(StructureNoteFile::isImage).count() > 0;
    }

    private void openFileBrowser(StructureNoteFile noteFile) {
        openFile(noteFile, true);
    }

    private void openFile(StructureNoteFile noteFile, boolean useWebLink) {
        Uri fileUri;
        Intent intent;

        String file = noteFile.realmGet$full_path();

        // A path without an http or https scheme gets the fixed host prefixed, so "/files/a.pdf"
        // becomes that host followed by "/files/a.pdf".
        if (file != null && !file.startsWith("http://") && !file.startsWith("https://")) {
            file = "https://cloud.example" + file;
        }

        if (file != null) {
            File localFile = new File(file);
            fileUri = Uri.fromFile(localFile);
            if (useWebLink) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file));
            } else {
                intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("photoUri", file);
            }
        } else {
            // With no full path, the stored filename is parsed as a Uri, and PhotoActivity
            // receives only its path part.
            fileUri = Uri.parse(noteFile.realmGet$filename());
            if (useWebLink) {
                intent = new Intent(Intent.ACTION_VIEW, fileUri);
            } else {
                intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("photoUri", fileUri.getPath());
            }
        }
        // Needed because startActivity is called on a Context that need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final NotesFileItemBinding binding;

        ViewHolder(@NonNull final NotesFileItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Receives the file whose remove button was tapped. The adapter leaves its own list unchanged.
     */
    public interface OnFileRemoveClickListener {
        void onFileRemoveClicked(StructureNoteFile noteFile);
    }

    public interface OnFileClickListener {
        void onFileClicked(StructureNoteFile noteFile);
    }
}
