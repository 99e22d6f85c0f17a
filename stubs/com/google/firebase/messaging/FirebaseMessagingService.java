/*
 * Any start intent, whatever its action, becomes a message built from its extras, and the service
 * then stops itself. This differs from FCM, which delivers only the messages its client receives.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * STAND-IN for Firebase Cloud Messaging's service (not served here). A message is delivered as an
 * intent to the app's service: extras "from", "notification_body" and a Bundle "data". The service
 * turns it into a RemoteMessage and calls onMessageReceived.
 */
public class FirebaseMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the messaging service hands the app a new registration token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
