/*
 * Requests a history list and converts the JSON array reply into DMRHistoryBean objects, one per
 * element, which are published in Constant.DMRHISTORY. Unlike the other request classes here,
 * serverRequest gives Volley a CallReplyListener built from this object and a Runnable that writes
 * the caller's listener back into the shared field. On success the listener gets HISTORY and reads
 * the entries from Constant.DMRHISTORY. Empty bodies give ELSE. Parse and network failures give
 * ERROR and a Crashlytics record.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.DMRHistoryBean;
import com.elledor.network.CallReplyListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRHistoryListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static DMRHistoryListRequest mInstance;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public static final String TAG = DMRHistoryListRequest.class.getSimpleName();
    public String paramsval = "blank";

    public List<DMRHistoryBean> listview;

    public DMRHistoryListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call's context creates the instance and the static session. Later calls get
     * the same object.
     */
    public static DMRHistoryListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DMRHistoryListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> postParams) {
        // Each request keeps its own listener and restores it into this field before its result
        // is handled.
        requestListener = listener;
        // The final copy lets the anonymous Runnable capture this call's listener, so each queued
        // request carries its own value instead of reading the field later.
        final RequestListener callerListener = listener;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                requestListener = callerListener;
            }
        }, this, this);
        // The wrapper, not this object, is registered with Volley as both the success and the
        // error callback.
        Request<String> stringrequest = new CustomStringVolleyRequest(url, postParams, reply, reply);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + postParams.toString());
        }
        // The crash-report prefix keeps the URL and the parameter names only, for example the URL
        // followed by [from, to].
        paramsval = url.toString() + postParams.keySet().toString();
        // This is the first attempt's timeout in milliseconds. Volley's default retry count and
        // backoff multiplier set any further attempts.
        int socketTime = 300000;// 300 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringrequest.setRetryPolicy(policy);
        mRequestQueue.add(stringrequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without an HTTP response body, the listener gets the generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse.statusCode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (error.networkResponse.statusCode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (error.networkResponse.statusCode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (error.networkResponse.statusCode == 504) {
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
            // An exception thrown by the listener inside the try is also caught here, which leads
            // to an extra ERROR callback.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // This runs after every branch, so each network error is recorded with the URL and
        // parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // The field is reset before the empty check. After an empty or failed reply it holds
            // an empty or partial list, while Constant.DMRHISTORY keeps its previous value.
            listview = new ArrayList<>();

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {

                // The reply must be a top-level JSON array. An object body throws here and is
                // reported as ERROR.
                JSONArray jsonArrayPayment = new JSONArray(response);
                JSONObject jsonObjectListData = null;
                DMRHistoryBean dmrHistoryBean = null;

                // Every element must carry all twelve fields read below. A single missing key
                // aborts the loop, and nothing is published.
                for (int i = 0; i < jsonArrayPayment.length(); i++) {
                    jsonObjectListData = jsonArrayPayment.getJSONObject(i);
                    dmrHistoryBean = new DMRHistoryBean();
                    dmrHistoryBean.setSummary(jsonObjectListData.getString("summary"));
                    dmrHistoryBean.setDeduction(jsonObjectListData.getString("deduction"));
                    dmrHistoryBean.setAmt(jsonObjectListData.getString("amt"));
                    dmrHistoryBean.setBalance(jsonObjectListData.getString("balance"));
                    dmrHistoryBean.setStatus(jsonObjectListData.getString("status"));
                    dmrHistoryBean.setTimestamp(jsonObjectListData.getString("timestamp"));
                    dmrHistoryBean.setIsrefundrequest(jsonObjectListData.getString("isrefundrequest"));
                    dmrHistoryBean.setIsrefundprocessed(jsonObjectListData.getString("isrefundprocessed"));
                    dmrHistoryBean.setOpname(jsonObjectListData.getString("opname"));
                    dmrHistoryBean.setMn(jsonObjectListData.getString("mn"));
                    dmrHistoryBean.setTranid(jsonObjectListData.getString("tranid"));
                    dmrHistoryBean.setOptranid(jsonObjectListData.getString("optranid"));
                    listview.add(dmrHistoryBean);
                }
                // The list is published only after every element has parsed. A reply of three
                // entries yields a three-item list in server order.
                Constant.DMRHISTORY = listview;

                // The message is only the literal "Load". The entries themselves are read from
                // Constant.DMRHISTORY.
                requestListener.onStatus("HISTORY", "Load");
            }
        } catch (Exception ex) {
            // The listener gets ERROR with the exception text, and the URL, parameter names and
            // raw body are sent to Crashlytics.
            requestListener.onStatus("ERROR", "" + ex.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, ex.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
