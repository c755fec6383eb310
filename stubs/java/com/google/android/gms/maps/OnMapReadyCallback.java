// Stand-in for Google Maps' OnMapReadyCallback (Google Play services, which these machines lack).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
