/*
 * Fills one task row of a RecyclerView list from a Task: number, work section title, author and
 * organization, date, comment and file icons, and a colored status swatch. bind writes every view
 * on each call, and sets visibility in both branches, because a recycled holder still shows
 * whatever the previous task left. setStatusColor runs last and recolors the swatch from the
 * task's state name.
 */
package ru.zaltelin.cds.adapters.task.holder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.TaskItemBinding;
import ru.zaltelin.cds.entities.task.State;
import ru.zaltelin.cds.entities.task.Task;

public class TaskHolder extends RecyclerView.ViewHolder {

    private final TaskItemBinding binding;

    public TaskHolder(TaskItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(Task task) {
        binding.numberTask.setText(String.valueOf(task.getId()));
        binding.titleTask.setText(task.getWorkSection().getTitle());
        // created_at is only a fallback. When review datetimes exist, the first one replaces it
        // below. When there are none, the date view is hidden, so this text is not shown.
        binding.dateTask.setText(task.getCreated_at());
        binding.authorTask.setText(task.getEngineer().getFullname());
        binding.organizationTask.setText(task.getEngineer().getOrganization());

        // Устанавливаем дату
        if (!task.getReview_datetimes().isEmpty()) {
            binding.dateTask.setText(task.getReview_datetimes().get(0));
            binding.dateTask.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space, so rows line up whether or not
            // they have a date. The comment and file icons below follow the same rule.
            binding.dateTask.setVisibility(View.INVISIBLE);
        }

        // Отображаем/скрываем иконку комментариев
        if (task.isHasComments()) {
            binding.isComments.setVisibility(View.VISIBLE);
        } else {
            binding.isComments.setVisibility(View.INVISIBLE);
        }

        // Отображаем/скрываем иконку файлов
        if (task.isHasFiles()) {
            binding.isFiles.setVisibility(View.VISIBLE);
        } else {
            binding.isFiles.setVisibility(View.INVISIBLE);
        }

        setStatusColor(task.getState());
    }

    private void setStatusColor(State state) {
        // mutate() gives this view its own drawable state, so setting the color does not repaint
        // other rows that share the same background resource. The current background must be a
        // GradientDrawable, or the cast fails.
        GradientDrawable selectedStatusDrawable = (GradientDrawable) binding.statusColor.getBackground().mutate().getCurrent();
        // Expects a non-null state with a non-null name. "not_accepted" maps to colorDanger,
        // "accepted" to colorSuccess, and any other name to colorPrimaryDark.
        switch (state.getName()) {
            case "not_accepted":
                selectedStatusDrawable.setColor(ContextCompat.getColor(binding.statusColor.getContext(), R.color.colorDanger));
                break;
            case "accepted":
                selectedStatusDrawable.setColor(ContextCompat.getColor(binding.statusColor.getContext(), R.color.colorSuccess));
                break;
            default:
                selectedStatusDrawable.setColor(ContextCompat.getColor(binding.statusColor.getContext(), R.color.colorPrimaryDark));
        }
    }
}
