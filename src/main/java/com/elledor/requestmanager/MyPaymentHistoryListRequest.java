/*
 * Fetches the user's payment history from a server endpoint and publishes it as a shared list of
 * PaymentBean entries. Callers get the single instance from getInstance and then call
 * serverRequest, which queues a Volley string request whose success and error callbacks both come
 * back to this object. onResponse parses the JSON array into Constant.PAYMENT and tells the stored
 * listener "PAYMENT" or "ELSE". onErrorResponse turns failures into "ERROR" messages and records
 * them in Crashlytics. Each serverRequest call overwrites the listener and paramsval, so callbacks
 * report to the most recent caller.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.PaymentBean;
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

 public class MyPaymentHistoryListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "MyPaymentHistoryListRequest";
    public Context mContext;
    public static MyPaymentHistoryListRequest mInstance;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public RequestListener requestListener;
    public List<PaymentBean> listview;
    /**
     * URL plus parameter names of the last request, attached to Crashlytics reports; parameter
     * values are left out. Holds "blank" until serverRequest has run once.
     */
    public String paramsval="blank";


    public MyPaymentHistoryListRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    /**
     * Lazily creates the shared instance, keeping the first context passed and ignoring later
     * ones. The static session is created only here, not by the public constructor.
     */
    public static MyPaymentHistoryListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyPaymentHistoryListRequest(context);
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
        // A 300000 ms timeout with one retry; Volley's DefaultRetryPolicy adds timeout times
        // multiplier per retry, so with the default multiplier of 1 the retry waits up to 600000
        // ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // Errors that carry an HTTP response are mapped by status code. Timeouts and connection
            // failures have no networkResponse and get the generic error.
            if (response != null && response.data != null) {

                int statuscode = response.statusCode;
                // For example, a 404 reaches the listener as ERROR404, while a 502 falls through
                // to the last branch and gets the generic AppConfig.ERROR.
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
            // Reached if reading the error or a listener call throws; the listener is then called
            // again with the generic error.
            e.printStackTrace();

            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Every error is recorded, including the mapped HTTP codes, prefixed with the last
        // request's URL and param names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // A fresh list for each response, so entries from an earlier load never carry over.
            listview = new ArrayList<>();
            PaymentBean itemBean;
            // A body of "null", "" or "[]" means no history: Constant.PAYMENT becomes the empty
            // list and the listener gets "ELSE". A null response throws here and goes to the
            // catch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jArray = new JSONArray(response);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                   itemBean = new PaymentBean();
                   // Each entry must carry all six keys. A missing key throws, the whole parse is
                   // abandoned and Constant.PAYMENT is not reassigned.
                   itemBean.setId(obj.getString("id"));
                   itemBean.setCredit(obj.getString("credit"));
                   itemBean.setDebit(obj.getString("debit"));
                   itemBean.setBalance(obj.getString("balance"));
                   itemBean.setSummary(obj.getString("summary"));
                   itemBean.setTimestamp(obj.getString("timestamp"));
                    listview.add(itemBean);
                }
                // The list is published before the listener call, so the listener can read
                // Constant.PAYMENT straight away.
                Constant.PAYMENT = listview;
                requestListener.onStatus("PAYMENT", "Load");
            } else {
                Constant.PAYMENT = listview;
                requestListener.onStatus("ELSE", "Account fills not found!");
            }
        } catch (Exception e) {
            // The exception text becomes the listener's message, and the raw body goes to
            // Crashlytics together with the request's URL and parameter names.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}
