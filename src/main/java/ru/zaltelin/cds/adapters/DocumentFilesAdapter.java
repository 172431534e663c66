/*
 * Lists a document's files, where entries of type path act as gray section labels and the rest are
 * downloadable file rows. Each bind first attaches the download click, then styles the title from
 * the entry's type. Taps on the download button go to the listener passed to the constructor,
 * which receives the entity of that row.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.DocumentFilesItemBinding;
import ru.zaltelin.cds.entities.documents.DocumentFileEntity;

public class DocumentFilesAdapter extends RecyclerView.Adapter<DocumentFilesAdapter.ViewHolder> {

    private final Context context;
    private final List<DocumentFileEntity> documentFileEntities;
    private final OnItemClickListener listener;

    public DocumentFilesAdapter(Context context, List<DocumentFileEntity> documentFileEntities, OnItemClickListener listener) {
        this.context = context;
        this.documentFileEntities = documentFileEntities;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DocumentFilesItemBinding binding = DocumentFilesItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DocumentFileEntity documentFileEntity = documentFileEntities.get(position);

        holder.bind(documentFileEntity, listener);

        holder.binding.title.setText(documentFileEntity.title);
        // type must be non-null, and only the exact lowercase string path counts as a label,
        // because equals is case-sensitive.
        boolean isPath = documentFileEntity.type.equals("path");
        holder.binding.title.setTextColor(context.getColor(isPath ? R.color.colorTextGray : R.color.colorBlack));
        holder.binding.title.setTextSize(isPath ? 14 : 16);
        // Padding is in pixels: labels start flush left and file rows are indented 32 px so they
        // sit under their label. The download button is removed from the layout for labels.
        holder.binding.title.setPadding(isPath ? 0 : 32, 0, 0, 0);
        holder.binding.download.setVisibility(isPath ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        if (documentFileEntities != null)
            return documentFileEntities.size();
        else return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final DocumentFilesItemBinding binding;

        ViewHolder(DocumentFilesItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        /**
         * The click lambda captures this row's entity, so rebinding a recycled holder replaces the
         * listener with one for its new entity.
         */
        void bind(final DocumentFileEntity item, final DocumentFilesAdapter.OnItemClickListener listener) {
            binding.download.setOnClickListener(v -> listener.onItemClicked(item));
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(DocumentFileEntity documentFileEntity);
    }
}
