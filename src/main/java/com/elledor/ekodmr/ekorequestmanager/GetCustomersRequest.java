/*
 * Looks up a customer and, on success, both stores the spending limits and tells the
 * RequestListener whether the customer is verified. setLimits is static and public, so
 * GetAutoCustomersRequest can refresh the same shared list from its own reply without a listener.
 * The instance is shared. serverRequest saves the listener and queues the Volley request, whose
 * callbacks come back here.
 */
package com.elledor.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ekodmr.ekomodel.CustomerLimitBean;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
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
 * Looks up an Eko customer. Status "0" fills Constant.EKO_CUST_LIMIT and reports "00" for a verified
 * customer (data.state "2") or "01" with the customer's name when the OTP is still pending; any other
 * status, such as "463" (customer not found), is passed through with the message.
 */
public class GetCustomersRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "GetCustomersRequest";
    public static GetCustomersRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public GetCustomersRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Creates the instance and the static session only once; later contexts are ignored.
     */
    public static GetCustomersRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetCustomersRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Each call overwrites the listener, so overlapping lookups report to the listener stored
     * last. Only the parameter names are logged.
     */
    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + params.keySet());
        // The initial timeout is five minutes, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    /**
     * Network failures give "ERROR" with a fixed message and leave the stored limits unchanged.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies "null", "" and "[]" give "ELSE" without touching the limits.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equals("0")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Limits are stored before the state check, so they are published for a
                    // pending customer too. If data has no limit array the call throws, and
                    // neither "00" nor "01" is sent.
                    setLimits(data);
                    // Any state other than "2" counts as pending.
                    if (data.getString("state").equals("2")) {
                        requestListener.onStatus("00", message);
                    } else {
                        // Here the second argument is the customer's name from data, not the
                        // server message.
                        requestListener.onStatus("01", data.getString("name"));
                    }
                } else {
                    requestListener.onStatus(status, message);
                }
            }
        } catch (Exception e) {
            // A missing key or malformed body is recorded in Crashlytics and reported as "ERROR"
            // with the exception text.
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "" + e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }

    /** Publishes data.limit ({status, remaining} per transfer channel) as Constant.EKO_CUST_LIMIT. */
    public static void setLimits(JSONObject data) throws Exception {
        // Throws if data has no limit array or an entry lacks status or remaining. The static list
        // is replaced only after every entry parses, so a failure keeps the old limits, and an
        // empty array publishes an empty list.
        JSONArray array = data.getJSONArray("limit");
        List<CustomerLimitBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            CustomerLimitBean bean = new CustomerLimitBean();
            bean.setStatus(array.getJSONObject(i).getString("status"));
            bean.setRemaining(array.getJSONObject(i).getString("remaining"));
            list.add(bean);
        }
        Constant.EKO_CUST_LIMIT = list;
    }
}
