/*
 * Sends a beneficiary OTP resend call through the shared Volley queue and turns the JSON reply
 * into one onStatus call on the caller's RequestListener. getInstance builds one shared object and
 * its session store on first use. serverRequest records the listener and queues the call, and
 * Volley later calls onResponse or onErrorResponse on this same object. Because requestListener
 * and paramsval are fields of that shared object, a second serverRequest issued before the first
 * reply arrives makes both replies go to the newer listener and be reported under the newer URL.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class IPayBeneficiaryResendOtpRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = IPayBeneficiaryResendOtpRequest.class.getSimpleName();
    public Context mContext;
    public RequestQueue mRequestQueue;
    public static IPayBeneficiaryResendOtpRequest mInstance;
    public static SessionManager session;
    public RequestListener requestListener;
    /**
     * Holds the URL and param names of the latest request so Crashlytics reports can name it. Each
     * serverRequest overwrites it.
     */
    public String paramsval = "blank";

    public IPayBeneficiaryResendOtpRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and SessionManager, so the context given then is
     * kept and later contexts are ignored. session is set only here, and onResponse writes to it
     * in the OTP branch.
     */
    public static IPayBeneficiaryResendOtpRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayBeneficiaryResendOtpRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener responseListener, String URL, final Map<String, String> paramsdata) {
        requestListener = responseListener;
        CustomStringVolleyRequest jsonRequest = new CustomStringVolleyRequest(URL, paramsdata,
                this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, URL.toString() + paramsdata.toString());
        }
        paramsval = URL.toString() + paramsdata.keySet().toString();
        // Volley timeout of 300000 ms with one retry. With backoff multiplier 1.0 the retry's
        // timeout grows to 600000 ms, so a dead connection can take about fifteen minutes to reach
        // onErrorResponse.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(jsonRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Failures without a response body, such as timeouts or no connection, get the
            // generic error. All failures are also recorded in Crashlytics below.
            if (networkResponse != null && networkResponse.data != null) {
                // Only 404, 500, 503 and 504 get their own messages; a 401 with a body, for
                // example, falls to the default generic error. If the listener throws here, the
                // catch calls it a second time with the generic error.
                switch (networkResponse.statusCode) {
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
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs after the try for every failure, so errors already reported to the listener still
        // reach Crashlytics with the URL and parameter names but not their values.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // "null", "" and "[]" produce the generic error.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // On "OTP" the new referenceKey and validity are saved before the listener hears
                // "SEND" with otpReference. Every getString key, including otp, must be present,
                // or the JSONException reaches the catch as "ERROR" with the exception text. Any
                // other statuscode is passed on with the server's status text unchanged.
                if (statuscode.equals("OTP")) {
                    JSONObject jdata = new JSONObject(jsonObject.getString("data"));
                    session.setReferenceKey(jdata.getString("referenceKey"),jdata.getString("validity"));
                    String otp = jdata.getString("otp");
                    String otpReference = jdata.getString("otpReference");
                    requestListener.onStatus("SEND", otpReference);

                } else {
                    requestListener.onStatus(statuscode, status);
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // A null response also lands here, because response.equals throws
            // NullPointerException. Crashlytics records the raw body, not the exception.
            requestListener.onStatus("ERROR", ""+e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
