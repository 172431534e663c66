/*
 * Lists OrganizationEntity titles as single-choice rows, with a check icon on the row whose id
 * equals selectedOrganizationEntity's id. That field is final, so the marked row stays the same
 * for the adapter's lifetime. Clicks only pass the tapped item to OnItemClickListener. setData
 * copies its four arguments into the public id, title, v and check fields and does nothing more.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.NoteFilterOrganizationsDialogItemBinding;
import ru.zaltelin.cds.entities.OrganizationEntity;

public class NoteFiltersOrganizationsAdapter extends RecyclerView.Adapter<NoteFiltersOrganizationsAdapter.ViewHolder> {

    private final List<OrganizationEntity> organizationEntities;
    /**
     * Because this is final, the check mark can move only if a new adapter is created with a
     * different selection.
     */
    private final OrganizationEntity selectedOrganizationEntity;
    private final OnItemClickListener listener;
    public String id;
    public String title;
    public TextView v;
    public ImageView check;
    private final Context context;

    public interface OnItemClickListener {
        void onOrganizationClicked(OrganizationEntity organizationEntity);
    }

    public NoteFiltersOrganizationsAdapter(List<OrganizationEntity> organizationEntities, OrganizationEntity selectedOrganizationEntity, OnItemClickListener listener, Context context) {
        this.organizationEntities = organizationEntities;
        this.selectedOrganizationEntity = selectedOrganizationEntity;
        this.listener = listener;
        this.context = context;
    }

    public void setData(String id, String title, TextView textView, ImageView check) {
        this.id = id;
        this.title = title;
        this.v = textView;
        this.check = check;
    }

    @NonNull
    @Override
    public NoteFiltersOrganizationsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        NoteFilterOrganizationsDialogItemBinding binding = NoteFilterOrganizationsDialogItemBinding.inflate(inflater, parent, false);
        return new NoteFiltersOrganizationsAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final NoteFiltersOrganizationsAdapter.ViewHolder holder, int position) {
        final OrganizationEntity item = organizationEntities.get(position);
        holder.bind(item, listener);
        holder.binding.title.setText(item.title);
    }

    @Override
    public int getItemCount() {
        // With a null list the adapter reports no rows, so onBindViewHolder never indexes into it.
        if (organizationEntities != null) {
            return organizationEntities.size();
        }

        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final NoteFilterOrganizationsDialogItemBinding binding;

        ViewHolder(NoteFilterOrganizationsDialogItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(final OrganizationEntity item, final NoteFiltersOrganizationsAdapter.OnItemClickListener listener) {
            // The selection is matched by id with ==. When there is no selection, all rows fall
            // into the unmarked branch.
            if (selectedOrganizationEntity != null && item.id == selectedOrganizationEntity.id) {
                binding.check.setVisibility(View.VISIBLE);
                binding.check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
            } else {
                // The drawable is reset along with the visibility because holders are reused
                // across rows, and a previously marked row must not keep its icon.
                binding.check.setVisibility(View.GONE);
                binding.check.setImageDrawable(null);
            }

            itemView.setOnClickListener(view -> {
                // The click does not redraw anything here; it only passes the entity on.
                listener.onOrganizationClicked(item);
            });
        }
    }
}
