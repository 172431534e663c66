/*
 * Supplies the fragments for the main ViewPager2 tabs: projects, notes and, when no project id is
 * given, users. Each page is a new BaseProjectFragment subclass with an isMainPane argument set to
 * true. Item ids mix the tab position with the project id's hash, so pages built for a different
 * project get different ids.
 */
package ru.zaltelin.cds.adapters;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.fragments.project.BaseProjectFragment;
import ru.zaltelin.cds.fragments.project.NotesFragment;
import ru.zaltelin.cds.fragments.project.ProjectsFragment;
import ru.zaltelin.cds.fragments.project.UsersFragment;

public class MainPagerAdapter extends FragmentStateAdapter {

    /**
     * Parallel arrays indexed by tab position; the cloud set drops the users tab.
     */
    public static final int[] TAB_TITLES = new int[]{R.string.tab_projects, R.string.tab_notes, R.string.tab_users};
    public static final int[] TAB_TITLES_CLOUD = new int[]{R.string.tab_projects, R.string.tab_notes};
    public static final int[] TAB_ICONS_ACTIVE = new int[]{R.drawable.ic_tab_documentation, R.drawable.ic_tab_notes, R.drawable.ic_tab_users};
    public static final int[] TAB_ICONS = new int[]{R.drawable.ic_tab_documentation_no, R.drawable.ic_tab_notes_no, R.drawable.ic_tab_users_no};
    private UserEntity user;
    private String currentProjectId;

    public MainPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, UserEntity user, String currentProjectId) {
        super(fragmentManager, lifecycle);
        this.user = user;
        this.currentProjectId = currentProjectId;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Log.d("MainPagerAdapter", "createFragment: position=" + position);
        BaseProjectFragment fragment;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isMainPane", true);
        switch (position) {
            case 1:
                fragment = new NotesFragment();
                break;
            case 2:
                fragment = new UsersFragment();
                break;
            case 0:
            // Any position other than 1 or 2 gets the projects page.
            default:
                fragment = new ProjectsFragment();
                Log.d("MainPagerAdapter", "Created ProjectsFragment");
                break;
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // A null project id gives three tabs and any other value gives two, so position 2 is only
        // requested when there is no project.
        return currentProjectId == null ? TAB_TITLES.length : TAB_TITLES_CLOUD.length;
    }

    public void updateUser(UserEntity user) {
        this.user = user;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Example: position 1 with a project id whose hash is 42 gives 10042. With no project id
        // it gives 10000.
        return position * 10000L + (currentProjectId != null ? currentProjectId.hashCode() : 0);
    }

    @Override
    public boolean containsItem(long itemId) {
        // Answering true for every id means the pager never treats a saved fragment as gone.
        return true;
    }
}
