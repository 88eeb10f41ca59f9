/*
 * Loads fund-transfer records, converts each element of the JSON array reply into a
 * FundTransferBean and publishes the list as Constant.FUND_TRANSFER. Callers share one instance
 * from getInstance and start a request through serverRequest. That method wraps this instance in a
 * CallReplyListener with a Runnable that puts the caller's listener back into requestListener, and
 * Volley calls back through that wrapper. onResponse reports "FUND", "ELSE" or "ERROR" through
 * onStatus, and onErrorResponse maps HTTP status codes to AppConfig messages. Failures also go to
 * Crashlytics with the URL and parameter names held in paramsval.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.FundTransferBean;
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

public class FundTransferRequest implements Response.Listener<String> ,Response.ErrorListener {
    public static final String TAG = "FundTransferRequest";
    public static FundTransferRequest mInstance;
    public static SessionManager session;
    public List<FundTransferBean> listview;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Records the latest URL and parameter names for crash reports. It holds "blank" until
     * serverRequest first runs.
     */
    public String paramsval="blank";

    public FundTransferRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's context builds both the instance and the static session; later calls get
     * the existing instance and their context is not used.
     */
    public static FundTransferRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FundTransferRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener,String url, final Map<String, String> paramss) {
        // Each request keeps its own listener and restores it into this field before its result
        // is handled.
        this.requestListener = requestListener;
        // The Runnable can only capture a final local, so this copy pins the listener of this
        // particular call even after the field is reassigned.
        final RequestListener callerListener = requestListener;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                FundTransferRequest.this.requestListener = callerListener;
            }
        }, this, this);
        // Both Volley callbacks go to the wrapper, which was handed this instance for the actual
        // handling.
        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(url, paramss, reply, reply);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + paramss.toString());
        }
        // Stores the URL and only the parameter names; for keys x and y the text ends in "[x, y]".
        paramsval = url.toString() + paramss.keySet().toString();

        final int socketTimeout = 300000;// 5 minutes
        // 300000 ms per attempt; retries and backoff use Volley's default constants.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // A status-based message goes out only when the error carries a body. Otherwise the
            // generic error message goes out.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // A 504 with a body, for instance, yields AppConfig.ERROR504, while a 502 falls to
                // the default generic message.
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
            // If onStatus itself throws inside the try, this branch still delivers one more
            // generic "ERROR" status.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Sent for every error, after the listener has been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new list per reply, so an earlier reply's transfers never leak into this one.
            listview = new ArrayList<FundTransferBean>();
            // These exact strings mean no data. Whitespace variants such as "[ ]" pass, parse to
            // an empty array and report "Load" with zero records.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArr = new JSONArray(response);
                for (int k = 0; k < jsonArr.length(); k++) {
                    JSONObject jobj = jsonArr.getJSONObject(k);
                    FundTransferBean bean = new FundTransferBean();

                    // A missing key or a non-object element throws, so the list is discarded,
                    // Constant.FUND_TRANSFER is left as it was, and the catch reports "ERROR".
                    bean.setCREDIT(jobj.getString("CREDIT"));
                    bean.setDEBIT(jobj.getString("DEBIT"));
                    bean.setUserId(jobj.getString("UserId"));
                    bean.setBalance(jobj.getString("Balance"));
                    bean.setPaymentinfo(jobj.getString("paymentinfo"));
                    bean.setTranid(jobj.getString("tranid"));
                    bean.setTimestamp(jobj.getString("timestamp"));
                    bean.setPaymentMode(jobj.getString("PaymentMode"));
                    bean.setUserName(jobj.getString("UserName"));
                    bean.setFirstName(jobj.getString("FirstName"));
                    listview.add(bean);
                }
                // Assigned only once all elements parsed without error.
                Constant.FUND_TRANSFER = listview;
                requestListener.onStatus("FUND", "Load");
            } else {
                // Clears the published list to empty when there are no records, so screens do not
                // show the previous result.
                Constant.FUND_TRANSFER = listview;
                requestListener.onStatus("ELSE", "No Record Found User!");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
            // The raw reply and the request description go into the crash report.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
