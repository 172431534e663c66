/*
 * Shows a list of auditors as rows with a name, an organization and a check icon, and lets the
 * user toggle which auditors are selected. The selection is held in the list passed to the
 * constructor. The adapter and every view holder share that list, and each click changes it in
 * place, so the caller sees the result directly. Binding reads the list to draw the check. A click
 * updates the list but refuses to drop the last remaining selection, and then always reports the
 * clicked auditor to the listener.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.AuditorsItemBinding;
import ru.zaltelin.cds.entities.structure.StructureAuditor;

public class AuditorsAdapter extends RecyclerView.Adapter<AuditorsAdapter.ViewHolder> {

    private final OnItemClickListener listener;
    /**
     * The same list object is handed to each holder. Membership is tested with contains, so it
     * depends on how StructureAuditor defines equality.
     */
    private final List<StructureAuditor> selectedList;
    private final List<StructureAuditor> auditors;
    private final Context context;

    public AuditorsAdapter(Context context, List<StructureAuditor> auditors, List<StructureAuditor> selectedList, OnItemClickListener listener) {
        this.context = context;
        this.selectedList = selectedList;
        this.auditors = auditors;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AuditorsItemBinding binding = AuditorsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding, selectedList);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StructureAuditor auditor = auditors.get(position);
        // Recomputed on every bind because holders are reused for other positions, and the
        // holder's own flag is reset from this value.
        boolean selected = selectedList.contains(auditor);
        holder.bind(context, auditor, listener, selected);
        holder.binding.name.setText(auditor.realmGet$fullname());
        // Cleared explicitly when there is no organization; otherwise a reused row would keep the
        // previous auditor's text.
        if (auditor.realmGet$organization() != null)
            holder.binding.organization.setText(auditor.realmGet$organization());
        else
            holder.binding.organization.setText(null);
    }


    @Override
    public int getItemCount() {
        if (auditors != null)
            return auditors.size();
        else
            return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final AuditorsItemBinding binding;
        private final List<StructureAuditor> selectedList;
        boolean selected = false;

        ViewHolder(AuditorsItemBinding binding, List<StructureAuditor> selectedList) {
            super(binding.getRoot());
            this.binding = binding;
            this.selectedList = selectedList;
        }

        void bind(Context context, StructureAuditor item, OnItemClickListener listener, boolean selected) {
            if (selected) {
                this.selected = true;
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_check);
                binding.check.setImageDrawable(drawable);
            } else {
                this.selected = false;
                binding.check.setImageDrawable(null);
            }
            // The listener is reinstalled on each bind so the lambda captures the auditor
            // currently shown in this row.
            itemView.setOnClickListener(view -> {
                this.selected = !this.selected;
                if (this.selected) {
                    Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_check);
                    selectedList.add(item);
                    binding.check.setImageDrawable(drawable);
                } else {
                    // With one auditor selected, size is 1, so the click is undone by flipping the
                    // flag back. The check stays and the list is unchanged.
                    if (selectedList.size() > 1) {
                        selectedList.remove(item);
                        binding.check.setImageDrawable(null);
                    } else {
                        // the last selected auditor stays selected
                        this.selected = true;
                    }
                }
                // Called for every click, including a refused deselection.
                listener.onItemClicked(item);
            });
        }
    }

    public interface OnItemClickListener {

        void onItemClicked(StructureAuditor item);
    }
}
