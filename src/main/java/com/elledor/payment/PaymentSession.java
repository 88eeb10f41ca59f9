package com.elledor.payment;

import android.content.Context;

import com.elledor.appsession.SessionManager;
import com.elledor.network.NetWorkCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shared listener and the extra key names used to start PaymentManager.
 */
public class PaymentSession {
    public Context CONTEXT;
    public SessionManager session;
    public static String TAG="PaymentSession";
    public static NetWorkCheck networkCheck = new NetWorkCheck();
    /**
     * Static and read by PaymentManager in onCreate. Set it before launching, and any later launch
     * sees the same value.
     */
    public static CallBackListener CALLBACKLISTENER = null;
    /**
     * These strings are the Intent extra keys that PaymentManager reads.
     */
    public static String UPI_PG_TYPE ="upi_pg_type";
    public static String TYPE ="type";
    public static String AMT ="amt";

    public PaymentSession(Context context) {
        CONTEXT = context;
        session = new SessionManager(context);
    }

    /**
     * Each call returns a new list, so changes made by one caller are not seen by another.
     */
    public List<PaymentTabBean> getUPIList(int type){
        List<PaymentTabBean> listItems = new ArrayList<PaymentTabBean>();

        return listItems;
    }

}
