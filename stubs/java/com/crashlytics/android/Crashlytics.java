// Stand-in for Crashlytics (crash reporting on remote servers): a plain replacement with only the
// members this app calls; it does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
