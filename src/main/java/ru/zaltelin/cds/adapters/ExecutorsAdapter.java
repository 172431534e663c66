/*
 * Shows executors in a single-choice list: each row gives the name and organization, and only the
 * row at selectedPosition shows a check. A row tap passes the executor and its position to the
 * listener. The adapter does not change selectedPosition itself, so the caller sets it and rebinds
 * to move the check.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.ExecutorsItemBinding;
import ru.zaltelin.cds.entities.structure.StructureExecutor;

public class ExecutorsAdapter extends RecyclerView.Adapter<ExecutorsAdapter.ViewHolder> {

    private final Context context;
    private final List<StructureExecutor> executors;
    /**
     * -1 matches no position, so no row is checked until the caller sets an index.
     */
    public int selectedPosition = -1;
    private final OnItemClickListener listener;

    public ExecutorsAdapter(Context context, List<StructureExecutor> executors, OnItemClickListener listener) {
        this.context = context;
        this.executors = executors;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ExecutorsItemBinding binding = ExecutorsItemBinding.inflate(LayoutInflater.from(
                parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StructureExecutor structureExecutor = executors.get(position);
        // position is captured when the row is bound. A holder reused for another row gets a new
        // click handler with the new position.
        holder.bind(structureExecutor, listener, position);
        holder.binding.name.setText(structureExecutor.realmGet$fullname());
        holder.binding.check.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        if (structureExecutor.realmGet$organization() != null) {
            holder.binding.organization.setText(structureExecutor.realmGet$organization());
        } else {
            // The text is cleared rather than left alone, because otherwise a recycled row would
            // keep the previous executor's organization.
            holder.binding.organization.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (executors != null)
            return executors.size();
        else return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ExecutorsItemBinding binding;

        View root;

        ViewHolder(ExecutorsItemBinding binding) {
            super(binding.getRoot());

            root = binding.getRoot();
            this.binding = binding;
        }

        void bind(final StructureExecutor item, final OnItemClickListener listener, int position) {
            itemView.setOnClickListener(v -> listener.onItemClicked(item, position));
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(StructureExecutor structureExecutor, int position);
    }


}
