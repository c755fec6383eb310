/*
 * Robolectric tests for the splash and home screens. They cover navigation from the drawer, tiles,
 * search box and scanner, the scanner tooltip, the contest banner, push token registration, push
 * notifications and routing from intent extras. Most tests start with home(intent), which sets up
 * HomeActivity and waits until Looping reports every request answered and no fragment tagged
 * CustomDialogFragment is present. Tests share the application's FARMACIAS_PREFERENCES and the
 * StandInServer data, so the test that removes a contest puts it back in finally. Started intents
 * are read through next(), which removes each one as it returns it.
 */
package com.alretia.farmacias.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alretia.farmacias.Looping;
import com.alretia.farmacias.R;
import com.alretia.farmacias.model.Concurso;
import com.alretia.farmacias.notification.MyFireBaseMessagingService;
import com.alretia.farmacias.standin.StandInServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home(Intent intent) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // the token and the contests are asked for at start
        Looping.until(() -> Looping.requestsAnswered()
                && home.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment") == null);
        return home;
    }

    /**
     * Uses an intent that targets HomeActivity and carries no extras.
     */
    private HomeActivity home() throws Exception {
        return home(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /**
     * Returns the next started intent and removes it, or null when none is pending, which the null
     * checks below depend on.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashPlaysItsFramesThenOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView animation = splash.findViewById(R.id.animation);
        // The first wait ensures the frames were set on the ImageView; the second waits until the
        // splash has started its next activity.
        Looping.until(() -> animation.getDrawable() != null);
        Looping.until(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), next(splash).getComponent().getClassName());
        // The splash finishes itself after starting home, so back does not return to it.
        assertTrue(splash.isFinishing());

        // A splash left (or rotated away) before its animation ends opens nothing.
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        // Waits 2.5 s of real time after the splash was destroyed, so a start it still had
        // scheduled would have had time to appear before the null check.
        Thread.sleep(2500);
        Looping.until(() -> true);
        assertNull(next(left));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesTheDrawerFirst() throws Exception {
        HomeActivity home = home();
        // Items and screens match by index. The first three items all open PublicationsActivity
        // and differ only in PUBLICATION_TYPE_KEY: news 2, simitips 1, find_out 3.
        int[] items = {R.id.nav_news, R.id.nav_simitips, R.id.nav_find_out, R.id.nav_products, R.id.nav_locations,
                R.id.nav_reminders, R.id.nav_vr, R.id.nav_follow_us, R.id.nav_legal};
        Class<?>[] screens = {PublicationsActivity.class, PublicationsActivity.class, PublicationsActivity.class,
                NewProductsActivity.class, LocationsActivity.class, RemindersActivity.class,
                RealidadAumentadaActivity.class, FollowUsActivity.class, LegalActivity.class};
        int[] types = {2, 1, 3};
        for (int i = 0; i < items.length; i++) {
            // Calls the listener directly with the menu item, without opening or tapping the
            // drawer.
            home.onNavigationItemSelected(((android.support.design.widget.NavigationView) home.findViewById(R.id.home_nav_view)).getMenu().findItem(items[i]));
            Intent started = next(home);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the first three items carry a type; a missing extra reads as the default 0.
            if (i < types.length) {
                assertEquals(types[i], started.getIntExtra("PUBLICATION_TYPE_KEY", 0));
            }
        }

        DrawerLayout drawer = home.findViewById(R.id.home_drawer_layout);
        // The drawer is opened and closed without animation, so its state changes at once. Back
        // with it open must leave home running, and back with it closed finishes home.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuTilesOpenTheirScreensAndTheArrowCollapsesTheSearch() throws Exception {
        HomeActivity home = home();
        int[] tiles = {R.id.main_menu_section_news, R.id.main_menu_section_simitips, R.id.main_menu_section_find_out,
                R.id.main_menu_section_products, R.id.main_menu_section_locations, R.id.main_menu_section_reminders,
                R.id.main_menu_section_vr, R.id.main_menu_section_follow_us};
        Class<?>[] screens = {PublicationsActivity.class, PublicationsActivity.class, PublicationsActivity.class,
                NewProductsActivity.class, LocationsActivity.class, RemindersActivity.class,
                RealidadAumentadaActivity.class, FollowUsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent started = next(home);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The first three tiles map to the same publication types as the drawer items, 2, 1
            // and 3.
            if (i < 3) {
                assertEquals(new int[] {2, 1, 3}[i], started.getIntExtra("PUBLICATION_TYPE_KEY", 0));
            }
        }

        // The arrow hides the search information and switches the search box to the collapsed
        // query hint.
        home.findViewById(R.id.main_menu_collapse_arrow).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.main_menu_collapse_search_information).getVisibility());
        assertEquals(home.getString(R.string.main_menu_search_collapsed_query_hint),
                ((SearchView) home.findViewById(R.id.search_view)).getQueryHint().toString());
    }

    @Test
    public void searchBoxOpensProductsWithTheQuery() throws Exception {
        HomeActivity home = home();
        SearchView search = home.findViewById(R.id.search_view);

        // Submitting three characters opens products with the text as QUERY and empties the box.
        search.setQuery("par", true);
        Intent started = next(home);
        assertEquals(NewProductsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("par", started.getStringExtra("QUERY"));
        assertEquals("", search.getQuery().toString());

        // Two characters start nothing and show the three-character toast instead.
        search.setQuery("pa", true);
        assertNull(next(home));
        assertEquals("Ingresa 3 caracteres para iniciar tu búsqueda", ShadowToast.getTextOfLatestToast());

        // 101 characters are set without submitting and the box keeps only 100, so input is capped
        // at 100 characters.
        search.setQuery(String.join("", Collections.nCopies(101, "a")), false);
        assertEquals(100, search.getQuery().length());
    }

    @Test
    public void scannerFromTheMenuRunsTheTutorialOnceAndSearchesWhatItRead() throws Exception {
        HomeActivity home = home();
        // On first use the scanner button starts ProductsScanActivity for a result, in tutorial
        // mode.
        home.findViewById(R.id.product_scanner).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ProductsScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertTrue(scan.intent.getBooleanExtra("IS_TUTORIAL", false));

        // A result with RESTART true starts the tutorial again. A result with RECOGNIZED_TEXT
        // instead opens products with that text as QUERY.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("RESTART", true));
        scan = shadowOf(home).getNextStartedActivityForResult();
        assertTrue(scan.intent.getBooleanExtra("IS_TUTORIAL", false));

        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("RECOGNIZED_TEXT", "aspirina"));
        Intent search = next(home);
        assertEquals(NewProductsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("aspirina", search.getStringExtra("QUERY"));

        // After a scan has been read, the button no longer adds IS_TUTORIAL.
        home.findViewById(R.id.product_scanner).performClick();
        assertFalse(shadowOf(home).getNextStartedActivityForResult().intent.hasExtra("IS_TUTORIAL"));
    }

    /** The tooltip showing over the home, or null. */
    private static PopupWindow tooltip() {
        // Takes the latest popup from the shadow application and returns it only while it is
        // showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    @Test
    public void scannerTooltipShowsThreeTimesAtMostOrUntilNeverShow() throws Exception {
        // Three separate home launches each show the tooltip and the fourth shows none. The count
        // therefore outlives each activity, and clearing FARMACIAS_PREFERENCES below brings the
        // tooltip back.
        for (int i = 0; i < 3; i++) {
            HomeActivity home = home();
            TextView text = tooltip().getContentView().findViewById(R.id.text);
            assertEquals(home.getString(R.string.main_menu_tutorial), text.getText().toString());
            tooltip().dismiss();
        }
        home();
        assertNull(tooltip());

        // A fresh install: "never show" stops it at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("FARMACIAS_PREFERENCES", Context.MODE_PRIVATE).edit().clear().commit();
        home();
        // Tapping never show on the first tooltip after the reset is enough to hide it on the next
        // launch.
        tooltip().getContentView().findViewById(R.id.main_menu_never_show).performClick();
        home();
        assertNull(tooltip());
    }

    @Test
    public void contestBannerOpensTheContest() throws Exception {
        HomeActivity home = home();
        View banner = home.findViewById(R.id.main_menu_concurso_container);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The banner opens ConcursoActivity with a Concurso parcelable whose title equals the
        // first contest in the served data.
        home.findViewById(R.id.main_menu_concurso).performClick();
        Intent started = next(home);
        assertEquals(ConcursoActivity.class.getName(), started.getComponent().getClassName());
        Concurso concurso = started.getParcelableExtra("CONCURSO_KEY");
        assertEquals(StandInServer.start().data("concursos").get("concursos").get(0).get("titulo").asText(),
                concurso.getTitulo());
    }

    @Test
    public void noRunningContestHidesTheBanner() throws Exception {
        // Removes the first served contest for this test only. Because the data set is shared,
        // finally inserts the same node back at index 0 even if an assertion fails.
        ArrayNode concursos = (ArrayNode) StandInServer.start().data("concursos").get("concursos");
        JsonNode saved = concursos.remove(0);
        try {
            HomeActivity home = home();
            assertEquals(View.GONE, home.findViewById(R.id.main_menu_concurso_container).getVisibility());
        } finally {
            concursos.insert(0, saved);
        }
    }

    @Test
    public void pushTokenIsRegisteredWithTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // IS_REFRESHED_TOKEN true makes the home send the token at start. The later read uses true
        // as the default, so false can only come from a value the home stored after sending.
        app.getSharedPreferences("FARMACIAS_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("IS_REFRESHED_TOKEN", true).commit();
        home();

        List<JsonNode> tokens = StandInServer.start().stored("SetTokenFCM");
        // The last stored SetTokenFCM body must carry the current Firebase token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), tokens.get(tokens.size() - 1).get("token").asText());
        assertFalse(app.getSharedPreferences("FARMACIAS_PREFERENCES", Context.MODE_PRIVATE).getBoolean("IS_REFRESHED_TOKEN", true));
    }

    @Test
    public void pushMessageIsNotifiedAndItsTapOpensHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);
        RemoteMessage message = new RemoteMessage("Novedades", "Nuevas ofertas", "novedades", Collections.<String, String>emptyMap());
        // The message is wrapped in an intent by messageIntent and handed to the service through
        // onStartCommand.
        service.onStartCommand(FirebaseMessagingService.messageIntent(app, MyFireBaseMessagingService.class, message), 0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until exactly one notification is posted. Its content text is the message's second
        // argument, and its tap intent targets HomeActivity with the third argument as
        // NOTIFICATION_CLICK_ACTION_KEY.
        Looping.until(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Nuevas ofertas", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("novedades", tap.getStringExtra("NOTIFICATION_CLICK_ACTION_KEY"));
    }

    @Test
    public void contestDrawMessageMakesTheMenuFetchContestsAgain() throws Exception {
        home();
        // Counts the GetConcursos requests served after the home's start. The wait below ends once
        // the "sorteo" message has caused at least one more.
        int served = StandInServer.start().served("GetConcursos");
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);
        RemoteMessage message = new RemoteMessage("Sorteo", "Ya hay ganadores", "sorteo", Collections.<String, String>emptyMap());
        service.onStartCommand(FirebaseMessagingService.messageIntent(RuntimeEnvironment.getApplication(),
                MyFireBaseMessagingService.class, message), 0, 1);

        Looping.until(() -> StandInServer.start().served("GetConcursos") > served);
    }

    @Test
    public void sectionsAreRoutedFromTheIntent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // "Novedades" in NOTIFICATION_CLICK_ACTION_KEY routes to publications of type 2.
        intent.putExtra("NOTIFICATION_CLICK_ACTION_KEY", "Novedades");
        Intent started = next(home(intent));
        assertEquals(PublicationsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("PUBLICATION_TYPE_KEY", 0));

        intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // A seccion extra is parsed as JSON, and click_action "descubremas" routes to type 3.
        intent.putExtra("seccion", "{\"click_action\":\"descubremas\"}");
        assertEquals(3, next(home(intent)).getIntExtra("PUBLICATION_TYPE_KEY", 0));

        intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Malformed JSON in seccion starts nothing, and home still sets up.
        intent.putExtra("seccion", "{no es json");
        assertNull(next(home(intent)));

        intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // "sorteo" starts its screen only after contests arrive, hence the extra wait; the started
        // intent must carry CONCURSO_KEY.
        intent.putExtra("NOTIFICATION_CLICK_ACTION_KEY", "sorteo");
        HomeActivity home = home(intent);
        Looping.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertNotNull(next(home).getParcelableExtra("CONCURSO_KEY"));
    }
}
