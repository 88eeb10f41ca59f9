/*
 * Wraps the two e-KYC OTP API calls in cold flows. Each flow makes its request only when collected
 * and emits the single response. The request maps are passed through unchanged.
 */
package com.lordafen.aepssdk.ui.ekycotp

import com.lordafen.aepssdk.data.EkycSendOtpResponse
import com.lordafen.aepssdk.data.EkycVerifyOtpResponse
import com.lordafen.aepssdk.network.AepsApiService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class EkycOtpRepository(private val aepsApiService: AepsApiService) {
    suspend fun sendOtp(otpRequest: HashMap<String, String>): Flow<EkycSendOtpResponse> {
        // An exception thrown by the API call reaches whoever collects the flow, not the caller of
        // this function.
        return flow { emit(aepsApiService.ekycSendOtp(otpRequest)) }
    }

    suspend fun verifyOtp(verifyOtpRequest: HashMap<String, String>): Flow<EkycVerifyOtpResponse> {
        return flow { emit(aepsApiService.ekycVerifyOtp(verifyOtpRequest)) }
    }

}
