/*
 * Shows organizations by title and reports the tapped organization to a listener. The list
 * reference is fixed at construction. There is no update method, so changes to the list need a
 * notify call from outside.
 */
package ru.zaltelin.cds.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.OrganizationsItemBinding;
import ru.zaltelin.cds.entities.organizations.OrganizationEntity;

public class OrganizationsAdapter extends RecyclerView.Adapter<OrganizationsAdapter.ViewHolder> {

    private final List<OrganizationEntity> organizations;
    private final OnItemClickListener listener;

    public OrganizationsAdapter(List<OrganizationEntity> organizations, OnItemClickListener listener) {
        this.organizations = organizations;
        this.listener = listener;
    }

    @NonNull
    @Override
    public OrganizationsAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        OrganizationsItemBinding binding = OrganizationsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new OrganizationsAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final OrganizationsAdapter.ViewHolder holder, final int position) {
        OrganizationEntity organization = organizations.get(position);
        // Setting the listener here rather than in the holder constructor ties each click to the
        // organization the recycled row currently shows.
        holder.bind(organization, listener);
        holder.binding.title.setText(organization.title);
    }

    @Override
    public int getItemCount() {
        // The null guard matters only when the constructor got null. The list then stays empty for
        // the adapter's lifetime.
        return organizations != null ? organizations.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final OrganizationsItemBinding binding;

        ViewHolder(@NonNull final OrganizationsItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(OrganizationEntity item, OnItemClickListener listener) {
            // A null listener passes construction but throws on the first tap.
            itemView.setOnClickListener(e -> listener.onItemClicked(item));
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(OrganizationEntity organization);
    }
}
