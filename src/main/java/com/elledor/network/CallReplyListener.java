package com.elledor.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hands a request's reply to the request object that sent it, after putting back the state of the
 * call that the reply answers. The request singletons keep their listeners in fields that a later
 * call replaces, so each call restores its own before its reply is handled.
 */
public class CallReplyListener implements Response.Listener<String>, Response.ErrorListener {

    private final Runnable restore;
    private final Response.Listener<String> replyHandler;
    private final Response.ErrorListener errorHandler;

    public CallReplyListener(Runnable restore, Response.Listener<String> replyHandler, Response.ErrorListener errorHandler) {
        this.restore = restore;
        this.replyHandler = replyHandler;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onResponse(String response) {
        restore.run();
        replyHandler.onResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        restore.run();
        errorHandler.onErrorResponse(error);
    }
}
