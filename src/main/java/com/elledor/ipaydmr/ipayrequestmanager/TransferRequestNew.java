/*
 * serverRequest stores the caller's listener and the balance listener from AppConfig, then queues
 * one Volley request on the app-wide queue. Volley then calls back onResponse or onErrorResponse.
 * onResponse fills the bean, reports a status to the request listener and then passes the session
 * and bean to the balance listener. onErrorResponse turns HTTP status codes into configured
 * messages. Because one shared instance serves every caller, the listener, bean and paramsval
 * fields hold only the latest call's values.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that sends an IPay or DMR6 money transfer (rechargeipay). Like IPayTransferRequest it
 * parses the reply into a RechargeBean, but reports to a RequestListener: SUCCESS as "SIPAY",
 * PENDING as "PIPAY" and any other status as itself, each with the remark.
 */
public class TransferRequestNew implements Response.Listener<String>, Response.ErrorListener {
    public final static String TAG = TransferRequestNew.class.getSimpleName();

    /**
     * Set lazily by getInstance, though the public constructor can still create other instances.
     */
    public static TransferRequestNew mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RequestListener requestListener;
    public BalUpdateListener balUpdateListener;
    public RechargeBean bean;
    /**
     * Holds "blank" until the first serverRequest, and afterwards the URL followed by the
     * parameter keys, which go into Crashlytics reports.
     */
    public String paramsval = "blank";

    public TransferRequestNew(Context context) {
        this.mContext = context;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Built once from the first Context. The shared session is created at the same time.
     */
    public static TransferRequestNew getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TransferRequestNew(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener rl, String URL, Map<String, String> dataSet) {
        this.requestListener = rl;
        // Read at request time, so it may be null; onResponse checks for null before calling it.
        this.balUpdateListener = AppConfig.BALUPDATELISTENER;
        Request<String> request = new CustomStringVolleyRequest(URL, dataSet, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + dataSet.toString());
        // Only the keys are kept, not the values. For keys a and b this gives the URL followed by
        // "[a, b]", in the map's iteration order.
        paramsval = URL.toString() + dataSet.keySet().toString();
        // Sets a 300000 ms (five minute) timeout, zero retries and a backoff multiplier of 1.0, so
        // Volley sends the transfer once and never resends it on timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1.0f));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // An HTTP reply with a body gets a message for its status code. No reply at all, as on
            // a timeout or a lost connection, gets the generic error.
            if (response != null && response.data != null) {
                switch (response.statusCode) {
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
                        break;
                }
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Recorded on every error path, after the listener has been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        JSONArray jsonArray;
        JSONObject jsonObject;
        try {
            // These three bodies count as no record; they report "ELSE" without touching the bean.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Wrapping lets a single object parse as a one-element array, so {"reqid":...}
                // becomes [{"reqid":...}]. A reply that is itself an array becomes [[...]];
                // getJSONObject(0) then throws, which reports "ERROR".
                jsonArray = new JSONArray("[" + response + "]");
                bean = new RechargeBean();

                // Each object overwrites the same bean, so if the reply holds several
                // comma-separated objects, only the last one's values remain.
                for (int counter = 0; counter < jsonArray.length(); counter++) {
                    jsonObject = jsonArray.getJSONObject(counter);
                    // getString throws when any of these seven keys is missing, which ends in the
                    // catch below and reports "ERROR".
                    bean.setReqid(jsonObject.getString("reqid"));
                    bean.setStatus(jsonObject.getString("status"));

                    bean.setRemark(jsonObject.getString("remark"));
                    bean.setBalance(jsonObject.getString("balance"));
                    bean.setMn(jsonObject.getString("mn"));
                    bean.setField1(jsonObject.getString("field1"));
                    bean.setEc(jsonObject.getString("ec"));

                }

                // The request listener is told first, with the remark as the message.
                if (bean.getStatus().equals("SUCCESS")) {
                    requestListener.onStatus("SIPAY", bean.getRemark());
                } else if (bean.getStatus().equals("PENDING")) {
                    requestListener.onStatus("PIPAY", bean.getRemark());
                } else {
                    requestListener.onStatus(bean.getStatus(), bean.getRemark());
                }
                // Runs only for replies that parsed, and only after the request listener has been
                // called.
                if (balUpdateListener != null)
                    balUpdateListener.onUpdate(session, bean, "1", "2");
            } else {
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {
            // The message is the exception's own text.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}
