package com.elledor.listener;

import com.elledor.appsession.SessionManager;
import com.elledor.model.RechargeBean;

// Tells screens that the balance (or another session value) changed.
public interface BalUpdateListener {
    void onUpdate(SessionManager session, RechargeBean bean, String type, String message);
}
