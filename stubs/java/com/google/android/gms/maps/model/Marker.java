// Stand-in for Google Maps' Marker (Google Play services, which these machines lack): a marker kept
// by the stand-in GoogleMap until it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mMap;
    private final MarkerOptions mOptions;

    /** Stand-in only: made by GoogleMap.addMarker, which passes the map's list of markers. */
    public Marker(List<Marker> map, MarkerOptions options) {
        mMap = map;
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    /** Stand-in only: the image the marker was added with. */
    public BitmapDescriptor getIcon() {
        return mOptions.getIcon();
    }

    public void remove() {
        mMap.remove(this);
    }
}
