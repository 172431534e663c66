/*
 * Runs a multiple-choice list of people that may hold either StructureExecutor or Engineer items
 * in one Object list. Each bind restores the row's check from the adapter's selection lists and
 * tells the listener again about items that are already selected. Each tap flips the row, reports
 * the new state and adds the item to, or removes it from, the list for its type. The three
 * constructors differ in what they seed: a preselected executor list, no preselection, or
 * engineers without a context.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.ExecutorsItemBinding;
import ru.zaltelin.cds.entities.structure.StructureExecutor;
import ru.zaltelin.cds.entities.task.Engineer;

public class ExecutorsMultipleAdapter extends RecyclerView.Adapter<ExecutorsMultipleAdapter.ViewHolder> {

    private Context context;
    /**
     * The constructors copy the given items into this list, so later changes to the caller's list
     * do not alter the rows.
     */
    private final List<Object> executors = new ArrayList<>();
    private final OnItemClickListener listener;
    private List<StructureExecutor> selectedExecutors = new ArrayList<>();
    private final List<Engineer> selectedEngineers = new ArrayList<>();

    public ExecutorsMultipleAdapter(Context context, List<StructureExecutor> executors, List<StructureExecutor> selectedExecutors, OnItemClickListener listener) {
        this.context = context;
        this.executors.addAll(executors);
        // Kept by reference, not copied: taps add to and remove from the caller's own list.
        this.selectedExecutors = selectedExecutors;
        this.listener = listener;
    }

    public ExecutorsMultipleAdapter(Context context, List<StructureExecutor> executors, OnItemClickListener listener) {
        this.context = context;
        this.executors.addAll(executors);
        this.listener = listener;
    }

    /**
     * context stays null on this path and selectedExecutors stays empty, so only engineers picked
     * in this adapter show as checked.
     */
    public ExecutorsMultipleAdapter(List<Engineer> engineers, OnItemClickListener listener) {
        executors.addAll(engineers);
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
        // Row kind is decided per item at bind time; anything that is not a StructureExecutor is
        // cast to Engineer.
        boolean isType = executors.get(position) instanceof StructureExecutor;

        if (isType) {
            StructureExecutor structureExecutor = (StructureExecutor) executors.get(position);
            holder.bind(structureExecutor, listener);
            holder.binding.name.setText(structureExecutor.realmGet$fullname());
            if (structureExecutor.realmGet$organization() != null) {
                holder.binding.organization.setText(structureExecutor.realmGet$organization());
            } else {
                holder.binding.organization.setText("");
            }
        } else {
            Engineer structureExecutor = (Engineer) executors.get(position);
            holder.bind(structureExecutor, listener);
            holder.binding.name.setText(structureExecutor.getFullname());
            // Engineer rows end with the check matching the state bind restored.
            holder.binding.check.setVisibility(holder.selected ? View.VISIBLE : View.INVISIBLE);
            if (structureExecutor.getOrganization() != null) {
                holder.binding.organization.setText(structureExecutor.getOrganization());
            } else {
                holder.binding.organization.setText("");
            }
        }

    }

    @Override
    public int getItemCount() {
        return executors.size();
    }

    /**
     * Not static, because bind reads and changes the adapter's selection lists.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ExecutorsItemBinding binding;
        View root;
        /**
         * Mirrors this row's check: bind resets it from the lists, and the click handler flips it.
         */
        boolean selected = false;

        ViewHolder(ExecutorsItemBinding binding) {
            super(binding.getRoot());

            root = binding.getRoot();
            this.binding = binding;
        }

        /**
         * Hides the check, then restores it from the selection lists, so recycled rows show their
         * own state.
         */
        void bind(final Object item, final OnItemClickListener listener) {
            binding.check.setVisibility(View.INVISIBLE);

            // The assignment takes the whole or-expression. An item in either list sets selected
            // to true, and any other item sets it to false, so a recycled holder drops the
            // previous row's state.
            if (selected = selectedExecutors.contains(item) || selectedEngineers.contains(item)) {
                binding.check.setVisibility(View.VISIBLE);
                if (item instanceof StructureExecutor) {
                    // Reporting false and then true on each bind of a selected row makes the
                    // listener's latest call for this item say checked, the same as after a tap.
                    listener.onItemClicked((StructureExecutor) item, false);
                    listener.onItemClicked((StructureExecutor) item, true);
                } else{
                    listener.onItemClicked((Engineer) item, false);
                    listener.onItemClicked((Engineer) item, true);
                }
            }

            itemView.setOnClickListener(v -> {
                selected = !selected;
                // The check is looked up from the tapped view, which is this holder's row root.
                ImageButton check = v.findViewById(R.id.check);
                check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                if (item instanceof StructureExecutor) {
                    listener.onItemClicked((StructureExecutor) item, selected);
                } else{
                    listener.onItemClicked((Engineer) item, selected);
                }
                // Only StructureExecutor items enter or leave selectedExecutors. Engineer toggles
                // are kept in selectedEngineers.
                if (selected) {
                    if (item instanceof StructureExecutor) selectedExecutors.add((StructureExecutor) item);
                    else selectedEngineers.add((Engineer) item);
                } else {
                    if (item instanceof StructureExecutor) selectedExecutors.remove((StructureExecutor) item);
                    else selectedEngineers.remove((Engineer) item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        /**
         * Both methods default to doing nothing, so a listener implements only the item type its
         * list holds.
         */
        default void onItemClicked(StructureExecutor structureExecutor, boolean checked){

        }

        default void onItemClicked(Engineer structureExecutor, boolean checked){

        }
    }


}
