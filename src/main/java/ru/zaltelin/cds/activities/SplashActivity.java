/*
 * Shows a full-screen logo for three seconds, then decides where the user goes next. If a
 * logged-in user is found and the device is online, it loads projects, organizations and
 * counterparty organizations, then settings, and only then opens the main screen. Offline, it
 * opens the main screen at once with empty settings. Control moves through presenter callbacks in
 * this order: setPresenters, onSuccessUserLogged, onSuccessGetProjects, onSuccessSaved,
 * navigateApp. An exception while creating presenters, or any onFailed callback, sends the user to
 * the login screen. A network callback keeps isConnected current from onCreate until onDestroy.
 */
package ru.zaltelin.cds.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.muddz.styleabletoast.StyleableToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.contracts.ProjectsContractInterface;
import ru.zaltelin.cds.contracts.SettingsContractInterface;
import ru.zaltelin.cds.contracts.SplashContractInterface;
import ru.zaltelin.cds.core.project.OrganizationSession;
import ru.zaltelin.cds.core.project.OrganizationSessionProvider;
import ru.zaltelin.cds.databinding.ActivitySplashBinding;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.factories.SettingsFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.presenters.CounterpartyOrganizationsPresenter;
import ru.zaltelin.cds.presenters.OrganizationsPresenter;
import ru.zaltelin.cds.presenters.ProjectsPresenter;
import ru.zaltelin.cds.presenters.SettingsPresenter;
import ru.zaltelin.cds.presenters.SplashPresenter;

public class SplashActivity extends AppCompatActivity implements SplashContractInterface.View, SettingsContractInterface.View, ProjectsContractInterface.View {
    /**
     * Delay in milliseconds before setPresenters runs; postDelayed takes milliseconds, so 3000 is
     * three seconds of splash.
     */
    private static final int DELAY = 3000;

    private SplashPresenter splashPresenter;
    private SettingsPresenter settingsPresenter;

    private Context context;
    private UserEntity userEntity;

    private SettingsEntity settingsEntity;

    private ConnectivityManager.NetworkCallback callback;
    private ConnectivityManager connectivityManager;
    /**
     * Seeded once in initConnectionChecker and then updated by the network callback; read when
     * choosing between online sync and going straight to the app.
     */
    private boolean isConnected;

    /**
     * Holds the delayed setPresenters post so onDestroy can cancel it if the activity closes
     * during the splash.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window throws because features can no longer be
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final ActivitySplashBinding binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The application context outlives this activity, so the presenters and the system service
        // lookup do not hold on to the activity.
        this.context = getApplicationContext();

        // Must follow the context assignment above, because the checker reads this.context.
        this.initConnectionChecker();

        AssetManager assetManager = getAssets();
        try {
            InputStream buffer = assetManager.open("logo.png");
            // decodeStream returns null for undecodable data, which just leaves the image view
            // empty.
            Bitmap bm = BitmapFactory.decodeStream(buffer);
            binding.logo.setImageBitmap(bm);
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // setPresenters runs on the UI thread.
        handler = new Handler();
        handler.postDelayed(this::setPresenters, DELAY);
    }

    /**
     * Инициализация пользователя с показом Сплеш-экрана
     */
    public void setPresenters() {
        // Any exception while building presenters or starting the login check falls back to the
        // login screen instead of crashing.
        try {
            // Created first so it already exists when later callbacks such as onSuccessGetProjects
            // need it.
            settingsPresenter = new SettingsPresenter(this.context, this, true);
            splashPresenter = new SplashPresenter(this.context, this);
            // The answer comes back through the View callbacks below, starting with
            // onSuccessUserLogged.
            splashPresenter.userLogged();
        } catch (Exception e) {
            this.navigateLogin();
        }
    }

    /**
     * Проверка наличия сети
     */
    private void initConnectionChecker() {
        // The null check turns repeat calls into no-ops, so the callback is registered at most
        // once.
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Seeds the flag from the current active network so it has a value before the
                // callback's first report.
                isConnected = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();

                callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        isConnected = true;
                        super.onAvailable(network);
                    }

                    @Override
                    public void onLost(Network network) {
                        isConnected = false;
                        super.onLost(network);
                    }
                };

                // If this or anything above throws, the exception is logged and isConnected keeps
                // whatever value was set before the failure.
                connectivityManager.registerDefaultNetworkCallback(callback);
            } catch (Exception e) {
                CrashlyticsHelper.log(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccessUserLogged(UserEntity userEntity) {
        this.userEntity = userEntity;
        // Online, the sync chain starts; offline, settingsEntity is still null here, so
        // navigateApp falls back to SettingsFactory.createEmpty().
        if (isConnected) {
            final OrganizationSession session = OrganizationSessionProvider.getInstance();
            // Only the projects presenter is given this view, so only its completion moves the
            // flow on; the organization and counterparty loads are started and not waited for.
            new ProjectsPresenter(context, this, session).getProjectsApi();
            new OrganizationsPresenter(context).getOrganizationsApi();
            new CounterpartyOrganizationsPresenter(context).getCounterpartyOrganizationsApi();
        } else {
            navigateApp();
        }
    }

    @Override
    public void navigateApp() {
        // Finishing first removes the splash from the back stack, so pressing back in the main
        // screen does not return here.
        finish();

        ((MainApplication) getApplication()).setSettings(settingsEntity != null ? settingsEntity : SettingsFactory.createEmpty());

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // MainActivity receives the user through Parceler under the key "user"; when the app is
        // opened offline this is the user passed to onSuccessUserLogged.
        intent.putExtra("user", Parcels.wrap(UserEntity.class, this.userEntity));
        startActivity(intent);
    }

    @Override
    public void navigateLogin() {
        Intent i = new Intent(getApplicationContext(), LoginComposeActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onSuccessGetProjects(List<ProjectEntity> projects) {
        // Online with a presenter, both general and user settings are requested from the API;
        // otherwise settings are read from local storage.
        if (isConnected && settingsPresenter != null) {
            settingsPresenter.getSettingsApi();
            settingsPresenter.getUserSettingsApi();

        } else {
            settingsPresenter.getSettingsLocal();
        }
    }
    
    @Override
    public void onSuccessSaved(SettingsEntity settings) {
        // Kept in the field as well as the application, so navigateApp reuses it instead of
        // creating empty settings.
        this.settingsEntity = settings;
        ((MainApplication) getApplication()).setSettings(this.settingsEntity);
        navigateApp();
    }

    @Override
    public void onFailed(String[] alerts) {
        // Only the first alert is shown; the array must hold at least one entry.
        this.onFailed(alerts[0]);
    }

    @Override
    public void onFailed(String alert) {
        // Shows the message in the danger toast style, then always leaves for login.
        StyleableToast.makeText(getApplicationContext(), alert, Toast.LENGTH_LONG, R.style.toastDanger).show();
        navigateLogin();
    }

    @Override
    protected void onDestroy() {

        // A null token removes every pending post, so a delayed setPresenters cannot fire after
        // the activity is gone.
        if (this.handler != null)
            handler.removeCallbacksAndMessages(null);

        if (this.settingsPresenter != null)
            settingsPresenter.onDestroy();

        if (this.splashPresenter != null)
            splashPresenter.onDestroy();

        if (this.connectivityManager != null) {
            if (this.callback != null) {
                // unregisterNetworkCallback throws IllegalArgumentException for a callback that
                // was never registered, for example when registration failed in
                // initConnectionChecker; that case is ignored.
                try {
                    connectivityManager.unregisterNetworkCallback(callback);
                } catch (IllegalArgumentException e) {
                }
                // Clearing both references lets initConnectionChecker register again if it is
                // called later.
                this.callback = null;
                this.connectivityManager = null;
            }
        }

        super.onDestroy();
    }


}
