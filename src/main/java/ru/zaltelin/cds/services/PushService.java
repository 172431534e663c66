/*
 * Handles Firebase Cloud Messaging messages. A data payload is rebroadcast inside the app through
 * LocalBroadcastManager, as an Intent whose action is the PUSH_ACTION string and which carries
 * each data entry as a string extra. A notification payload is shown as a system notification that
 * opens the app's launch activity. The static counter nId gives each notification its own id and
 * PendingIntent request code, so a new notification does not replace an earlier one.
 */
package ru.zaltelin.cds.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import ru.zaltelin.cds.R;

public class PushService extends FirebaseMessagingService {

    /**
     * Callback contract for passing a push token on; nothing in this class calls it.
     */
    public interface PushToken {
        void sendPushToken(String token);
    }

    /**
     * Shared by all instances and incremented before each use, so the first notification gets id
     * 1.
     */
    static private int nId = 0;

    /**
     * Within this class only PUSH_ACTION is read, as the broadcast action; the other constants
     * name keys and values that receivers can compare against.
     */
    public static final String PUSH_DATA = "data";
    public static final String PUSH_ACTION = "action";
    public static final String PUSH_ACTION_ADD_PROJECT = "add_project";
    public static final String PUSH_ACTION_REMOVE_PROJECT = "delete_project";
    public static final String PUSH_ACTION_UPDATE_PROJECT = "update_project";
    public static final String PUSH_ACTION_RESTORE_PROJECT = "restore_project";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A message with an empty data map sends no broadcast.
        if(remoteMessage.getData().size() > 0)
        {
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getBaseContext());
            // Receivers must register for the action string "action" to get these intents.
            Intent intent = new Intent(PushService.PUSH_ACTION);
            for (Map.Entry<String, String> data: remoteMessage.getData().entrySet()) {
                intent.putExtra(data.getKey(), data.getValue());
                Log.d("PUSH", data.getKey() + " "+ data.getValue());
            }
            broadcaster.sendBroadcast(intent);
        }


        // Under standard FCM behaviour, notification payloads reach this method only while the app
        // is in the foreground; otherwise the system tray shows them itself.
        if(remoteMessage.getNotification() != null)
        {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            sendLocalNotification(notification.getTitle(), notification.getBody());
        }

    }

    public void sendLocalNotification(String title, String body)
    {
        PendingIntent pendingIntent;

        nId++;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP with SINGLE_TOP brings an existing launch activity forward instead of stacking
        // a new copy on top of it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // From Android 12 on, every PendingIntent must declare whether it is mutable, so
        // FLAG_IMMUTABLE is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            pendingIntent = PendingIntent.getActivity(this, nId,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            pendingIntent = PendingIntent.getActivity(this, nId, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "101";
        String description = "CDS Notification";
        int importance = NotificationManager.IMPORTANCE_MAX;

        // Creating a channel with an id that already exists changes only its name and description.
        // Importance, lights and vibration stay as they were first set.
        NotificationChannel mChannel = new NotificationChannel(channelId, description, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        // The pattern is no delay, then 1000 ms of vibration, a 500 ms pause, and 1000 ms of
        // vibration.
        mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
        mChannel.enableVibration(true);

        notificationManager.createNotificationChannel(mChannel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(defaultSoundUri)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setWhen(java.lang.System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // Using the counter as the id makes each notification separate rather than an update of
        // the previous one.
        notificationManager.notify(nId, notificationBuilder.build());
    }

}
