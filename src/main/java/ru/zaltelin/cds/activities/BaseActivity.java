/*
 * Base for the app's activities, giving them connectivity tracking, push handling, error toasts
 * and two kinds of loading indicator. isConnected is set once from the active network and then
 * updated by a default-network callback. The callback is registered from onCreate or onResume
 * while none exists and is unregistered in onDestroy. Local broadcasts with the action "action"
 * arrive between onStart and onStop and go to PushPresenter, which reports back through the empty
 * push callbacks that subclasses override. Subclasses assign preloader after inflating. Errors,
 * pause and destroy hide it, and a non-cancelable DialogProgress is shown and hidden on demand.
 */
package ru.zaltelin.cds.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.github.muddz.styleabletoast.StyleableToast;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.components.DialogProgress;
import ru.zaltelin.cds.contracts.BaseViewContractInterface;
import ru.zaltelin.cds.contracts.PushContractInterface;
import ru.zaltelin.cds.entities.PdfFigureEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.presenters.PushPresenter;

public class BaseActivity extends AppCompatActivity implements BaseViewContractInterface, PushContractInterface.View {
    /**
     * Holds the application context, not this activity.
     */
    Context context;
    protected RelativeLayout preloader;
    /**
     * Assumed true until the first check in initConnectionChecker.
     */
    public boolean isConnected = true;
    /**
     * A subclass sets this to false to keep its preloader visible through onPause and onDestroy.
     */
    public boolean needHidePreloader = true;
    /**
     * Created lazily on first show and then reused.
     */
    private DialogProgress loadDialog = null;

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        initConnectionChecker();
    }

    /**
     * The null guard turns later calls from onResume into no-ops while a callback is registered.
     * connectivityManager is assigned before the other calls, so if a later step throws, the guard
     * stays closed and the setup is not retried.
     */
    private void initConnectionChecker() {
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                isConnected = (connectivityManager.getActiveNetworkInfo() != null &&
                        connectivityManager.getActiveNetworkInfo().isConnected());
                callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        isConnected = true;
                        super.onAvailable(network);
                    }

                    @Override
                    public void onLost(@NonNull Network network) {
                        isConnected = false;
                        super.onLost(network);
                    }
                };
                connectivityManager.registerDefaultNetworkCallback(callback);
            } catch (Exception e) {
                CrashlyticsHelper.log(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Each broadcast builds a new PushPresenter with the application state and this activity as
     * its view. Results therefore arrive at the onSuccess...FromPush methods of whichever subclass
     * is in front.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            String data = intent.getStringExtra("data");
            MainApplication app = (MainApplication) getApplication();
            PushPresenter presenter = new PushPresenter(context, app, BaseActivity.this);
            presenter.handle(action, data);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registering only between onStart and onStop means that only started activities handle
        // pushes. The filter matches the intent action "action", which is separate from the
        // "action" extra read in the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("action"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }

    /**
     * Chooses the message by exception type: a socket timeout, an unknown host, or anything else
     * gets a generic error. Every case first hides both loading indicators.
     */
    @Override
    public void onFailed(Throwable error) {
        error.printStackTrace();
        hideLoad();
        if (error instanceof SocketTimeoutException) {
            StyleableToast.makeText(getApplicationContext(), getString(R.string.error_ethernet_socket_time_out), Toast.LENGTH_LONG, R.style.toastDanger).show();
        } else if (error instanceof UnknownHostException) {
            StyleableToast.makeText(getApplicationContext(), getString(R.string.error_ethernet), Toast.LENGTH_LONG, R.style.toastDanger).show();
        } else {
            StyleableToast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG, R.style.toastDanger).show();
        }
    }

    @Override
    public void onFailed(String error) {
        hideLoad();
        // Messages containing "не найдено" ("not found") produce no toast, but the loaders are
        // still hidden.
        if (!error.contains("не найдено")) {
            StyleableToast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG, R.style.toastDanger).show();
        }
    }

    /**
     * These push hooks do nothing here. Subclasses override the ones they react to.
     */
    @Override
    public void onSuccessProjectSavedFromPush(ProjectEntity project) {

    }

    @Override
    public void onSuccessProjectRemovedFromPush(ProjectEntity project) {

    }

    @Override
    public void onSuccessNoteSavedFromPush(StructureNote note) {

    }

    @Override
    public void onSuccessNoteRemovedFromPush(StructureNote note) {

    }

    @Override
    public void onSuccessPdfFigureCreatedFromPush(PdfFigureEntity pdfFigure) {

    }

    @Override
    public void onSuccessPdfFigureRemovedFromPush(List<String> pdfFigureUuidToRemove) {

    }

    private void hideLoad() {
        if (this.preloader != null) {
            this.preloader.setVisibility(View.INVISIBLE);
        }
        hideLoadDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only if connectivityManager is still null, for example when getSystemService threw
        // during onCreate.
        initConnectionChecker();
    }

    /**
     * Each message goes through the single-string handler, so each one gets its own toast and is
     * filtered the same way.
     */
    @Override
    public void onFailed(String[] errors) {
        for (String error : errors) {
            onFailed(error);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadDialog();
        if (this.preloader != null && this.needHidePreloader) {
            this.preloader.setVisibility(View.INVISIBLE);
        }
        if (connectivityManager != null && callback != null) {
            try {
                // The platform throws IllegalArgumentException when the callback is not
                // registered. That case is ignored, and the fields are still cleared below.
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (IllegalArgumentException e) {
                // ignore
            }

            connectivityManager = null;
            callback = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (this.preloader != null && this.needHidePreloader) {
            this.preloader.setVisibility(View.INVISIBLE);
        }

        super.onPause();
    }

    /**
     * Because of the isAdded check, repeated calls do not stack dialogs.
     */
    public void showLoadDialog() {
        createLoadDialog();
        if (!loadDialog.isAdded()) {
            loadDialog.show(getSupportFragmentManager(), null);
        }
    }

    public void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isAdded()) {
            // Dismissing while allowing state loss lets this run after the activity's state is
            // saved, as in onPause and onDestroy.
            loadDialog.dismissAllowingStateLoss();
        }
    }

    private void createLoadDialog() {
        if (loadDialog == null) {
            loadDialog = new DialogProgress();
            // The back key and outside taps cannot dismiss the dialog; only hideLoadDialog can.
            loadDialog.setCancelable(false);
        }
    }
}
