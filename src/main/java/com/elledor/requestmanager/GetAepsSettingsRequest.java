/*
 * Fetches settings as a JSON object, reads ten boolean flags and a charge string, and saves them
 * in one session.setAepsSettings call before reporting "SETAEPS" with the raw reply. getInstance
 * supplies one shared instance, and serverRequest stores the caller's listener in requestListener.
 * Both Volley callbacks land on this instance, so they report to the listener of the most recent
 * call. Empty replies and parse failures report "ELSE", and network errors report "ERROR".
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetAepsSettingsRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "GetAepsSettingsRequest";
    public static GetAepsSettingsRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public List<BannerModel> listview;
    public String paramsval="blank";

    public GetAepsSettingsRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the static session; its context is the one
     * retained.
     */
    public static GetAepsSettingsRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetAepsSettingsRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Sets the listener first, then queues the request with a 300000 ms per-attempt timeout and
     * Volley's default retries and backoff.
     */
    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> paramss) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(url, paramss, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + paramss.toString());
        }
        this.paramsval = url.toString() + paramss.keySet().toString();

        final int socketTimeout = 300000;// 5 minutes
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On network errors the listener gets an "ERROR" status, and stored settings stay as they were.
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
        }
        // The listener receives Volley's own error text, not one of the AppConfig messages.
        requestListener.onStatus("ERROR", error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // For "null", an empty string or "[]", the reply text itself is passed with "ELSE" and
            // the session is not touched.
            if (!response.equals("null") && !response.isEmpty() && !response.equals("[]")) {
                // A reply that is not a JSON object, such as "[1]", throws here, and the catch
                // reports "ELSE" without saving anything.
                JSONObject obj = new JSONObject(response);
                // Each flag starts false, and the charge starts at "0", so absent keys keep these
                // values. For {"enableipayaepsekyc":true}, only isipayaepsekyc becomes true and
                // the other nine stay false.
                boolean isipayaepsekyc = false, isipayaepsotp = false, isipayaepsdaily2fa = false, isipayaepstxn2fa = false, isfingpayaepsekyc = false, isfingpayaepsotp = false, isfingpayaepsdaily2fa = false, isfingpayaepstxn2fa = false, isfingpaykycapproved = false, isfingpayv2kycapproved = false;
                String aeps2faCharge="0";
                // getBoolean accepts JSON booleans and the strings "true" or "false" in any case;
                // any other value throws, which skips the session save entirely.
                if (obj.has("enableipayaepsekyc")) {
                    isipayaepsekyc = obj.getBoolean("enableipayaepsekyc");
                }
                if (obj.has("enableipayaepsekycotp")) {
                    isipayaepsotp = obj.getBoolean("enableipayaepsekycotp");
                }
                if (obj.has("enableipayaepsdaily2fa")) {
                    isipayaepsdaily2fa = obj.getBoolean("enableipayaepsdaily2fa");
                }
                if (obj.has("enableipayaepstxn2fa")) {
                    isipayaepstxn2fa = obj.getBoolean("enableipayaepstxn2fa");
                }
                if (obj.has("enablefingpayaepsekyc")) {
                    isfingpayaepsekyc = obj.getBoolean("enablefingpayaepsekyc");
                }
                if (obj.has("enablefingpayaepsekycotp")) {
                    isfingpayaepsotp = obj.getBoolean("enablefingpayaepsekycotp");
                }
                if (obj.has("enablefingpayaepsdaily2fa")) {
                    isfingpayaepsdaily2fa = obj.getBoolean("enablefingpayaepsdaily2fa");
                }
                if (obj.has("enablefingpayaepstxn2fa")) {
                    isfingpayaepstxn2fa = obj.getBoolean("enablefingpayaepstxn2fa");
                }
                if (obj.has("isfingpaykycapproved")) {
                    isfingpaykycapproved = obj.getBoolean("isfingpaykycapproved");
                }
                if (obj.has("isfingpayv2kycapproved")) {
                    isfingpayv2kycapproved = obj.getBoolean("isfingpayv2kycapproved");
                }
                // getString also accepts a number, so a charge of 10 is stored as "10".
                if (obj.has("aeps2facharge")) {
                    aeps2faCharge = obj.getString("aeps2facharge");
                }
                // The two OTP flags go last, after aeps2faCharge, not beside their ekyc flags;
                // changing this order would store settings in the wrong slots.
                session.setAepsSettings(isipayaepsekyc, isipayaepsdaily2fa, isipayaepstxn2fa, isfingpayaepsekyc, isfingpayaepsdaily2fa, isfingpayaepstxn2fa, isfingpaykycapproved, isfingpayv2kycapproved,aeps2faCharge,isipayaepsotp,isfingpayaepsotp);
                requestListener.onStatus("SETAEPS", response);
            } else {
                requestListener.onStatus("ELSE", response);
            }
        } catch (Exception e) {
            // Parse failures report "ELSE" with the exception text rather than "ERROR", and the
            // session keeps its previous settings.
            requestListener.onStatus("ELSE", e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
