/*
 * Shows users as selectable rows and keeps a selection list that is shared with whoever built the
 * adapter. onBindViewHolder fills in the name and organization. ViewHolder.bind draws the check
 * mark from membership in selectedNoteAuditors and installs a click handler that toggles it. Each
 * toggle adds the item to or removes it from that same list object, then reports the item and its
 * new state through OnItemClickListener, so the list and the listener both see every change.
 */
package ru.zaltelin.cds.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.ExecutorsItemBinding;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;

public class NoteAuditorsAdapter extends RecyclerView.Adapter<NoteAuditorsAdapter.ViewHolder> {

    private final List<StructureNoteUserUI> noteAudits;
    /**
     * This is the caller's own list object, because the constructor stores the reference, so row
     * clicks add to and remove from the list the caller passed in. Membership is tested with
     * contains, which relies on the equals of StructureNoteUserUI.
     */
    private final List<StructureNoteUserUI> selectedNoteAuditors;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onUserClicked(StructureNoteUserUI audit, boolean selected);
    }

    public NoteAuditorsAdapter(List<StructureNoteUserUI> noteAudits, List<StructureNoteUserUI> selectedNoteAuditors, OnItemClickListener listener) {
        this.noteAudits = noteAudits;
        this.selectedNoteAuditors = selectedNoteAuditors;
        this.listener = listener;
    }

    @NonNull
    @Override
    public NoteAuditorsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ExecutorsItemBinding binding = ExecutorsItemBinding.inflate(inflater, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final NoteAuditorsAdapter.ViewHolder holder, int position) {
        final StructureNoteUserUI item = noteAudits.get(position);
        holder.bind(item, listener);
        holder.binding.name.setText(item.fullname);

        // The organization is reset to empty text rather than skipped, so a recycled row never
        // shows the organization of the user it displayed before.
        if (item.organization != null) {
            holder.binding.organization.setText(item.organization);
        } else {
            holder.binding.organization.setText("");
        }
    }

    @Override
    public int getItemCount() {
        if (noteAudits != null) {
            return noteAudits.size();
        }

        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ExecutorsItemBinding binding;
        View root;
        /**
         * This is a per-holder flag, not per-item state; bind recomputes it because a recycled
         * holder may last have shown a different user.
         */
        boolean selected = false;

        ViewHolder(ExecutorsItemBinding binding) {
            super(binding.getRoot());

            this.root = binding.getRoot();
            this.binding = binding;
        }

        void bind(final StructureNoteUserUI item, final OnItemClickListener listener) {
            /* Отметка о выборе отрисовывается каждый раз по умолчанию как Visibility.INVISIBLE (4) */
            binding.check.setVisibility(View.INVISIBLE);

            // The flag is taken from the shared list on every bind, so a reused holder cannot keep
            // another row's selection.
            selected = selectedNoteAuditors.contains(item);

            if (selected) {
                binding.check.setVisibility(View.VISIBLE);

                // Повторно сообщаем слушателю о выбранном элементе
                listener.onUserClicked(item, false);
                // Because this runs inside bind, the false/true pair is sent again each time a
                // selected row is rebound or scrolled back into view, not only once.
                listener.onUserClicked(item, true);
            }

            // The click flips the holder's flag instead of rereading the list. For a row bound as
            // selected, the first click hides the mark, removes the item from the shared list and
            // reports false.
            itemView.setOnClickListener(v -> {
                selected = !selected;
                ImageButton check = v.findViewById(R.id.check);
                check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

                if (selected) {
                    selectedNoteAuditors.add(item);
                } else {
                    selectedNoteAuditors.remove(item);
                }
                listener.onUserClicked(item, selected);
            });
        }
    }
}
