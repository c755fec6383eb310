/*
 * Robolectric tests of the text scanner. startScanner grants the camera permission, sets the
 * tutorial preference, opens ProductsActivity, taps its scanner button and builds
 * ProductsScanActivity from the intent recorded for startActivityForResult. scanner() then fires
 * the preview surface callbacks and passes two recognized text blocks to CameraSource.show. A tap
 * on the overlay opens the recognition dialog: its No button resumes scanning, and its Yes button
 * finishes with the text. Results are fed back to the launching screen with receiveResult. The
 * products and scanIntent fields carry the launching screen and its request between these steps.
 */
package com.alretia.farmacias.products;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alretia.farmacias.Looping;
import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.HomeActivity;
import com.alretia.farmacias.activity.ProductsActivity;
import com.alretia.farmacias.activity.ProductsScanActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.text.TextBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** ProductsScanActivity as ProductsFragment starts it, with the stand-in camera shown two text blocks. */
@RunWith(RobolectricTestRunner.class)
public class ProductsScanTest {

    /**
     * The screen that launched the scanner. Results are delivered back to it.
     */
    private ProductsActivity products;
    /**
     * The last recorded scanner launch. receiveResult matches a result to its pending request
     * through this intent.
     */
    private Intent scanIntent;

    /** Opens the catalogue, taps its scanner button and starts the scanner it asks for. */
    private ProductsScanActivity startScanner(boolean tutorialSeen) throws Exception {
        // The permission is granted before any activity is built, so the scanner does not ask for
        // it, unlike in the last test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // commit() writes at once, before ProductsActivity starts. The tests show that a stored
        // true gives a launch without IS_TUTORIAL, and a stored false gives IS_TUTORIAL true.
        RuntimeEnvironment.getApplication().getSharedPreferences("FARMACIAS_PREFERENCES", 0).edit()
                .putBoolean("PREFERENCES_PRODUCTS_TUTORIAL_KEY", tutorialSeen).commit();
        products = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // Five OFERTAS rows mean the catalogue has loaded before the scanner button is tapped.
        Looping.until(() -> rows() == 5);
        products.findViewById(R.id.product_scanner).performClick();
        // Robolectric only records the startActivityForResult call, so the intent is taken from
        // that record.
        scanIntent = shadowOf(products).getNextStartedActivityForResult().intent;
        return scanner(scanIntent);
    }

    private int rows() {
        RecyclerView list = products.findViewById(R.id.products_list);
        // Returns -1 while the list view is absent, so the waits can poll without a null check.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Starts the scanner; its preview surface comes up and the camera sees two blocks side by side. */
    private static ProductsScanActivity scanner(Intent intent) {
        ProductsScanActivity scanner = Robolectric.buildActivity(ProductsScanActivity.class, intent).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.products_scan_preview);
        // Robolectric creates no real surface, so surfaceCreated is called by hand on each
        // registered callback. Iterating a copy means callbacks added or removed meanwhile cannot
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Preview coordinates: 1024 wide, 1280 high (portrait).
        CameraSource.show(new TextBlock("PARACETAMOL", new Rect(0, 0, 500, 1280)),
                new TextBlock("500 MG", new Rect(524, 0, 1024, 1280)));
        return scanner;
    }

    /** Taps the box on the left or on the right and returns the dialog it opens. */
    private static DialogFragment tap(ProductsScanActivity scanner, boolean left) throws Exception {
        View overlay = scanner.findViewById(R.id.products_scan_overlay);
        // In preview pixels, a quarter and three quarters of 1024 are 256 and 768. These fall
        // inside the left block (0–500) and the right block (524–1024). Mid-height is 640 of 1280.
        float x = overlay.getWidth() * (left ? 0.25f : 0.75f), y = overlay.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, form a tap, not a drag.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The caller reads the text field from the dialog's view, so this waits for both the
        // fragment and its view.
        Looping.until(() -> dialog(scanner) != null && dialog(scanner).getView() != null);
        return dialog(scanner);
    }

    private static DialogFragment dialog(ProductsScanActivity scanner) {
        // Null unless the recognition dialog is shown. Its tag sets it apart from
        // ProductsTutorialDialog.
        return (DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("ProductsScanDialog");
    }

    private static EditText text(DialogFragment dialog) {
        return dialog.getView().findViewById(R.id.products_scan_recognized_text);
    }

    @Test
    public void tappedTextComesBackToTheListAsItsSearch() throws Exception {
        ProductsScanActivity scanner = startScanner(true);
        // The tutorial preference says seen, so this launch is not in tutorial mode.
        assertFalse(scanIntent.getBooleanExtra("IS_TUTORIAL", false));

        // "No" goes back to scanning: the boxes come back and another can be tapped.
        DialogFragment dialog = tap(scanner, true);
        assertEquals("PARACETAMOL", text(dialog).getText().toString());
        dialog.getView().findViewById(R.id.products_scan_no).performClick();
        // No removes the dialog but leaves the scanner running, so a second box can be tapped.
        Looping.until(() -> dialog(scanner) == null);
        assertFalse(scanner.isFinishing());

        DialogFragment second = tap(scanner, false);
        assertEquals("500 MG", text(second).getText().toString());
        // The returned text is the user's edit, not the recognized text, as the lowercase result
        // shows.
        text(second).setText("500 mg");
        second.getView().findViewById(R.id.products_scan_yes).performClick();

        // setResult and finish are recorded on the shadow. The text travels under RECOGNIZED_TEXT.
        ShadowActivity result = shadowOf(scanner);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("500 mg", result.getResultIntent().getStringExtra("RECOGNIZED_TEXT"));

        // The list searches all products on the server for the text (the OFERTAS rows have 2).
        shadowOf(products).receiveResult(scanIntent, Activity.RESULT_OK, result.getResultIntent());
        // The screen shows three rows, not the two OFERTAS rows that match, so the search went
        // beyond the loaded tab.
        Looping.until(() -> rows() == 3);
    }

    @Test
    public void firstScanRunsTheTutorialKeepsItsFlagAndCanRestartIt() throws Exception {
        ProductsScanActivity scanner = startScanner(false);
        // The tutorial preference says unseen, so the launch carries IS_TUTORIAL true.
        assertTrue(scanIntent.getBooleanExtra("IS_TUTORIAL", false));
        Looping.until(() -> scanner.getSupportFragmentManager().findFragmentByTag("ProductsTutorialDialog") != null);

        // The tutorial button answers RESTART; the list starts the scanner again in tutorial mode.
        scanner.findViewById(R.id.products_scan_tutorial).performClick();
        // RESTART travels in the result intent. The next lines show ProductsActivity answering it
        // with a new launch.
        assertTrue(shadowOf(scanner).getResultIntent().getBooleanExtra("RESTART", false));
        shadowOf(products).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The relaunch is a new recorded request, so scanIntent is replaced before the next
        // result.
        scanIntent = shadowOf(products).getNextStartedActivityForResult().intent;
        assertTrue(scanIntent.getBooleanExtra("IS_TUTORIAL", false));

        ProductsScanActivity again = scanner(scanIntent);
        DialogFragment tutorial = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("ProductsTutorialDialog");
        // The fragment is found right after setup, but its view arrives later, hence this wait.
        Looping.until(() -> tutorial.getView() != null);
        tutorial.getView().findViewById(R.id.products_tutorial_close).performClick();
        DialogFragment dialog = tap(again, true);
        dialog.getView().findViewById(R.id.products_scan_yes).performClick();
        // The tutorial flag from the launch intent comes back in the result, alongside the
        // recognized text.
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("IS_TUTORIAL", false));
        assertEquals("PARACETAMOL", shadowOf(again).getResultIntent().getStringExtra("RECOGNIZED_TEXT"));
    }

    @Test
    public void firstScanFromHomeShowsTheTutorialStepsThenScans() throws Exception {
        // Nothing writes the tutorial preference here, so the tutorial appears because the
        // preference is absent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.product_scanner).performClick();
        // HomeActivity also launches the scanner for a result, and its recorded intent is built
        // straight into a scanner.
        ProductsScanActivity scanner = scanner(shadowOf(home).getNextStartedActivityForResult().intent);
        DialogFragment tutorial = (DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("ProductsTutorialDialog");
        Looping.until(() -> tutorial.getView() != null);
        ViewPager pager = tutorial.getView().findViewById(R.id.products_tutorial_pager);
        TextView title = tutorial.getView().findViewById(R.id.products_tutorial_title);
        // Each step's picture is asked of Fresco, which can't decode on this host (no native memory).
        assertEquals(2, pager.getChildCount());
        for (int step = 0; step < 2; step++) {
            SimpleDraweeView image = pager.getChildAt(step).findViewById(R.id.products_tutorial_item_image);
            int picture = step == 0 ? R.drawable.products_tutorial_1 : R.drawable.products_tutorial_2;
            // The controller's text shows which picture was requested. The trailing comma stops a
            // resource id from matching a longer id that starts with the same digits.
            assertTrue(image.getController().toString().contains("uri=res:/" + picture + ","));
        }
        assertEquals("Paso 1", title.getText().toString());

        // A swipe to the left shows step 2; "Anterior" goes back to step 1.
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The drag runs from 90% to 10% of the width within 100 ms, far and fast enough to page
        // forward.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, pager.getWidth() * 0.5f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        // The title has changed right after UP, with no wait.
        assertEquals("Paso 2", title.getText().toString());
        tutorial.getView().findViewById(R.id.products_tutorial_left).performClick();
        assertEquals("Paso 1", title.getText().toString());
        // Paging between steps leaves the tutorial open.
        assertTrue(tutorial.getDialog().isShowing());

        // "Cerrar" leaves it, and a tapped box is offered.
        tutorial.getView().findViewById(R.id.products_tutorial_close).performClick();
        // Taps on the overlay are tried only after the tutorial fragment is gone.
        Looping.until(() -> scanner.getSupportFragmentManager().findFragmentByTag("ProductsTutorialDialog") == null);
        assertEquals("PARACETAMOL", text(tap(scanner, true)).getText().toString());
    }

    @Test
    public void withoutTheCameraPermissionItAsksAndClosesWhenRefused() {
        // With the permission denied, the scanner must request it when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Built with no intent, since the refusal path needs no extras.
        ProductsScanActivity scanner = Robolectric.buildActivity(ProductsScanActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(scanner).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Asking does not close the screen; only the refusal does.
        assertFalse(scanner.isFinishing());

        // Robolectric shows no permission prompt, so the answer is delivered by hand with the
        // request's own code.
        scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
    }
}
