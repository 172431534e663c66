/*
 * Shows the user's settings as switches and runs the logout and refresh-data flows for them. The
 * fragment is the view for four presenter contracts, and presenter callbacks come back into it.
 * onCreateView builds the binding and presenters. onActivityCreated then loads the shared
 * SettingsEntity and calls initView, which wires the switches. Each switch writes a 0/1 flag into
 * that one entity, sends the changed key to the server when MainActivity reports a connection, and
 * always stores the whole entity locally. Successful saves and refreshes push the entity back to
 * MainApplication and MainActivity so other screens see the change.
 */
package ru.zaltelin.cds.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import io.github.muddz.styleabletoast.StyleableToast;
import io.realm.Realm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.LoginActivity;
import ru.zaltelin.cds.activities.MainActivity;
import ru.zaltelin.cds.activities.SystemSettingsActivity;
import ru.zaltelin.cds.contracts.LogoutContractInterface;
import ru.zaltelin.cds.contracts.ProjectContractInterface;
import ru.zaltelin.cds.contracts.ProjectsContractInterface;
import ru.zaltelin.cds.contracts.SettingsContractInterface;
import ru.zaltelin.cds.core.project.OrganizationSession;
import ru.zaltelin.cds.core.project.OrganizationSessionProvider;
import ru.zaltelin.cds.databinding.FragmentSettingsBinding;
import ru.zaltelin.cds.db.DatabaseClient;
import ru.zaltelin.cds.entities.PermissionEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.factories.SettingsFactory;
import ru.zaltelin.cds.fragments.BaseFragment;
import ru.zaltelin.cds.helpers.DateHelper;
import ru.zaltelin.cds.presenters.LogoutPresenter;
import ru.zaltelin.cds.presenters.ProjectPresenter;
import ru.zaltelin.cds.presenters.ProjectsPresenter;
import ru.zaltelin.cds.presenters.SettingsPresenter;
import ru.zaltelin.cds.services.PermissionService;
import ru.zaltelin.cds.services.SystemSettingsService;

/**
 * Acts as the view for the settings, logout, project-list and single-project presenters.
 */
public class SettingsFragment
        extends BaseFragment
        implements
            SettingsContractInterface.View,
            LogoutContractInterface.View,
            ProjectsContractInterface.View, ProjectContractInterface.View {

    /**
     * Set in onActivityCreated; code that casts it to MainActivity assumes that step has run and
     * that the host is a MainActivity.
     */
    private FragmentActivity activity;
    private FragmentSettingsBinding binding;
    private SettingsPresenter settingsPresenter;
    private LogoutPresenter logoutPresenter;
    private SystemSettingsService systemSettingsService;

    /**
     * Working copy that every toggle changes in place before saving. It must be non-null before
     * any listener fires, which onActivityCreated ensures by falling back to an empty entity.
     */
    private SettingsEntity settingsEntity;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        // preloader is inherited from BaseFragment; it is assigned here so that the logout
        // confirmation can show it.
        preloader = binding.preloader.preloader;

        this.settingsPresenter = new SettingsPresenter(requireContext(), this, false);
        this.logoutPresenter = new LogoutPresenter(requireContext(), this);

        systemSettingsService = new SystemSettingsService(binding.getRoot().getContext());

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Taken from the application-wide store, which onSuccessSaved and onSuccessGetProjects
        // write back to.
        this.settingsEntity = ((MainApplication) activity.getApplication()).getSettings();

        if (this.settingsEntity == null) {
            this.settingsEntity = SettingsFactory.createEmpty();
        }

        initView();
    }

    /**
     * Checked states are set before any listener is attached; in the reverse order, loading the
     * screen would fire every handler and re-save each setting. A switch is checked only when its
     * flag is exactly 1, so a stored 0 or 2 both show as off.
     */
    public void initView() {
        binding.notifyPush.setChecked(settingsEntity != null && settingsEntity.getPush() == 1);
        binding.notifyEmail.setChecked(settingsEntity != null && settingsEntity.getEmail() == 1);
        binding.notifyNotesAll.setChecked(settingsEntity != null && settingsEntity.getNotificationAll() == 1);
        binding.notifyNotesReq.setChecked(settingsEntity != null && settingsEntity.getNotificationImportant() == 1);
        binding.additionalRepair.setChecked(settingsEntity != null && settingsEntity.getShowArchive() == 1);
        binding.additionalHideTabsTitles.setChecked(settingsEntity != null && settingsEntity.getHideTabsTitles() == 1);
        binding.additionalDisablePushes.setChecked(settingsEntity != null && settingsEntity.getDisablePushes() == 1);
        binding.additionalPhotoRecognition.setChecked(settingsEntity != null && settingsEntity.getPhotoRecognition() == 1);

        binding.btnLogout.setOnClickListener(view -> logout());
        binding.btnRefresh.setOnClickListener(view -> refresh());

        binding.notifyPush.setOnCheckedChangeListener(this::notifyPush);
        binding.notifyEmail.setOnCheckedChangeListener(this::notifyEmail);
        binding.notifyNotesAll.setOnCheckedChangeListener(this::notifyNotesAll);
        binding.notifyNotesReq.setOnCheckedChangeListener(this::notifyNotesReq);

        binding.additionalRepair.setOnCheckedChangeListener(this::additionalRepair);
        binding.additionalHideTabsTitles.setOnCheckedChangeListener(this::hideTabsTitles);
        binding.additionalDisablePushes.setOnCheckedChangeListener(this::disablePushes);

        binding.systemSettings.setOnClickListener(view -> goToSystemSettings());

        binding.additionalPhotoRecognition.setOnCheckedChangeListener(this::changePhotoRecognition);
    }

    /**
     * The host activity is finished before LoginActivity starts, so going back from login does not
     * return to this screen.
     */
    @Override
    public void onLogoutSuccess() {
        if (activity != null) {
            activity.finish();
        }
        startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Called after a settings save succeeds. It stores the returned entity application-wide, hands
     * it to MainActivity (the cast needs that host), and then shows a success toast.
     */
    @Override
    public void onSuccessSaved(SettingsEntity settingsEntity) {
        ((MainApplication) activity.getApplication()).setSettings(settingsEntity);
        ((MainActivity) activity).updateSettings(settingsEntity);

        StyleableToast.makeText(
            getActivity().getApplicationContext(),
            getResources().getString(R.string.refresh_success),
            Toast.LENGTH_LONG,
            R.style.toastSuccess
        ).show();
    }

    @Override
    public void onDestroy() {
        // Releases the settings presenter before the fragment is torn down.
        if (settingsPresenter != null) {
            settingsPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * First half of a refresh. It stamps the current date as the last sync, saves locally and
     * propagates the entity; the success toast and the button reset happen in draw.
     */
    @Override
    public void onSuccessGetProjects(List<ProjectEntity> projectEntities) {
        this.settingsEntity.setLastSyncDate(DateHelper.getCurrentDate());
        settingsPresenter.saveSettingsLocal(this.settingsEntity);

        ((MainApplication) activity.getApplication()).setSettings(this.settingsEntity);
        ((MainActivity) activity).updateSettings(this.settingsEntity);
    }

    /**
     * Second half of a refresh, called by ProjectPresenter. It parses the permission list into a
     * map keyed by name and stores it on the application. The isAdded check matters because the
     * callback can arrive after detach, when getResources would throw.
     */
    @Override
    public void draw(ProjectEntity project, Structure structure, List<PermissionEntity> projectPermissions) {
        if (activity != null) {
            HashMap<String, Boolean> permissionsMap = new PermissionService().parse(projectPermissions);
            ((MainApplication) activity.getApplication()).setPermissions(permissionsMap);

            if (isAdded()) {
                binding.refreshProgress.setVisibility(View.GONE);
                binding.btnRefresh.setText(getResources().getString(R.string.refresh));
                binding.btnRefresh.setEnabled(true);

                StyleableToast.makeText(
                        activity.getApplication(),
                        getResources().getString(R.string.refresh_success),
                        Toast.LENGTH_SHORT,
                        R.style.toastSuccess
                ).show();
            }
        }
    }

    /**
     * The array variant only hides the spinner; the string variant also re-enables the refresh
     * button and restores its label.
     */
    @Override
    public void onFailed(String[] error) {
        super.onFailed(error);
        Log.d("qwwe", "onfailed: " + Arrays.toString(error));

        binding.refreshProgress.setVisibility(View.GONE);
    }

    @Override
    public void onFailed(String error) {
        super.onFailed(error);
        binding.refreshProgress.setVisibility(View.GONE);
        binding.btnRefresh.setText(getResources().getString(R.string.refresh));
        binding.btnRefresh.setEnabled(true);
    }

    /**
     * After confirmation it shows the preloader and then calls logout followed by removeUser;
     * navigation happens only in onLogoutSuccess.
     */
    private void logout() {
        new AlertDialog.Builder(activity)
            .setTitle(R.string.logout)
            .setMessage(R.string.logout_confirm)
            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                preloader.setVisibility(View.VISIBLE);
                logoutPresenter.logout();
                logoutPresenter.removeUser();
            })
            .setNegativeButton(android.R.string.no, null)
            .show();
    }

    /**
     * Starts two independent presenter requests. Their results arrive separately in
     * onSuccessGetProjects and draw, or in onFailed.
     */
    private void refresh() {
        new AlertDialog.Builder(activity)
            .setTitle(R.string.refresh)
            .setMessage(R.string.refresh_confirm)
            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                binding.refreshProgress.setVisibility(View.VISIBLE);
                binding.btnRefresh.setText(getResources().getString(R.string.refresh_wait));
                // The button stays disabled with the wait label until draw or onFailed(String)
                // restores it.
                binding.btnRefresh.setEnabled(false);

                OrganizationSession organizationSession = OrganizationSessionProvider.getInstance();

                ProjectsPresenter projectsPresenter = new ProjectsPresenter(requireContext(), this, organizationSession);
                projectsPresenter.getProjectsApi();

                ProjectPresenter presenter = new ProjectPresenter(requireContext(), this, -1, "");
                presenter.updateLoadedProjects();
            })
            .setNegativeButton(android.R.string.no, null)
            .show();
    }

    /**
     * Each toggle handler maps the boolean to 1/0 and sends it under its server key; checking
     * push, for example, sets push=1 and calls saveSettings("push", 1).
     */
    private void notifyPush(View view, boolean isChecked) {
        settingsEntity.setPush(isChecked ? 1 : 0);
        saveSettings("push", settingsEntity.getPush());
    }

    private void notifyEmail(View view, boolean isChecked) {
        settingsEntity.setEmail(isChecked ? 1 : 0);
        saveSettings("email", settingsEntity.getEmail());
    }

    private void notifyNotesAll(View view, boolean isChecked) {
        settingsEntity.setNotificationAll(isChecked ? 1 : 0);
        saveSettings("notification_all", settingsEntity.getNotificationAll());

        // Only this handler cascades into another switch.
        updatePushSwitch(binding.notifyNotesAll);
    }

    private void notifyNotesReq(View view, boolean isChecked) {
        settingsEntity.setNotificationImportant(isChecked ? 1 : 0);
        saveSettings("notification_important", settingsEntity.getNotificationImportant());
    }

    /**
     * Toggling show-archive in either direction wipes the locally cached data before the setting
     * is saved.
     */
    private void additionalRepair(View view, boolean isChecked) {
        settingsEntity.setShowArchive(isChecked ? 1 : 0);

        clearDb();
        saveSettings("showArchive", settingsEntity.getShowArchive());
    }

    /**
     * Overwrites the stored updatesMap value, deletes every Realm object synchronously inside a
     * transaction, then clears the dictionary table on a background thread.
     */
    private void clearDb() {
        SharedPreferences sharedPref = requireContext().getSharedPreferences("test", Context.MODE_PRIVATE);
        sharedPref.edit().putString("updatesMap", "").apply();
        // try-with-resources closes the Realm instance once the deletion finishes.
        try (Realm defaultRealm = Realm.getDefaultInstance()) {
            defaultRealm.executeTransaction(realm -> realm.deleteAll());
        }

        // The application context is captured so that the background task does not keep the
        // fragment's activity reachable.
        Context appContext = requireContext().getApplicationContext();
        AsyncTask.execute(() -> {
            DatabaseClient.getInstance(appContext).getAppDatabase()
                .dictionaryDao()
                .clearTable();
        });
    }

    private void hideTabsTitles(View view, boolean isChecked) {
        settingsEntity.setHideTabsTitles(isChecked ? 1 : 0);
        saveSettings("hide_tabs_titles", settingsEntity.getHideTabsTitles());
    }

    private void disablePushes(View view, boolean isChecked) {
        settingsEntity.setDisablePushes(isChecked ? 1 : 0);
        saveSettings("disable_pushes", settingsEntity.getDisablePushes());
    }

    private void changePhotoRecognition(View view, boolean value) {
        settingsEntity.setPhotoRecognition(value ? 1 : 0);
        saveSettings("photo_recognition", settingsEntity.getPhotoRecognition());
    }

    /**
     * The remote save sends only the changed key and runs only while MainActivity.isConnected is
     * true. The local save always stores the whole entity, so offline changes are kept on the
     * device.
     */
    private void saveSettings(String key, int value) {
        if (((MainActivity) this.activity).isConnected) {
            this.settingsPresenter.saveSettingsApi(key, value);
        }

        this.settingsPresenter.saveSettingsLocal(this.settingsEntity);
    }

    private void goToSystemSettings() {
        startActivity(new Intent(requireContext(), SystemSettingsActivity.class));
    }

    // Turning on "all notes" notifications switches off the "important only" one
    private void updatePushSwitch(SwitchCompat view) {
        // Trace: when all-notes becomes checked, updateViewNotifyNotesReq(false) runs; when it is
        // unchecked, the important-only switch is left as it is.
        if (view.getId() == R.id.notifyNotesAll) {
            if (binding.notifyNotesAll.isChecked()) {
                updateViewNotifyNotesReq(!binding.notifyNotesAll.isChecked());
            }
        }
    }

    private void updateViewNotifyNotesReq(boolean value) {
        // The listener is detached so this programmatic change does not run notifyNotesReq
        // through the switch. It is reattached right after, and the setting is saved once here.
        binding.notifyNotesReq.setOnCheckedChangeListener(null);
        binding.notifyNotesReq.setChecked(value);
        binding.notifyNotesReq.setOnCheckedChangeListener(this::notifyNotesReq);
        // The value is saved even if the switch was already off, so enabling all-notes always
        // triggers a second save for notification_important=0.
        notifyNotesReq(binding.notifyNotesReq, value);
    }
}
