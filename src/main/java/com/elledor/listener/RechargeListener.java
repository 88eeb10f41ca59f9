package com.elledor.listener;

import com.elledor.model.RechargeBean;

// Callback of a recharge request with its parsed result.
public interface RechargeListener {
    void onRecharge(String type, String message, RechargeBean bean);
}
