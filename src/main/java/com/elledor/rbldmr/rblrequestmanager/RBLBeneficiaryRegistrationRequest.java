/*
 * Registers a beneficiary through the shared Volley queue and reports the outcome to the caller's
 * RequestListener as a status code. On ResponseCode "0", the reference, acknowledgement and
 * beneficiary codes from the reply are stored as RBLConstant.BENEFICIARYREGISTRATION and "BR0" is
 * sent; any other code sends "BR1". Both outcomes store the SessionID from the reply in the static
 * SessionManager, so getInstance must run first. An empty reply gives "ELSE". Parse failures and
 * network errors give "ERROR" and are also recorded in Crashlytics.
 */
package com.elledor.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.rbldmr.model.BeneficiaryRegistration;
import com.elledor.rbldmr.utils.RBLConstant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class RBLBeneficiaryRegistrationRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = RBLBeneficiaryRegistrationRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call with that call's Context and reused afterwards.
     */
    public static RBLBeneficiaryRegistrationRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Static, and set only when the first instance is created in getInstance.
     */
    public static SessionManager session;
    public BeneficiaryRegistration beneficiaryRegistration;
    /**
     * Label for crash reports: the URL plus the parameter names, without their values; it stays
     * "blank" until the first request.
     */
    public String paramsval = "blank";

    public RBLBeneficiaryRegistrationRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext)
                .getRequestQueue();
    }

    public static RBLBeneficiaryRegistrationRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new RBLBeneficiaryRegistrationRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, final Map<String, String> paramsval) {
        // Replaced on every call, so replies to overlapping requests all go to the most recent
        // listener.
        requestListener = listener;
        final Request<String> request = new CustomStringVolleyRequest(url, paramsval, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + paramsval.toString());
        this.paramsval = url.toString() + paramsval.keySet().toString();
        // 300000 ms timeout. No retry, so the registration parameters are sent only once.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors that carry a response body get a status-specific message. A timeout or lost
            // connection has no networkResponse and gets the generic one.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Each status code maps to a fixed message: a 503 gives AppConfig.ERROR503, while
                // a 401 or 502 falls through to AppConfig.ERROR.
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
            // Runs if anything in the branches above throws, including the listener itself, and
            // then sends the generic error.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Recorded after the listener is told, for every kind of error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String result) {
        try {
            // A new object on each reply, so a failed reply leaves RBLConstant holding the last
            // successful registration.
            beneficiaryRegistration = new BeneficiaryRegistration();
            // A "", "null" or "[]" body is reported as record not found before any parsing.
            if ((!result.equals("null") && !result.equals("") && !result.equals("[]"))) {
                JSONObject jObj = new JSONObject(result);

                // A missing ResponseCode, SessionID or ResponseMessage makes getString throw, and
                // the catch reports "ERROR" with the exception text.
                String RESP_CODE = jObj.getString("ResponseCode");

                String SESSIONID = jObj.getString("SessionID");

                String RESP_MSG = jObj.getString("ResponseMessage");

                if (RESP_CODE.equals("0")) {
                    beneficiaryRegistration.setTransactionRefNo(jObj.getString("TransactionRefNo"));
                    beneficiaryRegistration.setAckNo(jObj.getString("AckNo"));
                    beneficiaryRegistration.setBeneficiaryCode(jObj.getString("BeneficiaryCode"));
                    // The session is stored before the listener is told, so a handler for "BR0" or
                    // "BR1" already sees the new session id.
                    session.setRBLSession(SESSIONID);
                    RBLConstant.BENEFICIARYREGISTRATION = beneficiaryRegistration;
                    requestListener.onStatus("BR0", RESP_MSG);
                } else {
                    session.setRBLSession(SESSIONID);
                    requestListener.onStatus("BR1", RESP_MSG);
                }

            } else {
                requestListener.onStatus("ELSE", "Record not found!");
            }

        } catch (Exception e) {
            // The listener gets the exception text as its message, while Crashlytics gets the full
            // raw body after the label.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + result));
            if (AppConfig.LOG) Log.e(TAG, e.toString());

        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + result);

    }

}
