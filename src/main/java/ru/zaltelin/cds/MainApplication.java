/*
 * Sets up app-wide services once per process and keeps session state that screens share through
 * getters and setters. onCreate prepares, in order, the connection-dialog preferences, crash
 * reporting, the internet checker, a Wi-Fi receiver and a mobile data listener, Sentry, the Realm
 * database (wiping stores older than schema version 5), Koin and a Picasso singleton. Its HTTP
 * client runs each image request through AuthInterceptor. The Wi-Fi receiver and the telephony
 * listener write the two connection flags. checkInternetDialog reads both flags and opens
 * AlertDialogue, at most once per periodTime milliseconds, when the device is neither on Wi-Fi nor
 * on LTE/5G.
 */
package ru.zaltelin.cds;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.performance.AppStartMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import ru.zaltelin.cds.api.AuthInterceptor;
import ru.zaltelin.cds.core.project.OrganizationSessionProvider;
import ru.zaltelin.cds.db.NewMigration;
import ru.zaltelin.cds.di.AppModuleKt;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.receivers.AlertDialogue;
import ru.zaltelin.cds.services.UserService;
import ru.zaltelin.cds.utils.KoinHelper;
import ru.zaltelin.cds.utils.LimitedHashMap;

public class MainApplication extends Application {
    /**
     * True only while the last data callback reported LTE or NR. Every callback recomputes it from
     * scratch.
     */
    private boolean isFast = false;
    /**
     * Written only by myWifiReceiver. It stays false until the first connectivity broadcast
     * arrives.
     */
    private boolean connectedToWifi = false;
    /**
     * Minimum gap in milliseconds between two connection dialogs. onCreate reads it from the
     * stored "periodTime" value, 5000 by default.
     */
    private long periodTime = 0;
    /**
     * Application context set in onCreate. It is used to start the dialog activity from outside
     * any activity.
     */
    private Context context;
    /**
     * The session fields below start as null, or 0 for currentStructureId. Only their setters fill
     * them, and this class never reads them itself.
     */
    private HashMap<String, Boolean> permissions;
    private LimitedHashMap<String, String> lastNotesTitles;
    private List<StructureDocument> currentDocuments;
    private ProjectEntity currentProjectEntity;
    private StructureNote selectedNote;
    private int currentStructureId;
    private UserEntity userEntity;
    private SettingsEntity settings;
    /**
     * The "internet_connection" store holds "periodTime" and "lastTime". It must be assigned
     * before the telephony listener is registered, because the listener's callback reads it.
     */
    private SharedPreferences preferences;

    private final PhoneStateListener connectionStateListener = new PhoneStateListener() {
        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            String sState = "default";
            // Clearing the flag first means a drop from LTE to, say, HSPA leaves it false, since
            // only the LTE and NR cases set it again.
            isFast = false;
            if (state != TelephonyManager.DATA_DISCONNECTED) {
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        sState = "4G";
                        isFast = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        sState = "5G";
                        isFast = true;
                        break;
                }
            }
            // The check runs on every data state change, including a disconnect, where isFast has
            // just been set to false.
            checkInternetDialog();
            Log.d("MainApplication", "sState: " + sState);
        }
    };

    /**
     * Re-derives the Wi-Fi flag on each CONNECTIVITY_ACTION broadcast. It is true only when an
     * active network exists, is connected or connecting, and is of type WIFI. This receiver does
     * not trigger the dialog check; the new value is first used on the next telephony callback.
     */
    private final BroadcastReceiver myWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connectState = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    connectState = true;
                }
            }
            connectedToWifi = connectState;
        }
    };

    /**
     * Shows the dialog only when both flags are false and the throttle window has passed. Example:
     * lastTime 1,000,000 and periodTime 5000 allow a dialog only once the clock exceeds 1,005,000
     * ms. The default lastTime of 0 lets the first check pass.
     */
    private void checkInternetDialog() {
        long block = preferences.getLong("lastTime", 0);
        boolean needDialog = (System.currentTimeMillis() > (block + periodTime));
        if (!connectedToWifi && !isFast) {
            if (needDialog) {
                Intent intent = new Intent(context, AlertDialogue.class);
                // A new-task flag is required because the activity is started from an application
                // context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Recording the show time starts the next throttle window.
                preferences.edit().putLong("lastTime", System.currentTimeMillis()).apply();
            }
        }
    }

    @Override
    public void onCreate() {
        // This call and the one at the end of onCreate mark the start and end of application
        // creation for Sentry's app-start timing.
        AppStartMetrics.onApplicationCreate(this);
        super.onCreate();
        context = getApplicationContext();

        preferences = getSharedPreferences("internet_connection", MODE_PRIVATE);
        periodTime = preferences.getLong("periodTime", 5000);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        InternetAvailabilityChecker.init(this);

        // Registered on the application, so it lives as long as the process.
        registerReceiver(myWifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(connectionStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

        SentryAndroid.init(this, options -> {
            // An empty DSN keeps Sentry off: no report leaves the device (no reachable Sentry host here).
            options.setDsn("");
            options.setEnvironment("prod");
        });

        Realm.init(this);

        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("cds.realm")
                .schemaVersion(22)
                .deleteRealmIfMigrationNeeded()
                .allowQueriesOnUiThread(true)
                .allowWritesOnUiThread(true)
                .migration(new NewMigration(this))
                .build();

        // Opening a DynamicRealm reads the stored schema version without the typed model classes.
        DynamicRealm dRealm = DynamicRealm.getInstance(config);

        // Example: a stored version of 3 gives reset true and the file is deleted; a version of 5
        // or more is kept and left to the configured migration. The instance is closed before
        // deleting because Realm refuses to delete a file that still has open instances.
        boolean reset = (dRealm.getVersion() < 5);
        dRealm.close();

        if (reset) {
            Realm.deleteRealm(config);
        }

        // Later Realm.getDefaultInstance calls elsewhere get this configuration.
        Realm.setDefaultConfiguration(config);

        OrganizationSessionProvider.init();

        // Koin receives a fresh ArrayList copy of the app module list.
        KoinHelper.startKoin(this, new ArrayList<>(AppModuleKt.getAppModules()));

        UserService userService = new UserService(context);

        // Image downloads share this client, so they carry whatever AuthInterceptor adds from
        // UserService.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor(userService))
                .build();

        Picasso picasso = new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(client))
                .build();
        // Picasso accepts only one singleton per process. onCreate runs once per process, which
        // keeps this call single.
        Picasso.setSingletonInstance(picasso);

        AppStartMetrics.onApplicationPostCreate(this);
    }

    public ProjectEntity getCurrentProjectEntity() {
        return currentProjectEntity;
    }

    public void setCurrentProjectEntity(ProjectEntity currentProjectEntity) {
        this.currentProjectEntity = currentProjectEntity;
    }

    public int getCurrentStructureId() {
        return currentStructureId;
    }

    public void setCurrentStructureId(int currentStructureId) {
        this.currentStructureId = currentStructureId;
    }

    public SettingsEntity getSettings() {
        return settings;
    }

    public void setSettings(SettingsEntity settings) {
        this.settings = settings;
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }

    public void setUser(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * Returns the stored map itself, so a caller's changes alter the shared state. The same holds
     * for the list and map getters below.
     */
    public HashMap<String, Boolean> getPermissions() {
        return permissions;
    }

    public void setPermissions(HashMap<String, Boolean> permissions) {
        this.permissions = permissions;
    }

    public List<StructureDocument> getCurrentDocuments() {
        return currentDocuments;
    }

    public void setCurrentDocuments(List<StructureDocument> currentDocuments) {
        this.currentDocuments = currentDocuments;
    }

    public LimitedHashMap<String, String> getLastNotesTitles() {
        return lastNotesTitles;
    }

    public void setLastNotesTitles(LimitedHashMap<String, String> lastNotesTitles) {
        this.lastNotesTitles = lastNotesTitles;
    }

    public StructureNote getSelectedNote() {
        return selectedNote;
    }

    public void setSelectedNote(StructureNote selectedNote) {
        this.selectedNote = selectedNote;
    }
}
