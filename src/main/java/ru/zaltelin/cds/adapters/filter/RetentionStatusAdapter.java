/*
 * Adapts a list of NoteFilterEntity values for a retention status choice list, inflating one
 * dialog item binding per row. The context and the selected entry are taken once in the
 * constructor and handed, with each row's entity, to RetentionStatusHolder.bind, which marks the
 * matching row. Nothing shown reassigns the selection, so it holds for the adapter's life.
 */
package ru.zaltelin.cds.adapters.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.databinding.NoteFilterOrganizationsDialogItemBinding;
import ru.zaltelin.cds.entities.filters.NoteFilterEntity;

public class RetentionStatusAdapter extends BaseAdapter<RetentionStatusHolder, NoteFilterEntity> {
    private Context context;
    private NoteFilterEntity selectedRetentionStatus;

    public RetentionStatusAdapter(Context context, NoteFilterEntity selectedRetentionStatus) {
        super();

        this.context = context;
        this.selectedRetentionStatus = selectedRetentionStatus;
    }

    @Override
    public RetentionStatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NoteFilterOrganizationsDialogItemBinding binding = NoteFilterOrganizationsDialogItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );

        return new RetentionStatusHolder(binding);
    }

    @Override
    public void onBindViewHolder(RetentionStatusHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(context, data.get(position), selectedRetentionStatus);
    }
}
