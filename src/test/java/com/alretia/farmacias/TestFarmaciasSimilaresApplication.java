package com.alretia.farmacias;

import com.alretia.farmacias.standin.StandInServer;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric makes "Test" + the manifest's application class when the test class path has one.
 * The host leaves nativeLibraryDir null, which SoLoader.init (run by Fresco.initialize) can't take:
 * its test mode skips native library discovery. The stand-in server starts with the first test.
 */
public class TestFarmaciasSimilaresApplication extends FarmaciasSimilaresApplication {
    @Override
    public void onCreate() {
        StandInServer.start();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
