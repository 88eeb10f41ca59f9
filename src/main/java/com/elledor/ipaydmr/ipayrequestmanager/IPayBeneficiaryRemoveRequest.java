/*
 * Sends a beneficiary removal request and turns the reply into one of three listener outcomes: an
 * OTP step with its reference, a finished step tagged "0", or the server's own code. getInstance
 * builds a single instance from the application Context, and each serverRequest call replaces its
 * listener, so replies go to the latest caller. OTP and TXN replies also replace the session's
 * reference key and validity before the outcome is chosen. Empty bodies, bad JSON and network
 * errors reach the listener as ERROR, and failures are recorded in Crashlytics with the URL and
 * parameter names.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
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

import org.json.JSONObject;

public class IPayBeneficiaryRemoveRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "IPayBeneficiaryRemoveRequest";
    public static IPayBeneficiaryRemoveRequest mInstance = null;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public static SessionManager session;
    /**
     * URL followed by the parameter names, never values, used in both crash reports; "blank"
     * before the first request.
     */
    public String paramsval = "blank";

    public IPayBeneficiaryRemoveRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Both the instance and the static session are built from the application Context rather than
     * the caller's; later calls return the same instance and ignore their argument.
     */
    public static IPayBeneficiaryRemoveRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new IPayBeneficiaryRemoveRequest(mContext.getApplicationContext());
            session = new SessionManager(mContext.getApplicationContext());
        }
        return mInstance;
    }


    /**
     * The listener set here is shared, so it receives every reply that arrives after this call.
     */
    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params) {
        this.requestListener = requestListener;

        Request<String> stringRequest = new CustomStringVolleyRequest(url, params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        // For keys mobile and beneId this gives the URL followed by "[mobile, beneId]", in key-set
        // order.
        paramsval = url.toString() + params.keySet().toString();

        // One retry; the first attempt waits 300000 ms and the retry 300000 + 300000 × 1.0 =
        // 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse networkResponse = volleyError.networkResponse;
            // Replies that carry an HTTP status are mapped by code. Timeouts and connection
            // failures get a generic ERROR.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case 500:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case 503:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;
                    case 504:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;
                    default:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR);
                        break;

                }

                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.requestListener.onStatus("ERROR", AppConfig.ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Recorded for every error, after the listener has been told, with the URL and parameter
        // names attached.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + volleyError.toString()));

    }


    @Override
    public void onResponse(String jsonObject) {
        try {
            String status;
            String statuscode;
            String isOTPRequired;
            String otpReference;

            // A body of "", "null" or "[]" is reported to the listener as ERROR.
            if (!jsonObject.equals("null") && !jsonObject.equals("") && !jsonObject.equals("[]")) {
                // Parsed only after the emptiness check, so what reaches the catch block here is
                // malformed JSON rather than an empty body.
                JSONObject response = new JSONObject(jsonObject);

                // A missing statuscode or status key throws and ends in the catch block.
                statuscode = response.getString("statuscode");
                status = response.getString("status");
                // data, referenceKey, validity, otp and otpReference are read only for OTP and
                // TXN replies. Other codes pass the server's status through.
                isOTPRequired = "";
                otpReference = "";
                // For OTP or TXN a missing data, referenceKey, validity, otp or otpReference key
                // throws; if only otp or otpReference is missing, the session has already been
                // updated.
                if (statuscode.equals("OTP") || statuscode.equals("TXN")) {
                    JSONObject jsonObjectData = new JSONObject(response.getString("data"));
                    // The session key is replaced only for OTP and TXN replies.
                    session.setReferenceKey(jsonObjectData.getString("referenceKey"), jsonObjectData.getString("validity"));

                    isOTPRequired = jsonObjectData.getString("otp");
                    otpReference = jsonObjectData.getString("otpReference");
                }

                // OTP and TXN are treated alike and only the otp flag decides; for example
                // statuscode "TXN" with data otp "1" and otpReference "R7" gives onStatus("SEND",
                // "R7").
                if (statuscode.equals("OTP") && isOTPRequired.equals("1")) {

                    requestListener.onStatus("SEND", otpReference);

                } else if (statuscode.equals("TXN") && isOTPRequired.equals("1")) {

                    requestListener.onStatus("SEND", otpReference);

                } else if (statuscode.equals("OTP") && isOTPRequired.equals("0")) {

                    // Flag "0" means no OTP step; the listener gets "0" with the server's status
                    // text.
                    requestListener.onStatus("0", status);

                } else if (statuscode.equals("TXN") && isOTPRequired.equals("0")) {

                    requestListener.onStatus("0", status);

                } else {
                    // Reached for other codes and for OTP or TXN replies whose otp flag is neither
                    // "1" nor "0".
                    requestListener.onStatus(statuscode, status);
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            // The crash report carries the URL, the parameter names and the raw body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + jsonObject));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + jsonObject);
        }
    }
}
