/*
 * Callback for PIN authentication that carries the session, amount, URL and request parameters.
 */
package com.elledor.secure;

import com.elledor.appsession.SessionManager;

import java.util.Map;

public interface PinListener {
    void PinAuth(SessionManager session, String amount, String fullurl, Map<String, String> params);
}
