// Stand-in for Firebase Cloud Messaging (a Google Play services host): a plain local replacement with
// only the members this app calls, plus a public constructor to make a message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Notification mNotification;
    private final Map<String, String> mData;

    /** The notification part is null when title, body and clickAction are all null. */
    public RemoteMessage(String title, String body, String clickAction, Map<String, String> data) {
        mNotification = title == null && body == null && clickAction == null
                ? null : new Notification(title, body, clickAction);
        mData = Collections.unmodifiableMap(data == null ? new HashMap<String, String>() : new HashMap<>(data));
    }

    public Notification getNotification() {
        return mNotification;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;
        private final String mClickAction;

        Notification(String title, String body, String clickAction) {
            mTitle = title;
            mBody = body;
            mClickAction = clickAction;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }

        public String getClickAction() {
            return mClickAction;
        }
    }
}
