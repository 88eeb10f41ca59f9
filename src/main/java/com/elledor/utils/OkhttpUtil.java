package com.elledor.utils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One OkHttp client for the calls that do not go through Volley: JSON and form POSTs.
 */
public class OkhttpUtil {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded");
    public static OkhttpUtil mInstance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkhttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OkhttpUtil();
        }
        return mInstance;
    }

    /** POSTs json as the request body. */
    public Call RawRequest(String url, String json) {
        return client.newCall(new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build());
    }

    /** POSTs an url-encoded form body (may be empty). */
    public Call post(String url, String form) {
        return client.newCall(new Request.Builder().url(url).post(RequestBody.create(form, FORM)).build());
    }
}
