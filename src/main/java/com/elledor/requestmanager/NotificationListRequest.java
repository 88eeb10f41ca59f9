/*
 * Loads the notification list and an unread count, publishing the list in Constant.NOTIFICATIONS
 * and the count through the listener. getInstance creates the shared object and the static
 * session. serverRequest queues a single-attempt Volley request whose callbacks return here.
 * onResponse reads a JSON object holding an optional "unreadcount" and an optional "data" array
 * and builds each entry's icon URL from session values. Success, empty results and parse errors
 * all reach the listener with tag "ND", while network errors use "ERROR".
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.notificationModel.NotificationsMsg;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

 public class NotificationListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "NotificationListRequest";
    public Context mContext;
    public static NotificationListRequest mInstance;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public RequestListener requestListener;
    public List<NotificationsMsg> listview;
    public String paramsval="blank";

    public NotificationListRequest(Context context) {
        this.mContext = context;

        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    /**
     * The session created here is also used by onResponse to build icon URLs, so the instance
     * should come from this method.
     */
    public static NotificationListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotificationListRequest(context);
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
        // Zero retries and a 0.0 backoff: one attempt that times out after 300000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0F));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Errors with an HTTP response report their status code. Timeouts and connection
            // failures report the generic error.
            if (response != null && response.data != null) {

                int statuscode = response.statusCode;
                // For example, a 503 maps to ERROR503, and any unlisted status such as 400 maps to
                // the generic AppConfig.ERROR.
                if (statuscode == 404) {
                   requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (statuscode == 500) {
                   requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (statuscode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (statuscode == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // A throw while mapping the error, including from the listener, falls back to one more
            // generic error call.
            e.printStackTrace();

            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            listview = new ArrayList<>();
            NotificationsMsg itemBean;
            // Unlike the other list requests, the body here is an object. "null", "" and "[]"
            // publish an empty list and report an unread count of "0".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                String unreadcount="";
                // Without this key the listener receives "" as the count.
                if (jsonObject.has("unreadcount")) {
                    unreadcount = jsonObject.getString("unreadcount");
                }
                // Defaults to "[]", so a body without "data" yields an empty list while still
                // reporting the unread count.
                String datalist="[]";
                if (jsonObject.has("data")) {
                    // On Android, getString returns a nested array as its JSON text, which the
                    // next line parses again; a "data" value that is not array text throws.
                    datalist=jsonObject.getString("data");
                }
                JSONArray jArray = new JSONArray(datalist);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    itemBean = new NotificationsMsg();
                    itemBean.setId(obj.getString("id"));
                    itemBean.setMessage(obj.getString("message"));
                    itemBean.setTimestamp(obj.getString("timestamp"));
                    // The icon URL joins the session's files domain, the icon path, the entry's
                    // "opname" and AppConfig.ICON_FORMAT. A missing opname throws like any other
                    // missing key.
                    itemBean.setIcon(session.filesdomain()+ session.getIconPath() +obj.getString("opname")+AppConfig.ICON_FORMAT);
                    listview.add(itemBean);
                }
                // Published before the callback so the listener can read the new list along with
                // the count.
                Constant.NOTIFICATIONS = listview;
                requestListener.onStatus("ND", unreadcount);
            } else {
                Constant.NOTIFICATIONS = listview;
                requestListener.onStatus("ND", "0");
            }
        } catch (Exception e) {
            // Errors use the same "ND" tag, so the second argument may be exception text rather
            // than a count; Constant.NOTIFICATIONS is not reassigned on this path.
            requestListener.onStatus("ND", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}
