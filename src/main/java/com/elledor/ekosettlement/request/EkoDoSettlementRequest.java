/*
 * Sends a settlement transfer's form fields through the shared Volley queue and reports the reply
 * to a RequestListener as a status code and message. It follows the same flow as
 * EkoAddSettlementRequest, apart from its retry policy. Callers use getInstance and then
 * serverRequest, and the listener passed in receives exactly one onStatus call for each request.
 */
package com.elledor.ekosettlement.request;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EkoDoSettlementRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "EkoDoSettlementRequest";
    public Context mContext;
    public RequestListener requestListener;
    public static SessionManager session;
    public static EkoDoSettlementRequest mInstance;
    public RequestQueue mRequestQueue;

    public EkoDoSettlementRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first context is kept; the session is also created only on that first call.
     */
    public static EkoDoSettlementRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EkoDoSettlementRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener req, String url, final Map<String, String> dataobject) {
        // Overwritten per call, so the reply goes to whichever listener made the most recent
        // request.
        this.requestListener = req;
        Request<String> loginRequest = new CustomStringVolleyRequest(url,
                dataobject, this, this);

        if (AppConfig.LOG) {
            // Keep the API token out of the log
            Map<String, String> loggedData = new HashMap<>(dataobject);
            loggedData.remove(AppConfig.API_TOKEN);
            Log.e(TAG, url.toString() + loggedData.toString());
        }

        // A 300000 ms (five-minute) timeout, sent once with no retries so the transfer is
        // never resent.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding String request to request queue
        mRequestQueue.add(loginRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Covers timeouts too: with no retries, a five-minute wait without a reply ends here as
        // "ERROR".
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

    }

    @Override
    public void onResponse(String response) {
        try {
            // "null", "" and "[]" become "ELSE" with a fixed message; a null response throws on
            // equals and is reported from the catch.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE","Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);

                // Both keys are required: if either is missing, getString throws and the listener
                // gets "ERROR" and the exception text in place of the server's status.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                requestListener.onStatus(statuscode, status);

            }
        } catch (Exception e) {
            // The message is the exception's toString, for example a JSONException when the body
            // is not a JSON object.
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }


    }
}
