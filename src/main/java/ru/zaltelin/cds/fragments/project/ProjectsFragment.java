/*
 * Shows the user's projects and refreshes the list when the selected organization changes.
 * onCreateView runs the base setup, takes the OrganizationSession from Koin and creates a projects
 * presenter bound to it. onActivityCreated attaches an adapter to an initially empty list and
 * loads projects either when the session reports an organization id or at once when none is
 * selected. getProjects shows the preloader, reads the local list filtered by the show-archive
 * setting, recreates the organizations presenter, and fetches from the API only when that setting
 * differs from the value stored in shared preferences. Results replace the adapter data; errors
 * appear as a toast or in the no-permissions panel.
 */
package ru.zaltelin.cds.fragments.project;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;
import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.ProjectActivity;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.project.ProjectsAdapter;
import ru.zaltelin.cds.components.BreadcrumbsLayout;
import ru.zaltelin.cds.contracts.ProjectsContractInterface;
import ru.zaltelin.cds.core.project.OrganizationSession;
import ru.zaltelin.cds.databinding.FragmentProjectsBinding;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.presenters.OrganizationsPresenter;
import ru.zaltelin.cds.presenters.ProjectsPresenter;

public class ProjectsFragment extends BaseProjectFragment implements ProjectsContractInterface.View, BaseAdapter.OnItemClickListener<ProjectEntity> {

    private FragmentProjectsBinding binding;

    private ProjectsAdapter adapter;
    private List<ProjectEntity> projectEntities = new ArrayList<>();

    private ProjectsPresenter projectsPresenter;
    private OrganizationsPresenter organizationsPresenter;
    private OrganizationSession organizationSession;
    /**
     * Shadows the base class field of the same name; this class reads only its own copy, which is
     * set in onActivityCreated and refreshProjects.
     */
    private SettingsEntity settingsEntity;

    private boolean isFirstLoad = true;

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("ProjectsFragment", "onCreateView called");

        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentProjectsBinding.inflate(inflater, container, false);
        setHasOptionsMenu(true);
        organizationSession = KoinJavaComponent.get(OrganizationSession.class);
        // context was set by super.onCreateView, so the base call must stay before this line.
        projectsPresenter = new ProjectsPresenter(context, this, organizationSession);
        
        noPermissions = binding.getRoot().findViewById(R.id.noPermissions);
        permissionNoRights = binding.getRoot().findViewById(R.id.lbl_permission_no_rights);
        emptyData = binding.getRoot().findViewById(R.id.emptyData);
        breadcrumbsLayout = binding.getRoot().findViewById(R.id.breadcrumbsLayout);
        successCnt = binding.getRoot().findViewById(R.id.success);
        warningCnt = binding.getRoot().findViewById(R.id.warning);
        dangerCnt = binding.getRoot().findViewById(R.id.danger);

        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ProjectsFragment", "onCreate called");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d("ProjectsFragment", "onViewCreated called");
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingsEntity = ((MainApplication) getActivity().getApplication()).getSettings();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.projectsList.setLayoutManager(linearLayoutManager);
        // Created over the empty initial list; onSuccessGetProjects later swaps in the loaded
        // data.
        adapter = new ProjectsAdapter(projectEntities, this, context);
        adapter.setOnItemClickListener(this);
        binding.projectsList.setAdapter(adapter);

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed;
        // LiveData hands an active new observer its latest value, so an organization already
        // selected triggers a load.
        organizationSession.getOrganizationIdLiveData().observe(getViewLifecycleOwner(), organizationId -> {
            if (organizationId != null && !organizationId.isEmpty()) {
                getProjects();
            }
        });

        // With no organization selected the observer never loads anything, because null and empty
        // ids are ignored, so projects are loaded directly.
        if (organizationSession.getCurrentOrganizationId() == null) {
            getProjects();
        }
        isFirstLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ProjectsFragment", "onResume: isFirstLoad=" + isFirstLoad);
        
        OrganizationSession orgSession = organizationSession;
        
        // Без сессии организации обновляем список сразу
        if (orgSession == null) {
            refreshProjects();
        }
    }
    
    // Метод для принудительного обновления проектов
    public void refreshProjects() {
        Log.d("ProjectsFragment", "refreshProjects called");
        
        // Перечитываем настройки
        settingsEntity = ((MainApplication) getActivity().getApplication()).getSettings();
        
        // Загружаем данные сразу
        projectsPresenter.getProjectsLocal(settingsEntity != null && settingsEntity.getShowArchive() == 1);
        // Organizations are refetched only when an earlier getProjects call created the presenter.
        if (organizationsPresenter != null) {
            organizationsPresenter.getOrganizationsApi();
        }
    }

    public void getProjects() {
        getProjects(true);
    }

    public void getProjects(boolean needPreloader) {

        // "lastShowArchive" holds the archive setting seen at the last API fetch, 0 by default.
        SharedPreferences settings = requireActivity().getSharedPreferences("settingsPrefs", Context.MODE_PRIVATE);
        int showArchive = settings.getInt("lastShowArchive", 0);

        // INVISIBLE rather than GONE keeps the preloader's layout space when it is hidden.
        binding.preloader.getRoot().setVisibility(needPreloader ? View.VISIBLE : View.INVISIBLE);

        projectsPresenter.getProjectsLocal(settingsEntity != null && settingsEntity.getShowArchive() == 1);

        // Each call destroys the previous organizationsPresenter before replacing it; the latest
        // one is destroyed in onDestroy.
        if (organizationsPresenter != null) {
            organizationsPresenter.onDestroy();
        }
        organizationsPresenter = new OrganizationsPresenter(context);
        organizationsPresenter.getOrganizationsApi();

        // The API is hit only when the archive setting changed: with 0 stored and a setting of 1,
        // 1 is written and getProjectsApi runs, and the next call with setting 1 skips the API.
        // Missing settings never trigger a fetch.
        if (settingsEntity != null && settingsEntity.getShowArchive() != showArchive) {
            if (settingsEntity != null) {
                settings.edit().putInt("lastShowArchive", settingsEntity.getShowArchive()).apply();
            }
            projectsPresenter.getProjectsApi();
        }
    }

    @Override
    public void onSuccessGetProjects(@NonNull List<ProjectEntity> result) {
        // The field and the adapter both take the new list reference, and the preloader is hidden
        // once data arrives.
        projectEntities = result;
        adapter.changeDataSet(projectEntities);
        binding.preloader.getRoot().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClicked(ProjectEntity item) {
        Intent intent = new Intent(context, ProjectActivity.class);
        // The user is wrapped with Parceler so it can travel as an intent extra.
        intent.putExtra("projectId", item.id);
        intent.putExtra("user", Parcels.wrap(UserEntity.class, userEntity));
        startActivity(intent);
    }

    @Override
    public void onFailed(@NonNull String result) {
        // With no organization selected the error is shown as a toast; otherwise it is written
        // into the no-permissions panel, which is then shown.
        binding.preloader.getRoot().setVisibility(View.INVISIBLE);
        if (organizationSession.getCurrentOrganizationId() == null) {
            binding.preloader.getRoot().setVisibility(View.INVISIBLE);
            StyleableToast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_LONG, R.style.toastDanger).show();
        } else {
            noPermissions.setVisibility(View.VISIBLE);
            permissionNoRights.setText(result);
        }
    }

    @Override
    public void onFailed(String[] needUpdate) {
        // Each message goes through the single-message path, so with an organization selected the
        // panel ends up showing the last one: for {"a", "b"} it shows "b".
        for (String err : needUpdate) {
            onFailed(err);
        }
    }

    /**
     * Both presenters are released before super.onDestroy; the fields are not cleared.
     */
    @Override public void onDestroy() {
        if (projectsPresenter != null) {
            projectsPresenter.onDestroy();
        }

        if (organizationsPresenter != null) {
            organizationsPresenter.onDestroy();
        }

        super.onDestroy();
    }
}
