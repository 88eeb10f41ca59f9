package com.elledor.config;

import android.content.Context;

import com.elledor.R;

/**
 * Titles for the error code ("ec") of a transaction reply: "0" is success.
 */
public class CommonCustomDialog {
    public static String errorCode(Context context, String ec) {
        return "0".equals(ec) ? context.getString(R.string.ec_success) : context.getString(R.string.ec_failed, ec);
    }
}
