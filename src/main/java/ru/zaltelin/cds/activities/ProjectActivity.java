/*
 * Shows one project structure node as a set of tabbed pages and loads the project's details
 * through ProjectPresenter. onCreate builds the view, reads the intent extras and then calls
 * getProject. getProject loads from the API only on a connected first launch of a non-child
 * screen, and from local storage otherwise. The draw and updateProject View callbacks store the
 * current structure and project on MainApplication, extend the breadcrumb trail and build the
 * pager. The selected tab is kept in SharedPreferences keyed by project and structure, and in the
 * saved instance state. The favorite menu item toggles the structure's flag inside a Realm
 * transaction.
 */
package ru.zaltelin.cds.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.ProjectPagerAdapter;
import ru.zaltelin.cds.contracts.ContractsContractInterface;
import ru.zaltelin.cds.contracts.FavoriteContractInterface;
import ru.zaltelin.cds.contracts.ProjectContractInterface;
import ru.zaltelin.cds.contracts.RecountNotesContractInterface;
import ru.zaltelin.cds.core.project.OrganizationSession;
import ru.zaltelin.cds.core.project.OrganizationSessionProvider;
import ru.zaltelin.cds.databinding.ActivityProjectBinding;
import ru.zaltelin.cds.entities.PermissionEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.presenters.ContractsPresenter;
import ru.zaltelin.cds.presenters.FavoritePresenter;
import ru.zaltelin.cds.presenters.ProjectDocumentsPresenter;
import ru.zaltelin.cds.presenters.ProjectPresenter;
import ru.zaltelin.cds.presenters.RecountNotesPresenter;
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository;
import ru.zaltelin.cds.services.PermissionService;
import ru.zaltelin.cds.services.ProjectService;
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs;

public class ProjectActivity extends BaseActivity implements
        ProjectContractInterface.View,
        FavoriteContractInterface.View,
        RecountNotesContractInterface.View,
        ContractsContractInterface.ViewApi {

    /**
     * Both ids come from the intent and are -1 when the extra is absent; for structureId, -1 means
     * no specific node was requested, which setStructure and onCreateOptionsMenu check.
     */
    public int projectId;
    public int structureId;
    private int rootStructureId;
    /**
     * Kept so that initParams, onResume and getProject, which run after onCreate returns, can tell
     * a fresh start from a recreation.
     */
    private Bundle savedInstanceState;
    /**
     * Gates the API load in getProject; it is cleared after the first load and when state is
     * restored.
     */
    private boolean firstLaunch = true;
    private boolean isChild = false;
    private boolean fromBreadCrumbs = false;
    /**
     * Set after the first documents request so later draw callbacks do not request them again for
     * this activity instance.
     */
    private boolean getDocs = false;

    private ProjectService projectService;
    private ProjectPresenter projectPresenter;
    private ProjectDocumentsPresenter projectDocumentsPresenter;
    private ContractsPresenter contractsPresenter;
    private RecountNotesPresenter recountNotesPresenter;
    private MainApplication application;
    private CoordinatorLayout projectLayout;
    private Breadcrumbs breadcrumbs;
    private ActivityProjectBinding binding;
    /**
     * Index of the current tab, updated by the tab listener, persisted per project and structure,
     * and written to the instance state.
     */
    private int selectedTabGlobal;
    private SettingsEntity settingsEntity;
    private UserEntity user;
    public ProjectEntity projectEntity;
    private Structure structure;
    Trace performanceTrace = FirebasePerformance.getInstance().newTrace("project_activity_speed_of_add_note_recording");
    private OrganizationSession organizationSession;
    private FavoritePresenter presenterFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;
        presenterFavorite = new FavoritePresenter(this, this);
        organizationSession = OrganizationSessionProvider.getInstance();
        // Order matters: getProject uses the preloader and layout set up by initView, and the ids
        // and flags read by initParams.
        initView();
        initParams();
        getProject();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("isActivityInit", true);
        // Read back in initParams, where it takes precedence over the value stored in
        // SharedPreferences.
        savedInstanceState.putInt("selectedTab", selectedTabGlobal);
    }

    public void initView() {
        binding = ActivityProjectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // preloader is inherited from BaseActivity; getProject shows it and draw or hidePreloader
        // hides it again.
        preloader = binding.preloader.getRoot();
        projectLayout = binding.projectLayout;
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    public void initParams() {
        application = (MainApplication) getApplication();
        projectService = new ProjectService();
        settingsEntity = application.getSettings();
        projectId = getIntent().getIntExtra("projectId", -1);
        structureId = getIntent().getIntExtra("structureId", -1);
        rootStructureId = getIntent().getIntExtra("rootStructureId", -1);
        Log.d("qwwe", "getIntExtra: " + structureId);

        isChild = getIntent().getBooleanExtra("isChild", false);
        fromBreadCrumbs = getIntent().getBooleanExtra("fromBreadCrumbs", false);

        // Null when launched without a trail; draw creates an empty one in that case.
        breadcrumbs = (Breadcrumbs)getIntent().getSerializableExtra("breadcrumbs");

        user = Parcels.unwrap(getIntent().getParcelableExtra("user"));

        // On recreation the saved tab is used and firstLaunch is cleared, so getProject takes the
        // local branch.
        if (savedInstanceState != null) {
            selectedTabGlobal = savedInstanceState.getInt("selectedTab", 0);
            firstLaunch = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        selectTabGetProject();
    }

    /**
     * Only on a fresh start is the tab read back from SharedPreferences; after recreation the
     * value restored in initParams is kept.
     */
    public void selectTabGetProject() {
        if (savedInstanceState == null) {
            selectedTabGlobal = getSelectedTabGlobal();
        }
    }

    public void getProject() {
        Log.d("qwwe", "getProject ");
        needHidePreloader = false;
        preloader.setVisibility(View.VISIBLE);
        // Clicks on the layout stay blocked while loading until hidePreloader re-enables them.
        projectLayout.setClickable(false);
        recountNotesPresenter = new RecountNotesPresenter(context, this);
        projectPresenter = new ProjectPresenter(context, this, projectId, organizationSession.getCurrentOrganizationId());

        projectPresenter.getAxaptaPlanning();
        // A child screen, a recreated activity or an offline start always reads local data; only a
        // connected, non-child, first, non-restored launch hits the API and creates the contracts
        // presenter.
        if (isConnected && !isChild && firstLaunch && savedInstanceState == null) {
            projectPresenter.getProjectDetailsApi();
            contractsPresenter = new ContractsPresenter(context, this);
        } else {
            projectPresenter.getProjectDetailsLocal();
        }

        // Any later call to getProject reads local data.
        firstLaunch = false;
    }

    public void hidePreloader() {
        projectLayout.setClickable(true);
        preloader.setVisibility(View.GONE);
    }

    @Override
    public void updateProject(ProjectEntity projectEntity,Structure structure) {
        setStructure(projectEntity,structure);
        customizeTabs(selectedTabGlobal);
    }

    @Override
    public void draw(ProjectEntity projectEntity,Structure projectStructure, List<PermissionEntity> permissionEntityList) {

        Log.d("qwwe", "draw: " + projectStructure);
        // Request the project documents once while online
        if (isConnected && !isChild && !getDocs) {
            projectDocumentsPresenter = new ProjectDocumentsPresenter(context, projectEntity.id, projectEntity.root_structure_id);
            projectDocumentsPresenter.getProjectDocumentsApi();
            getDocs = true;
        }


        // Permissions are turned into a name-to-flag map and published on the application object.
        HashMap<String, Boolean> map = new PermissionService().parse(permissionEntityList);


        Log.d("qwwe", "str: " + projectStructure);
        application.setPermissions(map);
        // The result may differ from projectStructure when the intent carried a structureId.
        structure = setStructure(projectEntity,projectStructure);

        // Rebuilds the menu now that structure is non-null, so the favorite item can appear.
        invalidateOptionsMenu();


        setTitle(structure.realmGet$title());


        if(breadcrumbs == null) {
            breadcrumbs = new Breadcrumbs();
        }

        // A screen opened from a breadcrumb already has its node in the trail, so it is not added
        // again.
        if(!fromBreadCrumbs)
            breadcrumbs.addItem(String.valueOf(structure.realmGet$id()), structure.realmGet$title());


        drawPages(selectedTabGlobal);
        preloader.setVisibility(View.INVISIBLE);
    }














    @Override
    public void onBackPressed() {

        // The base handling runs first; then the last breadcrumb is dropped and the parent node
        // becomes the application's current structure.
        super.onBackPressed();
        if(this.breadcrumbs != null) {
            this.breadcrumbs.removeItem();

            List<String> breadpath = new ArrayList<String>(Arrays.asList(projectService.getStructurePath(this.structure)));
            // The last path element is this node. For a path of "10","25","31", "31" is removed
            // and 25 becomes current; a single-element path "10" keeps 10. Each element must parse
            // as an int.
            if(breadpath.size() > 1) breadpath.remove(breadpath.size() - 1);

            if(!breadpath.isEmpty()) {
                application.setCurrentStructureId(Integer.parseInt(breadpath.get(breadpath.size() - 1)));
            }
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom menu is shown only when a specific structure was requested and draw has
        // already resolved it.
        if (structureId != -1 && structure != null) {
            // Используем созданное меню
            getMenuInflater().inflate(R.menu.menu_project_activity, menu);

            // Меняем иконку и цвет в зависимости от isFavorite
            MenuItem favoritesItem = menu.findItem(R.id.action_favorites);
            if (structure.realmGet$isFavorite()) {
                // mutate gives this icon its own state, so the white tint does not spread to other
                // uses of the same drawable.
                Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_menu_favorites).mutate();
                icon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN));
                favoritesItem.setIcon(icon);
            } else {
                favoritesItem.setIcon(R.drawable.ic_header_favorites_no);
            }

            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so breadcrumb trimming happens; the result
        // then falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        else if (item.getItemId() == R.id.action_favorites) {

            // Sends the current flag; changeStatusFavorite below flips the local copy and redraws
            // the icon.
            presenterFavorite.changeStatusFavorite(
                    "structure", structure.realmGet$id(), structure.realmGet$isFavorite()
            );
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A tab is reset to 0 only when the screen really closes, so the next visit starts on the
        // first tab; a configuration change keeps it.
        if (isFinishing()) {
            removeSelectedTab();
        }

        // Each presenter is released and its reference cleared before the base class tears down.
        if (projectPresenter != null) {
            projectPresenter.onDestroy();
            projectPresenter = null;
        }

        if (recountNotesPresenter != null) {
            recountNotesPresenter.onDestroy();
            recountNotesPresenter = null;
        }

        if (presenterFavorite != null) {
            presenterFavorite.onDestroy();
            presenterFavorite = null;
        }

        if (contractsPresenter != null) {
            contractsPresenter.onDestroy();
            contractsPresenter = null;
        }

        if (projectDocumentsPresenter != null) {
            projectDocumentsPresenter.onDestroy();
            projectDocumentsPresenter = null;
        }

        binding = null;

        super.onDestroy();
    }

    /**
     * When the intent named a structureId, the presenter's structure is replaced by a repository
     * lookup. The result's id becomes the application's current structure, and the project entity
     * is published only when it has a current user.
     */
    private Structure setStructure(ProjectEntity projectEntity,Structure structure) {
        this.projectEntity = projectEntity;

        if(structureId != -1) {
            ProjectStructureRepository repo = new ProjectStructureRepository();
            structure = repo.getStructureById(structureId);
        }

        application.setCurrentStructureId(structure.realmGet$id());

        Log.d("qwwe","setStructure projectEntity: " + projectEntity);
        if(projectEntity.currentUser != null) {
            application.setCurrentProjectEntity(projectEntity);
        }

        return structure;
    }













    /**
     * A new adapter is built on every draw; the listener below both moves the ViewPager and swaps
     * the tab icons.
     */
    private void drawPages(int selected) {
        ProjectPagerAdapter pagerAdapter = new ProjectPagerAdapter(
                getSupportFragmentManager(),
                projectId,
                structure.realmGet$id(),
                user,
                fromBreadCrumbs
        );
        pagerAdapter.setBreadcrumbs(breadcrumbs);

        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(selected);
        binding.tabs.setupWithViewPager(binding.viewPager);
        binding.tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        binding.tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int tabIndex = tab.getPosition();
                TabLayout.Tab currentTab = binding.tabs.getTabAt(tabIndex);
                selectedTabGlobal = tabIndex;

                if (currentTab != null) {
                    // Landscape tabs show no icon; portrait tabs use the active or plain icon
                    // array indexed by position, so each array needs an entry for every tab.
                    if(isLandscape()) {
                        currentTab.setIcon(null);
                    } else {
                        currentTab.setIcon(ProjectPagerAdapter.TAB_ICONS_ACTIVE[tabIndex]);
                    }

                    // Persisted so that a later fresh start on this project and structure reopens
                    // the same tab.
                    saveSelectedTab(tabIndex);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                int tabIndex = tab.getPosition();
                TabLayout.Tab prevTab = binding.tabs.getTabAt(tabIndex);

                if(prevTab != null) {
                    if (isLandscape()) {
                        prevTab.setIcon(null);
                    } else {
                        prevTab.setIcon(ProjectPagerAdapter.TAB_ICONS[tabIndex]);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });

        // Runs after setupWithViewPager, because that call recreates the tabs and would drop any
        // customization made earlier.
        customizeTabs(selected);

        // selected must be a valid tab index, otherwise getTabAt returns null.
        binding.tabs.getTabAt(selected).select();
    }

    /**
     * The parameter shadows the field of the same name. Titles are shown when settings are missing
     * or hideTabsTitles is 0.
     */
    private void customizeTabs(int selectedTabGlobal) {
        boolean isLandscape = isLandscape();

        for (int i = 0; i < binding.tabs.getTabCount(); i++) {
            TabLayout.Tab tab = binding.tabs.getTabAt(i);
            if (tab != null) {
                if (isLandscape) {
                    tab.setIcon(null);
                }
                else {
                    if (i == selectedTabGlobal) {
                        tab.setIcon(ProjectPagerAdapter.TAB_ICONS_ACTIVE[i]);
                    } else {
                        tab.setIcon(ProjectPagerAdapter.TAB_ICONS[i]);
                    }
                }

                if (settingsEntity == null || settingsEntity.getHideTabsTitles() == 0) {
                    tab.setText(ProjectPagerAdapter.TAB_TITLES[i]);
                }
            }
        }
    }

    private void saveSelectedTab(int selectedTab) {
        // The preferences file is per project and structure, for example "projectPosition_7_-1"
        // when no structureId was given.
        SharedPreferences preferences = getSharedPreferences("projectPosition_" + projectId + "_" + structureId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("selectedTab", selectedTab);
        editor.apply();
    }

    public void removeSelectedTab() {
        SharedPreferences preferences = getSharedPreferences("projectPosition_" + projectId + "_" + structureId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("selectedTab", 0);
        editor.apply();
    }

    private int getSelectedTabGlobal() {
        SharedPreferences preferences = getSharedPreferences("projectPosition_" + projectId + "_" + structureId, Context.MODE_PRIVATE);
        return preferences.getInt("selectedTab", 0);
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void changeStatusFavorite() {
        // Flips the flag inside a Realm transaction and always closes the instance, then rebuilds
        // the menu so the icon matches.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(realm1 -> {
                structure.realmSet$isFavorite(!structure.realmGet$isFavorite());
            });
        } finally {
            realm.close();
        }

        invalidateOptionsMenu();
    }
}
