/*
 * Lists executor-type filter options and marks the one currently selected. Rows are created from
 * the organizations dialog item layout and filled by ExecutorTypeHolder, which compares each
 * option with the selection given to the constructor. The options themselves come from the
 * inherited data list.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ru.zaltelin.cds.databinding.NoteFilterOrganizationsDialogItemBinding;
import ru.zaltelin.cds.entities.filters.NoteFilterEntity;

public class ExecutorTypeAdapter  extends BaseAdapter<ExecutorTypeHolder, NoteFilterEntity> {

    private final Context context;
    private final NoteFilterEntity selectedExecutorType;

    public ExecutorTypeAdapter(Context context, NoteFilterEntity selectedExecutorType) {
        this.context = context;
        this.selectedExecutorType = selectedExecutorType;
    }

    @NonNull
    @Override
    public ExecutorTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NoteFilterOrganizationsDialogItemBinding binding =
                NoteFilterOrganizationsDialogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ExecutorTypeHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ExecutorTypeHolder holder, int position) {
        // The base class's bind runs first, then the holder fills the row from the option at this
        // position.
        super.onBindViewHolder(holder, position);
        holder.bind(context, data.get(position), selectedExecutorType);
    }
}
