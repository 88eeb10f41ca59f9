/*
 * Fetches a list of transactions and publishes it in a static field that other code can read.
 * serverRequest stores the listener and queues a Volley string request, with this shared instance
 * as both callbacks. onResponse parses a JSON array into GetTransactionsBean items, assigns the
 * list to Constant.EKO_TRANSACTION and only then sends "TD", so the listener should read the data
 * from that constant after the signal. Empty replies send "ELSE" and failures send "ERROR", and
 * neither case changes the constant.
 */
package com.elledor.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ekodmr.ekomodel.GetTransactionsBean;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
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

public class TransactionsListRequest implements Response.Listener<String>,
        Response.ErrorListener{

    public static final String TAG = "TransactionsListRequest";

    public static TransactionsListRequest mInstance;

    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * This is rebuilt on every reply. It is the same list object that is later stored in
     * Constant.EKO_TRANSACTION.
     */
    public List<GetTransactionsBean> listview;
    public static SessionManager session;
    /**
     * Each serverRequest call replaces this, so replies go to whichever listener was set last.
     */
    public RequestListener requestListener;

    public TransactionsListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static TransactionsListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TransactionsListRequest(context);
            // The session is created only with the first instance and is shared through the static
            // field.
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url,
                params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // setting a delay to timeout
        int socketTimeout = 300000;
        // The default retry count and backoff multiplier are kept. With a multiplier of 1, a retry
        // waits 600000 ms instead of 300000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);
    }


    /**
     * Any network failure or timeout gets the same fixed message; the list and the constant stay
     * as they were.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list is made for each reply, so items from an earlier reply are never mixed
            // in.
            listview = new ArrayList<>();
            // Only exact matches count as empty. A reply of "[ ]" with a space parses to an empty
            // array and produces an empty list reported as "TD".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONArray mJSONArray = new JSONArray(response);
                // Each element must be an object holding all eight keys. One missing key throws,
                // drops the whole list and is reported as ERROR.
                for (int i = 0; i < mJSONArray.length(); i++) {
                    JSONObject transactionJson = mJSONArray.getJSONObject(i);

                    GetTransactionsBean model = new GetTransactionsBean();
                    model.setAcno(transactionJson.getString("acno"));
                    model.setIfsc(transactionJson.getString("ifsc"));
                    model.setBank(transactionJson.getString("bank"));
                    model.setOptxn(transactionJson.getString("optxn"));
                    model.setStatus(transactionJson.getString("status"));
                    model.setAmount(transactionJson.getString("amount"));
                    model.setTimestamp(transactionJson.getString("timestamp"));
                    model.setT_id(transactionJson.getString("t_id"));

                    listview.add(model);
                }
                // The list is published only after every element has parsed, so a failed parse
                // leaves the previous list in the constant.
                Constant.EKO_TRANSACTION = listview;

                // Example: a two-element array stores two items in the constant and then sends
                // "TD" with "Load".
                requestListener.onStatus("TD", "Load");
            }
        } catch (Exception e) {
            // The raw reply is logged to Crashlytics before the exception is recorded, so the
            // report shows what failed to parse.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        // This runs after every outcome, including the catch.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
