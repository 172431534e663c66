/*
 * Shows a note's change history, one row per entry with its text, author name and formatted
 * creation time. The list can be replaced through update, which redraws all rows.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.NoteHistoryItemBinding;
import ru.zaltelin.cds.entities.history.NoteHistoryEntity;
import ru.zaltelin.cds.helpers.DateHelper;

public class NotesHistoryAdapter extends RecyclerView.Adapter<NotesHistoryAdapter.ViewHolder> {

    private List<NoteHistoryEntity> noteHistoryEntities;

    private Context context;

    public NotesHistoryAdapter(Context context, List<NoteHistoryEntity> noteHistoryEntities) {
        this.context = context;
        this.noteHistoryEntities = noteHistoryEntities;
    }

    public void update(List<NoteHistoryEntity> noteHistoryEntities) {
        this.noteHistoryEntities = noteHistoryEntities;
        // Every row is rebound, since entries may have been added, removed or reordered.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        NoteHistoryItemBinding binding = NoteHistoryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        NoteHistoryEntity noteHistoryEntity = noteHistoryEntities.get(position);

        holder.binding.content.setText(noteHistoryEntity.content);

        // Assumes every entry has a non-null user; a missing one throws during binding.
        holder.binding.fullname.setText(noteHistoryEntity.user.fullname);

        // Converts the stored "yyyy-MM-dd HH:mm:ss" timestamp into day, full month name, year,
        // hours and minutes, dropping the seconds.
        holder.binding.date.setText(DateHelper.format(noteHistoryEntity.created_at, "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy HH:mm"));
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor and update both accept, yields an empty list rather
        // than a crash.
        return noteHistoryEntities != null ? noteHistoryEntities.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final NoteHistoryItemBinding binding;

        ViewHolder(@NonNull final NoteHistoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
