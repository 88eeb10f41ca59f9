/*
 * Fetches the pending payment requests as a JSON array from the shared Volley queue. It builds one
 * RequestsListBean per element and publishes the list through Constant.REQUESTS before calling the
 * listener. The literal replies "null", "" and "[]" give an empty list; anything else must parse
 * as an array of objects carrying all ten keys. Errors are mapped to AppConfig messages and
 * recorded in Crashlytics with the URL-and-keys label.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.model.RequestsListBean;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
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

/**
 * Loads the downline's pending payment requests into Constant.REQUESTS and reports "REQ"; no
 * requests empties the list and reports "ELSE".
 */
public class RequestsListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = RequestsListRequest.class.getSimpleName();
    public static RequestsListRequest mInstance;
    public static SessionManager session;
    /**
     * Overwritten by every serverRequest, so the most recent caller receives whichever reply
     * arrives next.
     */
    public RequestListener requestListener;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public String paramsval = "blank";

    public RequestsListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static RequestsListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestsListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> params) {
        requestListener = listener;
        Request<String> request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + params.keySet());
        paramsval = url + params.keySet();
        // One retry with multiplier 1f gives timeouts of 300000 ms and then 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // HTTP errors with a body report their status; other failures report a generic error.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            // Only 404 and 500 get a specific message here. 503 and 504 fall back to
            // AppConfig.ERROR, unlike the report requests.
            requestListener.onStatus("ERROR", error.networkResponse.statusCode == 404 ? AppConfig.ERROR404
                    : error.networkResponse.statusCode == 500 ? AppConfig.ERROR500 : AppConfig.ERROR);
        } else {
            // Timeouts and connection failures carry no network response and end up here.
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error));
    }

    @Override
    public void onResponse(String response) {
        try {
            List<RequestsListBean> listview = new ArrayList<>();
            // A null response would throw on equals and be reported as "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // Replaces any earlier list, so screens reading Constant.REQUESTS show zero rows
                // instead of stale requests.
                Constant.REQUESTS = listview;
                requestListener.onStatus("ELSE", "No Payment Requests");
            } else {
                // A JSON object such as "{}" is not an array, so it throws, and Constant.REQUESTS
                // stays unchanged.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    RequestsListBean bean = new RequestsListBean();
                    bean.setPrid(c.getString("prid"));
                    bean.setUsername(c.getString("username"));
                    bean.setName(c.getString("name"));
                    bean.setAmt(c.getString("amt"));
                    bean.setType(c.getString("type"));
                    bean.setPaymentmode(c.getString("paymentmode"));
                    bean.setPaymentmodeid(c.getString("paymentmodeid"));
                    bean.setBank(c.getString("bank"));
                    bean.setAccountnumber(c.getString("accountnumber"));
                    bean.setTimestamp(c.getString("timestamp"));
                    listview.add(bean);
                }
                // Published only after every element parses. One element missing a key, say bank,
                // discards the whole batch.
                Constant.REQUESTS = listview;
                requestListener.onStatus("REQ", "Load");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e);
            // The full reply body is recorded, so the malformed element can be found.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
