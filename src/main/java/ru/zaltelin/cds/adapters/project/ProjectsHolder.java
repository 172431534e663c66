/*
 * Fills one project row with its title, a start-to-deadline date range and three note counters.
 * The row's look depends on whether the project is deleted. Every branch sets each styled property
 * both ways: visibility, backgrounds, text colors and the strike-through flag. This is needed
 * because the same holder is reused for other projects and would otherwise keep the previous
 * project's styling.
 */
package ru.zaltelin.cds.adapters.project;

import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.ProjectListItemBinding;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.helpers.ViewHelper;

public class ProjectsHolder extends RecyclerView.ViewHolder {

    /**
     * Public so the adapter can load the project image straight into binding.image after bind.
     */
    public final ProjectListItemBinding binding;

    public ProjectsHolder(ProjectListItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(ProjectEntity projectEntity) {

        // Colors and drawables are resolved through the item view's context.
        Resources r = this.itemView.getContext().getResources();

        binding.name.setText(projectEntity.title);

        // Dates show only when both ends are present. Otherwise the view is INVISIBLE rather than
        // GONE, so it still takes up its space in the layout.
        if (projectEntity.date_start != null && projectEntity.date_deadline != null) {
            binding.dates.setText(projectEntity.getFormattedDateStart() + " - " + projectEntity.getFormattedDateDeadline());
            binding.dates.setVisibility(View.VISIBLE);
        } else {
            binding.dates.setVisibility(View.INVISIBLE);
        }

        // Each counter's text size is set from its own count through ViewHelper, before the count
        // is written as text.
        ViewHelper.changeTextSize(binding.projectItemSates.danger, projectEntity.notes_cnt_danger);
        ViewHelper.changeTextSize(binding.projectItemSates.warning, projectEntity.notes_cnt_warning);
        ViewHelper.changeTextSize(binding.projectItemSates.success, projectEntity.notes_cnt_success);

        binding.projectItemSates.danger.setText(String.valueOf(projectEntity.notes_cnt_danger));
        binding.projectItemSates.warning.setText(String.valueOf(projectEntity.notes_cnt_warning));
        binding.projectItemSates.success.setText(String.valueOf(projectEntity.notes_cnt_success));

        // A non-null deleted_at marks a deleted project. Its counters get gray backgrounds, and
        // its name and dates turn gray and are struck through.
        String deletedDate = projectEntity.deleted_at;
        if (deletedDate != null) {
            binding.projectItemSates.dangerBg.setBackground(r.getDrawable(R.drawable.card_state_gray));
            binding.projectItemSates.warningBg.setBackground(r.getDrawable(R.drawable.card_state_gray));
            binding.projectItemSates.successBg.setBackground(r.getDrawable(R.drawable.card_state_gray));
            binding.name.setTextColor(r.getColor(R.color.colorTextGray));
            binding.dates.setTextColor(r.getColor(R.color.colorTextGray));
            // OR-ing adds only the strike-through bit and keeps the other paint flags. The else
            // branch clears just that bit with AND NOT.
            binding.name.setPaintFlags(binding.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            binding.dates.setPaintFlags(binding.dates.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            binding.projectItemSates.dangerBg.setBackground(r.getDrawable(R.drawable.card_state_danger));
            binding.projectItemSates.warningBg.setBackground(r.getDrawable(R.drawable.card_state_warning));
            binding.projectItemSates.successBg.setBackground(r.getDrawable(R.drawable.card_state_success));
            binding.name.setTextColor(r.getColor(R.color.colorBlack));
            binding.dates.setTextColor(r.getColor(R.color.colorBlack));
            binding.name.setPaintFlags(binding.name.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            binding.dates.setPaintFlags(binding.dates.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
    }
}
