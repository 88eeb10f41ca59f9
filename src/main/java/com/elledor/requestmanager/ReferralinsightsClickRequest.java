/*
 * Requests the referral-link click list through the shared Volley queue and parses the rows of a
 * status-wrapped JSON reply into ReferClick objects. The caller gets the singleton and calls
 * serverRequest. Volley then calls onResponse or onErrorResponse here, reporting to the listener
 * from the latest serverRequest. A successful load publishes the rows to Constant.REFER_CLICK
 * before the listener is told with loadedStatus, so it can read them at once. The protected
 * constructor lets a subclass reuse the parsing under a different listener type.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.ReferClick;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The clicks on the user's referral link into Constant.REFER_CLICK, then "REF_COUNT".
 */
public class ReferralinsightsClickRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = ReferralinsightsClickRequest.class.getSimpleName();
    /**
     * getInstance always builds it with the public constructor, so the singleton reports
     * "REF_COUNT".
     */
    public static ReferralinsightsClickRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval = "blank";
    /**
     * Chosen at construction and never changed afterwards.
     */
    private final String loadedStatus;

    public ReferralinsightsClickRequest(Context context) {
        // Delegates so both constructors share the queue setup.
        this(context, "REF_COUNT");
    }

    /** loadedStatus: the listener's type once the rows are loaded. */
    protected ReferralinsightsClickRequest(Context context, String loadedStatus) {
        this.loadedStatus = loadedStatus;
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static ReferralinsightsClickRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ReferralinsightsClickRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String serverVal, Map<String, String> params) {
        // Replaces the listener that pending replies will reach.
        this.requestListener = requestListener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(serverVal, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, serverVal + params.toString());
        // Only the parameter names go into the crash tag; the debug log above also shows values.
        paramsval = serverVal + params.keySet().toString();
        // One retry at multiplier 1 lets the second attempt wait up to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // An exception anywhere in this branch still yields an "ERROR" status, and the report
        // below is recorded either way.
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                // Unlisted codes, such as 401, fall to the default.
                switch (networkResponse.statusCode) {
                    case 404:
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case 500:
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case 503:
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;
                    case 504:
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;
                    default:
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Empty bodies give "ELSE" and leave REFER_CLICK unchanged.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                // The reply is an object wrapping statuscode, status and a data array.
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Only an exact "SUCCESS" reads data; any other statuscode is relayed as the
                // listener type, and REFER_CLICK is left untouched.
                if (statuscode.equals("SUCCESS")) {
                    // Each row is a click on the referral link, or a user who signed up with it
                    // (with the reward it earned).
                    List<ReferClick> list = new ArrayList<>();
                    // getJSONArray throws if data is absent or not an array, even when statuscode
                    // is "SUCCESS".
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        ReferClick click = new ReferClick();
                        // location and clickedat are required in every row; one missing key aborts
                        // the whole list.
                        click.setLocation(o.getString("location"));
                        click.setClickedAt(o.getString("clickedat"));
                        // optString gives an empty string when rewardvalue is absent, so rows
                        // without a reward still load.
                        click.setRewardValue(o.optString("rewardvalue"));
                        list.add(click);
                    }
                    // Published only once every row has parsed; the listener is called afterwards
                    // so it reads the new list.
                    Constant.REFER_CLICK = list;
                    requestListener.onStatus(loadedStatus, status);
                } else {
                    requestListener.onStatus(statuscode, status);
                }
            }
        } catch (Exception e) {
            // The exception text becomes the message, and the raw body goes to Crashlytics.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }
        // Logged after the try, whatever its outcome.
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
