/*
 * Downloads the provider types and keeps the raw reply in the session, where other code can read
 * it. serverRequest queues a single-attempt request on the shared Volley queue. onResponse saves
 * any non-empty body without parsing it. Failures are only logged, when AppConfig.LOG is on.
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

import java.util.Map;

public class ProviderTypesRequest implements Response.Listener<String>, Response.ErrorListener {

    public Context mContext;
    public static final String TAG = ProviderTypesRequest.class.getSimpleName();

    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    public static ProviderTypesRequest mInstance;

    public ProviderTypesRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The first call's context is kept for the instance and the static session, and later calls
     * return that instance.
     */
    public static ProviderTypesRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProviderTypesRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params) {
        this.requestListener = requestListener;

        CustomStringVolleyRequest customStringVolleyRequest = new CustomStringVolleyRequest(url
                , params
                , this
                , this);

        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());

        // no retries
        customStringVolleyRequest
                .setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000
                        , 0
                        , 0.0F));

        // With no retries, a request that gets no reply within 300000 ms ends in onErrorResponse
        // after one attempt.
        mRequestQueue.add(customStringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Nothing is saved on error, so the session keeps whatever provider types it held before.
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());

    }

    @Override
    public void onResponse(String response) {

        try {

            // The body is saved as raw text. Empty replies such as "[]" or "null" leave the
            // earlier value in place instead of clearing it.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                session.setProvider_Types(response);
            }
        } catch (Exception e) {
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}
