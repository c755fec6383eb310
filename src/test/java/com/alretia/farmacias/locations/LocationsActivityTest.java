/*
 * Robolectric tests of LocationsActivity, which finds units around the device or around a place
 * chosen in LocationsFilterActivity and shows them as markers on a Google map. `open` grants
 * location permission, sets whether GPS is on, places the device at a given position, builds the
 * activity, and stores the GoogleMap handed to getMapAsync in the `map` field that the tests then
 * query. Tests cover grouping units that share a site into one marker, the list and detail intents
 * a marker click opens, the messages for location off or nothing nearby, the state, municipality
 * and colonia spinners of the filter, and waiting for a permission and a first location fix.
 */
package com.alretia.farmacias.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.alretia.farmacias.Looping;
import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.LocationsActivity;
import com.alretia.farmacias.activity.LocationsDetailActivity;
import com.alretia.farmacias.activity.LocationsFilterActivity;
import com.alretia.farmacias.model.Unidad;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationsActivityTest {

    /**
     * Set by the getMapAsync callback; every call to `open` replaces it with the new activity's
     * map.
     */
    private GoogleMap map;

    /** The finder opened with location permission, the GPS on or off, and the device at lat/lng. */
    private LocationsActivity open(boolean gps, double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // GPS is on or off as asked and the network provider is always off, so the only position
        // the activity can use is the one given below.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Stored as the last known GPS location before the activity is built, so it is there when
        // the activity first looks.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LocationsActivity activity = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        ((MapView) activity.findViewById(R.id.locations_map)).getMapAsync(googleMap -> map = googleMap);
        return activity;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        // Returns "" when there is no dialog or the dialog has no android.R.id.message view, so
        // polling predicates can compare the result without a null check.
        return message == null ? "" : message.getText().toString(); // none yet, or the progress dialog
    }

    private Marker marker(int icon) {
        for (Marker marker : map.getMarkers()) {
            // Returns the first marker whose icon was made from the given resource, or fails the
            // test when none matches.
            if (marker.getIcon().getResourceId() == icon) return marker;
        }
        throw new AssertionError("no marker with that icon");
    }

    @Test
    public void findsUnitsAroundTheDeviceClustersThemAndOpensADetail() throws Exception {
        LocationsActivity activity = open(true, 19.4326, -99.1332);
        Looping.until(() -> !map.getMarkers().isEmpty());

        // Pharmacy and laboratory share a site: one cluster; Roma and Coyoacán are within 10 km.
        List<Marker> markers = map.getMarkers();
        // Three markers: one group marker for the shared site and two for single units.
        assertEquals(3, markers.size());
        // Clicking the group marker opens a "LocationsList" dialog fragment that lists the units
        // at that site.
        map.performMarkerClick(marker(R.drawable.ic_group));
        Looping.until(() -> activity.getSupportFragmentManager().findFragmentByTag("LocationsList") != null);
        DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LocationsList");
        RecyclerView rows = list.getView().findViewById(R.id.locations_list_list);
        Looping.until(() -> rows.getChildCount() == 2);
        assertEquals("Laboratorio Centro", ((TextView) rows.getChildAt(1).findViewById(R.id.locations_list_item_name)).getText().toString());
        // Picking the second unit opens its detail with the unit and its index at the site.
        rows.getChildAt(1).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Laboratorio Centro", ((Unidad) detail.getParcelableExtra("unidad")).getUnidad());
        assertEquals(1, detail.getIntExtra("selectedPosition", -1)); // the site's second service

        // A single unit's marker skips the list and opens the detail directly, at index 0.
        map.performMarkerClick(markers.get(1));
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Farmacia Roma", ((Unidad) detail.getParcelableExtra("unidad")).getUnidad());
        assertEquals(0, detail.getIntExtra("selectedPosition", -1));
    }

    @Test
    public void locationOffOrNothingNearIsSaid() throws Exception {
        // With GPS off, a dialog asks the user to turn location on.
        open(false, 19.4326, -99.1332);
        Looping.until(() -> dialogMessage().equals("Por favor, activa tu ubicación para continuar"));

        // A second activity at a point with no units near shows the "none found" message and draws
        // no markers.
        open(true, 0.5, 0.5);
        Looping.until(() -> dialogMessage().startsWith("No se encontraron unidades"));
        assertTrue(map.getMarkers().isEmpty());
    }

    private static void pick(AppCompatSpinner spinner, int position, int expectedCount) throws Exception {
        // a choice can be answered twice; a late answer would reset the lists below it
        Looping.until(() -> Looping.requestsAnswered() && spinner.getAdapter() != null
                && spinner.getAdapter().getCount() == expectedCount);
        // Selects only once the list has the count the previous choice should give.
        spinner.setSelection(position);
    }

    @Test
    public void filterCascadesAndTheFinderSearchesByItsIdsKeeping24HourUnits() throws Exception {
        LocationsActivity activity = open(false, 0, 0);
        // The filter menu item starts the filter for a result; building the filter from that
        // intent gives it the finder's current choices.
        shadowOf(activity).clickMenuItem(R.id.locations_menu_filter);
        Intent toFilter = shadowOf(activity).getNextStartedActivityForResult().intent;
        LocationsFilterActivity filter = Robolectric.buildActivity(LocationsFilterActivity.class, toFilter).setup().get();
        ((SwitchCompat) filter.findViewById(R.id.locations_filter_my_location)).performClick(); // off: pick a place
        shadowOf(Looper.getMainLooper()).idle(); // both GetEstados (on open, and on turning location off) answered
        // Waits for the progress dialog fragment to go away after loading.
        Looping.until(() -> filter.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment") == null);

        AppCompatSpinner estado = filter.findViewById(R.id.locations_filter_estado);
        // With position 0 chosen, apply only shows the no-filter warning toast and the filter
        // stays open.
        pick(estado, 0, 5);
        shadowOf(filter).clickMenuItem(R.id.locations_filter_menu_apply);
        assertEquals(filter.getString(R.string.no_filter_maps_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());

        pick(estado, 2, 5); // Ciudad de México
        pick(filter.findViewById(R.id.locations_filter_municipio), 1, 3); // Cuauhtémoc
        pick(filter.findViewById(R.id.locations_filter_colonia), 2, 3); // Roma Norte
        ((SwitchCompat) filter.findViewById(R.id.locations_filter_24_hrs)).performClick();
        shadowOf(filter).clickMenuItem(R.id.locations_filter_menu_apply);
        assertTrue(filter.isFinishing());
        Intent choice = shadowOf(filter).getResultIntent();
        // The result carries two separate extras: value 9 as "estado" and the picked position 2 as
        // "idEstado".
        assertEquals(9, choice.getIntExtra("estado", 0));
        assertEquals(2, choice.getIntExtra("idEstado", 0));

        // Feeding the filter's result back makes the finder search with those values.
        shadowOf(activity).receiveResult(toFilter, Activity.RESULT_OK, choice);
        Looping.until(() -> !map.getMarkers().isEmpty());
        assertEquals(1, map.getMarkers().size()); // of Cuauhtémoc's three units, Roma is open 24 hours
        map.performMarkerClick(map.getMarkers().get(0));
        assertEquals("Farmacia Roma", ((Unidad) shadowOf(activity).getNextStartedActivity().getParcelableExtra("unidad")).getUnidad());

        shadowOf(activity).clickMenuItem(R.id.locations_menu_filter);
        // Opening the filter again passes back the saved positions and the 24-hour flag.
        Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(2, again.getIntExtra("idEstado", 0));
        assertEquals(1, again.getIntExtra("idMunicipio", 0));
        assertTrue(again.getBooleanExtra("is24HrsChecked", false));

        // Reopened, the filter shows the three choices and applies them again.
        LocationsFilterActivity reopened = Robolectric.buildActivity(LocationsFilterActivity.class, again).setup().get();
        AppCompatSpinner municipio = reopened.findViewById(R.id.locations_filter_municipio);
        AppCompatSpinner colonia = reopened.findViewById(R.id.locations_filter_colonia);
        Looping.until(() -> Looping.requestsAnswered() && colonia.getAdapter() != null);
        // After its lists load, the reopened filter restores the saved municipio and colonia
        // positions.
        assertEquals(1, municipio.getSelectedItemPosition());
        assertEquals(2, colonia.getSelectedItemPosition());
        // Applying the restored choices unchanged gives the same values for all three levels as
        // the first apply.
        shadowOf(reopened).clickMenuItem(R.id.locations_filter_menu_apply);
        for (String id : new String[]{"estado", "municipio", "colonia"}) {
            assertEquals(choice.getIntExtra(id, 0), shadowOf(reopened).getResultIntent().getIntExtra(id, 0));
        }
        pick(reopened.findViewById(R.id.locations_filter_estado), 1, 5); // another state resets the two below
        // A new state reloads the municipio list with two entries and selects its first, and
        // leaves the colonia list with a single entry.
        Looping.until(() -> Looping.requestsAnswered() && municipio.getAdapter().getCount() == 2);
        assertEquals(0, municipio.getSelectedItemPosition());
        assertEquals(1, colonia.getAdapter().getCount());
    }

    @Test
    public void withoutPermissionOrFixTheFinderAsksAndWaits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationsActivity activity = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        ((MapView) activity.findViewById(R.id.locations_map)).getMapAsync(googleMap -> map = googleMap);
        // Without the permission, the first thing the activity does is ask for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Grants it and reports the grant with the request code the activity itself used.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Location guadalajara = new Location(LocationManager.GPS_PROVIDER);
        guadalajara.setLatitude(20.6736);
        guadalajara.setLongitude(-103.3700);
        // No last known location was set, so the finder waits for this fix before searching; two
        // units are found around it.
        shadowOf(locationManager).simulateLocation(guadalajara);
        Looping.until(() -> map.getMarkers().size() == 2); // Americana and Ciudad Granja, 6 km apart
    }
}
