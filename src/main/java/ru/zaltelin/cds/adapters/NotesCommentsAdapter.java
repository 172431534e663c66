/*
 * Shows a read-only list of note comments with each comment's content, author full name and
 * creation time. refresh swaps the list and redraws all rows. onBindViewHolder reads every value
 * through the entities' realmGet$ accessors and formats the timestamp with DateHelper.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.NotesCommentItemBinding;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;
import ru.zaltelin.cds.helpers.DateHelper;

public class NotesCommentsAdapter extends RecyclerView.Adapter<NotesCommentsAdapter.ViewHolder> {

    private Context context;
    /**
     * This list is replaced wholesale by refresh, and getItemCount treats null as an empty list.
     */
    List<StructureNoteComment> noteComments;

    public NotesCommentsAdapter(Context context, List<StructureNoteComment> noteComments) {
        this.context = context;
        this.noteComments = noteComments;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        NotesCommentItemBinding binding = NotesCommentItemBinding.inflate(inflater, parent, false);

        return new ViewHolder(binding);
    }

    public void refresh(List<StructureNoteComment> noteComments) {
        this.noteComments = noteComments;
        // The entire data set is reported as changed, so every visible row is rebound from the new
        // list.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        StructureNoteComment noteComment = noteComments.get(position);
        holder.binding.comment.setText(noteComment.realmGet$content());

        // The author is cleared when the comment has no user.
        if (noteComment.realmGet$user() != null) {
            holder.binding.author.setText(noteComment.realmGet$user().realmGet$fullname());
        } else {
            holder.binding.author.setText("");
        }

        // created_at is read as text in the first pattern and shown in the second, as day,
        // abbreviated month, year and time. How other input shapes are handled is up to
        // DateHelper.format.
        holder.binding.date.setText(DateHelper.format(noteComment.realmGet$created_at(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm"));
    }

    @Override
    public int getItemCount() {
        if (noteComments != null) {
            return noteComments.size();
        }

        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final NotesCommentItemBinding binding;

        ViewHolder(NotesCommentItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
