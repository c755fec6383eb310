/*
 * Callback pair for a Volley request: an untyped response or a VolleyError.
 */
package com.alretia.farmacias.listener;

import com.android.volley.VolleyError;

public interface RequestListener {
    void onResponse(Object response);
    void onError(VolleyError error);
}
