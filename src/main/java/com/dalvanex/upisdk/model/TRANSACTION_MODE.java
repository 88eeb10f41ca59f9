package com.dalvanex.upisdk.model;

/** How the UPI app is reached: DEFAULT lets the user pick among the allowed UPI apps. */
public enum TRANSACTION_MODE {
    DEFAULT
}
