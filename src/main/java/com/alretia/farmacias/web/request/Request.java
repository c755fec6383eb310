/*
 * Sends HTTP requests through a shared Volley queue and turns the string replies into model
 * objects for a RequestListener. Each make method stores the listener and the response flag in
 * fields, builds a StringRequest with this object as both success and error callback, sets a retry
 * policy and enqueues it. Volley then calls onResponse or onErrorResponse, which parse the reply
 * with Parser into the class given at construction and pass the result or error to the listener.
 * Every make call overwrites the shared fields, so an instance follows only its latest request,
 * and cancelRequest acts on that one.
 */
package com.alretia.farmacias.web.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alretia.farmacias.listener.RequestListener;
import com.alretia.farmacias.parser.Parser;
import com.alretia.farmacias.web.VolleySingleton;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class Request implements Response.Listener<String>, Response.ErrorListener {
    private static final String TAG = Request.class.getSimpleName();
    /**
     * Chooses which Parser overload onResponse uses and whether the result is cast to the model
     * Response type.
     */
    private boolean response;
    /**
     * Target class handed to Parser for every reply this instance receives.
     */
    private Class type;
    private RequestListener listener;
    /**
     * Latest request built by a make method; null until the first one runs, so setTimeout and
     * cancelRequest do nothing before then.
     */
    private StringRequest stringRequest;

    public Request(Class type) {
        this.type = type;
    }

    /**
     * Shared string codes for error conditions; the IOException branch of onResponse reports the
     * same text as SERVER.
     */
    public interface ErrorCode {
    	String GPS_DISABLED = "GPS_DISABLE";

    	String NO_REMINDERS = "NO_REMINDERS";
    	String NO_SIMITIPS = "NO_SIMITIPS";
    	String NO_WALLPAPERS = "NO_WALLPAPERS";
    	String NO_RINGTONES = "NO_RINGTONES";
    	String NO_CONTACT_LEGAL = "NO_CONTACT_LEGAL";
    	String NO_CONTACT_STATE = "NO_CONTACT_STATE";
    	String NO_CONTACT_NAME = "NO_CONTACT_NAME";
    	String NO_CONTACT_EMAIL = "NO_CONTACT_EMAIL";
    	String NO_VAlID_EMAIL = "NO_VAlID_EMAIL";
    	String NO_CONTACT_PHONE = "NO_CONTACT_PHONE";
    	String NO_CONTACT_TOPIC = "NO_CONTACT_TOPIC";
    	String NO_CONTACT_CATEGORY = "NO_CONTACT_CATEGORY";
    	String NO_CONTACT_COMMENT = "NO_CONTACT_COMMENT";
    	String NO_SENT_MESSAGE = "NO_SENT_MESSAGE";
    	String NO_NAVIGATION_APPS = "NO_NAVIGATION_APPS";
    	String NO_MATCH_LOCATIONS = "NO_MATCH_LOCATIONS";
    	
    	String NO_NEWS = "NO_NEWS";
    	String EMPTY_PRODUCTS = "EMPTY_PRODUCTS";
    	String NO_MATCH_PRODUCTS = "NO_MATCH_PRODUCTS";
    	String FIND_OUT_DOWNLOAD = "FIND_OUT_DOWNLOAD";
    	String TOKEN_1 = "TOKENINVALIDO";
    	String TOKEN_2 = "TOKENINVALIDADO";
        String NO_CONECTION = "NOHAYINTERNET";
        String SERVER = "ERRORENELSERVIDOR";
        String TIMEOUT = "TIMEOUT";
    }

    public enum Method {
        POST, GET, PUT, JSON, DELETE
    }

    public void makePostStringRequest(String url, boolean response, final Map<String, String> params, RequestListener listener) {
        this.listener = listener;
        this.response = response;
        // The anonymous subclass returns the caller's map from getParams, which Volley
        // form-encodes into the POST body.
        stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // 4 seconds times 2500 gives a 10000 ms timeout, with zero retries and a backoff
        // multiplier of 1.
        setTimeout(4, 0, 1);
        VolleySingleton.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Like makePostStringRequest, but also overrides getHeaders to send a content-type header; the
     * body still comes from the params map.
     */
    public void makePostJSONStringRequest(String url, boolean response, final Map<String, String> params, RequestListener listener) {
        this.listener = listener;
        this.response = response;
        stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("content-type", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        setTimeout(4, 0, 1);
        VolleySingleton.getInstance().addToRequestQueue(stringRequest);
    }

    public void makeGetStringRequest(String url, boolean response, String params, RequestListener listener) {
        this.listener = listener;
        this.response = response;
        // The params string is appended to the url as is, so it must carry its own separator, e.g.
        // url ".../items" with params "?id=3".
        stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url + params, this, this);
        setTimeout(4, 0, 1);
        VolleySingleton.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same shape as the POST form request, but sent with the PUT method.
     */
    public void makePutStringRequest(String url, boolean response, final Map<String, String> params, RequestListener listener) {
        this.listener = listener;
        this.response = response;
        stringRequest = new StringRequest(com.android.volley.Request.Method.PUT, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        setTimeout(4, 0, 1);
        VolleySingleton.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Logs the url and any body, then posts the given string as the raw request body with a longer
     * timeout than the other methods.
     */
    public void makePostJsonRequest(String url, boolean response, final String param, RequestListener listener) {
        Log.d(TAG, "Url: " + url);
        if (param != null) {
            Log.d(TAG, "Params: " + param);
        }
        this.listener = listener;
        this.response = response;
        stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return super.getHeaders();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // A null param sends no body; otherwise the string's bytes in the platform default
                // charset are sent.
                return param == null ? null : param.getBytes();
            }
        };
        // 30 times 2500 gives a 75000 ms timeout with no retries.
        setTimeout(30, 0, 1);
        VolleySingleton.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Applies only to the current stringRequest, so it must run after the request is built;
     * seconds is scaled by 2500 to get milliseconds.
     */
    public void setTimeout(int seconds, int retryCount, int backOff) {
        if (stringRequest != null) {
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(seconds * 2500, retryCount, backOff));
        }
    }


    @Override
    public void onResponse(String response) {
        try {
            Object object = null;
            // When the flag is set, the parsed object must be a model Response, or the cast on the
            // next line throws.
            if (this.response) {
                object = Parser.parseJson(response, type);
                com.alretia.farmacias.model.Response responseTemp = (com.alretia.farmacias.model.Response) object;
                Log.e(TAG, "Mensaje: " + responseTemp.getError().getMessageError());
            } else {
                object = Parser.parseJson(null, response, type);
            }

            // A JSONException from parsing reaches the listener as a parse error, and an
            // IOException as the server error code.
            if (listener != null) {
                listener.onResponse(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(new VolleyError("Error en el parseo"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(new VolleyError("ERRORENELSERVIDOR"));
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The listener is told first; the stack trace is printed whether or not a listener is set.
        if (listener != null) {
            listener.onError(error);
        }
        error.printStackTrace();
    }

    /**
     * Cancels only the most recent request, because each make call replaces stringRequest.
     */
    public void cancelRequest() {
        if (stringRequest != null) {
            stringRequest.cancel();
        }
    }


}
