/*
 * One-method callback that hands over the status, regCode, message and Gson JsonObject response
 * together.
 */
package com.elledor.payment;

import com.google.gson.JsonObject;

public interface CallBackListener {
    void callback(String status, String regCode, String message, JsonObject responseJson);
}
