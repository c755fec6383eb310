// Stand-in for the Fabric SDK (crash reporting on remote servers): a plain replacement with only the
// members this app calls; it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) sInstance = new Fabric();
        return sInstance;
    }
}
