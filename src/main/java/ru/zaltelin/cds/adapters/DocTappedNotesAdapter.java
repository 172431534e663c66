/*
 * Lists the note marks found at a tapped spot on a document, one row per mark. Each row shows the
 * note's title, number, comment and file counts, and creation date. Its buttons for replace,
 * clone, view, add or remove extra mark, photo preview and open next are forwarded to the
 * listener. When the system settings report isNovosel, rows are split by whether the mark is an
 * extra mark, and the edit buttons shown depend on the user's permissions via
 * checkPermissionExtraMark. bind runs before the visibility rules in onBindViewHolder, so those
 * rules can override what bind set.
 */
package ru.zaltelin.cds.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.zaltelin.cds.databinding.DocNoteDialogItemBinding;
import ru.zaltelin.cds.domain.note.TappedNoteMark;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.services.PermissionService;
import ru.zaltelin.cds.services.SystemSettingsService;

public class DocTappedNotesAdapter extends RecyclerView.Adapter<DocTappedNotesAdapter.ViewHolder> {

    private final List<TappedNoteMark> tappedMarks;
    private final OnItemClickListener listener;
    private final SystemSettingsService systemSettingsService;
    private final PermissionService permissionService;
    private final UserEntity user;


    public DocTappedNotesAdapter(List<TappedNoteMark> tappedMarks, OnItemClickListener listener, SystemSettingsService systemSettingsService, PermissionService permissionService, UserEntity user) {
        this.tappedMarks = tappedMarks;
        this.listener = listener;
        this.systemSettingsService = systemSettingsService;
        this.permissionService = permissionService;
        this.user = user;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DocNoteDialogItemBinding binding = DocNoteDialogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TappedNoteMark item = tappedMarks.get(position);
        StructureNote note = item.note;

        // Must run before the visibility rules below, because an extra mark hides the photo button
        // that bind may have shown.
        holder.bind(item, listener);
        holder.binding.textNoteView.setText(note.realmGet$title());
        // A number of 0 hides the number label, though its text is still set.
        holder.binding.lookNoteNumber.setVisibility(note.realmGet$number() != 0 ? View.VISIBLE : View.GONE);
        holder.binding.lookNoteNumber.setText(String.valueOf(note.realmGet$number()));
        holder.binding.commentText.setText(String.valueOf(note.getCommentsCount()));
        holder.binding.fileText.setText(String.valueOf(note.getFilesCount()));
        holder.binding.dateCreatedText.setText(note.getFormattedDateCreated());

        if (systemSettingsService.isNovosel()) {
            boolean hasExtraMarkPermission = checkPermissionExtraMark(note);
            // A row for an extra mark keeps only the delete button, and shows it only when the
            // user has the extra-mark permission.
            if (item.extraMark != null) {
                holder.binding.mainMark.setVisibility(View.GONE);

                holder.binding.addExtraMarkImage.setVisibility(View.GONE);
                holder.binding.replaceNoteImage.setVisibility(View.GONE);
                holder.binding.cloneNoteImage.setVisibility(View.GONE);
                holder.binding.photoImage.setVisibility(View.GONE);
                holder.binding.photoImage.setVisibility(View.GONE);
                holder.binding.deleteExtraMarkImg.setVisibility(hasExtraMarkPermission ? View.VISIBLE : View.GONE);
            } else {
                holder.binding.deleteExtraMarkImg.setVisibility(View.GONE);
                holder.binding.mainMark.setVisibility(View.VISIBLE);
                holder.binding.replaceNoteImage.setVisibility(View.VISIBLE);
                holder.binding.cloneNoteImage.setVisibility(View.VISIBLE);
                // Adding an extra mark needs the permission and a note state other than completed.
                // Objects.equals treats a null state as not completed.
                holder.binding.addExtraMarkImage.setVisibility(hasExtraMarkPermission && !Objects.equals(note.realmGet$state(), "completed") ? View.VISIBLE : View.GONE);
            }
        }
    }

    private boolean checkPermissionExtraMark(StructureNote note) {
        // Authorship is decided by comparing the user's id with the note author's id. Someone
        // else's note needs the stranger-edit permission, and one's own note needs note.add. Both
        // cases also need the extra-marks permission.
        if (user.realmGet$id() != note.realmGet$user().realmGet$id()) {
            return permissionService.hasAccess("note.edit.stranger") && permissionService.hasAccess("note.add.delete.extra.marks");
        } else {
            return permissionService.hasAccess("note.add") && permissionService.hasAccess("note.add.delete.extra.marks");
        }
    }

    @Override
    public int getItemCount() {
        if (tappedMarks != null)
            return tappedMarks.size();
        else
            return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final DocNoteDialogItemBinding binding;

        ViewHolder(DocNoteDialogItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(TappedNoteMark item, OnItemClickListener listener) {
            // Handlers are set on every bind so they capture the mark currently shown in this row.
            binding.replaceNoteImage.setOnClickListener(view -> listener.replaceNote(item.note));
            binding.cloneNoteImage.setOnClickListener(view -> listener.cloneNote(item.note));
            binding.lookNoteImage.setOnClickListener(view -> listener.goToNoteView(item.note));
            binding.addExtraMarkImage.setOnClickListener(view -> listener.addNoteExtraMark(item));
            binding.deleteExtraMarkImg.setOnClickListener(view -> listener.removeNoteExtraMark(item));
            // Copied into a new list so removeIf does not change the note's own file list.
            List<StructureNoteFile> photoFiles = new ArrayList<>(item.note.realmGet$noteFiles());
            // Any path containing .doc is dropped, which also matches names such as report.docx.
            // The files that remain are treated as photos.
            photoFiles.removeIf(x -> x.realmGet$full_path().contains(".doc"));

            // The photo button shows only when at least one file is left after the filter.
            if (!photoFiles.isEmpty()) {
                binding.photoImage.setVisibility(View.VISIBLE);
                binding.photoImage.setOnClickListener(view -> listener.openImagesPreview(item.note));
            } else {
                binding.photoImage.setVisibility(View.GONE);
            }
            binding.openNext.setOnClickListener(view -> listener.openNextNote(item.note));
        }
    }

    /**
     * Callbacks receive the note itself, except the extra-mark ones, which receive the whole
     * TappedNoteMark.
     */
    public interface OnItemClickListener {

        void replaceNote(StructureNote note);

        void cloneNote(StructureNote structureNote);

        void goToNoteView(StructureNote structureNote);

        void openImagesPreview(StructureNote structureNote);

        void addNoteExtraMark(TappedNoteMark structureNote);
        void removeNoteExtraMark(TappedNoteMark structureNote);

        void openNextNote(StructureNote note);
    }
}
