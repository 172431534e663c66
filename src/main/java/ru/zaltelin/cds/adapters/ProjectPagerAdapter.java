/*
 * Supplies the six tabs of a project screen to a ViewPager. getItem builds a new fragment for a
 * tab position and passes it the project id, the structure id, the breadcrumbs and the breadcrumb
 * flag in its arguments Bundle. The three static arrays hold title strings and active and inactive
 * icons, indexed by the same position that getItem switches on. getCount takes its size from the
 * title array. Breadcrumbs are read only when a fragment is built, so setBreadcrumbs must run
 * before a tab's fragment is first created for that tab to receive them.
 */
package ru.zaltelin.cds.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.fragments.project.BaseProjectFragment;
import ru.zaltelin.cds.fragments.project.DocumentsComposeFragment;
import ru.zaltelin.cds.fragments.project.NotesFragment;
import ru.zaltelin.cds.fragments.project.StructureFragment;
import ru.zaltelin.cds.fragments.project.TasksFragment;
import ru.zaltelin.cds.fragments.project.UsersFragment;
import ru.zaltelin.cds.fragments.project.analytics.AnalyticsComposeFragment;
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs;

public class ProjectPagerAdapter extends FragmentPagerAdapter {

    /**
     * Tab titles in tab order. getCount returns this length, which is 6, so adding a tab means
     * growing this array, both icon arrays and the switch in getItem together.
     */
    public static final int[] TAB_TITLES = new int[]{
            R.string.tab_structure,
            R.string.tab_documentation,
            R.string.tab_notes,
            R.string.tab_task,
            R.string.tab_users,
            R.string.tab_analytics
    };

    /**
     * Icons for the selected tab, looked up by the same position as TAB_TITLES, so this array must
     * keep the same length.
     */
    public static final int[] TAB_ICONS_ACTIVE = new int[]{
            R.drawable.ic_tab_structure,
            R.drawable.ic_tab_documentation,
            R.drawable.ic_tab_notes,
            R.drawable.ic_tab_analytics,
            R.drawable.ic_tab_users,
            R.drawable.ic_tab_analytics
    };

    /**
     * Icons for unselected tabs, in parallel with TAB_ICONS_ACTIVE and indexed by the same
     * position.
     */
    public static final int[] TAB_ICONS = new int[]{
            R.drawable.ic_tab_structure_no,
            R.drawable.ic_tab_documentation_no,
            R.drawable.ic_tab_notes_no,
            R.drawable.ic_tab_analytics_no,
            R.drawable.ic_tab_users_no,
            R.drawable.ic_tab_analytics_no
    };


    /**
     * Stays null until setBreadcrumbs is called. A null value is still put into the Bundle.
     */
    private Breadcrumbs breadcrumbs;
    private int projectId;
    private int structureId;
    private UserEntity user;
    private boolean fromBreadCrumbs;


    public ProjectPagerAdapter(FragmentManager fm, int projectId, int structureId, UserEntity user, boolean fromBreadCrumbs) {
        // With this behaviour only the visible tab's fragment is moved to RESUMED, and the others
        // stay at most STARTED, so tab fragments should do work that depends on being visible in
        // onResume.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.projectId = projectId;
        this.structureId = structureId;
        this.user = user;
        this.fromBreadCrumbs = fromBreadCrumbs;
    }

    @Override
    public Fragment getItem(int position) {
        BaseProjectFragment fragment;
        // A new Bundle on each call, so each fragment gets its own snapshot of the fields as they
        // are at creation.
        Bundle bundle = new Bundle();
        bundle.putSerializable("breadcrumbs", breadcrumbs);
        bundle.putInt("projectId", projectId);
        bundle.putInt("structureId", structureId);
        bundle.putBoolean("fromBreadCrumbs", fromBreadCrumbs);

        // Position 0 and any position outside 1 to 5 fall to the default branch and get the
        // structure tab.
        switch (position) {
            case 1:
                fragment = new DocumentsComposeFragment();

                break;
            case 2:
                fragment = new NotesFragment();

                break;
            case 3:
                fragment = new TasksFragment();
                break;
            case 4:
                fragment = new UsersFragment();
                break;
            case 5:
                fragment = new AnalyticsComposeFragment();
                break;
            default:
                fragment = new StructureFragment();
                break;
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Affects only fragments created after this call, because getItem copies the reference into
     * the arguments at creation. FragmentPagerAdapter keeps existing fragments and does not call
     * getItem for them again.
     */
    public void setBreadcrumbs(Breadcrumbs breadcrumbs) {
        this.breadcrumbs = breadcrumbs;
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
