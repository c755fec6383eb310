// Stand-in for Google Analytics (a service on Google's servers): a plain local replacement with only
// the members this app calls. Hits are kept in memory instead of being sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> mHits = new ArrayList<>();
    private String mScreenName;

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /** Records the hit together with the current screen name under "&cd". */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<>(hit);
        if (mScreenName != null && !copy.containsKey("&cd")) copy.put("&cd", mScreenName);
        mHits.add(Collections.unmodifiableMap(copy));
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(mHits));
    }
}
