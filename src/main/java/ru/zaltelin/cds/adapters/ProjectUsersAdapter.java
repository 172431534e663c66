/*
 * Lists a structure's participants as role rows, and each row holds a nested RecyclerView of that
 * role's organizations built with ProjectUsersOrganizationsAdapter, which in turn nests each
 * organization's users. The same OnItemClickListener and Realm are passed down to the nested
 * adapters, so taps at every level go to one listener owned by the caller: add organization, add
 * user, remove and toggle edit mode. Duplicates inside each participant are removed once, in the
 * constructor. The current organization session decides whether organizations can be added.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.core.project.OrganizationSession;
import ru.zaltelin.cds.core.project.OrganizationSessionProvider;
import ru.zaltelin.cds.databinding.UsersListItemBinding;
import ru.zaltelin.cds.entities.structure.StructureParticipant;
import ru.zaltelin.cds.entities.structure.StructureParticipantOrganization;

public class ProjectUsersAdapter extends RecyclerView.Adapter<ProjectUsersAdapter.ViewHolder> {

    private final Context context;
    /**
     * Overwritten on every bind, so it only ever refers to the nested adapter of the most recently
     * bound row.
     */
    private ProjectUsersOrganizationsAdapter adapter;
    private final OnItemClickListener listener;
    private final Realm realm;

    private final boolean isMainPane;

    private List<StructureParticipant> participants;
    private final OrganizationSession session;

    public ProjectUsersAdapter(Context context, List<StructureParticipant> participants, OnItemClickListener listener, boolean isMainPane, Realm realm) {
        this.context = context;
        this.participants = participants;
        this.listener = listener;
        this.isMainPane = isMainPane;
        this.realm = realm;

        // Runs only on the list passed to the constructor, so lists given later through updateData
        // are not deduplicated here.
        participants.forEach(StructureParticipant::deleteDuplicates);

        // Shared session, read on each bind to decide whether the add-organization button shows.
        session = OrganizationSessionProvider.getInstance();
    }

    /**
     * Every row is rebound from data, so each nested adapter shows its own participant's
     * organizations with the editable flags set on them. editable and position are not used.
     */
    public void updateData(List<StructureParticipant> data, boolean editable, int position) {
        participants = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        UsersListItemBinding binding = UsersListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StructureParticipant participant = participants.get(position);

        // Prefers the role description, then the title, then an empty string, so a role with
        // neither still clears any text left on a recycled row.
        String role = participant.role.description != null
                ? participant.role.description
                : participant.role.title != null
                ? participant.role.title
                : "";

        holder.binding.role.setText(role);

        LinearLayoutManager layoutManagerStructure = new LinearLayoutManager(context);
        holder.binding.organizationsList.setLayoutManager(layoutManagerStructure);

        // A new nested adapter on each bind, fed the participant's own organizations list and the
        // role name that its callbacks report back.
        adapter = new ProjectUsersOrganizationsAdapter(context, participant.organizations,
                participant.role.name, listener, isMainPane, realm);
        holder.binding.organizationsList.setAdapter(adapter);

        // Created empty on each bind and captured by the click lambda below, so the listener
        // receives this empty list.
        List<StructureParticipantOrganization> organizations = new ArrayList<>();

        // Adding organizations is offered only when no current organization is set in the session.
        if (session.getCurrentOrganizationId() != null) {
            holder.binding.addOrg.setVisibility(View.GONE);
        } else {
            holder.binding.addOrg.setVisibility(View.VISIBLE);
        }

        holder.binding.addOrg.setOnClickListener(view ->
                listener.startOrganizationsActivity(organizations, participant.role.name));

        // The position captured here is the one from bind time. It changes only when the row is
        // bound again, which happens after notifyDataSetChanged in updateData.
        holder.binding.editMode.setOnClickListener(view ->
                listener.toggleEditable(position));

        // The edit-mode icon follows the participant's editable flag. This adapter never changes
        // that flag itself and only reports toggleEditable.
        if (participant.editable) {
            holder.binding.editMode.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete_active));
        } else {
            holder.binding.editMode.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete));
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (participants != null) {
            return participants.size();
        } else {
            return 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final UsersListItemBinding binding;

        ViewHolder(UsersListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Callbacks shared by all three nested adapters. Organization and user ids are passed together
     * with the role name of the row they came from.
     */
    public interface OnItemClickListener {
        void startOrganizationsActivity(List<StructureParticipantOrganization> organizations, String role);

        void startOrganizationUsersActivity(int organization, String role);

        void removeOrganization(int organization, String role);

        void removeOrganizationUser(int user, String role);
        void toggleEditable(int position);
    }
}
