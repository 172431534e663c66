/*
 * Binds StructureNoteUserUI rows with name and organization and lets the user toggle a check mark
 * on each row. ViewHolder.bind takes the mark from selectedNoteAuthors when that list is non-null,
 * reports already selected items to OnItemClickListener again, and installs a click handler. The
 * handler flips the holder's flag, updates the list and reports the new state. The three-argument
 * constructor stores the given list itself, so clicks change the caller's list; with two arguments
 * the list is private and reachable only through the listener callbacks.
 */
package ru.zaltelin.cds.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.ExecutorsItemBinding;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;

/**
 * Multi-select user list in which the shared selection list is optional. With the two-argument
 * constructor the adapter keeps its own selection list in selectedNoteAuthors.
 */
public class NoteUsersAdapter extends RecyclerView.Adapter<NoteUsersAdapter.ViewHolder> {

    private List<StructureNoteUserUI> notesAuthors;
    private List<StructureNoteUserUI> selectedNoteAuthors;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClicked(StructureNoteUserUI audit, boolean selected);
    }

    public NoteUsersAdapter(List<StructureNoteUserUI> notesAuthors, OnItemClickListener listener) {
        this.notesAuthors = notesAuthors;
        // No member of this class exposes this list, so a caller using this constructor learns the
        // selection only from onItemClicked.
        this.selectedNoteAuthors = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * selectedNoteAuthors may be null here; bind and the click handler then skip every list read
     * and write.
     */
    public NoteUsersAdapter(List<StructureNoteUserUI> notesAuditors, List<StructureNoteUserUI> selectedNoteAuthors, OnItemClickListener listener) {
        this.notesAuthors = notesAuditors;
        this.selectedNoteAuthors = selectedNoteAuthors;
        this.listener = listener;
    }

    @NonNull
    @Override
    public NoteUsersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ExecutorsItemBinding binding = ExecutorsItemBinding.inflate(inflater, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final NoteUsersAdapter.ViewHolder holder, int position) {
        final StructureNoteUserUI item = notesAuthors.get(position);
        holder.bind(item, listener);
        holder.binding.name.setText(item.fullname);

        if (item.organization != null) {
            holder.binding.organization.setText(item.organization);
        } else {
            holder.binding.organization.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        if (notesAuthors != null) {
            return notesAuthors.size();
        }

        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ExecutorsItemBinding binding;
        View root;
        boolean selected = false;

        ViewHolder(ExecutorsItemBinding binding) {
            super(binding.getRoot());

            this.root = binding.getRoot();
            this.binding = binding;
        }

        void bind(final StructureNoteUserUI item, final OnItemClickListener listener) {
            binding.check.setVisibility(View.INVISIBLE);

            // With a null list the flag is not recomputed and carries over from this holder's
            // previous binding.
            if (selectedNoteAuthors != null) {
                selected = selectedNoteAuthors.contains(item);
            }

            if (selected) {
                binding.check.setVisibility(View.VISIBLE);

                // Повторно сообщаем слушателю о выбранном элементе
                listener.onItemClicked(item, false);
                // This pair is sent on every bind of a selected row, so scrolling a selected row
                // back into view reports it again.
                listener.onItemClicked(item, true);
            }


            itemView.setOnClickListener(v -> {
                selected = !selected;
                ImageButton check = v.findViewById(R.id.check);
                check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

                // With a null list a click still flips the flag, redraws the mark and notifies the
                // listener, but nothing is recorded.
                if (selectedNoteAuthors != null) {
                    if (selected) {
                        selectedNoteAuthors.add(item);
                    } else {
                        selectedNoteAuthors.remove(item);
                    }
                }

                // This reports the state after the toggle, so the listener receives true when the
                // row became checked.
                listener.onItemClicked(item, selected);
            });
        }
    }
}
