/*
 * Rows are inflated from TaskItemBinding and filled by TaskHolder with the task at their position.
 */
package ru.zaltelin.cds.adapters.task;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.task.holder.TaskHolder;
import ru.zaltelin.cds.databinding.TaskItemBinding;
import ru.zaltelin.cds.entities.task.Task;

/**
 * Task list rows.
 */
public class TaskAdapter extends BaseAdapter<TaskHolder, Task> {

    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TaskItemBinding binding = TaskItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new TaskHolder(binding);
    }

    @Override
    public void onBindViewHolder(TaskHolder holder, int position) {
        // super runs first so BaseAdapter attaches the tap listener for this task.
        super.onBindViewHolder(holder, position);
        holder.bind(data.get(position));
    }

    public void clear() {
        // Empties the existing list object instead of replacing it, so a list obtained earlier
        // from getData is emptied as well.
        data.clear();
        notifyDataSetChanged();
    }
}
