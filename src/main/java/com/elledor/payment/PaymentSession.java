package com.elledor.payment;

import android.content.Context;

import com.elledor.R;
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
     * The UPI gateways the session has on, in PaymentManager's UPI_PG_TYPE names; the one whose id
     * is type is marked as picked (500000 picks none). Each call returns a new list, so changes
     * made by one caller are not seen by another.
     */
    public List<PaymentTabBean> getUPIList(int type){
        List<PaymentTabBean> listItems = new ArrayList<PaymentTabBean>();
        if (session.enableupinative().equals("true") && session.upinativeapi("icici")) {
            listItems.add(new PaymentTabBean(1, session.SETTINGS_RESPONSE().getIcici(), R.drawable.ic_rupees, "", "icici", type));
        }
        if (session.enableupinative().equals("true") && session.upinativeapi("mrobo")) {
            listItems.add(new PaymentTabBean(2, session.SETTINGS_RESPONSE().getMrobo(), R.drawable.add_money_mrobo, "", "mrobo", type));
        }
        return listItems;
    }

}
