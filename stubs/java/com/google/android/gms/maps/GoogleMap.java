// Stand-in for Google Maps' GoogleMap (a renderer on Google Play services, which these machines
// lack): it draws nothing; it keeps the markers added to it and the last camera move, so a check can
// read them, and passes a tap on a marker (performMarkerClick) to the marker click listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private CameraUpdate mCamera;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /** The camera moves at once, and then it is idle. */
    public void moveCamera(CameraUpdate update) {
        mCamera = update;
        if (mOnCameraIdleListener != null) mOnCameraIdleListener.onCameraIdle();
    }

    /** Stand-in only: the markers on the map now, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    /** Stand-in only: where the last camera move looked (null before any). */
    public LatLng getCameraTarget() {
        return mCamera == null ? null : mCamera.target;
    }

    /** Stand-in only: a tap on a marker, as the user would make it. */
    public boolean performMarkerClick(Marker marker) {
        return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
    }
}
