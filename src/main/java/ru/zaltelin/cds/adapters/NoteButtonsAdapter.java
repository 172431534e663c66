/*
 * Lists NoteButtonEntity titles as single-choice rows and puts a check icon on the row whose id
 * matches selectedButtonEntity. bind draws that mark. A click draws the mark on the clicked row,
 * makes its item the new selectedButtonEntity and hands the item to OnItemClickListener. Other
 * rows on screen are not redrawn by the click, so their marks follow the new selection only when
 * they are bound again.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.NoteFilterOrganizationsDialogItemBinding;
import ru.zaltelin.cds.entities.NoteButtonEntity;

public class NoteButtonsAdapter extends RecyclerView.Adapter<NoteButtonsAdapter.ViewHolder> {

    public List<NoteButtonEntity> buttonEntities;
    /**
     * This field is not final: each click replaces it, and every later bind compares against it.
     */
    private NoteButtonEntity selectedButtonEntity;
    private final OnItemClickListener listener;
    public String id;
    private final Context context;

    public interface OnItemClickListener {
        void onButtonClicked(NoteButtonEntity noteButtonEntity);
    }

    public NoteButtonsAdapter(List<NoteButtonEntity> buttonEntities, NoteButtonEntity selectedButtonEntity, OnItemClickListener listener, Context context) {
        this.buttonEntities = buttonEntities;
        this.selectedButtonEntity = selectedButtonEntity;
        this.listener = listener;
        this.context = context;
    }

    public void setData(String id) {
        this.id = id;
    }

    @NonNull
    @Override
    public NoteButtonsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        NoteFilterOrganizationsDialogItemBinding binding = NoteFilterOrganizationsDialogItemBinding.inflate(inflater, parent, false);
        return new NoteButtonsAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final NoteButtonsAdapter.ViewHolder holder, int position) {
        final NoteButtonEntity item = buttonEntities.get(position);
        holder.bind(item, listener);
        holder.binding.title.setText(item.title);
    }

    @Override
    public int getItemCount() {
        if (buttonEntities != null) {
            return buttonEntities.size();
        }

        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final NoteFilterOrganizationsDialogItemBinding binding;

        ViewHolder(NoteFilterOrganizationsDialogItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(final NoteButtonEntity item, final NoteButtonsAdapter.OnItemClickListener listener) {
            // Rows match by comparing ids with ==, not by the entity objects themselves. With a
            // null selection, every row takes the else branch and stays unmarked.
            if (selectedButtonEntity != null && item.id == selectedButtonEntity.id) {
                binding.check.setVisibility(View.VISIBLE);
                binding.check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
            } else {
                // Both the visibility and the drawable are cleared, so a reused holder that was
                // marked for an earlier row does not keep the icon.
                binding.check.setVisibility(View.GONE);
                binding.check.setImageDrawable(null);
            }

            itemView.setOnClickListener(v -> {
                binding.check.setVisibility(View.VISIBLE);
                binding.check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
                // Storing the clicked item here makes rows that are bound after this click compare
                // against it rather than the initial selection.
                selectedButtonEntity = item;
                listener.onButtonClicked(item);
            });
        }
    }
}
