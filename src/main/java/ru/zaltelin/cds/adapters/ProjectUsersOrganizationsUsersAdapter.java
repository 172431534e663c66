/*
 * Shows the users of one organization under a role, with a name and an optional sector, and lets
 * permitted users be removed. A remove tap reports the user id and role name to the shared
 * listener, then removes the entry from the local list at once. The remove button appears only for
 * users marked editable, and only when the screen is the main pane or the user.remove.from.role
 * permission is granted.
 */
package ru.zaltelin.cds.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.UsersListOrganizationUsersItemBinding;
import ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser;
import ru.zaltelin.cds.services.PermissionService;

public class ProjectUsersOrganizationsUsersAdapter extends RecyclerView.Adapter<ProjectUsersOrganizationsUsersAdapter.ViewHolder> {
    private List<StructureParticipantOrganizationUser> users;
    private final ProjectUsersAdapter.OnItemClickListener listener;
    private final PermissionService permissionService;

    private final boolean isMainPane;
    private final String roleName;

    public ProjectUsersOrganizationsUsersAdapter(Context context, List<StructureParticipantOrganizationUser> users,
                                                 String roleName, ProjectUsersAdapter.OnItemClickListener listener,
                                                 boolean isMainPane) {
        this.users = users;
        this.roleName = roleName;
        this.listener = listener;
        // Requires an Activity context, because any other Context makes this cast throw.
        this.permissionService = new PermissionService(((Activity) context).getApplication());
        this.isMainPane = isMainPane;
    }

    /**
     * Swaps the whole list and redraws every row. ProjectUsersOrganizationsAdapter calls this on
     * the nested adapter it holds.
     */
    public void updateData(List<StructureParticipantOrganizationUser> data) {
        users = data;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        UsersListOrganizationUsersItemBinding binding = UsersListOrganizationUsersItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StructureParticipantOrganizationUser item = users.get(position);

        holder.binding.name.setText(item.fullname);
        // A null sector is both blanked and hidden, so a recycled row does not keep an old sector.
        String sector = item.sector != null ? item.sector : "";
        holder.binding.sector.setText(sector);
        holder.binding.sector.setVisibility(item.sector != null ? View.VISIBLE : View.GONE);

        holder.binding.remove.setOnClickListener(view -> {
            // Uses the position captured at bind. notifyDataSetChanged rebinds every row right
            // after the removal, so the remaining rows get fresh positions for their next tap.
            listener.removeOrganizationUser(item.id, roleName);

            // Delete item without reload
            users.remove(position);
            notifyDataSetChanged();
        });

        // The pane or permission check and the item's editable flag must both hold. For example,
        // on the main pane with editable false the button is still hidden.
        boolean removeUsers = isMainPane || permissionService.hasAccess("user.remove.from.role");
        holder.binding.remove.setVisibility(removeUsers && item.editable ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        if (users != null) {
            return users.size();
        } else {
            return 0;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final UsersListOrganizationUsersItemBinding binding;

        ViewHolder(UsersListOrganizationUsersItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
