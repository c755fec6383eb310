/*
 * Resolves the launcher activity from the package manager and builds it, then polls for an
 * activity it starts. When one appears within 20 seconds, that one is built instead, and whichever
 * screen was built last is the one printed and drawn. Waiting uses Looping.until with an
 * always-true condition, which just idles the main looper once per call. The screenshot is drawn
 * from a layout forced to 1080 by 1920 pixels.
 */
package com.alretia.farmacias;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric with the
 * stand-in server, follows it to the screen it hands over to, prints the texts that screen shows and
 * saves a screenshot to target/start-screen.png. Run with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first matching activity is taken, and setup runs its create, start and resume.
        Class<? extends Activity> splash = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(splash, launcher).setup().get();
        System.out.println("Launched " + splash.getSimpleName());

        Intent next = null;
        long deadline = System.currentTimeMillis() + 20000;
        // Each round idles the main looper, sleeps 50 ms for work on other threads, then checks
        // for a started activity. getNextStartedActivity removes the intent it returns, so each
        // start is seen once.
        while (next == null && System.currentTimeMillis() < deadline) {
            Looping.until(() -> true);
            Thread.sleep(50);
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next != null) {
            Class<? extends Activity> home = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(home, next).setup().get();
            System.out.println("Handed over to " + home.getSimpleName());
            Thread.sleep(2000);   // the screen's first requests
            // Idling after the sleep delivers to the main looper the answers that arrived on other
            // threads.
            Looping.until(() -> true);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("The screen shows:");
        printTexts(screen);
        // Measuring with EXACTLY specs and laying out at the same size forces the view tree to
        // 1080×1920 whatever the window's size, so the layout matches the bitmap it is drawn into.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped with all its children, so only texts the
        // screen shows are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons and edit fields are printed too, while empty texts
        // are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
