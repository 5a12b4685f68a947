// Plain stand-in for com.google.firebase.messaging.RemoteMessage. No Google service is called: a
// message is built on the device (by a test, as the push service would) and handed to the app's
// FirebaseMessagingService through the intent from toIntent.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_NOTIFICATION_BODY = "notification_body";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * A message from the sender "from", carrying the data values and, when notificationBody is
     * not null, a notification with that text.
     */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = data != null ? new HashMap<>(data) : new HashMap<String, String>();
        this.notification = notificationBody != null ? new Notification(notificationBody) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * The notification part, or null for a message with data only.
     */
    public Notification getNotification() {
        return notification;
    }

    /**
     * The intent that delivers this message to the app's messaging service (the service
     * registered for com.google.firebase.MESSAGING_EVENT), e.g. with context.startService.
     */
    public Intent toIntent(Context context) {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_FROM, from);
        Bundle dataBundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            dataBundle.putString(entry.getKey(), entry.getValue());
        }
        intent.putExtra(EXTRA_DATA, dataBundle);
        if (notification != null) {
            intent.putExtra(EXTRA_NOTIFICATION_BODY, notification.getBody());
        }
        return intent;
    }

    static RemoteMessage fromIntent(Intent intent) {
        Map<String, String> data = new HashMap<>();
        Bundle dataBundle = intent.getBundleExtra(EXTRA_DATA);
        if (dataBundle != null) {
            for (String key : dataBundle.keySet()) {
                data.put(key, dataBundle.getString(key));
            }
        }
        return new RemoteMessage(intent.getStringExtra(EXTRA_FROM), data,
                intent.getStringExtra(EXTRA_NOTIFICATION_BODY));
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + from + ", data=" + data
                + ", notification=" + (notification != null ? notification.getBody() : null) + "}";
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
