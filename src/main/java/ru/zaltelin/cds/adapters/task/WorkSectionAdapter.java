/*
 * Shows work sections as rows inflated from the taxonomy item layout, each filled by
 * WorkSectionHolder.bind.
 */
package ru.zaltelin.cds.adapters.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.task.holder.WorkSectionHolder;
import ru.zaltelin.cds.entities.task.WorkSection;

public class WorkSectionAdapter extends BaseAdapter<WorkSectionHolder, WorkSection> {

    @Override
    public WorkSectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taxonomy, parent, false);
        return new WorkSectionHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkSectionHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Items come from the inherited data list, which this class never sets itself.
        holder.bind(data.get(position));
    }

}
