/*
 * Posts the main-wallet report request on the shared Volley queue and hands the outcome to the
 * RequestListener set by the latest serverRequest call. A JSON object with a statuscode key is
 * treated as a refusal. Any other object is read by parse into one ReportBean that replaces
 * Constant.REPORT. parse is static and shared with ReportDmrRequest, so changing its keys changes
 * both reports. Every failure, from HTTP or from parsing, also goes to Crashlytics with the
 * paramsval label.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.ReportBean;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Loads today's report of the main wallet into Constant.REPORT and reports "RPM".
 */
public class ReportMainRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "ReportMainRequest";
    public static ReportMainRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Replaced by each serverRequest call, so a slow earlier reply is delivered to whichever
     * listener was set last.
     */
    public RequestListener requestListener;
    public String paramsval = "blank";

    public ReportMainRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static ReportMainRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ReportMainRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url + params.toString());
        }
        // Parameter values are left out; only the URL and the key names go into crash records.
        paramsval = url + params.keySet().toString();
        // Volley's default retry count and multiplier are 1 each. This gives timeouts of 300000 ms
        // and then 600000 ms before an error is reported.
        RetryPolicy policy = new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // 404, 500, 503 and 504 each get their own AppConfig message. Any other code, such
                // as 401, gets AppConfig.ERROR.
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
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // If the listener itself throws, the exception is only printed; the failure is still
            // recorded below.
            e.printStackTrace();
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A refusal (for example an expired session) carries statuscode and status only.
            if (jsonObject.has("statuscode")) {
                requestListener.onStatus("ERROR", jsonObject.getString("status"));
            } else {
                // Assigned only after parse returns, so a half-read bean never replaces the stored
                // report.
                Constant.REPORT = parse(jsonObject);
                requestListener.onStatus("RPM", "Load");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        // Logged after the try, so replies that succeed and replies that fail both appear when
        // AppConfig.LOG is on.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /** Reads one wallet's report; ReportDmrRequest reads the same keys. */
    public static ReportBean parse(JSONObject jsonObject) throws Exception {
        // Each of the nine keys is read with getString, which throws on an absent key. A reply
        // missing any one key fails as a whole instead of leaving fields empty.
        ReportBean bean = new ReportBean();
        bean.setUser(jsonObject.getString("user"));
        bean.setOpeningbal(jsonObject.getString("openingbal"));
        bean.setClosingbalance(jsonObject.getString("closingbalance"));
        bean.setAddbalance(jsonObject.getString("addbalance"));
        bean.setBaltransfer(jsonObject.getString("baltransfer"));
        bean.setTotalrecharge(jsonObject.getString("totalrecharge"));
        bean.setAddoldrefund(jsonObject.getString("addoldrefund"));
        bean.setCommission(jsonObject.getString("commission"));
        bean.setSurcharge(jsonObject.getString("surcharge"));
        return bean;
    }
}
