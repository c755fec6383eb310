// Stand-in for Google Maps' BitmapDescriptor (Google Play services, which these machines lack): it
// only remembers the drawable it was made from, so a check can tell marker images apart.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** Stand-in only: the drawable resource this image was made from. */
    public int getResourceId() {
        return mResourceId;
    }
}
