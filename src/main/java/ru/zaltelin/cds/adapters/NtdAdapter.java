/*
 * Shows Ntd titles as a single-choice list: at most one position carries a check mark, and a tap
 * reports the item with its position. The adapter never changes the selection on a tap. The owner
 * sets it through updatePosition.
 */
package ru.zaltelin.cds.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.NtdItemBinding;
import ru.zaltelin.cds.entities.ntd.Ntd;

public class NtdAdapter extends RecyclerView.Adapter<NtdAdapter.ViewHolder> {

    private final OnItemClickListener listener;

    private List<Ntd> ntdList;

    /**
     * -1 means nothing is checked, and any index outside the list has the same effect.
     */
    private int selectedPosition = -1;

    public NtdAdapter(List<Ntd> ntdList, OnItemClickListener listener) {
        this.ntdList = ntdList;
        this.listener = listener;
    }

    public void updatePosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws all rows so the previously checked row also loses its mark.
        notifyDataSetChanged();
    }

    public void updateData(List<Ntd> ntdList) {
        this.ntdList = ntdList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NtdAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        NtdItemBinding binding = NtdItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new NtdAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final NtdAdapter.ViewHolder holder, final int position) {
        Ntd ntd = ntdList.get(position);
        holder.bind(ntd, listener, position);
        holder.binding.title.setText(ntd.title);

        // Visibility is set in both branches because holders are recycled and may still show an
        // old check.
        if (position == selectedPosition) {
            holder.binding.check.setVisibility(View.VISIBLE);
        } else {
            holder.binding.check.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return ntdList != null ? ntdList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final NtdItemBinding binding;

        /**
         * The same view as itemView.
         */
        View root;

        ViewHolder(@NonNull final NtdItemBinding binding) {
            super(binding.getRoot());
            root = binding.getRoot();
            this.binding = binding;
        }

        void bind(Ntd item, OnItemClickListener listener, int position) {
            // position is captured at bind time. It stays current because updateData and
            // updatePosition both rebind every row.
            itemView.setOnClickListener(e -> listener.onItemClicked(item, position));
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(Ntd ntd, int position);
    }

}
