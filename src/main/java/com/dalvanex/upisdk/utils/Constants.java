/*
 * Holds the log tag shared by the UPI SDK.
 */
package com.dalvanex.upisdk.utils;

public class Constants {
    public static final String TAG = "UpiSdk";
}
