/*
 * Submits a transfer and reports its outcome to a RequestListener. serverRequest stores the
 * listener and queues a single Volley string request with a long timeout. onResponse reads status
 * and remark from the JSON reply and maps "SUCCESS" to "EKO". Network failures and unreadable
 * replies are reported as "ERROR", and empty replies are reported as "ELSE".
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class TransferRequest implements Response.Listener<String>,
        Response.ErrorListener{

    public static final String TAG = "TransferRequest";

    /**
     * Created by the first getInstance call; a Context passed on a later call is ignored.
     */
    public static TransferRequest mInstance;

    public Context mContext;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    /**
     * Each serverRequest call replaces this, so a reply is delivered to the listener set last.
     */
    public RequestListener requestListener;

    public TransferRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static TransferRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TransferRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url,
                params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // setting a delay to timeout
        int socketTimeout = 300000;
        // 300000 ms is five minutes per attempt. The request is sent once and is not retried,
        // so a transfer is never submitted twice.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);
    }


    /**
     * A timeout after five minutes also arrives here and gets the same connection message as any
     * other network failure.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // The exact replies "null", "" and "[]" count as empty; a null reply throws and is
            // reported as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // Both keys must be present. A missing key throws and the listener receives ERROR
                // with the exception text.
                String status = jsonObject.getString("status");
                String remark = jsonObject.getString("remark");
                // The comparison is case-sensitive. Example: status "SUCCESS" with remark "done"
                // sends ("EKO", "done"), while "success" or any other status is passed on
                // unchanged together with its remark.
                if (status.equals("SUCCESS")){
                    requestListener.onStatus("EKO", remark);
                }else{
                    requestListener.onStatus(status, remark);
                }
            }
        } catch (Exception e) {
            // The raw reply goes to Crashlytics along with the exception.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        // This logs the reply after every outcome when logging is on.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
