/*
 * Shows a project's participants and their organizations in a RecyclerView, and lets the user
 * toggle a participant's editable flag, open organization screens, and remove organizations or
 * organization users. In the main pane the list is requested from a RolesPresenter on every online
 * resume. Off the main pane it is read from the locally stored project structure, after deleted
 * users are filtered out. Each removal gets its own presenter, and its result comes back through
 * onSuccess or onFailed, which hide the preloader and show a toast. A Realm instance opened in
 * onActivityCreated is shared by the adapter and the edit toggle; it is closed, together with
 * every presenter, in onDestroyView.
 */
package ru.zaltelin.cds.fragments.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import io.github.muddz.styleabletoast.StyleableToast;
import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.BaseActivity;
import ru.zaltelin.cds.activities.OrganizationUsersActivity;
import ru.zaltelin.cds.activities.OrganizationsActivity;
import ru.zaltelin.cds.adapters.ProjectUsersAdapter;
import ru.zaltelin.cds.components.BreadcrumbsLayout;
import ru.zaltelin.cds.contracts.RolesContractInterface;
import ru.zaltelin.cds.databinding.FragmentProjectUsersBinding;
import ru.zaltelin.cds.entities.structure.StructureParticipant;
import ru.zaltelin.cds.entities.structure.StructureParticipantOrganization;
import ru.zaltelin.cds.presenters.RolesPresenter;
import ru.zaltelin.cds.services.ProjectStructureService;

public class UsersFragment extends BaseProjectFragment implements
        RolesContractInterface.View, ProjectUsersAdapter.OnItemClickListener {

    private FragmentProjectUsersBinding binding;
    /**
     * Rows shown by the adapter; toggleEditable indexes it by adapter position. It is assigned
     * only in onLoad, together with projectUsersAdapter.
     */
    private List<StructureParticipant> participants;
    private Realm realm;
    private RolesPresenter mainRolesPresenter;
    /**
     * Every presenter started by a removal action is kept here so onDestroyView can destroy it.
     */
    private final List<RolesPresenter> actionRolesPresenters = new ArrayList<>();
    private ProjectUsersAdapter projectUsersAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentProjectUsersBinding.inflate(inflater, container, false);

        // The view returned by the base class is not used. The base-class view fields below are
        // filled from this binding's root, so their ids must exist in this layout.
        super.onCreateView(inflater, container, savedInstanceState);

        noPermissions = (LinearLayout) binding.getRoot().findViewById(R.id.noPermissions);
        permissionNoRights = (TextView) binding.getRoot().findViewById(R.id.lbl_permission_no_rights);
        emptyData = binding.empty.emptyData;
        breadcrumbsLayout = (BreadcrumbsLayout) binding.getRoot().findViewById(R.id.breadcrumbsLayout);
        successCnt = (TextView) binding.getRoot().findViewById(R.id.success);
        warningCnt = (TextView) binding.getRoot().findViewById(R.id.warning);
        dangerCnt = (TextView) binding.getRoot().findViewById(R.id.danger);

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Opened before any early return, so onDestroyView always has an instance to close. Each
        // call opens a new instance, matched by the close there.
        realm = Realm.getDefaultInstance();

        // без доступа пользователей - не пускаем
        if (!isMainPane && !permissionService.hasAccess("page.view.users")) {
            noPermissions.setVisibility(View.VISIBLE);
            return;
        }

        // archive mode
        if (settingsEntity != null && settingsEntity.getShowArchive() == 1) {
            binding.archiveMode.getRoot().setVisibility(View.VISIBLE);
            return;
        }

        // подготавливаем список и показываем прелоадер
        LinearLayoutManager linearLayout = new LinearLayoutManager(requireContext());
        binding.usersList.setLayoutManager(linearLayout);
        binding.preloader.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Main Pane
        if (isMainPane) {
            // activity must be a BaseActivity; its isConnected flag decides whether a network
            // request is attempted.
            if (((BaseActivity) activity).isConnected) {
                // This presenter and the removal presenters are kept in fields, so onDestroy is
                // called on them when the view goes away.
                mainRolesPresenter = new RolesPresenter(requireContext(), this, projectId, structureId, rootStructure, true);
                // A new presenter is built on each resume, so coming back to the fragment requests
                // the roles again.
                mainRolesPresenter.getRoles();
                return;
            }

            // Offline, the main pane has no local fallback. The preloader shown in
            // onActivityCreated is hidden and the empty view takes its place.
            binding.preloader.getRoot().setVisibility(View.INVISIBLE);
            StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
            emptyData.setVisibility(View.VISIBLE);
            return;
        }

        // не Main Pane
        rootStructure = new ProjectStructureService().getStructure(projectId);

        // The data argument is ignored off the main pane, because onLoad reads rootStructure
        // instead; that is why null is passed.
        onLoad(null);
    }

    /**
     *  Загрузка данных
     *
     * @param data
     */
    @Override
    public void onLoad(List<StructureParticipant> data) {
        binding.preloader.getRoot().setVisibility(View.INVISIBLE);

        // Main Pane
        if (isMainPane) {
            // The main pane shows the given list as is, with the adapter flag set to true.
            participants = data;
            projectUsersAdapter = new ProjectUsersAdapter(requireContext(), data, this, true, realm);
            binding.usersList.setAdapter(projectUsersAdapter);
            return;
        }

        // не Main Pane
        if (rootStructure != null) {
            setStatesCnt();
            if (!rootStructure.realmGet$participants().isEmpty()) {
                // participants refers to the structure's own list. The filtering below and later
                // toggles therefore change the same objects the structure holds.
                participants = rootStructure.realmGet$participants();

                // удаляем из организаций пользователей, помеченных удалёнными, перед отображением
                participants.forEach(participant -> participant.realmGet$organizations()
                        .forEach(organization -> organization.realmGet$users()
                                .removeIf(user -> user.realmGet$deletedAt() != null)));

                projectUsersAdapter = new ProjectUsersAdapter(
                        requireContext(),
                        participants,
                        this,
                        false,
                        realm);
                binding.usersList.setAdapter(projectUsersAdapter);
                return;
            }

            // A structure without participants and a missing structure both end in the empty view.
            emptyData.setVisibility(View.VISIBLE);
            return;
        }

        emptyData.setVisibility(View.VISIBLE);
    }

    @Override
    public void toggleEditable(int position) {
        // Nothing has been loaded yet. Because participants and the adapter are assigned together,
        // a non-null list also means projectUsersAdapter is set.
        if (participants == null) {
            return;
        }

        // A stale position outside 0..size-1 is ignored instead of throwing
        // IndexOutOfBoundsException.
        if (position < 0 || position >= participants.size()) {
            return;
        }

        // toggle
        StructureParticipant participant = participants.get(position);
        if (participant == null) {
            return;
        }
        // Example: a participant with editable true gets false, and so do all of its
        // organizations; toggling again sets them all back to true.
        boolean newEditableValue = !participant.realmGet$editable();

        // Realm only allows a managed object to change inside a write transaction.
        // executeTransaction runs the block synchronously and commits the participant and its
        // organizations together.
        if (RealmObject.isManaged(participant) && RealmObject.isValid(participant)) {
            realm.executeTransaction(r -> {
                // update participant and all connected entities in transaction
                participant.realmSet$editable(newEditableValue);
                if (participant.realmGet$organizations() != null) {
                    for (StructureParticipantOrganization organization : participant.realmGet$organizations()) {
                        organization.realmSet$editable(newEditableValue);
                    }
                }
            });
        } else {
            // can be updated manually
            participant.realmSet$editable(newEditableValue);
            if (participant.realmGet$organizations() != null) {
                for (StructureParticipantOrganization organization : participant.realmGet$organizations()) {
                    organization.realmSet$editable(newEditableValue);
                }
            }
        }

        // help notify update
        projectUsersAdapter.updateData(participants, newEditableValue, position);
    }

    @Override
    public void startOrganizationsActivity(List organizationsIds, String role) {
        if (((BaseActivity) activity).isConnected) {
            Intent orgsIntent = new Intent(requireContext(), OrganizationsActivity.class);
            // The cast requires the caller to pass an ArrayList; it is stored as a Serializable
            // extra under "users_organizations".
            orgsIntent.putExtra("users_organizations", ((ArrayList) organizationsIds));
            orgsIntent.putExtra("role", role);
            orgsIntent.putExtra("projectId", projectId);
            orgsIntent.putExtra("structureId", structureId);
            orgsIntent.putExtra("isMainPane", isMainPane);
            // Started through the base-class context; projectId, structureId and isMainPane go
            // along so the next screen works on the same structure.
            context.startActivity(orgsIntent);
            return;
        }

        // Offline, nothing is opened and only the network error toast appears.
        StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG,
                R.style.toastDanger).show();
    }

    @Override
    public void startOrganizationUsersActivity(int orgId, String role) {
        if (((BaseActivity) activity).isConnected) {
            Intent orgsUsersIntent = new Intent(requireContext(), OrganizationUsersActivity.class);
            orgsUsersIntent.putExtra("role", role);
            orgsUsersIntent.putExtra("orgId", orgId);
            orgsUsersIntent.putExtra("projectId", projectId);
            orgsUsersIntent.putExtra("structureId", structureId);
            orgsUsersIntent.putExtra("isMainPane", isMainPane);
            // Same extras as startOrganizationsActivity, but with a single organization id instead
            // of a list.
            context.startActivity(orgsUsersIntent);
            return;
        }

        StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG,
                R.style.toastDanger).show();
    }

    @Override
    public void removeOrganization(int organizationId, String role) {
        if (((BaseActivity) activity).isConnected) {
            binding.preloader.getRoot().setVisibility(View.VISIBLE);
            // The preloader stays visible until onSuccess or onFailed hides it. The new presenter
            // receives the current rootStructure and pane mode.
            RolesPresenter rolesPresenter = new RolesPresenter(requireContext(), this, projectId, structureId, rootStructure, isMainPane);
            actionRolesPresenters.add(rolesPresenter);
            // The presenter takes the role first and the id second, the reverse of this method's
            // parameters.
            rolesPresenter.removeOrganization(role, organizationId);
            return;
        }

        StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG,
                R.style.toastDanger).show();
    }

    @Override
    public void removeOrganizationUser(int userId, String role) {
        if (((BaseActivity) activity).isConnected) {
            binding.preloader.getRoot().setVisibility(View.VISIBLE);
            // Same flow as removeOrganization, with a user id instead of an organization id.
            RolesPresenter rolesPresenter = new RolesPresenter(requireContext(), this, projectId, structureId, rootStructure, isMainPane);
            actionRolesPresenters.add(rolesPresenter);
            rolesPresenter.removeOrganizationUser(role, userId);
            return;
        }

        StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG,
                R.style.toastDanger).show();
    }

    @Override
    public void onSuccess() {
        binding.preloader.getRoot().setVisibility(View.INVISIBLE);
        // Shared by both removal actions, so every success shows the same "removed" message.
        StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.success_removed), Toast.LENGTH_LONG,
                R.style.toastSuccess).show();
    }

    @Override
    public void onFailed(String[] errors) {
        // Each error gets its own toast and hides the preloader again. An empty array shows
        // nothing and leaves the preloader as it was.
        for (String err : errors) {
            onFailed(err);
        }
    }

    @Override
    public void onFailed(String error) {
        binding.preloader.getRoot().setVisibility(View.INVISIBLE);
        StyleableToast.makeText(getActivity().getApplicationContext(), error, Toast.LENGTH_LONG,
                R.style.toastDanger).show();
    }

    @Override
    public void onDestroyView() {
        binding.preloader.preloader.setVisibility(View.INVISIBLE);

        if (mainRolesPresenter != null) {
            // Destroying presenters here lets them release their link to this view before the
            // binding goes away.
            mainRolesPresenter.onDestroy();
        }
        for (RolesPresenter actionRolesPresenter : actionRolesPresenters) {
            actionRolesPresenter.onDestroy();
        }
        // Cleared so a later view of the same fragment instance does not destroy these presenters
        // a second time.
        actionRolesPresenters.clear();

        // Closes the instance opened in onActivityCreated. The null check covers a view destroyed
        // before that method ran, and the isClosed check avoids closing twice.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }

        super.onDestroyView();
    }

}
