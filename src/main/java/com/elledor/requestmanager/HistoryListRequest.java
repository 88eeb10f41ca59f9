/*
 * Fetches a list of history records from the server and publishes them in the shared
 * Constant.HISTORY field. getInstance returns one shared instance. serverRequest enqueues a
 * CustomStringVolleyRequest whose callbacks go through a CallReplyListener built from this object
 * and a Runnable that writes the caller's listener back into requestListener. onResponse parses
 * the body as a JSON array into HistoryBean objects, stores the list and signals "HISTORY", so
 * listeners read the records from Constant.HISTORY rather than from the callback. onErrorResponse
 * maps HTTP failures to AppConfig messages and always reports them to Crashlytics.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.HistoryBean;
import com.elledor.network.CallReplyListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = HistoryListRequest.class.getSimpleName();
    public static SessionManager session;
    /**
     * Created on the first getInstance call with that call's Context; Contexts passed to later
     * calls are ignored.
     */
    public static HistoryListRequest mInstance;
    /**
     * Replaced by a new empty list at the start of every onResponse call, before the body is
     * checked.
     */
    public List<HistoryBean> listview;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RequestListener requestListener;
    /**
     * Holds "blank" until the first serverRequest call; both failure paths put it in their
     * Crashlytics report.
     */
    public String paramsval = "blank";

    public HistoryListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static HistoryListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HistoryListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        // Each request keeps its own listener and restores it into this field before its result
        // is handled. paramsval is shared and replaced on each call.
        this.requestListener = requestListener;
        // The Runnable captures this parameter value rather than reading the field, so a later
        // serverRequest that overwrites the field does not change which listener it restores.
        final RequestListener callerListener = requestListener;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                HistoryListRequest.this.requestListener = callerListener;
            }
        }, this, this);
        Request<String> request = new CustomStringVolleyRequest(url,
                params, reply, reply);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        paramsval = url.toString() + params.keySet().toString();
        // A 300000 ms timeout with one retry. Volley's DefaultRetryPolicy grows the timeout by the
        // backoff multiplier of 1, so the retry waits 300000 + 300000 × 1 = 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1));
        mRequestQueue.add(request);
    }

    /**
     * Example: a 500 reply with a body sends ("ERROR", AppConfig.ERROR500), and any code other
     * than 404, 500, 503 or 504 sends AppConfig.ERROR. If the branch throws, the catch still sends
     * ERROR.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a network response, such as a timeout, the listener gets the generic
            // AppConfig.ERROR message and Crashlytics records the error.
            if (networkResponse != null && networkResponse.data != null) {
                int errorcode = networkResponse.statusCode;
                if (errorcode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (errorcode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (errorcode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (errorcode == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // here am recording this Exception Manually
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    /**
     * Constant.HISTORY is assigned only after the loop, so an empty or failed response leaves the
     * history published earlier in place.
     */
    @Override
    public void onResponse(String response) {
        try {
            listview = new ArrayList<HistoryBean>();
            // "{}" is not screened here; JSONArray rejects it, so it ends in "ERROR".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jarray = new JSONArray(response);
                for (int i = 0; i < jarray.length(); i++) {
                    // All fifteen keys are read with getString, which throws when a key is
                    // missing. One incomplete record fails the whole response with "ERROR", and
                    // nothing is published.
                    JSONObject jobj = jarray.getJSONObject(i);
                    HistoryBean listbean = new HistoryBean();
                    listbean.setSummary(jobj.getString("summary"));
                    listbean.setDeduction(jobj.getString("deduction"));
                    listbean.setAmt(jobj.getString("amt"));
                    listbean.setBalance(jobj.getString("balance"));
                    listbean.setStatus(jobj.getString("status"));
                    listbean.setTimestamp(jobj.getString("timestamp"));
                    listbean.setIsrefundrequest(jobj.getString("isrefundrequest"));
                    listbean.setIsrefundprocessed(jobj.getString("isrefundprocessed"));
                    listbean.setOpname(jobj.getString("opname"));
                    listbean.setMn(jobj.getString("mn"));
                    listbean.setTranid(jobj.getString("tranid"));
                    listbean.setOptranid(jobj.getString("optranid"));
                    listbean.setEnablecomplaint(jobj.getString("enablecomplaint"));
                    listbean.setServiceproviderid(jobj.getString("serviceproviderid"));
                    listbean.setProvidertype(jobj.getString("providertype"));

                    listview.add(listbean);
                }
                // Constant.HISTORY refers to the same list object as listview, not a copy.
                Constant.HISTORY = listview;
                // The message carries no records; listeners must read Constant.HISTORY.
                requestListener.onStatus("HISTORY", "History Load");
            } else {
                requestListener.onStatus("ELSE", "No record found!");
            }
        } catch (Exception e) {
            // The listener gets only the exception text, while Crashlytics gets the URL, parameter
            // names and raw body.
            requestListener.onStatus("ERROR", "" + e.toString());
            // here am recording this Exception Manually
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged after every outcome, failures included.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
