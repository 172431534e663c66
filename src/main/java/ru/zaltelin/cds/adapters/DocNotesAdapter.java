/*
 * Lists note types with their label, color and on/off icon, and pushes every change of their
 * enabled flags to the LayersPresenter as the whole list. A row click flips one type, while
 * toggleSelectAll sets all types to one value. Both paths call updateNoteType with the full list.
 * Whether the last type is shown depends on showLastItem, but select-all still changes it either
 * way.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.NotesToggleItemBinding;
import ru.zaltelin.cds.entities.NoteTypeEntity;
import ru.zaltelin.cds.presenters.LayersPresenter;

public class DocNotesAdapter extends RecyclerView.Adapter<DocNotesAdapter.ViewHolder> {
    /**
     * Starts true, so the first toggleSelectAll disables every type and shows the show label.
     */
    private boolean isSelectedAll = true;
    private final Context context;
    private final List<NoteTypeEntity> noteTypeEntities;
    private final LayersPresenter layersPresenter;
    private boolean showLastItem;

    public DocNotesAdapter(Context context, List<NoteTypeEntity> noteTypeEntities, LayersPresenter layersPresenter, boolean showLastItem) {
        this.context = context;
        this.noteTypeEntities = noteTypeEntities;
        this.layersPresenter = layersPresenter;
        this.showLastItem = showLastItem;
    }

    public void toggleSelectAll(TextView layersToggleTextView) {
        isSelectedAll = !isSelectedAll;
        updateListEnabled();
        if (isSelectedAll)
            layersToggleTextView.setText(context.getString(R.string.layers_hide));
        else
            layersToggleTextView.setText(context.getString(R.string.layers_show));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NotesToggleItemBinding binding = NotesToggleItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        NoteTypeEntity noteTypeEntity = noteTypeEntities.get(position);
        // type and color are resource ids, resolved here into the label text and the background
        // color.
        holder.binding.textListItem.setText(context.getResources().getString(noteTypeEntity.type));
        holder.binding.cardListItem.setBackgroundColor(context.getResources().getColor(noteTypeEntity.color));
        holder.binding.checkBoxListItem.setImageDrawable(getImage(noteTypeEntity.isEnabled()));
        holder.binding.checkBoxListItem.setOnClickListener(view -> {
            boolean enable = noteTypeEntity.setEnabled(!noteTypeEntity.isEnabled());
            holder.binding.checkBoxListItem.setImageDrawable(getImage(enable));
            // position is the one captured at bind time. The entity is the same object already at
            // that index, so it is put back in place before the whole list is sent.
            noteTypeEntities.set(position, noteTypeEntity);
            layersPresenter.updateNoteType(noteTypeEntities);
        });
    }

    @Override
    public int getItemCount() {
        if (noteTypeEntities != null)
            if (!showLastItem) return noteTypeEntities.size() - 1;
            else
                return noteTypeEntities.size();
        else
            return 0;
    }

    private void updateListEnabled() {
        for (NoteTypeEntity noteTypeEntity : noteTypeEntities) {
            noteTypeEntity.setEnabled(isSelectedAll);
        }
        // Sent before the refresh, and it includes the hidden last type, which was also set.
        layersPresenter.updateNoteType(noteTypeEntities);
        notifyDataSetChanged();
    }

    private Drawable getImage(boolean enabled) {
        if (enabled) {
            return context.getResources().getDrawable(R.drawable.ic_layer_on);
        } else {
            return context.getResources().getDrawable(R.drawable.ic_layer_off);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final NotesToggleItemBinding binding;

        ViewHolder(NotesToggleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
