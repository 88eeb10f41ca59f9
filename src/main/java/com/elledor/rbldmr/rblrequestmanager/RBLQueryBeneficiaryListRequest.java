/*
 * Sends the caller's parameters through the app's shared Volley queue and turns the JSON reply
 * into one status call on a RequestListener. getInstance creates the single instance and its
 * SessionManager, serverRequest stores the listener and queues the request, and Volley then calls
 * either onResponse or onErrorResponse. A usable SessionID in the reply updates the stored RBL
 * session before the ResponseCode is checked. A successful reply replaces the contents of the
 * shared beneficiary list.
 */
package com.elledor.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.rbldmr.model.BeneficiaryDetail;
import com.elledor.rbldmr.utils.RBLConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the sender's beneficiaries (the "BeneficiaryDetail" array) into
 * RBLConstant.BENEFICIARYDETAIL, refilling the same list so adapters holding it see the change,
 * then "BDL0"; "BDL1" for a non-zero ResponseCode, "ELSE" when empty, "ERROR" on failure.
 */
public class RBLQueryBeneficiaryListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = RBLQueryBeneficiaryListRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that, so later Contexts passed in are
     * ignored.
     */
    public static RBLQueryBeneficiaryListRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Holds the URL and the parameter names, not their values, for crash reports; it stays "blank"
     * until the first request.
     */
    public String paramsval = "blank";

    public RBLQueryBeneficiaryListRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static RBLQueryBeneficiaryListRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new RBLQueryBeneficiaryListRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, final Map<String, String> params) {
        // Each call replaces the listener, so if two requests overlap, both replies go to the
        // listener from the later call.
        requestListener = listener;
        final Request<String> request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + params.toString());
        paramsval = url + params.keySet().toString();
        // Each attempt may take up to 300000 ms (five minutes), with Volley's default retry count
        // and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Timeouts, connection failures and HTTP errors all give the same generic AppConfig.ERROR
        // text.
        requestListener.onStatus("ERROR", AppConfig.ERROR);
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String result) {
        try {
            // A literal "null", an empty body or "[]" means there is no data, and JSON parsing is
            // skipped.
            if (result.equals("null") || result.equals("") || result.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jObj = new JSONObject(result);
                // getString throws if ResponseCode or ResponseMessage is missing; the catch below
                // then reports "ERROR".
                String RESP_CODE = jObj.getString("ResponseCode");
                String RESP_MSG = jObj.getString("ResponseMessage");
                // A returned session id is kept whatever the code; empty or "null" keeps the stored one.
                if (jObj.has("SessionID") && !jObj.getString("SessionID").isEmpty() && !jObj.getString("SessionID").equals("null")) {
                    session.setRBLSession(jObj.getString("SessionID"));
                }
                if (RESP_CODE.equals("0")) {
                    // The array lookup and the Gson parse both run before the list is cleared, so
                    // a reply without a valid BeneficiaryDetail array leaves the earlier
                    // beneficiaries in place.
                    List<BeneficiaryDetail> list = new Gson().fromJson(jObj.getJSONArray("BeneficiaryDetail").toString(),
                            new TypeToken<List<BeneficiaryDetail>>() { }.getType());
                    RBLConstant.BENEFICIARYDETAIL.clear();
                    RBLConstant.BENEFICIARYDETAIL.addAll(list);
                    requestListener.onStatus("BDL0", RESP_MSG);
                } else {
                    requestListener.onStatus("BDL1", RESP_MSG);
                }
            }
        } catch (Exception e) {
            // Sends the exception text to the listener and records the raw body, with paramsval,
            // in Crashlytics.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + result));
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }
        // Runs after every outcome, including the empty-body and exception paths.
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + result);
    }
}
