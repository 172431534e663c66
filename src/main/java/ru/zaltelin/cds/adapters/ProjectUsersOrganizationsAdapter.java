/*
 * Shows the organizations attached to one role, and each row holds a nested list of that
 * organization's users through ProjectUsersOrganizationsUsersAdapter. Add-user and
 * remove-organization taps go to the listener passed down from ProjectUsersAdapter, tagged with
 * the role name given at construction. Removing an organization also drops it from the local list
 * inside a Realm transaction and redraws the list, so the row disappears without a reload. The
 * add-user button shows when the screen is the main pane or when the user.set.to.role permission
 * is granted.
 */
package ru.zaltelin.cds.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.util.List;

import ru.zaltelin.cds.databinding.UsersListOrganizationItemBinding;
import ru.zaltelin.cds.entities.structure.StructureParticipantOrganization;
import ru.zaltelin.cds.services.PermissionService;

public class ProjectUsersOrganizationsAdapter extends RecyclerView.Adapter<ProjectUsersOrganizationsAdapter.ViewHolder> {

    private final Context context;
    private final Realm realm;
    /**
     * Replaced on each bind, so updateData only reaches the nested adapter created by the most
     * recent bind.
     */
    private ProjectUsersOrganizationsUsersAdapter adapter;
    private final ProjectUsersAdapter.OnItemClickListener listener;
    private final PermissionService permissionService;
    private final boolean isMainPane;

    private List<StructureParticipantOrganization> organizations;
    private final String roleName;

    public ProjectUsersOrganizationsAdapter(Context context, List<StructureParticipantOrganization> organizations,
                                            String roleName, ProjectUsersAdapter.OnItemClickListener listener,
                                            boolean isMainPane, Realm realm) {
        this.context = context;
        this.organizations = organizations;
        this.roleName = roleName;
        this.listener = listener;
        // The context must be an Activity, because any other Context makes this cast throw.
        this.permissionService = new PermissionService(((Activity) context).getApplication());
        this.isMainPane = isMainPane;
        this.realm = realm;
    }

    /**
     * Replaces the list and redraws it, then hands each organization's users to the nested adapter
     * held in the adapter field, once per user in that organization. Nothing is handed over when
     * no row has been bound yet. The editable argument is not read.
     */
    public void updateData(List<StructureParticipantOrganization> data, boolean editable) {
        organizations = data;
        notifyDataSetChanged();
        for (StructureParticipantOrganization org : data) {

            for (int i = 0; i < org.users.size(); i++) {
                if (adapter != null) {
                    adapter.updateData(org.users);
                }
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        UsersListOrganizationItemBinding binding = UsersListOrganizationItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StructureParticipantOrganization item = organizations.get(position);

        holder.binding.organization.setText(item.title);

        LinearLayoutManager layoutManagerStructure = new LinearLayoutManager(context);
        holder.binding.usersList.setLayoutManager(layoutManagerStructure);

        adapter = new ProjectUsersOrganizationsUsersAdapter(context,
                item.users, roleName, listener, isMainPane);

        holder.binding.usersList.setAdapter(adapter);

        // Both of these follow the editable flag: in edit mode add-user is hidden and remove is
        // shown.
        holder.binding.addUser.setVisibility(item.editable ? View.GONE : View.VISIBLE);
        holder.binding.remove.setVisibility(item.editable ? View.VISIBLE : View.GONE);

        holder.binding.addUser.setOnClickListener(view ->
                listener.startOrganizationUsersActivity(item.id, roleName)
        );

        holder.binding.remove.setOnClickListener(view -> {
            // Read when the button is tapped instead of using the bind-time position, because
            // earlier removals shift rows. NO_POSITION means the row is no longer in the adapter's
            // data, and remove(-1) would throw.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener is told first, and then the local list is trimmed.
            listener.removeOrganization(item.id, roleName);
            // The removal runs inside executeTransaction because Realm allows changes to a managed
            // RealmList only inside a write transaction.
            realm.executeTransaction(realm -> {
                // The row's current adapter position, read when the button is tapped.
                organizations.remove(currentPosition);
            });
            notifyDataSetChanged();
        });

        // The main pane always allows adding users, and elsewhere the permission decides. This
        // overrides the editable-based visibility set above, so add-user is shown even in edit
        // mode when it is allowed.
        boolean addUsers = isMainPane || permissionService.hasAccess("user.set.to.role");
        holder.binding.addUser.setVisibility(addUsers ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        if (organizations != null) {
            return organizations.size();
        } else {
            return 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final UsersListOrganizationItemBinding binding;

        ViewHolder(UsersListOrganizationItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
