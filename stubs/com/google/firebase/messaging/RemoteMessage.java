package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for Firebase's RemoteMessage: the sender, the data payload and the notification body
 * taken from a delivered intent's extras (see FirebaseMessagingService).
 */
public class RemoteMessage {
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Bundle bundle = extras != null ? extras : new Bundle();
        from = bundle.getString("from");
        Bundle payload = bundle.getBundle("data");
        if (payload != null) {
            for (String key : payload.keySet()) {
                data.put(key, String.valueOf(payload.get(key)));
            }
        }
        notification = bundle.containsKey("notification_body")
                ? new Notification(bundle.getString("notification_body")) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
