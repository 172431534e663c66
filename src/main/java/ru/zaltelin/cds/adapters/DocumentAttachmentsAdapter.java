/*
 * Shows attachments grouped by structure: each row of the outer list carries a group title and its
 * own nested vertical list of files. onBindViewHolder fetches the group at the row's position,
 * writes its title and hands the group's files to a fresh NotesFilesAdapter. One FileService,
 * built from the context in the constructor, is shared by every nested adapter that the outer list
 * creates.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.DocumentAttachmentsItemBinding;
import ru.zaltelin.cds.entities.documents.DocumentAttachmentEntity;
import ru.zaltelin.cds.services.FileService;

public class DocumentAttachmentsAdapter extends RecyclerView.Adapter<DocumentAttachmentsAdapter.ViewHolder> {

    private final Context context;
    private final List<DocumentAttachmentEntity> attachmentEntities;
    private final FileService fileService;

    public DocumentAttachmentsAdapter(Context context, List<DocumentAttachmentEntity> attachmentEntities) {
        this.context = context;
        this.attachmentEntities = attachmentEntities;
        // Built once here, so rebinding rows passes the same service to each nested adapter
        // instead of creating one per row.
        fileService = new FileService(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DocumentAttachmentsItemBinding binding = DocumentAttachmentsItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DocumentAttachmentEntity documentAttachmentEntity = attachmentEntities.get(position);

        holder.binding.title.setText(documentAttachmentEntity.structureTitle);

        // A recycled row gets a new layout manager and adapter on every bind, which replaces
        // whatever file list the row showed for its previous group.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.binding.list.setLayoutManager(layoutManager);
        NotesFilesAdapter notesFilesAdapter = new NotesFilesAdapter(context, documentAttachmentEntity.files, fileService);
        holder.binding.list.setAdapter(notesFilesAdapter);
    }

    @Override
    public int getItemCount() {
        if (attachmentEntities != null)
            return attachmentEntities.size();
        else return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final DocumentAttachmentsItemBinding binding;

        ViewHolder(DocumentAttachmentsItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
