// Stand-in for android-maps-utils' ClusterItem (its clustering only runs on the Google Maps renderer,
// which these machines lack): as in version 0.4.4, an item has only a position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
