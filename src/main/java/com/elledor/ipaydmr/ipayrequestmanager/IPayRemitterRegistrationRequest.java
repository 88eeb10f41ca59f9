/*
 * Registers a remitter with the server and, when the reply code is TXN, saves the details from the
 * reply into SessionManager before telling the RequestListener. serverRequest sets the listener
 * and a URL-plus-key-names tag and queues the request on the shared Volley queue. onResponse reads
 * statuscode and status, then for TXN opens the nested data and remitter objects and stores the
 * reference key, validity, Aadhaar number, remitter id and verification flag. The listener then
 * receives TXN11. onErrorResponse maps HTTP status codes to AppConfig messages and records each
 * failure in Crashlytics. The session used is the static one created in getInstance, so
 * getInstance must run before any response arrives.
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

public class IPayRemitterRegistrationRequest implements Response.Listener<String>, Response.ErrorListener {
    public final static String TAG = IPayRemitterRegistrationRequest.class.getSimpleName();

    public static IPayRemitterRegistrationRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RequestListener requestListener;
    public String paramsval = "blank";

    public IPayRemitterRegistrationRequest(Context context) {
        this.mContext = context;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(context)
                .getRequestQueue();
    }

    /**
     * The request object and the session are both built once, from the first Context exactly as
     * passed, and later arguments are ignored.
     */
    public static IPayRemitterRegistrationRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayRemitterRegistrationRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> dataSet) {
        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(URL, dataSet, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + dataSet.toString());
        // The tag is the URL followed by the key names, such as [mobile, name]. Values are left
        // out.
        paramsval = URL.toString() + dataSet.keySet().toString();
        // The timeout is 300000 ms with one retry. The retry's timeout becomes 300000 + 300000 ×
        // 1.0 = 600000 ms, and the registration may be sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Codes 404, 500, 503 and 504 get their own messages only when a response body exists.
            // Otherwise the generic message is sent.
            if (response != null && response.data != null) {
                switch (response.statusCode) {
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
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // This runs after every error branch, so each failure is reported once with the URL and
        // key names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        JSONObject object;
        String statuscode;
        try {

            // Here a reply of null, [] or nothing is sent to the listener as AppConfig.ERROR, not
            // as the raw text.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                object = new JSONObject(response);
                statuscode = object.getString("statuscode");
                String status = object.getString("status");
                if (statuscode.equals("TXN")) {
                    // data is parsed into its own object, and remitter is parsed from inside it.
                    // Any missing key throws partway through, so session values written before the
                    // throw stay saved while the listener receives ERROR.
                    JSONObject jsonObject = new JSONObject(object.getString("data"));
                    String referenceKey = jsonObject.getString("referenceKey");
                    String validity = jsonObject.getString("validity");
                    // The reference key and validity are stored together in one call.
                    session.setReferenceKey(referenceKey, validity);
                    String aadhaarNumber = jsonObject.getString("aadhaarnumber");
                    session.setRemitter_Aadhaarnumber(aadhaarNumber);
                    JSONObject jsonObjectRemiiter = new JSONObject(jsonObject.getString("remitter"));
                    String is_verified=jsonObjectRemiiter.getString("is_verified");
                    String id=jsonObjectRemiiter.getString("id");
                    session.setPref_IPAY_ID(id);
                    session.setPref_IPAY_IS_VERIFIED(is_verified);
                    // The listener only hears TXN11 after all five session writes have succeeded,
                    // so its handler can read them from the session.
                    requestListener.onStatus("TXN11", status);
                }
                else
                    requestListener.onStatus(statuscode, status);
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }

        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            // This report carries the URL, key names and exception type, not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + e.getClass().getSimpleName()));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        // The raw response is logged on every path when logging is on, after the listener has been
        // told.
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
