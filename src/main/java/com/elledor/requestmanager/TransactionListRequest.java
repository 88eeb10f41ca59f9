/*
 * Fetches a transaction history from the server and turns the JSON array reply into
 * TransactionBean objects held in Constant.TRANS. One shared instance sends the request through
 * the common Volley queue and receives both callbacks. Each serverRequest replaces the listener
 * that will be told the result. A loaded list reports "TRANS", an exactly empty reply reports
 * "ELSE" and leaves the previous list in place, and a network or parse failure reports "ERROR" and
 * is recorded in Crashlytics with the URL and parameter names.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.TransactionBean;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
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

public class TransactionListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "TransactionListRequest";

    public static TransactionListRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RequestListener requestListener;
    /**
     * Rebuilt at the start of every reply, even an empty one, but copied to Constant.TRANS only
     * after a full parse.
     */
    public List<TransactionBean> listview;

    public TransactionListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy singleton. The session is created alongside the first instance, from the first context
     * passed in.
     */
    public static TransactionListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TransactionListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String urltype, Map<String, String> jsonparams) {
        // Replaced per call, so any reply, including one for an older request, goes to the most
        // recent listener.
        this.requestListener = requestListener;
        Request<String> customRequest = new CustomStringVolleyRequest(urltype, jsonparams, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, urltype.toString() + jsonparams.toString());
        }

        // Keeps the URL and the parameter names, without values, for Crashlytics.
        paramsval = urltype.toString() + jsonparams.keySet().toString();
        // 300000 ms for the first attempt and, with multiplier 1.0, 600000 ms for the single
        // retry.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(customRequest);
    }

    public String paramsval = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A failure without a response body, such as a timeout, sends the general error
            // status.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                final int responsecode = error.networkResponse.statusCode;
                if (responsecode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (responsecode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (responsecode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (responsecode == 504) {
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
        } catch (Exception error2) {
            error2.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Recorded after the listener call in every branch above.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            listview = new ArrayList<>();

            // An exactly empty reply reports "ELSE" and keeps Constant.TRANS as it was, so code
            // reading the constant may still see the previous list. "[ ]" with a space parses to
            // an empty array instead and reports "TRANS" with an empty list.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "No Record Found!");
            } else {
                // Every element must carry all ten keys. One missing key throws, the loop stops
                // and the listener gets "ERROR", with Constant.TRANS untouched.
                JSONArray ja = new JSONArray(response);
                for (int jindx = 0; jindx < ja.length(); jindx++) {
                    JSONObject myarray = ja.getJSONObject(jindx);
                    TransactionBean transactionBean = new TransactionBean();
                    // getString turns numbers into their string form, so a numeric amt such as 150
                    // is stored as "150".
                    transactionBean.setProvidername(myarray.getString("providername"));
                    transactionBean.setMn(myarray.getString("mn"));
                    transactionBean.setAmt(myarray.getString("amt"));
                    transactionBean.setOptranid(myarray.getString("optranid"));
                    transactionBean.setStatus(myarray.getString("status"));
                    transactionBean.setTimestamp(myarray.getString("timestamp"));
                    transactionBean.setIsrefundrequest(myarray.getString("isrefundrequest"));
                    transactionBean.setIsrefundprocessed(myarray.getString("isrefundprocessed"));
                    transactionBean.setReqid(myarray.getString("reqid"));
                    transactionBean.setTranid(myarray.getString("tranid"));
                    listview.add(transactionBean);
                }


                // Assigned only after the whole array parsed, so the "TRANS" callback can read the
                // complete list from the constant.
                Constant.TRANS = listview;
                requestListener.onStatus("TRANS", "Transaction Load");
            }
        } catch (Exception e) {
            // The listener gets the exception text, and Crashlytics gets the raw reply with the
            // URL and parameter names.
            requestListener.onStatus("ERROR", e.toString() + "");

            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged for every reply, parsed or not, when logging is on.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
