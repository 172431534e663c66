/*
 * Hosts the navigation drawer and its fragments after login, started with a Parcels-wrapped user
 * extra. onCreate reads that user and the settings kept by MainApplication, connects the
 * Navigation component to the toolbar and drawer, starts SyncManager, tags Crashlytics with the
 * user id and requests any runtime permissions not yet granted. The drawer header is refilled from
 * the user and settings fields on every drawer state change. updateSettings and updateUser replace
 * those fields, so their values appear the next time the drawer moves.
 */
package ru.zaltelin.cds.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.ActivityMainBinding;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.helpers.DateHelper;
import ru.zaltelin.cds.helpers.StringHelper;
import ru.zaltelin.cds.helpers.ViewHelper;
import ru.zaltelin.cds.services.FileService;
import ru.zaltelin.cds.services.SystemSettingsService;
import ru.zaltelin.cds.workManagers.SyncManager;

public class MainActivity extends BaseActivity {
    private AppBarConfiguration mAppBarConfiguration;
    private SettingsEntity settings;
    private UserEntity user;
    private static final int PERMISSIONS_REQUEST_CODE = 0;
    private ActivityMainBinding binding;
    private FileService fileService;
    private SystemSettingsService systemSettingsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        preloader = binding.preloader.preloader;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            activeNetwork.getType();
        }

        fileService = new FileService(this);
        systemSettingsService = new SystemSettingsService(this);

        MainApplication application = (MainApplication) this.getApplication();
        // The user extra may be absent, leaving user null; each later use checks for that.
        user = (UserEntity) Parcels.unwrap(getIntent().getParcelableExtra("user"));
        settings = application.getSettings();

        // These five destinations are top level, so the toolbar shows the drawer icon rather than
        // an up arrow on them.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_projects, R.id.nav_favorites, R.id.nav_help, R.id.nav_settings, R.id.nav_profile)
                .setOpenableLayout(binding.drawerLayout)
                .build();

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The controller is taken from the NavHostFragment directly here, while
        // onSupportNavigateUp looks it up by view id instead.
        NavController navController = navHostFragment.getNavController();
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(binding.navView, navController);

        Activity activity = this;
        // Opening or closing the drawer hides the soft keyboard.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                ViewHelper.closeKeyboard(activity);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ViewHelper.closeKeyboard(activity);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);

                // Header views are filled on each state change rather than once, so values passed
                // to updateUser or updateSettings show up as soon as the drawer moves again.
                if (user != null) {
                    ((TextView) binding.navView.findViewById(R.id.userName)).setText(user.getName());
                    ((TextView) binding.navView.findViewById(R.id.userEmail)).setText(user.getEmail());
                }
                ((TextView) binding.navView.findViewById(R.id.version)).setText(StringHelper.getVersion(context));
                // The stored last-sync string is parsed with the pattern yyyy-MM-dd HH:mm:ss and
                // shown as day, full month name, year and time.
                if (settings != null) {
                    ((TextView) binding.navView.findViewById(R.id.lastSync)).setText(DateHelper.format(settings.getLastSyncDate(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy, HH:mm"));
                }

                // The avatar file is read again on each state change, so a newly saved
                // user_avatar.jpg appears without recreating the activity.
                readAvatarFromFile();
            }
        };
        binding.drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState draws the toggle icon to match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // Runs on every creation of this activity, including recreation after a configuration
        // change.
        SyncManager.startSync(this);

        if (user != null) {
            // Crash reports are tagged as user_ followed by the numeric id, for example user_42.
            FirebaseCrashlytics.getInstance().setUserId("user_" + user.realmGet$id());
        }

        askPermissions();
    }

    /**
     * Collects only the permissions not yet granted and asks for them in a single request; nothing
     * is asked when all three are already granted.
     */
    private void askPermissions() {
        List<String> permissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            permissions.add(android.Manifest.permission.CAMERA);

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            permissions.add(android.Manifest.permission.POST_NOTIFICATIONS);

        if (!permissions.isEmpty()) {
            this.requestPermissions(permissions.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // NavigationUI handles drawer opening and up navigation first, and the superclass handles
        // only what it leaves unconsumed.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Replaces the settings that the drawer header reads on its next state change.
     */
    public void updateSettings(SettingsEntity settings) {
        this.settings = settings;
    }

    /**
     * Replaces the user shown in the drawer header on its next state change.
     */
    public void updateUser(UserEntity user) {
        this.user = user;
    }

    /**
     * Returns the user from the intent or from the last updateUser call; may be null.
     */
    public UserEntity getUser_2() {
        return this.user;
    }

    private void readAvatarFromFile() {
        // Both target dimensions come from the avatar_size resource, so the image is read at a
        // square size; a null result leaves the previous image in place.
        Bitmap bitmap = fileService.readFileBitmap("user_avatar.jpg",
                getResources().getDimension(R.dimen.avatar_size),
                getResources().getDimension(R.dimen.avatar_size));
        if (bitmap != null)
            ((ImageView) binding.navView.findViewById(R.id.avatar)).setImageBitmap(bitmap);
    }
}
