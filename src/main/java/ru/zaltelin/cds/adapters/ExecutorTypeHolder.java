/*
 * Fills one executor-type option row with its title and a check mark that is shown only for the
 * selected option.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.NoteFilterOrganizationsDialogItemBinding;
import ru.zaltelin.cds.entities.filters.NoteFilterEntity;

class ExecutorTypeHolder extends RecyclerView.ViewHolder {
    private final NoteFilterOrganizationsDialogItemBinding binding;

    public ExecutorTypeHolder(NoteFilterOrganizationsDialogItemBinding binding) {
        super(binding.getRoot());

        this.binding = binding;
    }

    void bind(Context context, final NoteFilterEntity item, final NoteFilterEntity selectedExecutorType) {

        // Options match by their toString text, not by reference. A null selection matches
        // nothing, so every row is unchecked.
        if (selectedExecutorType != null && item.toString().equals(selectedExecutorType.toString())) {
            binding.check.setVisibility(View.VISIBLE);
            binding.check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
        } else {
            // Both branches set visibility and image, so a recycled holder never keeps the mark of
            // its previous option.
            binding.check.setVisibility(View.GONE);
            binding.check.setImageDrawable(null);
        }

        binding.title.setText(item.title);
    }
}
