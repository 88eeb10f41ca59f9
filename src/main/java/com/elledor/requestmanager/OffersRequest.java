/*
 * Fetches the current offer settings and saves them into the session instead of notifying a
 * listener. getInstance creates the shared object and the static session that onResponse writes
 * to. serverRequest queues one Volley attempt and remembers the URL and parameter names for
 * Crashlytics. No callback here calls requestListener: errors and parse failures are only
 * recorded, and success only updates the session.
 */
package com.elledor.requestmanager;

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

 public class OffersRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "OffersRequest";
    public Context mContext;
    public static OffersRequest mInstance;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public RequestListener requestListener;
    public String paramsval="blank";

    public OffersRequest(Context context) {
        this.mContext = context;

        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    /**
     * The session is created only on this first call, and onResponse depends on it.
     */
    public static OffersRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OffersRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, final Map<String, String> params) {
        this.requestListener = listener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(
                url, params, this,
                this);
        if(AppConfig.LOG)Log.e(TAG, url.toString() + params.toString());
        paramsval=url.toString() + params.keySet().toString();
        // Zero retries: a single attempt with a 300000 ms timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // The caller is never told about a failure; it is only recorded together with the
            // request's URL and parameter names.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {

        try {
            // Parsing comes before the checks, so any body that is not a JSON object, including
            // "null", "" and "[]", throws and is recorded by the catch.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // All three keys are required; if any is missing, setOffers is not called and the
                // body is recorded.
                String enableoffer=jsonObject.getString("enableoffer");
                String title=jsonObject.getString("title");
                String htmlcontent=jsonObject.getString("content");
                session.setOffers(enableoffer,title,htmlcontent);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}
