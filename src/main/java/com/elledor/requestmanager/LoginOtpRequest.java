package com.elledor.requestmanager;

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

/**
 * Singleton. paramsval keeps the URL of the latest request so failures can be traced in
 * Crashlytics.
 */
public class LoginOtpRequest implements Response.Listener<String>,Response.ErrorListener {
    public static final String TAG = LoginOtpRequest.class.getSimpleName();
    public static LoginOtpRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Holds "blank" until the first serverRequest call.
     */
    public String paramsval="blank";

    public static SessionManager session;
    public LoginOtpRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    public static LoginOtpRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LoginOtpRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }
    public void serverRequest(RequestListener requestListener,
                              String serverVal, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(
                serverVal, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, serverVal.toString() + params.toString());
        // Overwritten on every call, so a late failure of an earlier request is recorded with the
        // newer request's URL.
        paramsval=serverVal.toString();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors that carry a server response with a body get a status-specific listener
            // message here; others get AppConfig.ERROR. The Crashlytics record after the try runs for every error.
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                // 404, 500, 503 and 504 map to their own AppConfig messages. Every other status
                // gets the generic AppConfig.ERROR.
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
        // Runs for every error, after any listener call, and includes the request URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing happens after the "null", "" and "[]" checks. Any other body that is not a
            // JSON object throws here and is reported as ERROR from the catch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode=jsonObject.getString("statuscode");
                String status=jsonObject.getString("status");
                if(statuscode.equals("SUCCESS")){
                    String apiToken=jsonObject.getString("apiToken");
                    // The token is stored with "login" and the session's device ID before the
                    // listener is notified, so its SUCCESS handling finds it saved.
                    session.setApiToken("login",apiToken,session.getDeviceID());
                    requestListener.onStatus(statuscode, status);
                }else{
                    requestListener.onStatus(statuscode, status);
                }
            }else {
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {
            // Records the request and the raw body so a malformed reply can be reproduced.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            requestListener.onStatus("ERROR", e.toString());
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
