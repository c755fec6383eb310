/*
 * Robolectric tests that drive PublicationsActivity for its simitips, news and find-out types,
 * using the publication data served by StandInServer. Each test opens the screen through `open`,
 * which keeps the ActivityController in a field so a test can later pause and resume the same
 * instance. `settle` then lets the looper run until the progress dialog fragment is gone. Rows of
 * the news_list RecyclerView are reached by scrolling to them first. The tests check titles, text
 * zoom, expand and collapse, link intents, pull-to-refresh, the wallpaper and ringtone tabs,
 * playback through the Reproductor singleton, and downloads seen by the shadow DownloadManager or
 * written to the app's files.
 */
package com.alretia.farmacias.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import com.alretia.farmacias.Looping;
import com.alretia.farmacias.R;
import com.alretia.farmacias.dialog.ProductsZoomDialog;
import com.alretia.farmacias.model.Reproductor;
import com.alretia.farmacias.standin.StandInServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.yalantis.phoenix.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PublicationsActivityTest {

    /**
     * Reassigned by every call to `open`; the ringtone test uses it to send the live activity
     * through pause and resume.
     */
    private ActivityController<PublicationsActivity> controller;

    /** Opens the screen for a type and waits until its requests (it sends two) are answered. */
    private PublicationsActivity open(int type) throws Exception {
        // The type extra decides which publications the screen asks for and which layout it builds
        // (plain list or tabbed grid).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicationsActivity.class)
                .putExtra(PublicationsActivity.PUBLICATION_TYPE_KEY, type);
        // setup() drives the activity through create, start, resume and visible before any request
        // has been answered.
        controller = Robolectric.buildActivity(PublicationsActivity.class, intent).setup();
        settle(controller.get());
        return controller.get();
    }

    /**
     * Idles once to run posted work, then waits for the "CustomDialogFragment" progress dialog to
     * be removed as the sign that loading ended, then advances the main looper clock one more
     * second so delayed posts after the answer also run.
     */
    private static void settle(PublicationsActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Looping.until(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment") == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static RecyclerView list(PublicationsActivity activity) {
        return activity.findViewById(R.id.news_list);
    }

    private static View row(PublicationsActivity activity, int position) {
        // The holder for a position exists only after a layout pass, so the list scrolls to it and
        // idles 100 ms; without this findViewHolderForAdapterPosition returns null for rows off
        // screen and `.itemView` throws.
        list(activity).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(PublicationsActivity activity, int position, int id) {
        // The row is looked up again on every tap because a rebind may give the position a
        // different view holder.
        row(activity, position).findViewById(id).performClick();
    }

    private static float sp(TextView view) {
        // Turns the pixel text size back into sp by dividing by scaledDensity; at the default mdpi
        // density and font scale that factor is 1, so 15 px reads as 15 sp.
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    private static int icon(View row) {
        // The zoom-in ImageView also carries the lens, play and pause icons, so its drawable's
        // source resource id tells which state the row is in.
        return shadowOf(((ImageView) row.findViewById(R.id.news_zoom_in)).getDrawable()).getCreatedFromResId();
    }

    private static ArrayNode publications() {
        // The news test removes entries from this node and expects the next load to return fewer,
        // then adds them back.
        return (ArrayNode) StandInServer.start().data("publications").get("publicaciones");
    }

    /** What was handed to the DownloadManager by the tap, or null when nothing was. */
    private static ShadowDownloadManager.ShadowRequest download(PublicationsActivity activity, int position) {
        // Counts requests before the tap: if the count is unchanged nothing was enqueued;
        // otherwise the first new request sits at index `before`, e.g. 0 when the manager was
        // empty.
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        int before = manager.getRequestCount();
        tap(activity, position, R.id.news_zoom_out);
        return manager.getRequestCount() == before ? null : shadowOf(manager.getRequest(before));
    }

    @Test
    public void simitipsShowNewestFirstWithZoomReadMoreAndFindOutMore() throws Exception {
        PublicationsActivity activity = open(PublicationsActivity.SIMITIPS_TYPE);

        assertEquals("Simitips", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // Only the two simitips in the data are listed, and the first row holds the newer one.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        View row = row(activity, 0);
        assertEquals("Cuida tu espalda", text(row, R.id.news_title));
        assertTrue(text(row, R.id.news_expandable_description).startsWith("Ajusta la altura"));
        assertEquals("Hidrátate en temporada de calor", text(row(activity, 1), R.id.news_title));

        // Each zoom button click changes the title and the description together; two zoom-ins
        // reach 15 sp, and after three zoom-outs the title ends at 13 sp.
        row.findViewById(R.id.news_zoom_in).performClick();
        row.findViewById(R.id.news_zoom_in).performClick();
        assertEquals(15f, sp((TextView) row.findViewById(R.id.news_title)), 0.01f);
        assertEquals(15f, sp((TextView) row.findViewById(R.id.news_expandable_description)), 0.01f);
        for (int i = 0; i < 3; i++) {
            row.findViewById(R.id.news_zoom_out).performClick();
        }
        assertEquals(13f, sp((TextView) row.findViewById(R.id.news_title)), 0.01f);

        // The second row is used for read more; the label and the ExpandableTextView's expanded
        // state must flip together on each tap.
        assertEquals("Leer Más", text(row(activity, 1), R.id.news_read_more));
        tap(activity, 1, R.id.news_read_more);
        assertEquals("Leer menos", text(row(activity, 1), R.id.news_read_more));
        assertTrue(((ExpandableTextView) row(activity, 1).findViewById(R.id.news_expandable_description)).isExpanded());
        tap(activity, 1, R.id.news_read_more);
        assertEquals("Leer Más", text(row(activity, 1), R.id.news_read_more));

        // "Find out more" opens the row's link with ACTION_VIEW instead of a screen inside the
        // app.
        tap(activity, 0, R.id.news_find_out_more);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://m.me/ExamplePharmacy"), started.getData());
    }

    @Test
    public void pullingDownReloadsNewsAndAnEmptyListSaysThereAreNone() throws Exception {
        PublicationsActivity activity = open(PublicationsActivity.NEWS_TYPE);
        assertEquals("Novedades", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Campaña de vacunación", text(row(activity, 0), R.id.news_title));

        List<JsonNode> news = new ArrayList<>();
        // Removes every news-type publication from the served data in place, keeping them so the
        // finally block can restore them.
        for (Iterator<JsonNode> all = publications().elements(); all.hasNext(); ) {
            JsonNode publication = all.next();
            if (publication.get("TipoPublicacionId").asInt() == PublicationsActivity.NEWS_TYPE) {
                news.add(publication);
                all.remove();
            }
        }
        try {
            PullToRefreshView pull = activity.findViewById(R.id.publications_pull_to_refresh);
            long t = SystemClock.uptimeMillis();
            // Builds a drag by hand: down at y=10, moves to 60 then 400, up at 400, all at x=100
            // and the same timestamp; the test relies on this 390 px pull being enough to start a
            // refresh.
            for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                    {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t, event[0], 100, event[1], 0));
            }
            // The refresh reloads from the edited data, which now has no news.
            settle(activity);
        } finally {
            // Runs even if the gesture or the wait throws, so the removal does not carry into
            // later loads; the entries go back at the end of the array.
            publications().addAll(news);
        }

        // An empty answer leaves the adapter at zero rows and shows an alert whose message says
        // there is no news.
        assertEquals(0, list(activity).getAdapter().getItemCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No hay novedades por el momento", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void wallpapersOfTheScreensDimensionZoomAndDownloadOnceStorageIsAllowed() throws Exception {
        PublicationsActivity activity = open(PublicationsActivity.FIND_OUT_TYPE);

        // The find-out type shows the tab bar with Wallpapers first and lays items out in a
        // two-column staggered grid.
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("Wallpapers", tabs.getTabAt(0).getText().toString());
        assertEquals("Ringtones", tabs.getTabAt(1).getText().toString());
        assertEquals(2, ((StaggeredGridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        // The default device is mdpi, which asks for 320x480: only one wallpaper comes in that size.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        View row = row(activity, 0);
        assertEquals("Amanecer", text(row, R.id.news_title));
        // Wallpaper rows show the lens icon on the button that ringtone rows use for play.
        assertEquals(R.drawable.ic_lupa2, icon(row));

        row.findViewById(R.id.news_zoom_in).performClick();
        // Idling commits the fragment transaction that the click started, so the zoom dialog can
        // be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ProductsZoomDialog zoom = (ProductsZoomDialog) activity.getSupportFragmentManager().findFragmentByTag("WallpaperZoomDialog");
        assertTrue(zoom.getDialog().isShowing());
        String image = "https://services.example/wallpapers/320x480/amanecer.jpg";
        // The dialog is given the full URL of the wallpaper size chosen for this screen.
        assertEquals(image, zoom.getArguments().getString("IMAGE_URL"));
        zoom.dismiss();

        // With emulated external storage and no write permission granted, the tap asks for
        // WRITE_EXTERNAL_STORAGE and enqueues nothing.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        assertNull(download(activity, 0));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the same tap hands the URL to DownloadManager, titled with the file name
        // and aimed at Pictures.
        ShadowDownloadManager.ShadowRequest request = download(activity, 0);
        assertEquals(Uri.parse(image), request.getUri());
        assertEquals("amanecer.jpg", request.getTitle().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Pictures/amanecer.jpg"));

        // Without emulated storage the app fetches the file itself, off the main thread, into its files.
        CountDownLatch answer = new CountDownLatch(1);
        // Makes the wallpaper handler hold its answer for up to five seconds on the latch; a tap
        // that returns while the file is still missing shows the fetch is not done on the main
        // thread.
        StandInServer.start().handle("/wallpapers/", exchange -> {
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Rethrown as IOException, the checked type the handler lambda is allowed to
                // throw.
                throw new IOException(e);
            }
            StandInServer.send(exchange, 200, "image/jpeg", "amanecer".getBytes());
        });
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        File file = new File(activity.getFilesDir(), "Pictures/amanecer.jpg");
        // With storage not emulated, nothing goes to DownloadManager.
        assertNull(download(activity, 0));
        assertFalse(file.exists());
        // Releases the held answer; the file is done when it holds the 8 bytes of "amanecer".
        answer.countDown();
        Looping.until(() -> file.length() == 8);
    }

    @Test
    public void tabsOpenOnTheirDefaultPosition() throws Exception {
        PublicationsActivity activity = open(PublicationsActivity.FIND_OUT_TYPE);
        TabLayout tabs = activity.findViewById(R.id.tablayout);

        // Default position 1 with parallel arrays of titles and icons must select Ringtones, whose
        // rows show the play icon.
        activity.setupTabLayout(1, new String[]{"Wallpapers", "Ringtones"}, new int[]{R.drawable.ic_lupa2, R.drawable.ic_play});
        settle(activity);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(R.drawable.ic_play, icon(row(activity, 0)));

        // Moves to tab 0 and clears the tabs first, so the check below shows that the titles-only
        // overload applies the default position again.
        tabs.getTabAt(0).select();
        settle(activity);
        tabs.removeAllTabs();
        activity.setupTabLayout(1, "Wallpapers", "Ringtones");
        settle(activity);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(R.drawable.ic_play, icon(row(activity, 0)));
    }

    @Test
    public void ringtonesPlaySwitchStopAndDownload() throws Exception {
        PublicationsActivity activity = open(PublicationsActivity.FIND_OUT_TYPE);
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        settle(activity);
        // Coming back to the screen (e.g. from the storage permission) must not lose the player.
        controller.pause().resume();

        String[] tones = {"https://services.example/ringtones/campanitas.mp3", "https://services.example/ringtones/marimba.mp3"};
        // Registers each ringtone URL with ShadowMediaPlayer: 30000 ms long and taking 2000 ms to
        // prepare, which is why the test idles two seconds before expecting playback.
        for (String tone : tones) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone), new ShadowMediaPlayer.MediaInfo(30000, 2000));
        }
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals(R.drawable.ic_play, icon(row(activity, 0)));

        // While the player prepares, the row swaps its button for a progress view.
        tap(activity, 0, R.id.news_zoom_in);
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.news_progress).getVisibility());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.news_zoom_in).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.ic_pause, icon(row(activity, 0)));
        // The Reproductor singleton reports PLAY with the first ringtone's URL as its media.
        assertEquals(Reproductor.EstadoRecurso.PLAY, Reproductor.getInstance().getEstadoRecurso());
        assertEquals(tones[0], Reproductor.getInstance().getMedia().getRutaRecurso());

        // Playing a second ringtone switches the singleton to it and puts the first row back to
        // the play icon.
        tap(activity, 1, R.id.news_zoom_in);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.ic_play, icon(row(activity, 0)));
        assertEquals(R.drawable.ic_pause, icon(row(activity, 1)));
        assertEquals(tones[1], Reproductor.getInstance().getMedia().getRutaRecurso());

        // Tapping the playing row again stops it: its icon returns to play and the singleton's
        // state becomes null.
        tap(activity, 1, R.id.news_zoom_in);
        assertEquals(R.drawable.ic_play, icon(row(activity, 1)));
        assertNull(Reproductor.getInstance().getEstadoRecurso());

        ShadowEnvironment.setIsExternalStorageEmulated(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Ringtone downloads go to a Ringtones folder instead of Pictures.
        ShadowDownloadManager.ShadowRequest request = download(activity, 1);
        assertEquals(Uri.parse(tones[1]), request.getUri());
        assertTrue(request.getDestination().getPath().endsWith("/Ringtones/marimba.mp3"));
    }
}
