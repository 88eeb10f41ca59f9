package com.lordafen.aepssdk.util.config

import com.lordafen.aepssdk.data.Provider

/**
 * Per provider: whether the agent must first do eKYC by OTP, and whether biometric eKYC is on.
 * The host passes them by position, OTP flags first.
 */
class AppFlow(
    val ipayEkycOtp: Boolean,
    val paysprintEkycOtp: Boolean,
    val fingpayEkycOtp: Boolean,
    val clareinfotechEkycOtp: Boolean,
    val yesbankEkycOtp: Boolean,
    val ekoEkycOtp: Boolean,
    val ipayEkyc: Boolean,
    val paysprintEkyc: Boolean,
    val fingpayEkyc: Boolean,
    val clareinfotechEkyc: Boolean,
    val yesbankEkyc: Boolean,
    val ekoEkyc: Boolean
) {
    fun isEkycOtp(provider: Provider?): Boolean = when (provider) {
        Provider.INSTANTPAY -> ipayEkycOtp
        Provider.PAYSPRINT -> paysprintEkycOtp
        Provider.FINGPAY -> fingpayEkycOtp
        Provider.LORDAFEN -> clareinfotechEkycOtp
        Provider.YESBANK -> yesbankEkycOtp
        Provider.EKO -> ekoEkycOtp
        else -> false
    }
}
