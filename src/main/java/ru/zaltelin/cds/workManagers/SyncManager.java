package ru.zaltelin.cds.workManagers;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.koin.java.KoinJavaComponent;

import ru.zaltelin.cds.presenters.RequestQueuePresenter;

/**
 * Sends the offline request queue: once at start, then every SYNC_PERIOD_MINUTES until stopSync.
 */
public final class SyncManager {
    private static final long SYNC_PERIOD_MINUTES = 15;

    private static Disposable periodicSync;

    private SyncManager() {
    }

    /**
     * A second call while the sync is running does nothing.
     */
    public static synchronized void startSync(Context context) {
        if (periodicSync != null && !periodicSync.isDisposed()) return;
        Context appContext = context.getApplicationContext();
        periodicSync = Observable.interval(0, SYNC_PERIOD_MINUTES, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> triggerImmediateSync(appContext));
    }

    /**
     * The queue is read from the database and sent by the shared RequestQueuePresenter, which has
     * no view, so failures are only logged.
     */
    public static void triggerImmediateSync(Context context) {
        RequestQueuePresenter presenter = KoinJavaComponent.get(RequestQueuePresenter.class);
        presenter.uploadAllData(null);
    }

    public static synchronized void stopSync(Context context) {
        if (periodicSync != null) {
            periodicSync.dispose();
            periodicSync = null;
        }
    }
}
