// Stand-in for Google Maps' BitmapDescriptorFactory (Google Play services, which these machines
// lack): a plain local replacement with only the member this app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
