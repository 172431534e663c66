/*
 * Hosts the main tabbed pager and rebuilds it when the active organization changes. On view
 * creation it loads the auth state, builds a MainPagerAdapter for the current user and
 * organization id, and binds the tabs through a TabLayoutMediator, restoring the last tab from
 * shared preferences. An observer on the organization session reacts to a new non-empty id by
 * writing it into the arguments, wiping local Realm and dictionary data, and scheduling
 * recreatePager after 100 ms, cancelling any rebuild still pending so quick changes rebuild once.
 * onDestroyView drops the binding, adapter and mediator so the next view starts fresh.
 */
package ru.zaltelin.cds.fragments.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.realm.Realm;

import org.koin.java.KoinJavaComponent;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.adapters.MainPagerAdapter;
import ru.zaltelin.cds.core.project.OrganizationSession;
import ru.zaltelin.cds.databinding.FragmentMainBinding;
import ru.zaltelin.cds.db.DatabaseClient;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.fragments.BaseFragment;
import ru.zaltelin.cds.state.AuthStateHolder;

public class MainFragment extends BaseFragment {
    private FragmentMainBinding binding;
    private SettingsEntity settingsEntity;
    public MainPagerAdapter sectionsPagerAdapter;
    private OrganizationSession organizationSession;
    private String currentOrganizationId;
    /**
     * Keeps initTabs from adding a second tab listener; recreatePager and onDestroyView reset it
     * so tabs are set up again.
     */
    private boolean tabsInitialized = false;
    /**
     * Posts on the main looper so the rebuild touches views on the UI thread; recreateRunnable
     * keeps the pending rebuild so it can be cancelled.
     */
    private final Handler recreateHandler = new Handler(Looper.getMainLooper());
    private Runnable recreateRunnable;
    private TabLayoutMediator tabLayoutMediator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        organizationSession = KoinJavaComponent.get(OrganizationSession.class);
        if (getArguments() != null) {
            // The organization id comes from the "cloud_organization_id" argument and stays null
            // when there are no arguments.
            currentOrganizationId = getArguments().getString("cloud_organization_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = FragmentMainBinding.inflate(inflater, container, false);
        preloader = binding.preloader.preloader;

        setHasOptionsMenu(true);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the argument so the field matches what the observer last wrote back into the
        // arguments.
        if (getArguments() != null) {
            currentOrganizationId = getArguments().getString("cloud_organization_id");
        }
    }

    /**
     * Resets "updatesMap" in the "test" preferences, deletes all Realm objects synchronously on
     * the calling thread, then clears the dictionary table on a background thread using the
     * application context rather than the fragment's.
     */
    private void clearDb() {
        SharedPreferences prefs = requireContext().getSharedPreferences("test", Context.MODE_PRIVATE);
        prefs.edit().putString("updatesMap", "").apply();

        Realm.getDefaultInstance().executeTransaction(realm -> realm.deleteAll());
        Context appContext = requireContext().getApplicationContext();
        AsyncTask.execute(() -> {
            DatabaseClient.getInstance(appContext).getAppDatabase()
                .dictionaryDao()
                .clearTable();
        });
    }

    private void recreatePager() {
        // The delayed rebuild can fire after onDestroyView has cleared the binding, so it then
        // does nothing.
        if (binding == null) return;

        // Remembered so the rebuilt pager and tabs reopen on the same page.
        int currentTab = binding.viewPager.getCurrentItem();

        FragmentManager fm = getChildFragmentManager();
        // Removes every child fragment synchronously, allowing state loss, so no page built for
        // the previous organization stays attached when the new adapter is set.
        for (Fragment f : fm.getFragments()) {
            fm.beginTransaction()
                    .remove(f)
                    .commitNowAllowingStateLoss();
        }

        binding.viewPager.setAdapter(null);

        // The new adapter is built with the current user and the organization id set by the
        // observer.
        UserEntity user = KoinJavaComponent.<AuthStateHolder>inject(AuthStateHolder.class).getValue().getUser().getValue();
        sectionsPagerAdapter = new MainPagerAdapter(
            getChildFragmentManager(),
            getViewLifecycleOwner().getLifecycle(),
            user,
            currentOrganizationId
        );

        binding.viewPager.setAdapter(sectionsPagerAdapter);
        binding.viewPager.setCurrentItem(currentTab);

        // Old listeners are removed and the flag reset so initTabs runs again and attaches exactly
        // one new listener.
        binding.tabs.clearOnTabSelectedListeners();
        tabsInitialized = false;
        initTabs(currentTab);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AuthStateHolder authStateHolder = KoinJavaComponent.<AuthStateHolder>inject(AuthStateHolder.class).getValue();
        authStateHolder.loadFromJava();
        settingsEntity = ((MainApplication) requireActivity().getApplication()).getSettings();

        // The adapter is null on the first view and after onDestroyView, so the pager and tabs are
        // built only then.
        if (sectionsPagerAdapter == null) {
            UserEntity user = authStateHolder.getUser().getValue();

            sectionsPagerAdapter = new MainPagerAdapter(
                getChildFragmentManager(),
                getViewLifecycleOwner().getLifecycle(),
                user,
                currentOrganizationId
            );
            binding.viewPager.setAdapter(sectionsPagerAdapter);

            initTabs(getSelectedTab());
        }

        // A second load is attempted when the first one left no user.
        if (authStateHolder.getUser().getValue() == null) {
            authStateHolder.loadFromJava();
        }

        organizationSession.getOrganizationIdLiveData().observe(getViewLifecycleOwner(), newOrgId -> {
            // Null, empty and unchanged ids are ignored, so an emission equal to the current id
            // wipes nothing: with current "A", "A" does nothing while "B" clears data and
            // rebuilds.
            if (newOrgId != null && !newOrgId.isEmpty() && !newOrgId.equals(currentOrganizationId)) {
                Log.d("MAIN_FRAGMENT_CHANGE_ORG", newOrgId);

                currentOrganizationId = newOrgId;
                if (getArguments() != null) {
                    getArguments().putString("cloud_organization_id", newOrgId);
                }
                clearDb();

                // Cancels a rebuild still waiting, so only the latest organization change triggers
                // one.
                if (recreateRunnable != null) {
                    recreateHandler.removeCallbacks(recreateRunnable);
                }

                recreateRunnable = () -> {
                    recreatePager();
                };
                recreateHandler.postDelayed(recreateRunnable, 100);
            }
        });
    }

    private void initTabs(int currentTab) {
        if (tabsInitialized) return;

        // Keeps up to three pages on each side of the current one alive.
        binding.viewPager.setOffscreenPageLimit(3);
        binding.viewPager.setCurrentItem(currentTab);

        // Detaches the previous mediator so only one binds the tabs to the pager.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        tabLayoutMediator = new TabLayoutMediator(binding.tabs, binding.viewPager,
                (tab, position) -> {
                    tab.setText(MainPagerAdapter.TAB_TITLES[position]);
                    tab.setIcon(MainPagerAdapter.TAB_ICONS[position]);
                }
        );
        tabLayoutMediator.attach();

        binding.tabs.setTabMode(TabLayout.MODE_FIXED);

        // Swaps each tab between active and normal icons and stores the position of every newly
        // selected tab.
        binding.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                TabLayout.Tab t = binding.tabs.getTabAt(pos);
                if (t != null) {
                    t.setIcon(MainPagerAdapter.TAB_ICONS_ACTIVE[pos]);
                    saveSelectedTab(pos);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                TabLayout.Tab t = binding.tabs.getTabAt(pos);
                if (t != null) {
                    t.setIcon(MainPagerAdapter.TAB_ICONS[pos]);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Guards against a saved position beyond the tab count, e.g. a stored 4 with 4 tabs is
        // skipped.
        if (binding.tabs.getTabCount() > currentTab) {
            binding.tabs.getTabAt(currentTab).select();
        }

        customizeTabs(currentTab);
        tabsInitialized = true;
    }

    private void saveSelectedTab(int tabPosition) {
        // The selected tab is stored under "selectedTab" in the "mainPosition" preferences, and
        // getSelectedTab falls back to 0.
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("mainPosition", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("selectedTab", tabPosition);
        editor.apply();
    }

    private int getSelectedTab() {
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("mainPosition", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("selectedTab", 0);
    }

    /**
     * Sets active or normal icons by position and hides every title when the hideTabsTitles
     * setting is non-zero; without settings the titles stay.
     */
    private void customizeTabs(int currentItem) {
        for (int i = 0; i < binding.tabs.getTabCount(); i++) {
            TabLayout.Tab tab = binding.tabs.getTabAt(i);
            if (tab != null) {
                if (i == currentItem) {
                    tab.setIcon(MainPagerAdapter.TAB_ICONS_ACTIVE[i]);
                } else {
                    tab.setIcon(MainPagerAdapter.TAB_ICONS[i]);
                }

                if (settingsEntity != null && settingsEntity.getHideTabsTitles() != 0) {
                    tab.setText(null);
                } else {
                    tab.setText(MainPagerAdapter.TAB_TITLES[i]);
                }
            }
        }

        if (binding.tabs.getTabCount() > currentItem) {
            binding.tabs.getTabAt(currentItem).select();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter here makes onViewCreated build a new adapter and tabs when the view
        // comes back.
        binding = null;
        tabsInitialized = false;
        sectionsPagerAdapter = null;
        tabLayoutMediator = null;
    }
}
