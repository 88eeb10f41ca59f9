/*
 * Runs a user search on the server and publishes the matching users, parsed from a JSON array,
 * into the static Constant.USELIST before telling the caller "USER"/"Load". The flow mirrors the
 * full user list request: a singleton queues the request, onResponse builds a fresh list and swaps
 * it in, and onErrorResponse maps failures. Each search row carries four fields instead of six.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.UserListBean;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

public class UserSearchListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = UserSearchListRequest.class.getSimpleName();
    public Context mContext;
    public static SessionManager session;
    public RequestListener requestListener;
    public static UserSearchListRequest mInstance;
    public RequestQueue mRequestQueue;
    public String paramsval = "blank";
    /**
     * Replaced on every reply and shared with Constant.USELIST after a successful parse.
     */
    public List<UserListBean> listview;

    public UserSearchListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static UserSearchListRequest getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new UserSearchListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {

        this.requestListener = requestListener;
        // This object is the listener for both success and error, so only one reply path runs per
        // queued request.
        Request<String> request = new CustomStringVolleyRequest(url, params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        paramsval = url.toString() + params.keySet().toString();

        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                switch (error.networkResponse.statusCode) {
                    case 404:
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case 500:
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case 503:
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;
                    case 504:
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;
                    default:
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                        break;
                }

                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {
            // Created before the empty check. On an empty reply the field is reset, but USELIST
            // keeps the previous results.
            listview = new ArrayList<>();

            // An exact "[]" is reported as "ELSE" with "Record not found!" and never reaches the
            // parser.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {

                // Parse string
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject c = jsonArray.getJSONObject(i);

                    UserListBean bean = new UserListBean();
                    // Only username, name, balance and userid are read. The dmrbalance and
                    // createdby setters are never called, so code that reads those from USELIST
                    // after a search sees the bean's defaults.
                    bean.setUsername(c.getString("username"));
                    bean.setName(c.getString("name"));
                    bean.setBalance(c.getString("balance"));
                    bean.setUserid(c.getString("userid"));
                    listview.add(bean);
                }

                // Overwrites the same static list that UserListRequest fills, so whichever of the
                // two replies arrives last decides what USELIST holds.
                Constant.USELIST = listview;

                requestListener.onStatus("USER", "Load");
            }
        } catch (Exception e) {
            // Covers a body that is not a JSON array, a non-object element, or a row missing one
            // of the four keys. The caller gets the exception text as the message.
            requestListener.onStatus("ERROR", "" + e.toString());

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
