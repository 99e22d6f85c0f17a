/*
 * Delivers a push message by starting the messaging service with the extras that
 * FirebaseMessagingService turns into a RemoteMessage, then checks the notification it posts.
 * Scheduling the job starts the job service at once through startService, so the test finds that
 * start as the next started service and runs the service by hand.
 */
package com.zaldevel.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldevel.online.firebasemsg.AIRRadioFBMessagingService;
import com.zaldevel.online.firebasemsg.AIRRadioJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: push messages schedule the job and show a notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new service and runs one start command with startId 1. It returns the
     * NotificationManager so the caller can inspect what was posted.
     */
    private NotificationManager deliver(String body) {
        Bundle data = new Bundle();
        data.putString("station", "7");
        Intent message = new Intent(app, AIRRadioFBMessagingService.class)
                .putExtra("from", "sender").putExtra("notification_body", body).putExtra("data", data);
        Robolectric.buildService(AIRRadioFBMessagingService.class, message).create().startCommand(0, 1);
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messagePostsANotificationAndRunsTheJob() {
        NotificationManager notifications = deliver("New stations this week");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New stations this week", shadowOf(notification).getContentText().toString());
        assertEquals("com.zaldevel.online.N3", notification.getChannelId());
        assertEquals(AirRadioSplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Robolectric only records the start, so the test builds the job service and starts it
        // itself.
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AIRRadioJobService.class.getName(), job.getComponent().getClassName());
        AIRRadioJobService service = Robolectric.buildService(AIRRadioJobService.class, job).create()
                .startCommand(0, 1).get();
        // JobService stops itself only when onStartJob returns false, so this checks that the job
        // reports no work still going on.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void emptyBodyPostsNothing() {
        // An empty body must post no notification at all.
        assertTrue(shadowOf(deliver("")).getAllNotifications().isEmpty());
    }
}
