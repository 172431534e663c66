/*
 * Lists counterparty organizations by title for a single choice, marking the one passed as
 * selected with a visible check. The selection is fixed at construction and copied into each
 * holder, and a row compares its item's id with it on bind. A tap does not change the check
 * itself. It asks the listener to clear the choice with null when the row is checked, or to pick
 * the row's organization otherwise.
 */
package ru.zaltelin.cds.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.NoteFilterOrganizationsDialogItemBinding;
import ru.zaltelin.cds.entities.CounterpartyEntity;

public class CounterpartyOrganizationsAdapter extends RecyclerView.Adapter<CounterpartyOrganizationsAdapter.ViewHolder> {

    public String id;
    public ImageView check;
    public String title;
    public TextView v;
    private final List<CounterpartyEntity> organizationEntities;
    private final OnItemClickListener listener;
    /**
     * May be null, in which case no organization is marked.
     */
    private final CounterpartyEntity selected;

    public CounterpartyOrganizationsAdapter(List<CounterpartyEntity> organizationEntities, OnItemClickListener listener, CounterpartyEntity selected) {
        this.organizationEntities = organizationEntities;
        this.selected = selected;
        this.listener = listener;
    }

    public void setData(String id, String title, TextView v, ImageView check) {
        this.id = id;
        this.title = title;
        this.v = v;
        this.check = check;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NoteFilterOrganizationsDialogItemBinding binding = NoteFilterOrganizationsDialogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding, selected);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CounterpartyEntity item = organizationEntities.get(position);
        // A null entry is not bound, so no click handler or title is set for that position.
        if (item != null) {
            holder.bind(item, listener);
            holder.binding.title.setText(item.title);
        }
    }


    @Override
    public int getItemCount() {
        if (organizationEntities != null)
            return organizationEntities.size();
        else
            return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        NoteFilterOrganizationsDialogItemBinding binding;
        CounterpartyEntity selected;

        ViewHolder(NoteFilterOrganizationsDialogItemBinding binding, CounterpartyEntity selected) {
            super(binding.getRoot());
            this.selected = selected;
            this.binding = binding;
        }

        void bind(CounterpartyEntity item, OnItemClickListener listener) {
            // The match is by id only. For example, a selected organization with id 7 checks every
            // row whose item id is 7.
            if (selected != null && selected.id == item.id) {
                binding.check.setVisibility(View.VISIBLE);
            } else {
                binding.check.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(view -> {
                // The check visibility set in bind doubles as the row's state, so tapping the
                // checked row acts as a deselect.
                if (binding.check.getVisibility() == View.VISIBLE) {
                    listener.onOnCounterpartyOrganizationClicked(null);
                } else {
                    listener.onOnCounterpartyOrganizationClicked(item);
                }
            });
        }
    }

    public interface OnItemClickListener {

        void onOnCounterpartyOrganizationClicked(CounterpartyEntity item);
    }
}
