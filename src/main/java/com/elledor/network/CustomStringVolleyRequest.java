/*
 * Volley string request that sends form parameters from a public map, adds no headers and has a
 * priority field that starts at HIGH. The map constructor fixes the method to POST and stores the
 * map. The method constructor leaves mParams null, so getParams returns null and Volley's default
 * body building sends no body.
 */
package com.elledor.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class CustomStringVolleyRequest extends StringRequest {

    /**
     * Public and reassignable; Volley reads it through getParams when it builds the body.
     */
    public Map<String, String> mParams; //Pass your parameters
    public Priority priority = Priority.HIGH;

    public CustomStringVolleyRequest(int method,
                                     String url,
                                     Response.Listener<String> listener,
                                     Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public CustomStringVolleyRequest(String url,
                                     Map<String, String> mParams,
                                     Response.Listener<String> listener,
                                     Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.mParams = mParams;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns a new empty map on each call, so no custom headers are added.
        return new HashMap<>();
    }

    @Override
    public Priority getPriority() {
        return priority;
    }
}
