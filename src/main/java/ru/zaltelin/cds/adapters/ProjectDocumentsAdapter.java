/*
 * Lists project documents with a name and a breadcrumbs line, and reports the tapped document to a
 * listener. The list is fixed at construction and read on each bind. Edits made to it elsewhere
 * show only after a notify call.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.ProjectDocumentsListItemBinding;
import ru.zaltelin.cds.entities.ProjectDocumentEntity;

public class ProjectDocumentsAdapter extends RecyclerView.Adapter<ProjectDocumentsAdapter.ViewHolder> {

    private final List<ProjectDocumentEntity> projectDocumentEntities;
    private final OnItemClickListener listener;

    private Context context;

    public ProjectDocumentsAdapter(Context context, List<ProjectDocumentEntity> projectDocumentEntities, OnItemClickListener listener) {
        this.projectDocumentEntities = projectDocumentEntities;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        ProjectDocumentsListItemBinding binding = ProjectDocumentsListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // position stays within the count from getItemCount as long as the list isn't changed
        // without a notify call.
        ProjectDocumentEntity entity = projectDocumentEntities.get(position);
        holder.bind(entity, listener);
        holder.binding.name.setText(entity.title);
        // breadcrumbs is shown as given. A null value shows as empty, since TextView treats null
        // text as empty.
        holder.binding.breadcrumbs.setText(entity.breadcrumbs);
    }

    @Override
    public int getItemCount() {
        return projectDocumentEntities != null ? projectDocumentEntities.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ProjectDocumentsListItemBinding binding;

        ViewHolder(@NonNull final ProjectDocumentsListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(ProjectDocumentEntity projectDocumentEntity, OnItemClickListener listener) {
            // The entity is captured per bind, so a recycled row reports the document it currently
            // shows.
            itemView.setOnClickListener(e -> listener.onItemClicked(projectDocumentEntity));
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(ProjectDocumentEntity projectDocumentEntity);
    }
}
