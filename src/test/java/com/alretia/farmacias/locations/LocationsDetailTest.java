/*
 * Drives LocationsDetailActivity under Robolectric the way the unit finder opens it. open builds
 * the Intent from a Unidad and a selected position and stores the new screen in activity. The
 * other helpers then reach the shown service's fragment through service() and that fragment's
 * child dialogs through dialog(tag). The tests cover one tab per service, the address, phone,
 * hours and week list, the no-match dialog, the navigation app chooser with its remembered
 * default, dialing, ratings stored by the server under SetCalificacion, and the web and Facebook
 * links. open must run before any other helper, because they all read activity.
 */
package com.alretia.farmacias.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alretia.farmacias.Looping;
import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.LocationsDetailActivity;
import com.alretia.farmacias.model.Unidad;
import com.alretia.farmacias.standin.StandInServer;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationsDetailTest {

    /**
     * Robolectric's application, used as the Intent's context, to grant permissions, and to
     * install packages into its package manager so the screen's installed-app checks see them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by each open call, so the helpers always act on the latest screen; it is null until
     * open runs.
     */
    private LocationsDetailActivity activity;

    /** The detail of the unit idUnidad of site idFarmacia, as the finder opens it. */
    private View open(String idFarmacia, int idUnidad, int selectedPosition) throws Exception {
        // Only the business id and the site id are set; the address, phone and hours asserted
        // later come from the activity's own lookup. For example, open("5001", 1, 0) shows site
        // 5001 with unit 1 at position 0.
        Unidad unidad = new Unidad();
        unidad.setIdnegocio(idUnidad);
        unidad.setIdFarmacia(idFarmacia);
        Intent intent = new Intent(app, LocationsDetailActivity.class).putExtra("unidad", unidad).putExtra("selectedPosition", selectedPosition);
        activity = Robolectric.buildActivity(LocationsDetailActivity.class, intent).setup().get();
        // The wait ends when the content fragment exists or no fragment tagged
        // CustomDialogFragment is left. An unknown site never gets content, so the second
        // condition ends the wait there and open returns null.
        Looping.until(() -> service() != null || activity.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment") == null);
        return service() == null ? null : service().getView();
    }

    /**
     * This is the fragment currently in locations_detail_content. Selecting another tab swaps it,
     * so callers look it up again after a tab change instead of keeping an old result.
     */
    private Fragment service() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.locations_detail_content);
    }

    private View dialog(String tag) throws Exception {
        // These dialogs live on the service fragment's child fragment manager, not on the
        // activity's. The tag is the one the screen uses, such as Call, LocationsRateUs or
        // LocationsNavigationApps.
        Looping.until(() -> service().getChildFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) service().getChildFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(View view, int list, int position, int count) throws Exception {
        RecyclerView rows = view.findViewById(list);
        // This waits until the adapter reports exactly count items and more than position rows are
        // attached, so getChildAt(position) is not null. For example, row(..., 0, 6) waits for six
        // days and at least one attached row.
        Looping.until(() -> rows.getAdapter().getItemCount() == count && rows.getChildCount() > position);
        return rows.getChildAt(position);
    }

    private String started() {
        // This consumes the next intent from the shadow's queue, so successive calls return the
        // started activities in start order.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    private void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // Registering the package is enough for the screen to treat that app as installed; the
        // tests use it for the navigation apps and for Facebook.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void showsATabPerServiceOfTheSiteWithAddressPhoneHoursAndTheWeek() throws Exception {
        View pharmacy = open("5001", 1, 0);
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Site 5001 has two services, so it gets two tabs, and the second one is the laboratory.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Análisis clínicos", tabs.getTabAt(1).getText().toString());
        assertEquals("Av. 5 de Mayo 20, Centro, Cuauhtémoc, 06000, Ciudad de México ENTRE Bolívar y Motolinía",
                text(pharmacy, R.id.locations_detail_locations_description));
        assertEquals("5550000001", text(pharmacy, R.id.locations_detail_phone_description));
        assertEquals("Hoy abierto 08:00 - 22:00", text(pharmacy, R.id.locations_detail_schedule_description));
        // The pharmacy has no specialty tag, so its container is gone.
        assertEquals(View.GONE, pharmacy.findViewById(R.id.locations_detail_tag_especialidad_container).getVisibility());
        pharmacy.findViewById(R.id.locations_detail_schedule_container).performClick();
        // After the click on the hours, the arrow's rotation is expected to be 0 and the day list
        // to fill.
        assertEquals(0f, pharmacy.findViewById(R.id.locations_detail_schedule_show_detail).getRotation(), 0f);
        View tomorrow = row(pharmacy, R.id.locations_detail_schedule_day_list, 0, 6); // the other six days
        assertTrue(text(tomorrow, R.id.locations_detail_service_name).endsWith(" 08:00 - 22:00"));

        tabs.getTabAt(1).select();
        // Selecting the tab replaces the content fragment. Waiting for the second service's phone,
        // 5550000002, ensures the new view is read and not the pharmacy's.
        Looping.until(() -> text(service().getView(), R.id.locations_detail_phone_description).equals("5550000002"));
        assertEquals("Química sanguínea", text(row(service().getView(), R.id.locations_detail_service_info_list, 0, 3),
                R.id.locations_detail_service_info_list_item_description));
    }

    @Test
    public void aUnitWithoutSiteIsFoundByItsOwnIdAndAnUnknownSiteIsNoMatch() throws Exception {
        // Site id 0 with unit 4 at position 3 yields a single tab named after that unit, so the
        // unit is matched by its own id.
        open("0", 4, 3);
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Consultorio dental", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        // The second open replaces activity. Site 9999 matches nothing, so open returns null and
        // the message is read from the latest dialog Robolectric recorded.
        open("9999", 1, 0);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No se encontraron unidades que coincidan con tu búsqueda", message.getText().toString());
    }

    @Test
    public void directionsOpenTheChosenAppAtTheUnitAndRememberTheDefault() throws Exception {
        // Both navigation apps are installed before open so the chooser lists two rows.
        install("com.waze");
        install("com.google.android.apps.maps");
        View route = open("5001", 1, 0).findViewById(R.id.locations_detail_locations_route);
        route.performClick();
        View apps = dialog("LocationsNavigationApps");
        // Row index 1 of the two rows is Google Maps. The default button then starts navigation to
        // the unit's coordinates, 19.4326, -99.1332.
        row(apps, R.id.locations_navigation_apps_list, 1, 2).performClick();
        assertEquals("Google Maps", text(apps, R.id.locations_navigation_apps_name));
        apps.findViewById(R.id.locations_navigation_apps_default).performClick();
        assertEquals("google.navigation:q=19.4326, -99.1332", started());

        // Once the chooser is gone, a second tap on the route opens no dialog and starts the
        // remembered Google Maps package directly.
        Looping.until(() -> service().getChildFragmentManager().findFragmentByTag("LocationsNavigationApps") == null);
        route.performClick();
        Looping.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.google.android.apps.maps", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void callDialsTheUnitsNumber() throws Exception {
        // The permission is granted first because the ACTION_CALL intent asserted below depends on
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        open("5001", 1, 0).findViewById(R.id.locations_detail_phone_container).performClick();
        View call = dialog("Call");
        assertEquals("5550000001", text(call, R.id.call_phone));
        call.findViewById(R.id.call_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5550000001", dial.getData().toString());
    }

    @Test
    public void ratingSendsStarsAndTopicToTheServer() throws Exception {
        // This is the server's list of bodies stored for SetCalificacion. Its size is taken first
        // because the list may already hold ratings sent by other tests.
        List<JsonNode> ratings = StandInServer.start().stored("SetCalificacion");
        int before = ratings.size();
        open("5001", 1, 0).findViewById(R.id.locations_detail_rate_us_container).performClick();
        View rate = dialog("LocationsRateUs");
        // The third star gives calificacion 3, and the topic row at index 2 gives idTopico 3.
        rate.findViewById(R.id.locations_rate_us_third_star).performClick();
        row(rate, R.id.locations_rate_us_list, 2, 3).findViewById(R.id.locations_rate_us_item_topic).performClick(); // Precio
        rate.findViewById(R.id.locations_rate_us_send).performClick();

        // The rating is sent in the background, so the test waits for a new body and reads the
        // first one added after before.
        Looping.until(() -> ratings.size() > before);
        assertEquals("{\"idUnidad\":1,\"calificacion\":3,\"idTopico\":3}", ratings.get(before).toString());
    }

    @Test
    public void websiteAndFacebookOpenByUnitType() throws Exception {
        View pharmacy = open("5001", 1, 0);
        pharmacy.findViewById(R.id.locations_detail_service_image_web).performClick();
        assertEquals("https://www.pharmacy.example", started());
        pharmacy.findViewById(R.id.locations_detail_service_fb).performClick();
        assertEquals("https://www.facebook.com/PharmacyPage", started());
        install("com.facebook.katana");
        pharmacy.findViewById(R.id.locations_detail_service_fb).performClick();
        assertEquals("fb://page/100000000001", started());

        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The wait ends once the laboratory tab's view has replaced the pharmacy's. Its web link
        // uses http, unlike the pharmacy's https.
        Looping.until(() -> service().getView() != pharmacy);
        service().getView().findViewById(R.id.locations_detail_service_image_web).performClick();
        assertEquals("http://www.lab.example", started());
    }
}
