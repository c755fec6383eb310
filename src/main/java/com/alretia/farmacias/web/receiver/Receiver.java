/*
 * Runs one HTTP request on a background thread and shows a loading indicator while it runs: a
 * ProgressDialog, a DialogFragment, or a pull-to-refresh view, depending on which constructor is
 * used. execute() takes the URL, a Boolean passed on to Request, then alternating key/value
 * arguments. doInBackground hands the request to Request with this object as callback and loops
 * until onResponse sets mReceived or the task is cancelled. onError, onCancel and onDismiss all
 * end in cancel(true), so failures reach the listener's onError from onCancelled, and successes
 * reach its onResponse from onPostExecute.
 */
package com.alretia.farmacias.web.receiver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.alretia.farmacias.base.ReceiverActivity;
import com.alretia.farmacias.base.ReceiverFragment;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.listener.RequestListener;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.web.request.Request;
import com.yalantis.phoenix.PullToRefreshView;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class Receiver extends AsyncTask<Object, Void, Object> implements RequestListener, DialogInterface.OnCancelListener, SimiProgressDialog.OnDismissListener {

    /**
     * Volatile because the callback thread sets it while doInBackground reads it in its loop.
     */
    private volatile boolean mReceived;
    private RequestListener listener;
    private String mDialogMessage;
    private String mDialogTitle;
    private Request.Method mRequestType;
    private ProgressDialog mProgressDialog;
    private DialogFragment mDialogFragment;
    private PullToRefreshView mSwipeRefreshAnimator;
    private Object mResponse;
    private VolleyError volleyError;
    /**
     * Holds the arguments of the last doInBackground call; null until the task has started.
     */
    private Object[] mRequestData;
    private boolean mIsUsingDialog;
    private Class mClassType;

    /**
     * Pull-to-refresh mode: no dialog is created and mIsUsingDialog stays false.
     */
    public Receiver(RequestListener setListener, Request.Method setRequestType, PullToRefreshView swipeRefreshAnimator, Class classType) {
        listener = setListener;
        mRequestType = setRequestType;
        mSwipeRefreshAnimator = swipeRefreshAnimator;
        mClassType = classType;
    }

    /**
     * The ProgressDialog is built here, so the context must be able to host a dialog; back-press
     * cancelling is disabled.
     */
    public Receiver(RequestListener setListener, Request.Method setRequestType, Context context, String dialogTitle, String dialogMessage, Class classType) {
        listener = setListener;
        mRequestType = setRequestType;

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(dialogTitle);
        mProgressDialog.setMessage(dialogMessage);
        mProgressDialog.setCancelable(false);

        mClassType = classType;
        mDialogTitle = dialogTitle;
        mDialogMessage = dialogMessage;
        mIsUsingDialog = true;
    }

    /**
     * Creates the dialog fragment through its no-argument constructor; if that fails, the trace is
     * printed and no dialog is shown.
     */
    public Receiver(RequestListener setListener, Request.Method setRequestType, Class fragment, Class classType) {

        listener = setListener;
        mRequestType = setRequestType;
        mClassType = classType;
        mIsUsingDialog = true;
        try {

            mDialogFragment = (DialogFragment)fragment.newInstance();
            mDialogFragment.setCancelable(false);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the fragment through its static newInstance(String) method, passing the message; if
     * lookup or invocation fails, no dialog is shown.
     */
    public Receiver(RequestListener setListener, Request.Method setRequestType, Class fragment, String message, Class classType) {

        listener = setListener;
        mRequestType = setRequestType;
        mDialogMessage = message;
        mClassType = classType;
        mIsUsingDialog = true;
        try {

            java.lang.reflect.Method method = fragment.getMethod("newInstance", String.class);
            mDialogFragment = (DialogFragment) method.invoke(null, message);
            mDialogFragment.setCancelable(false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecute() {

        showLoadAnimation(true);
    }

    @Override
    public Object doInBackground(Object... params) {

        // Kept so getRequestData can return the arguments after execution.
        mRequestData = params;
        // Default result returned if the loop exits before any response arrives.
        mResponse = new Response();

        Request request = new Request(mClassType);

        switch (mRequestType) {
            case GET:
                String endpoint = "";

                // Arguments from index 2 onward become a query string: {url, flag,
                // "a","1","b","2"} builds "?a=1&b=2&", and the trailing "&" is then removed.
                if (params.length > 2) {

                    endpoint += "?";

                    for (int i = 2; i < params.length; i += 2) {

                        endpoint += params[i] + "=" + params[i + 1] + "&";
                    }

                    // Drop the trailing separator
                    endpoint = endpoint.substring(0, endpoint.length() - 1);
                }

                request.makeGetStringRequest((String) params[0], (Boolean) params[1], endpoint, this);
                break;
            case POST:

                HashMap<String, String> postMap = null;
                // POST and PUT send the pairs as a form map, or null when only the URL and flag
                // are given.
                if (params.length > 2) {

                    postMap = new HashMap<>();
                    for (int i = 2; i < params.length; i += 2) {

                        postMap.put((String) params[i], (String) params[i + 1]);
                    }
                }

                request.makePostStringRequest((String) params[0], (Boolean) params[1], postMap, this);
                break;
            case PUT:

                HashMap<String, String> putMap = null;
                if (params.length > 2) {

                    putMap = new HashMap<>();
                    for (int i = 2; i < params.length; i += 2) {

                        putMap.put((String) params[i], (String) params[i + 1]);
                    }
                }

                request.makePutStringRequest((String) params[0], (Boolean) params[1], putMap, this);
                break;
            case JSON:
                // JSON takes the body as one string at index 2, not as key/value pairs.
                request.makePostJsonRequest((String) params[0], (Boolean) params[1], params.length > 2 ? (String) params[2]:null, this);
                break;
        }

        // Request only starts the call; this loop holds the background thread until onResponse
        // sets mReceived, or until onError or a dialog cancel calls cancel(true) and isCancelled
        // stops the pending request.
        while (!mReceived) {

            if (isCancelled()) {

                request.cancelRequest();
                break;
            }
        }

        return mResponse;
    }

    @Override
    public void onPostExecute(Object response) {

        showLoadAnimation(false);
        if (listener != null)
            listener.onResponse(response);
    }

    @Override
    public void onCancelled(Object response) {

        try{
            showLoadAnimation(false);
            if (listener != null)
                listener.onError(volleyError);
        }
        catch(Exception e){

            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {

        mResponse = response;
        mReceived = true;
    }

    @Override
    public void onError(VolleyError error) {

        volleyError = error;
        if (error instanceof NetworkError || error instanceof NoConnectionError)
            volleyError = new VolleyError("NOHAYINTERNET");
        else if (error instanceof ServerError || error instanceof AuthFailureError)
            volleyError = new VolleyError("ERRORENELSERVIDOR");
        else if (error instanceof TimeoutError){
            volleyError = new VolleyError("TIMEOUT");
        }
        else if (error.networkResponse == null) {
            String response = error.getMessage() == null ? "ERRORENELSERVIDOR" : error.getMessage().replace(" ", "").toUpperCase();
            volleyError = new VolleyError(response);
        }

        cancel(true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        volleyError = new VolleyError("Descarga cancelada");
        cancel(true);
    }

    /**
     * Shows or hides every indicator that was set up. The dialog fragment is shown only when the
     * listener is a ReceiverActivity or ReceiverFragment, because only those supply a fragment
     * manager.
     */
    private void showLoadAnimation(boolean showAnimation) {

        if (showAnimation) {

            if (mProgressDialog != null)
                mProgressDialog.show();

            if (mDialogFragment != null) {
                if (listener instanceof ReceiverActivity) {
                    mDialogFragment.show(((ReceiverActivity) listener).getSupportFragmentManager(), "CustomDialogFragment");
                } else if (listener instanceof ReceiverFragment) {
                    mDialogFragment.show(((ReceiverFragment) listener).getFragmentManager(), "CustomDialogFragment");
                }
            }
            if (mSwipeRefreshAnimator != null){
                mSwipeRefreshAnimator.setRefreshing(true);
            }
        } else {

            if (mProgressDialog != null)
                mProgressDialog.dismiss();

            if (mDialogFragment != null)
                mDialogFragment.dismiss();

            if (mSwipeRefreshAnimator != null){
                mSwipeRefreshAnimator.setRefreshing(false);
            }
        }
    }

    public Object[] getRequestData(){

        return mRequestData;
    }

    public Request.Method getRequestType(){

        return mRequestType;
    }

    public Class getClassType(){
        return mClassType;
    }

    /**
     * Returns "" instead of null, so callers can copy the message without a null check.
     */
    public String getDialogMessage(){

        if (mDialogMessage != null)
            return mDialogMessage;
        else
            return "";
    }

    public String getDialogTitle(){

        if (mDialogTitle != null)
            return mDialogTitle;
        else
            return "";
    }

    /**
     * Only SimiProgressDialog fragments get this object as their dismiss listener, so dismissing
     * them cancels the request through onDismiss.
     */
    public void setCancelable(){

        if (mDialogFragment != null && mDialogFragment instanceof SimiProgressDialog){

            ((SimiProgressDialog) mDialogFragment).setOnDismissListener(this);
        }
    }

    public boolean isUsingDialog(){

        return mIsUsingDialog;
    }

    @Override
    public void onDismiss() {

        if(getStatus() == Status.RUNNING){

            cancel(true);
        }
    }
}
