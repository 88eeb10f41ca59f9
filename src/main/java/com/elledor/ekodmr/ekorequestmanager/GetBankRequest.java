/*
 * Posts a bank lookup and condenses the flags in the reply's data object into a short code string
 * for the RequestListener, so the caller can decide which recipient fields to ask for. The shared
 * instance stores the listener in serverRequest and receives the Volley callbacks. Empty bodies,
 * network failures and parse errors use the same "ELSE" and "ERROR" codes as the other requests.
 */
package com.elledor.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reads what a bank needs for a new recipient. Status "0" gives a code of "4" when the IFSC is
 * required plus "1" when the account can be validated ("41", "4" or "1"); a bank needing neither, or any
 * refusal, is reported as "PP" with the message.
 */
public class GetBankRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "GetBankRequest";
    public static GetBankRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public GetBankRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the static session.
     */
    public static GetBankRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetBankRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Replaces the stored listener on the shared instance before queuing; only the parameter names
     * are logged.
     */
    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + params.keySet());
        // The initial timeout is 300000 ms, with Volley's default retries and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    /**
     * Any network failure reaches the listener as "ERROR" with a fixed connection message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // Empty or placeholder bodies are reported as "ELSE" before parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                // Starts empty and stays empty unless status is "0" and at least one flag is "1".
                String code = "";
                if (status.equals("0")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The IFSC flag is checked first, so both flags give "41", never "14".
                    // Example: ifsc_required "1" with isverificationavailable "0" gives "4"; "0"
                    // with "1" gives "1".
                    if (data.getString("ifsc_required").equals("1")) code += "4";
                    if (data.getString("isverificationavailable").equals("1")) code += "1";
                }
                // An empty code becomes "PP", so a non-zero status and a success with both flags
                // "0" reach the listener with the same code; only the message differs.
                requestListener.onStatus(code.length() > 0 ? code : "PP", message);
            }
        } catch (Exception e) {
            // A success reply that lacks data or either flag throws and is reported as "ERROR"
            // rather than "PP".
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "" + e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}
