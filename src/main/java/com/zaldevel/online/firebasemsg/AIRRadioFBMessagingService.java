/*
 * Handles incoming Firebase Cloud Messaging messages. When a message arrives, onMessageReceived
 * logs the sender, schedules a dispatcher job if the message has a data payload, and posts a
 * notification built from the notification payload's body if one is present. Both branches run for
 * a message that has both payloads. Tapping the notification opens the splash activity, and on
 * Android O and later the notification channel is created just before each post.
 */
package com.zaldevel.online.firebasemsg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.zaldevel.online.AirRadioSplashActivity;
import com.zaldevel.online.R;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import unnamed.LogUtils;

public class AIRRadioFBMessagingService extends FirebaseMessagingService {
    private static final String TAG = "XRadioFBMessagingService";

    /**
     * Builds a job for AIRRadioJobService, tagged with the package name plus a fixed suffix, and
     * hands it to a dispatcher backed by Google Play services. mustSchedule throws if scheduling
     * fails; the try in onMessageReceived catches that exception and prints it.
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job.Builder jobBuilder = dispatcher.newJobBuilder()
                .setService(AIRRadioJobService.class)
                .setTag(getPackageName() + "XRadioFBMessagingService");

        dispatcher.mustSchedule(jobBuilder.build());
    }

    private void showNotification(String message) {
        try {
            // A null or empty body posts nothing.
            if (TextUtils.isEmpty(message)) {
                return;
            }

            Intent intent = new Intent(this, AirRadioSplashActivity.class);
            // If the splash activity is already in the task, the activities above it are finished
            // rather than a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT lets the pending intent fire only once, and FLAG_IMMUTABLE stops
            // whoever fires it from changing its intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // The builder and the channel created below must use the same id; on Android O and
            // later a notification posted to a channel that does not exist is not shown.
            String channelId = getPackageName() + ".N3";
            Uri defaultSoundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_notification_24dp)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(message)
                            .setAutoCancel(true)  //dismisses the notification on click
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists is allowed and does not reset the
                // importance the user chose, so this runs on every message.
                NotificationChannel channel = new NotificationChannel(channelId,
                        getPackageName() + "_CHANNEL1",
                        NotificationManager.IMPORTANCE_HIGH);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
            Notification notification = notificationBuilder.build();
            if (notificationManager != null) {
                // Every notification uses id 0, so a new message replaces the one still on screen
                // instead of adding another.
                notificationManager.notify(0, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For messages with only a notification payload, Firebase calls this only while the app is in
     * the foreground; otherwise the system tray shows the notification itself. Any exception,
     * including a failed job schedule, is caught and printed.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            LogUtils.debug(TAG, "From: " + remoteMessage.getFrom());
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                LogUtils.debug(TAG, "Message data payload: " + remoteMessage.getData());
                scheduleJob();
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                LogUtils.debug(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                showNotification(remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only passes the new registration token to the base class; nothing here stores or sends it.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
