/*
 * Lists contracts by title and forwards a tap on any row to the listener with that row's contract;
 * no selection state is kept here. Rows reuse the organization filter dialog item layout, and the
 * click handler is set on each bind so it refers to the contract currently shown.
 */
package ru.zaltelin.cds.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.NoteFilterOrganizationsDialogItemBinding;
import ru.zaltelin.cds.entities.ContractEntity;

public class ContractsAdapter extends RecyclerView.Adapter<ContractsAdapter.ViewHolder> {

    public String id;
    public ImageView check;
    public String title;
    public TextView v;
    private final List<ContractEntity> contractEntities;
    private final OnItemClickListener listener;

    public ContractsAdapter(List<ContractEntity> contractEntities, OnItemClickListener listener) {
        this.contractEntities = contractEntities;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NoteFilterOrganizationsDialogItemBinding binding = NoteFilterOrganizationsDialogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null list yields zero items, so binding only happens when the list is non-null.
        ContractEntity item = contractEntities.get(position);
        holder.bind(item, listener);
        holder.binding.title.setText(item.realmGet$title());
    }


    @Override
    public int getItemCount() {
        if (contractEntities != null)
            return contractEntities.size();
        else
            return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        NoteFilterOrganizationsDialogItemBinding binding;

        ViewHolder(NoteFilterOrganizationsDialogItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(ContractEntity item, OnItemClickListener listener) {
            // Replaced on each bind, so a recycled row never reports the contract it showed
            // before.
            itemView.setOnClickListener(view -> {
                listener.onOnContractsClicked(item);
            });
        }
    }

    public interface OnItemClickListener {

        /**
         * Receives the contract of the tapped row, as it was in the list when the row was bound.
         */
        void onOnContractsClicked(ContractEntity item);
    }
}
