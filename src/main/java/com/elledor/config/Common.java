package com.elledor.config;

import android.content.Context;
import android.location.LocationManager;

import com.elledor.utils.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small lookups the screens share: names picked in spinners to the codes sent, dates, location.
 */
public class Common {
    public Context context;

    public Common(Context context) {
        this.context = context;
    }

    /** The amount of the preset (Constant.AMT_CONT) shown under this name; "" if none matches. */
    public String paymentAmt(Context context, String name) {
        for (int i = 0; i < Constant.AMT_CONT.size(); i++) {
            if (Constant.AMT_CONT.get(i).getName().equals(name)) {
                return Constant.AMT_CONT.get(i).getValue();
            }
        }
        return "";
    }

    /** A yyyy-MM-dd date that lies before today. */
    public boolean isBeforeToday(String date) {
        SimpleDateFormat format = new SimpleDateFormat(AppConfig.YYYY_MM_DD, Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.parse(date).before(format.parse(format.format(new Date())));
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** "true" when the service type (Constant.PROVIDER_TYPES) asks for the transaction PIN. */
    public static String getEnablePinCode(String providerType) {
        for (int i = 0; i < Constant.PROVIDER_TYPES.size(); i++) {
            if (Constant.PROVIDER_TYPES.get(i).getProvidertype().equals(providerType)) {
                return Constant.PROVIDER_TYPES.get(i).getEnablepin();
            }
        }
        return "false";
    }

    /** The id of the payment mode (Constant.PAYMENTMODE) shown under this name; null if none. */
    public static String paymentMode(Context context, String name) {
        for (int i = 0; i < Constant.PAYMENTMODE.size(); i++) {
            if (Constant.PAYMENTMODE.get(i).getPaymentmode().equals(name)) {
                return Constant.PAYMENTMODE.get(i).getId();
            }
        }
        return null;
    }

    /** The username of the downline user (Constant.DOWNLINE_USER) shown under this name; "0" if none. */
    public static String downline_username(Context context, String name) {
        for (int i = 0; i < Constant.DOWNLINE_USER.size(); i++) {
            if (Constant.DOWNLINE_USER.get(i).getName().equals(name)) {
                return Constant.DOWNLINE_USER.get(i).getUsername();
            }
        }
        return "0";
    }
}
