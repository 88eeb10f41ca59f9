/*
 * Fetches a user list from a server URL, turns the JSON array reply into UserListBean objects and
 * publishes them through Constant.FOSLIST. One shared instance from getInstance sends each request
 * with serverRequest and also receives both Volley callbacks itself. So onResponse and
 * onErrorResponse report to the requestListener field, which holds the listener passed by the most
 * recent serverRequest call. Every reply or failure ends in one onStatus call tagged "FOSUSER",
 * "ELSE" or "ERROR". Failures and unparseable replies are also recorded in Crashlytics together
 * with paramsval.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FosUserListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "FosUserListRequest";
    public static FosUserListRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public List<UserListBean> listview;
    /**
     * Holds the URL plus parameter names of the latest request for crash reports. It stays "blank"
     * until the first request.
     */
    public String paramsval="blank";

    public FosUserListRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance lazily on the first call and keeps the context from that call; contexts
     * passed later are ignored. The static session is built at the same moment, so it stays null
     * until getInstance has run once.
     */
    public static FosUserListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FosUserListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Queues one string request for url with paramss as its parameters. The listener is stored
     * before the request is queued, so it is in place before either callback can arrive.
     */
    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> paramss) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(url, paramss, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + paramss.toString());
        }
        // Only the key set is kept, so a map with keys a and b yields the URL followed by "[a,
        // b]", and no parameter values reach crash reports.
        this.paramsval = url.toString() + paramss.keySet().toString();
        final int socketTimeout = 300000;// 5 minutes
        // Each attempt may wait 300000 ms. Retry count and backoff multiplier are Volley's
        // defaults, and each retry lengthens the timeout by the current timeout times that
        // multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // Errors that came with a response body are mapped by status code. The others get the
            // generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Only 404, 500, 503 and 504 get their own messages; any other code that carries a
                // body, such as 401, falls through to AppConfig.ERROR.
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
            // If a listener call inside the try throws, this sends a second "ERROR" status with
            // the generic message.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs after every error, whichever branch was taken, and tags it with paramsval from the
        // latest serverRequest call.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list per reply keeps beans from an earlier reply out of this one.
            listview = new ArrayList<UserListBean>();
            // Only these three exact strings count as empty. A reply of "[ ]" with a space passes,
            // parses to zero elements and still reports "Load" with an empty list. A null reply
            // throws here and is reported by the catch as "ERROR".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArr = new JSONArray(response);
                for (int k = 0; k < jsonArr.length(); k++) {
                    JSONObject jobj = jsonArr.getJSONObject(k);
                    UserListBean bean = new UserListBean();

                    // getString throws when a key is missing, so one incomplete element aborts the
                    // whole loop and the catch reports "ERROR" with the exception text.
                    bean.setUsername(jobj.getString("username"));
                    bean.setName(jobj.getString("name"));
                    bean.setBalance(jobj.getString("balance"));
                    bean.setDmrbalance(jobj.getString("dmrbalance"));
                    bean.setUserid(jobj.getString("userid"));
                    bean.setOutletname(jobj.getString("outletname"));
                    bean.setIslocked(jobj.getString("balance"));
                    bean.setCreatedby(jobj.getString("createdby"));
                    bean.setBalanced(jobj.getString("balanced"));
                    bean.setDmrbalanced(jobj.getString("dmrbalanced"));
                    listview.add(bean);
                }
                // Reached only after every element parsed. The empty-reply branch below leaves
                // Constant.FOSLIST untouched, so it keeps whatever list an earlier reply stored.
                Constant.FOSLIST = listview;
                requestListener.onStatus("FOSUSER", "Load");
            } else {
                requestListener.onStatus("ELSE", "FOS Record Not Found!");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
            // The raw reply text goes into the crash report beside the URL and parameter names.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
