/*
 * Loads the main set of banner images from the server into Constant.BANNER. The shared instance
 * queues the request on the common Volley queue and handles both callbacks. onResponse maps each
 * element of the JSON array to a BannerModel with its position and a URL made by prefixing the
 * session's files domain. A filled list reports "899". An exactly empty reply quietly stores an
 * empty list, and errors report "ERROR" and are sent to Crashlytics.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.BannerModel;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SliderImageRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "SliderImageRequest";

    public static SliderImageRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RequestListener requestListener;
    /**
     * A fresh list on each reply, assigned by reference to Constant.BANNER once parsing finishes.
     */
    public List<BannerModel> listview;

    public SliderImageRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy singleton. The first context builds both the instance and the session, and later
     * contexts are ignored.
     */
    public static SliderImageRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SliderImageRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String urltype, Map<String, String> jsonparams) {
        // Overwritten on every call. The last caller hears the outcome of any pending request.
        this.requestListener = requestListener;
        Request<String> customRequest = new CustomStringVolleyRequest(urltype, jsonparams, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, urltype.toString() + jsonparams.toString());
        }

        // Records the URL and parameter names only, for the Crashlytics messages.
        paramsval = urltype.toString() + jsonparams.keySet().toString();
        // One retry. The first try waits 300000 ms, and the retry waits 600000 ms, because the
        // timeout grows by itself times 1.0.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(customRequest);
    }

    public String paramsval = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A failure without a response body, such as a timeout, sends the generic error
            // status.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                final int responsecode = error.networkResponse.statusCode;
                if (responsecode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (responsecode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (responsecode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (responsecode == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }

                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception error2) {
            error2.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Sent after the listener has been informed, whichever branch ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            listview = new ArrayList<>();

            // The constant becomes an empty list, but no status is sent to the listener. A reply
            // of "[ ]" is not matched here and ends in "899" with an empty list.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                Constant.BANNER = listview;
            } else {

                // Each element needs position and bannerurl. A missing key or a non-array reply
                // throws before Constant.BANNER is assigned, so the old banners remain.
                JSONArray ja = new JSONArray(response);
                for (int jindx = 0; jindx < ja.length(); jindx++) {
                    JSONObject myarray = ja.getJSONObject(jindx);
                    BannerModel bannerModel = new BannerModel();
                    bannerModel.setPosition(myarray.getString("position"));
                    // No separator is inserted: domain "D/" plus "b.jpg" yields "D/b.jpg".
                    bannerModel.setBannerurl(session.filesdomain()+myarray.getString("bannerurl"));
                    listview.add(bannerModel);
                }

                Constant.BANNER = listview;
                // The status "899" distinguishes this request from SliderImage2Request's "900".
                requestListener.onStatus("899", "Load");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", e.toString() + "");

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
