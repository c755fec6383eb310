/*
 * Gives each marker drawn by the map clustering library a fixed icon: a single Unidad item gets
 * the locations marker and a group of items gets the group icon. Both icons are set on the marker
 * options before the default renderer places the marker.
 */
package com.alretia.farmacias.customview;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.alretia.farmacias.R;
import com.alretia.farmacias.model.Unidad;

public class ClusterRenderer extends DefaultClusterRenderer<Unidad> {

    public ClusterRenderer(Context context, GoogleMap map, ClusterManager<Unidad> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(Unidad item, MarkerOptions markerOptions) {
        // Every single item gets the same icon, because nothing is read from the item itself.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.locations_marker));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Unidad> cluster, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_group));
    }
}
