/*
 * Sends the given form fields to a URL through the shared Volley queue and turns the reply into a
 * status code and message for a RequestListener. Callers get the single instance through
 * getInstance and then call serverRequest, passing the listener that should receive the reply. A
 * JSON reply has its "statuscode" and "status" passed on; an empty or "null" reply gives "ELSE",
 * and any Volley error or parse failure gives "ERROR".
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

public class EkoAddSettlementRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "EkoAddSettlementRequest";
    public Context mContext;
    public RequestListener requestListener;
    public static SessionManager session;
    public static EkoAddSettlementRequest mInstance;
    public RequestQueue mRequestQueue;

    public EkoAddSettlementRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The singleton keeps the context from its first call; contexts passed in later calls are
     * ignored.
     */
    public static EkoAddSettlementRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EkoAddSettlementRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener req, String url, final Map<String, String> dataobject) {
        // Replaced on every call, so if two requests overlap, both replies reach the listener from
        // the later call.
        this.requestListener = req;
        Request<String> loginRequest = new CustomStringVolleyRequest(url,
                dataobject, this, this);

        if (AppConfig.LOG) {
            // Keep the API token out of the log
            Map<String, String> loggedData = new HashMap<>(dataobject);
            loggedData.remove(AppConfig.API_TOKEN);
            Log.e(TAG, url.toString() + loggedData.toString());
        }

        // Each attempt waits up to 300000 ms, and Volley's default retry count applies, so the
        // request can be sent again after a timeout.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding String request to request queue
        mRequestQueue.add(loginRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error, whatever its cause, becomes "ERROR" with the same connection
        // message.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

    }

    @Override
    public void onResponse(String response) {
        try {
            // A null response makes equals throw, and that case ends in the catch below as
            // "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE","Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);

                // getString throws if a key is missing, so a reply without "statuscode" or
                // "status" is reported as "ERROR" with the exception text.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                requestListener.onStatus(statuscode, status);

            }
        } catch (Exception e) {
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
