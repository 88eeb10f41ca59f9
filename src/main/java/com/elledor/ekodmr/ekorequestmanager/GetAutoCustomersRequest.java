/*
 * Builds its own request from the stored session (the API token and the Eko customer id) and posts
 * it to AppConfig.GET_CUSTOMER. On success it hands the reply's data object to
 * GetCustomersRequest.setLimits, so the shared limit list is replaced exactly as in an interactive
 * lookup. There is no listener: failures are only logged or recorded in Crashlytics, and the
 * caller never learns the outcome.
 */
package com.elledor.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Silently looks up the session's Eko customer again (after a transfer) to refresh
 * Constant.EKO_CUST_LIMIT. Nothing is reported to the screen.
 */
public class GetAutoCustomersRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "GetAutoCustomersRequest";
    public static GetAutoCustomersRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;

    public GetAutoCustomersRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * session is only assigned here, so serverRequest needs getInstance to have run at least once;
     * an instance made with the constructor alone would have no session to read.
     */
    public static GetAutoCustomersRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetAutoCustomersRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Takes no arguments; the token and customer id are read from the session on each call, so the
     * customer currently stored in the session is the one looked up.
     */
    public void serverRequest() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(AppConfig.GET_CUSTOMER, params, this, this);
        // Uses the same five-minute initial timeout as the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    /**
     * Only logged; no state changes, so the old limits stay in place.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        // There is no empty-body check here: "", "null" or "[]" make the JSONObject constructor
        // throw and end up only in Crashlytics.
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Any status other than "0" leaves the limits as they were.
            if (jsonObject.getString("status").equals("0")) {
                GetCustomersRequest.setLimits(jsonObject.getJSONObject("data"));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
