/*
 * Shows organization users by full name and reports the tapped user to a listener. The list is
 * held by reference and never replaced. A caller that changes it must call one of the adapter's
 * notify methods itself.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.OrganizationUsersItemBinding;
import ru.zaltelin.cds.entities.organizations.OrganizationUserEntity;

public class OrganizationUsersAdapter extends RecyclerView.Adapter<OrganizationUsersAdapter.ViewHolder> {

    private final List<OrganizationUserEntity> users;
    private final OnItemClickListener listener;

    private Context context;

    public OrganizationUsersAdapter(Context context, List<OrganizationUserEntity> users, OnItemClickListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
    }

    @NonNull
    @Override
    public OrganizationUsersAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        OrganizationUsersItemBinding binding = OrganizationUsersItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new OrganizationUsersAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final OrganizationUsersAdapter.ViewHolder holder, final int position) {
        OrganizationUserEntity organization = users.get(position);
        // Rebinding resets the click listener, so a recycled row reports the user now at this
        // position.
        holder.bind(organization, listener);
        holder.binding.title.setText(organization.fullname);
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor shows no rows. With no update method, it stays empty.
        return users != null ? users.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final OrganizationUsersItemBinding binding;

        ViewHolder(@NonNull final OrganizationUsersItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(OrganizationUserEntity item, OnItemClickListener listener) {
            // The item is captured at bind time, and the lambda keeps it until the row is bound
            // again.
            itemView.setOnClickListener(e -> listener.onItemClicked(item));
        }
    }

    public interface OnItemClickListener {
        /**
         * Called on the main thread from the row's click handler.
         */
        void onItemClicked(OrganizationUserEntity organization);
    }
}
