/*
 * Shows a read-only list of audit entries, with each entry's full name and organization read
 * through realmGet$ accessors. update swaps in a new list and redraws every row; there is no
 * selection or click handling.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.NotesAuditItemBinding;
import ru.zaltelin.cds.entities.structure.StructureNoteAudit;

public class NotesAuditsAdapter extends RecyclerView.Adapter<NotesAuditsAdapter.ViewHolder> {

    private Context context;
    private List<StructureNoteAudit> noteAudits;

    public NotesAuditsAdapter(Context context, List<StructureNoteAudit> noteAudits) {
        this.context = context;
        this.noteAudits = noteAudits;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        NotesAuditItemBinding binding = NotesAuditItemBinding.inflate(inflater, parent, false);

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        StructureNoteAudit noteAudit = noteAudits.get(position);

        // A null entry leaves the row untouched, so a recycled holder keeps showing the texts of
        // the entry it displayed before.
        if (noteAudit != null) {
            holder.binding.name.setText(noteAudit.realmGet$fullname());
            if (noteAudit.realmGet$organization() != null) {
                holder.binding.organization.setText(noteAudit.realmGet$organization());
            } else {
                // The organization is cleared rather than skipped, so a reused row does not show a
                // stale organization.
                holder.binding.organization.setText(null);
            }
        }
    }

    /**
     * The whole list is replaced without diffing, hence notifyDataSetChanged. Passing null shows
     * zero rows because getItemCount checks for it.
     */
    public void update(List<StructureNoteAudit> noteAudits) {
        this.noteAudits = noteAudits;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (noteAudits != null) {
            return noteAudits.size();
        }

        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final NotesAuditItemBinding binding;

        ViewHolder(NotesAuditItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
