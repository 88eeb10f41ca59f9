/*
 * Fetches a device list from the server and saves the raw response text in the session. A single
 * shared instance, built by getInstance with the first context it receives, holds the Volley queue
 * and a static SessionManager. serverRequest queues a request with this object as both the success
 * and the error callback. The caller's RequestListener is never stored, so callers get no reply.
 * onResponse only saves the text, and onErrorResponse only logs.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.BannerModel;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Map;

/**
 * This Class is used to fetch the DMT device list and store it in the session
 **/

public class GetDMTDeviceListRequest implements Response.Listener<String>, Response.ErrorListener {

    private static final String TAG = GetDMTDeviceListRequest.class.getSimpleName();
    private String paramsval="blank";

    /**
     * Once set, later getInstance calls return this object whatever context they pass.
     */
    private static GetDMTDeviceListRequest mInstance;
    private Context mContext;
    private RequestQueue mRequestQueue;
    /**
     * Static and assigned only when the singleton is first built, so it always uses that first
     * context.
     */
    static SessionManager session;

    List<BannerModel> listview;

    public GetDMTDeviceListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static GetDMTDeviceListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetDMTDeviceListRequest(context);
            session = new SessionManager(context);
        }

        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> params) {
        Request<String> request = new CustomStringVolleyRequest(URL, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, URL.toString() + params.toString());
        }
        // Kept for crash reports as the URL plus param names only, with no values. For example,
        // the keys api_token and format add "[api_token, format]" to the URL.
        paramsval =URL.toString() + params.keySet().toString();
        // The timeout is 300000 ms (five minutes), with one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(request);
    }

    /* Callback for successful response from the server */
    @Override
    public void onResponse(String response) {
        try {
            // A body of "null", an empty string or "[]" leaves the stored list as it was; any
            // other text is saved as is, without parsing.
            if (!response.equals("null") &&!response.isEmpty()&&!response.equals("[]")) {
                session.setDmtDevicelist(response);
            }
        } catch (Exception e) {
            // Reports the URL, the param names and the response rather than the exception itself.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+ response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        
        // The response is logged after handling, whether or not saving it failed.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

    /* Callback for un-successful response from the server */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors are only logged, and only when AppConfig.LOG is set; nothing is stored or passed
        // on.
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
        }
    }
}
