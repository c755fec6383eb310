package com.alretia.farmacias;

import android.provider.CalendarContract;

import com.alretia.farmacias.standin.StandInServer;
import com.alretia.farmacias.standin.calendar.DeviceCalendarProvider;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;

/**
 * Robolectric makes "Test" + the manifest's application class when the test class path has one.
 * The host leaves nativeLibraryDir null, which SoLoader.init (run by Fresco.initialize) can't take:
 * its test mode skips native library discovery. The stand-in server starts with the first test.
 * The device calendar is the stand-in DeviceCalendarProvider, new with each test's application.
 */
public class TestFarmaciasSimilaresApplication extends FarmaciasSimilaresApplication {
    @Override
    public void onCreate() {
        StandInServer.start();
        SoLoader.setInTestMode();
        super.onCreate();
        Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
    }
}
