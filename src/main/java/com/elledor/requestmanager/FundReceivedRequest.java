/*
 * Loads received-fund records, maps each element of the JSON array reply to a FundReceivedBean and
 * stores the list in Constant.FUND_RECEIVED. getInstance hands out one shared instance.
 * serverRequest gives Volley a CallReplyListener built from a Runnable that writes the caller's
 * listener back into requestListener, with this instance as the success and error handler. Each
 * reply ends in one onStatus call tagged "FUND", "ELSE" or "ERROR". Failed or unparseable replies
 * are also sent to Crashlytics with the URL and parameter names from paramsval.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.FundReceivedBean;
import com.elledor.network.CallReplyListener;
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

public class FundReceivedRequest implements Response.Listener<String> ,Response.ErrorListener {
    public static final String TAG = "FundReceivedRequest";
    public static FundReceivedRequest mInstance;
    public static SessionManager session;
    public List<FundReceivedBean> listview;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Holds the latest URL plus parameter names and is used only in crash reports. It reads "blank"
     * before any request.
     */
    public String paramsval="blank";

    public FundReceivedRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the static session, using that call's context;
     * every later call returns the same object regardless of the context given.
     */
    public static FundReceivedRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FundReceivedRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> paramss) {
        // Each request keeps its own listener and restores it into this field before its result
        // is handled.
        this.requestListener = requestListener;
        // The final local copy lets the anonymous Runnable capture this call's listener, which the
        // shared field no longer holds once a later serverRequest overwrites it.
        final RequestListener callerListener = requestListener;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                FundReceivedRequest.this.requestListener = callerListener;
            }
        }, this, this);
        // Volley receives the wrapper, not this instance, as both its success and its error
        // listener.
        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(url, paramss, reply, reply);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + paramss.toString());
        }
        // Each call overwrites paramsval, so a crash report names the most recently sent request,
        // which need not be the one that failed.
        this.paramsval = url.toString() + paramss.keySet().toString();

        final int socketTimeout = 300000;// 5 minutes
        // Allows 300000 ms per attempt, with Volley's default retry count and backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // Failures without a response body get the generic error status.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Codes without their own case, such as 502 or 401, get AppConfig.ERROR like a
                // bodiless failure.
                switch (error.networkResponse.statusCode) {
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

                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // Reached when a listener call above throws; the listener then gets a second, generic
            // "ERROR" status.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Recorded for every error, including those already mapped to a status message.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Replaced on each reply, so the beans always come from the current response only.
            listview = new ArrayList<FundReceivedBean>();
            // Just "null", an empty string and "[]" are treated as no data; a null reply throws
            // and ends in the catch with an "ERROR" status.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArr = new JSONArray(response);
                for (int k = 0; k < jsonArr.length(); k++) {
                    JSONObject jobj = jsonArr.getJSONObject(k);
                    FundReceivedBean bean = new FundReceivedBean();

                    // Keys are case-sensitive, so "CREDIT" and "credit" differ. Any missing key
                    // makes getString throw, the whole reply is rejected, and
                    // Constant.FUND_RECEIVED is not updated.
                    bean.setCREDIT(jobj.getString("CREDIT"));
                    bean.setDEBIT(jobj.getString("DEBIT"));
                    bean.setUserId(jobj.getString("UserId"));
                    bean.setBalance(jobj.getString("Balance"));
                    bean.setPaymentinfo(jobj.getString("paymentinfo"));
                    bean.setTranid(jobj.getString("tranid"));
                    bean.setTimestamp(jobj.getString("timestamp"));
                    bean.setPaymentMode(jobj.getString("PaymentMode"));
                    bean.setPaymentby(jobj.getString("paymentby"));
                    listview.add(bean);
                }
                Constant.FUND_RECEIVED=listview;
                requestListener.onStatus("FUND", "Load");
            } else {
                // The empty branch still publishes, so Constant.FUND_RECEIVED becomes an empty
                // list instead of keeping the previous records.
                Constant.FUND_RECEIVED=listview;
                requestListener.onStatus("ELSE", "No Record Found User!");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
            // The report pairs the request description with the raw reply that failed to parse.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
