/*
 * Fetches the device list and saves the reply text unchanged in the session through
 * setAepsDevicelist. Nothing is parsed and no listener is called, so the result is visible only
 * through the session. One shared instance from getInstance serves as both Volley callbacks, and
 * paramsval holds the URL and parameter names for crash reports.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.BannerModel;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Map;

public class GetAepsDeviceListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "GetAepsDeviceListRequest";
    public static GetAepsDeviceListRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public List<BannerModel> listview;
    public String paramsval="blank";

    public GetAepsDeviceListRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the instance and static session on the first call only, from that call's context.
     */
    public static GetAepsDeviceListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetAepsDeviceListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> paramss) {
        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(url, paramss, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + paramss.toString());
        }
        // Keeps the URL and the parameter names, not their values, for the crash report in
        // onResponse.
        paramsval = url.toString() + paramss.keySet().toString();

        final int socketTimeout = 300000;// 5 minutes
        // Each attempt may take up to 300000 ms, with Volley's default retries and backoff.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors are only logged, and only when AppConfig.LOG is set; the stored device list keeps
        // its earlier value and nothing reaches Crashlytics.
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // The values "null", an empty string and "[]" leave the stored list unchanged. A null
            // reply throws here and ends in the crash report.
            if (!response.equals("null") && !response.isEmpty() && !response.equals("[]")) {
                // Stored as raw text without validation, so a reply that is not valid JSON is
                // saved as it came.
                session.setAepsDevicelist(response);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
