// Stand-in for android-maps-utils' DefaultClusterRenderer (its clustering only runs on the Google
// Maps renderer, which these machines lack): a plain local replacement with only the members this app
// and the stand-in ClusterManager call. A group of two or more items becomes one cluster marker, a
// lone item its own marker; the two hooks set up each marker before it is added to the map.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap mMap;
    private final Map<Marker, Cluster<T>> mClusters = new HashMap<>();
    private final Map<Marker, T> mItems = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mMap = map;
    }

    /** Replaces the markers this renderer put on the map with those of clusters. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker marker : mClusters.keySet()) marker.remove();
        for (Marker marker : mItems.keySet()) marker.remove();
        mClusters.clear();
        mItems.clear();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() >= 2) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                mClusters.put(mMap.addMarker(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    mItems.put(mMap.addMarker(options), item);
                }
            }
        }
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    public Cluster<T> getCluster(Marker marker) {
        return mClusters.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return mItems.get(marker);
    }
}
