// Stand-in for Firebase Cloud Messaging (a Google Play services host): a plain local replacement with
// only the members this app calls, plus messageIntent(...) so a stand-in host can deliver a message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_TITLE = "gcm.notification.title";
    public static final String EXTRA_BODY = "gcm.notification.body";
    public static final String EXTRA_CLICK_ACTION = "gcm.notification.click_action";

    /** Called on a worker thread for each delivered message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Builds the Intent that delivers message to the given service: action MESSAGING_EVENT,
     * notification fields under the gcm.notification.* extras, data entries as plain string extras.
     */
    public static Intent messageIntent(Context context, Class<? extends FirebaseMessagingService> service,
                                       RemoteMessage message) {
        Intent intent = new Intent(context, service).setAction(ACTION_MESSAGING_EVENT);
        for (Map.Entry<String, String> e : message.getData().entrySet()) intent.putExtra(e.getKey(), e.getValue());
        RemoteMessage.Notification n = message.getNotification();
        if (n != null) {
            if (n.getTitle() != null) intent.putExtra(EXTRA_TITLE, n.getTitle());
            if (n.getBody() != null) intent.putExtra(EXTRA_BODY, n.getBody());
            if (n.getClickAction() != null) intent.putExtra(EXTRA_CLICK_ACTION, n.getClickAction());
        }
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String title = null, body = null, clickAction = null;
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (EXTRA_TITLE.equals(key)) title = String.valueOf(value);
                else if (EXTRA_BODY.equals(key)) body = String.valueOf(value);
                else if (EXTRA_CLICK_ACTION.equals(key)) clickAction = String.valueOf(value);
                else if (value != null) data.put(key, String.valueOf(value));
            }
        }
        final RemoteMessage message = new RemoteMessage(title, body, clickAction, data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(message);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "FirebaseMessagingService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
