package com.lordafen.aepssdk.data

/**
 * The AEPS provider the host has the retailer on. The name is part of the stored last-2FA key.
 */
enum class Provider {
    FINGPAY,
    EKO,
    PAYTM,
    LORDAFEN,
    PAYSPRINT,
    YESBANK,
    INSTANTPAY
}
