package com.alretia.farmacias.web;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.alretia.farmacias.FarmaciasSimilaresApplication;

/**
 * One RequestQueue for the whole app, made from the Application's context on first use.
 * getInstance is called from Receiver's background thread, hence synchronized.
 */
public class VolleySingleton {
    private static VolleySingleton sInstance;
    private final RequestQueue mRequestQueue;

    private VolleySingleton() {
        mRequestQueue = Volley.newRequestQueue(FarmaciasSimilaresApplication.getAppContext());
    }

    public static synchronized VolleySingleton getInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
