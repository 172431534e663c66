/*
 * Ties SyncManager's background sync to this service's lifetime. Sync starts in onCreate and stops
 * in onDestroy, and an immediate sync runs when the service is started with the action
 * "IMMEDIATE_SYNC".
 */
package ru.zaltelin.cds.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import ru.zaltelin.cds.workManagers.SyncManager;

public class RequestQueueService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only in started mode.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SyncManager.startSync(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the system may pass a null intent, which this check skips.
        if (intent != null && "IMMEDIATE_SYNC".equals(intent.getAction())) {
            SyncManager.triggerImmediateSync(this);
        }
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then starts the sync again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SyncManager.stopSync(this);
    }
}
