/*
 * Draws one retention status row: its title, plus a check mark shown only for the selected status.
 */
package ru.zaltelin.cds.adapters.filter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.NoteFilterOrganizationsDialogItemBinding;
import ru.zaltelin.cds.entities.filters.NoteFilterEntity;

class RetentionStatusHolder extends RecyclerView.ViewHolder {
    private final NoteFilterOrganizationsDialogItemBinding binding;

    public RetentionStatusHolder(NoteFilterOrganizationsDialogItemBinding binding) {
        super(binding.getRoot());

        this.binding = binding;
    }

    void bind(Context context, NoteFilterEntity retentionStatus, NoteFilterEntity selectedRetentionStatus) {
        // Rows match by toString() text rather than by identity, and a null selection checks no
        // row; both branches reset visibility and image because holders are recycled.
        if (selectedRetentionStatus != null && retentionStatus.toString().equals(selectedRetentionStatus.toString())) {
            binding.check.setVisibility(View.VISIBLE);
            binding.check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
        } else {
            binding.check.setVisibility(View.GONE);
            binding.check.setImageDrawable(null);
        }

        binding.title.setText(retentionStatus.title);
    }
}
