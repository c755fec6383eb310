// Stand-in for Firebase Instance ID (a Google Play services host): a plain local replacement with only
// the members this app calls. The token is made once per process and kept.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;
    private String mToken;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) sInstance = new FirebaseInstanceId();
        return sInstance;
    }

    public synchronized String getToken() {
        if (mToken == null) mToken = UUID.randomUUID().toString().replace("-", "");
        return mToken;
    }
}
