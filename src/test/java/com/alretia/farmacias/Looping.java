package com.alretia.farmacias;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds: requests answer on Volley's and AsyncTask's threads. */
public final class Looping {
    private Looping() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether every request the app started has been answered: screens send them one at a time on AsyncTask's queue. */
    public static boolean requestsAnswered() throws Exception {
        Object serial = AsyncTask.SERIAL_EXECUTOR;
        Field active = serial.getClass().getDeclaredField("mActive");
        Field tasks = serial.getClass().getDeclaredField("mTasks");
        active.setAccessible(true);
        tasks.setAccessible(true);
        synchronized (serial) {
            return active.get(serial) == null && ((Collection<?>) tasks.get(serial)).isEmpty();
        }
    }
}
