/*
 * Sends a keep-alive request through the shared Volley queue. When the reply has ResponseCode "0",
 * its SessionID is stored in the static SessionManager created by getInstance. A reply missing
 * ResponseCode, SessionID or ResponseMessage is ignored without error. Network errors and parse
 * failures are only recorded in Crashlytics, labelled with the URL and the parameter names.
 * serverRequest stores the caller's listener, but nothing in this class calls it.
 */
package com.elledor.rbldmr.rblrequestmanager;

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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class RBLKeepAliveRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = RBLKeepAliveRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static RBLKeepAliveRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    public String paramsval = "blank";

    public RBLKeepAliveRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext)
                .getRequestQueue();
    }

    public static RBLKeepAliveRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new RBLKeepAliveRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, final Map<String, String> paramsval) {
        requestListener = listener;
        final Request<String> request = new CustomStringVolleyRequest(url, paramsval, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + paramsval.toString());
        // Only the parameter names are kept, so crash reports show what was sent but not the
        // values.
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
        // No listener callback is made, so a failed keep-alive shows up only in Crashlytics.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String result) {
        try {
            // Parsing comes first, so a body that is not a JSON object goes to the catch and is
            // only recorded.
            JSONObject jObj = new JSONObject(result);
            // has() is checked before getString, so a reply missing any of these keys is skipped
            // quietly; ResponseMessage is required here even though it is not read.
            if ((!result.equals("null") && !result.equals("") && !result.equals("[]"))
                    && jObj.has("ResponseCode") && jObj.has("SessionID") && jObj.has("ResponseMessage")) {

                String RESP_CODE = jObj.getString("ResponseCode");

                String SESSIONID = jObj.getString("SessionID");

                // Only the session id is refreshed; the listener is not notified.
                if (RESP_CODE.equals("0")) {
                    session.setRBLSession(SESSIONID);
                }

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + result));
            if (AppConfig.LOG) Log.e(TAG, e.toString());

        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + result);

    }

}
