/*
 * Loads the user's payment requests as MyRequestsListBean entries and stores them in
 * Constant.MYREQUESTS for other screens to read. The flow starts with getInstance and
 * serverRequest, which queue a Volley request with this object as both listener and error
 * listener. onResponse fills the list and signals "REQ" or "ELSE". onErrorResponse reports "ERROR"
 * with a message chosen by HTTP status. The stored listener and paramsval are shared state that
 * each new serverRequest replaces.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.MyRequestsListBean;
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

 public class MyRequestsListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "MyRequestsListRequest";
    public Context mContext;
    public static MyRequestsListRequest mInstance;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public RequestListener requestListener;
    public List<MyRequestsListBean> listview;
    /**
     * Last request's URL followed by its parameter key set, used only as context in Crashlytics
     * reports.
     */
    public String paramsval="blank";


    public MyRequestsListRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    /**
     * Single shared instance. The session field is static and set only when the instance is first
     * created.
     */
    public static MyRequestsListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyRequestsListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, final Map<String, String> params) {
        this.requestListener = listener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url,
                params, this, this);
        if (AppConfig.LOG)Log.e(TAG, url.toString() + params.toString());
         paramsval=url.toString() + params.keySet().toString();
        // One retry after a 300000 ms timeout; the default backoff multiplier of 1 doubles the
        // retry timeout to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // Errors without an HTTP response, such as timeouts and connection failures, reach
            // the listener as a generic error.
            if (response != null && response.data != null) {

                int statuscode = response.statusCode;
                // Only 404, 500, 503 and 504 get their own messages; a 401, for instance, gets
                // AppConfig.ERROR.
                if (statuscode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (statuscode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (statuscode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (statuscode == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // Covers a failure while mapping the error, including a throwing listener, by sending
            // the generic error once more.
            e.printStackTrace();

            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Recorded for every failure, whichever branch above ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // Rebuilt on each response so stale requests never mix with new ones.
            listview = new ArrayList<>();
            MyRequestsListBean itemBean;
            // "null", "" and "[]" count as no requests: the empty list is published and the
            // listener gets "ELSE" with "No Payment Requests".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jArray = new JSONArray(response);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    itemBean = new MyRequestsListBean();
                    // All eight keys are required per entry. One missing key aborts the loop, and
                    // Constant.MYREQUESTS is not reassigned.
                    itemBean.setPrid(obj.getString("prid"));
                    itemBean.setAmt(obj.getString("amt"));
                    itemBean.setPaymentmode(obj.getString("paymentmode"));
                    itemBean.setPaymentmodeid(obj.getString("paymentmodeid"));
                    itemBean.setPaymentinfo(obj.getString("paymentinfo"));
                    itemBean.setTimestamp(obj.getString("timestamp"));
                    itemBean.setType(obj.getString("type"));
                    itemBean.setStatus(obj.getString("status"));
                    listview.add(itemBean);
                }
                // Assigned before notifying so the listener's "REQ" handler sees the new list.
                Constant.MYREQUESTS = listview;
                requestListener.onStatus("REQ", "Load");
            } else {
                Constant.MYREQUESTS = listview;
                requestListener.onStatus("ELSE", "No Payment Requests");
            }
        } catch (Exception e) {
            // The listener gets the exception text; the body is sent to Crashlytics with the URL
            // and parameter names.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}
