package com.alretia.farmacias;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.alretia.farmacias.api.ServiceGeneratorApi;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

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

    /**
     * Whether every request the app started has been answered: the Volley ones wait one at a time on
     * AsyncTask's queue, the product API's (Retrofit) on its OkHttp client.
     */
    public static boolean requestsAnswered() throws Exception {
        Object serial = AsyncTask.SERIAL_EXECUTOR;
        Field active = serial.getClass().getDeclaredField("mActive");
        Field tasks = serial.getClass().getDeclaredField("mTasks");
        Field api = ServiceGeneratorApi.class.getDeclaredField("retrofit");
        active.setAccessible(true);
        tasks.setAccessible(true);
        api.setAccessible(true);
        Retrofit retrofit = (Retrofit) api.get(null);
        if (retrofit != null && ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount() > 0) {
            return false;
        }
        synchronized (serial) {
            return active.get(serial) == null && ((Collection<?>) tasks.get(serial)).isEmpty();
        }
    }
}
