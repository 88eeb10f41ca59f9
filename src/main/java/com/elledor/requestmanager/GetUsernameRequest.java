/*
 * Sends one form request through the app's shared Volley queue and turns the JSON reply into a
 * status pair for a RequestListener. Callers take the single instance from getInstance, then call
 * serverRequest, which stores the listener and enqueues a CustomStringVolleyRequest whose success
 * and error callbacks are this object. On a SUCCESS reply, onResponse copies the four name fields
 * of the data object into a fresh JSON string. onErrorResponse maps HTTP status codes to AppConfig
 * messages. Both callbacks use the listener and paramsval left by the latest serverRequest call.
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

public class GetUsernameRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = GetUsernameRequest.class.getSimpleName();
    /**
     * Created once, together with the instance, from the Context given to the first getInstance
     * call.
     */
    public static SessionManager session;
    /**
     * Built lazily on the first getInstance call; later calls return it and ignore their Context
     * argument.
     */
    public static GetUsernameRequest mInstance;
    public RequestQueue mRequestQueue;
    public Context mContext;
    /**
     * Shared by every request sent through this instance; each result goes to whichever listener
     * the most recent serverRequest call stored.
     */
    public RequestListener requestListener;
    /**
     * Holds "blank" until the first serverRequest call replaces it.
     */
    public String paramsval = "blank";

    public GetUsernameRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static GetUsernameRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetUsernameRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * url and params must be non-null, since their toString and keySet are read on every call.
     * Volley runs the request later, so the callbacks arrive after this method has returned.
     */
    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(url,
                params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Both failure paths send this URL and parameter names to Crashlytics, so the failing call
        // can be identified.
        paramsval = url.toString() + params.keySet().toString();
        // With Volley's DefaultRetryPolicy, a 300000 ms (five minute) timeout, zero retries and
        // zero backoff mean one attempt that fails with a timeout error after five minutes without
        // a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                0, 0));
        mRequestQueue.add(request);
    }

    /**
     * Every call ends with a Crashlytics report built from paramsval and the error, whatever
     * status the listener was sent.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;

            // The listener gets a status code from the server's response when there is one. With
            // no network response, such as a timeout, it gets the generic AppConfig.ERROR.
            if (networkResponse != null && networkResponse.data != null) {
                int errorcode = networkResponse.statusCode;

                // Example: a 503 reply with a body sends ("ERROR", AppConfig.ERROR503), while a
                // 401 falls to the last branch and sends AppConfig.ERROR.
                if (errorcode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (errorcode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (errorcode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (errorcode == 504) {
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
        } catch (Exception e) {
            // Reached if anything in the branch throws; the listener is still sent ERROR.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // here am recording this Exception Manually
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    /**
     * Any JSONException ends in the catch as ("ERROR", exception text), such as a missing
     * statuscode or status key or a body that is not a JSON object.
     */
    @Override
    public void onResponse(String response) {
        try {
            // "", "null", "[]" and "{}" are reported as ELSE.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]") && !response.equals("{}")) {
                JSONObject jobj = new JSONObject(response);

                String status_code = jobj.getString("statuscode");
                String status = jobj.getString("status");

                if (status_code.equals("SUCCESS")) {

                    if (jobj.has("data")) {
                        // getString returns the data value as text, which is then parsed again. A
                        // nested object and a string holding an object both work; anything else
                        // throws into the catch.
                        JSONObject jObj = new JSONObject(jobj.getString("data"));

                        // A missing name key defaults to "", so the listener always gets all four
                        // properties.
                        String getusername = "";
                        if (jObj.has("username")) {
                            getusername = jObj.getString("username");
                        }
                        String firstName = "";
                        if (jObj.has("firstname")) {
                            firstName = jObj.getString("firstname");
                        }
                        String lastName = "";
                        if (jObj.has("lastname")) {
                            lastName = jObj.getString("lastname");
                        }
                        String outletName = "";
                        if (jObj.has("outletname")) {
                            outletName = jObj.getString("outletname");
                        }

                        // Example: data {"username":"u1","firstname":"F"} yields
                        // {"firstname":"F","lastname":"","username":"u1","outletname":""} with
                        // status "200". Gson keeps the properties in the order they are added.
                        JsonObject jsonObject = new JsonObject();

                        jsonObject.addProperty("firstname", firstName);
                        jsonObject.addProperty("lastname", lastName);
                        jsonObject.addProperty("username", getusername);
                        jsonObject.addProperty("outletname", outletName);

                        requestListener.onStatus("200", jsonObject.toString());
                    } else {
                        // A SUCCESS reply without data gives "201" rather than an error.
                        requestListener.onStatus("201", "Record not found!");
                    }
                } else {
                    // Any other statuscode is passed on with the server's own status text.
                    requestListener.onStatus(status_code, status);
                }
            } else {
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {
            // The caller gets only the exception text, while Crashlytics gets the raw response
            // with the URL and parameter names.
            requestListener.onStatus("ERROR", "" + e.toString());
            // here am recording this Exception Manually
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }

        }
        // Runs after every outcome, including the catch path.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
