// Stand-in for com.google.firebase.messaging.RemoteMessage: a data message (key/value strings).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Bundle extras become string data, except "from", which only getFrom returns; null values are
 * dropped.
 */
public class RemoteMessage {
    private final Map<String, String> data;
    private String from;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
    }

    RemoteMessage(Bundle extras) {
        this((Map<String, String>) null);
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if ("from".equals(key)) {
                from = String.valueOf(value);
            } else if (value != null) {
                data.put(key, value.toString());
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
