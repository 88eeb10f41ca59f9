/*
 * Fetches a transaction history list through the shared Volley queue. onResponse expects a JSON
 * array of objects and turns each one into a GetHistory. It then publishes the list as
 * RBLConstant.GETHISTORY and reports "RGH0" with an empty message. A body of "", "null" or "[]"
 * reports "RGH1" instead. Parse failures and network errors report "ERROR" and are recorded in
 * Crashlytics, labelled with the URL and the parameter names. As in the other request classes,
 * serverRequest replaces the stored listener on each call.
 */
package com.elledor.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.rbldmr.model.GetHistory;
import com.elledor.rbldmr.utils.RBLConstant;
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

public class RBLGetHistoryListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = RBLGetHistoryListRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call with that call's Context and shared by later calls.
     */
    public static RBLGetHistoryListRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    /**
     * Rebuilt on every reply and published only when every item parses, so a failed reply leaves
     * the earlier list in RBLConstant.GETHISTORY.
     */
    public List<GetHistory> listview;
    public String paramsval = "blank";

    public RBLGetHistoryListRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext)
                .getRequestQueue();
    }

    public static RBLGetHistoryListRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new RBLGetHistoryListRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, final Map<String, String> paramsval) {
        // The last caller's listener receives every reply that comes after it.
        requestListener = listener;
        final Request<String> request = new CustomStringVolleyRequest(url, paramsval, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + paramsval.toString());
        this.paramsval = url.toString() + paramsval.keySet().toString();
        // Five-minute timeout with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Timeouts and lost connections carry no networkResponse, so they are recorded
            // and reported to the listener as a general error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // For example, a 404 reply gives AppConfig.ERROR404, and a 502 falls through to
                // AppConfig.ERROR.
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
                if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // Runs if a listener call above throws, and sends the generic error.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String result) {
        try {
            listview = new ArrayList<GetHistory>();
            // Unlike the single-object replies, this check runs before parsing, so "[]" reaches
            // "RGH1" rather than the catch.
            if ((!result.equals("null") && !result.equals("") && !result.equals("[]"))) {

                JSONArray jObjarray = new JSONArray(result);
                // Each item must have all eleven keys with exactly this case; with [{}], getString
                // throws on "BankAccountNumber" and the whole list is dropped with "ERROR".
                for (int i = 0; i < jObjarray.length(); i++) {
                    JSONObject jobject = jObjarray.getJSONObject(i);
                    GetHistory getHistory = new GetHistory();
                    getHistory.setBankAccountNumber(jobject.getString("BankAccountNumber"));
                    getHistory.setBankIfscode(jobject.getString("BankIfscode"));
                    getHistory.setBankName(jobject.getString("BankName"));
                    getHistory.setUTR(jobject.getString("UTR"));
                    getHistory.setStatus(jobject.getString("status"));
                    getHistory.setAmount(jobject.getString("amount"));
                    getHistory.setTimestamp(jobject.getString("timestamp"));
                    getHistory.setTranid(jobject.getString("tranid"));
                    getHistory.setAckNo(jobject.getString("AckNo"));
                    getHistory.setTransfertype(jobject.getString("transfertype"));
                    getHistory.setBeneficiaryCode(jobject.getString("BeneficiaryCode"));
                    listview.add(getHistory);
                }
                // Stored before the callback, so a listener that handles "RGH0" can read the new
                // list at once.
                RBLConstant.GETHISTORY = listview;
                requestListener.onStatus("RGH0", "");

            } else {
                requestListener.onStatus("RGH1", "transaction record not found!");

            }

        } catch (Exception e) {
            e.printStackTrace();
            // The listener gets the exception text as its message; the full raw body goes to
            // Crashlytics.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + result));
            if (AppConfig.LOG) Log.e(TAG, e.toString());

        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + result);

    }
}
