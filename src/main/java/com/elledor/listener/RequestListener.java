package com.elledor.listener;

// Callback of the request managers: a status code and the message or raw response.
public interface RequestListener {
    void onStatus(String type, String response);
}
