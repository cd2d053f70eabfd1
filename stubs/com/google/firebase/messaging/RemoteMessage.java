// Stand-in for Firebase Cloud Messaging's message, which needs Google Play services and cannot be had here.
// Built from the extras of a MESSAGING_EVENT intent: "gcm.notification.title"/"gcm.notification.body" make
// the notification block, every other string extra is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith(NOTIFICATION_PREFIX)) {
                data.put(key, (String) value);
            }
        }
        String title = extras.getString(NOTIFICATION_PREFIX + "title");
        String body = extras.getString(NOTIFICATION_PREFIX + "body");
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
