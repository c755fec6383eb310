package com.alretia.farmacias;

import android.provider.CalendarContract;

import com.alretia.farmacias.standin.StandInServer;
import com.alretia.farmacias.standin.calendar.DeviceCalendarProvider;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * Robolectric makes "Test" + the manifest's application class when the test class path has one.
 * The host leaves nativeLibraryDir null, which SoLoader.init (run by Fresco.initialize) can't take:
 * its test mode skips native library discovery. The stand-in server starts with the first test.
 * The device calendar is the stand-in DeviceCalendarProvider, new with each test's application.
 */
public class TestFarmaciasSimilaresApplication extends FarmaciasSimilaresApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        StandInServer.start();
        SoLoader.setInTestMode();
        super.onCreate();
        Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * A request still on its way when a test ends would lose its answer when Robolectric clears the
     * main looper, and its Receiver would then hold the AsyncTask queue, which every screen shares,
     * for good: let the requests a test started finish first.
     */
    @Override
    public void afterTest(Method method) {
        try {
            Looping.until(Looping::requestsAnswered);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
