/*
 * Runs the eKYC OTP send and verify requests for a screen and reports them through LiveData. Each
 * request sets a loading message, posts LOADING, builds a query map from the app-wide AEPS
 * configuration and launches a coroutine in viewModelScope that collects the repository's result.
 * Each collected value posts DISMISS and then the response. A failure other than cancellation
 * posts only DISMISS, so the response LiveData keeps its earlier value.
 */
package com.lordafen.aepssdk.ui.ekycotp

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.EkycSendOtpResponse
import com.lordafen.aepssdk.data.EkycVerifyOtpResponse
import com.lordafen.aepssdk.data.Provider
import com.lordafen.aepssdk.network.aepsApiService
import com.lordafen.aepssdk.ui.scan.TranNetworkLoadingState
import com.lordafen.aepssdk.util.config.AepsConfiguration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EkycOtpViewModel(application: Application) : AndroidViewModel(application) {

    private val ekycOtpRepository: EkycOtpRepository = EkycOtpRepository(aepsApiService)

    // LiveData for handling ekyc otp response
    private val sendOtpResponseLiveData: MutableLiveData<EkycSendOtpResponse> = MutableLiveData()
    fun sendOtpResponseLiveData(): MutableLiveData<EkycSendOtpResponse> = sendOtpResponseLiveData

    private val verifyOtpResponseLiveData: MutableLiveData<EkycVerifyOtpResponse> = MutableLiveData()
    fun verifyOtpResponseLiveData(): MutableLiveData<EkycVerifyOtpResponse> = verifyOtpResponseLiveData

    private val tranNetworkLoadingState = MutableLiveData<TranNetworkLoadingState>()
    fun tranNetworkLoadingStateLiveData(): MutableLiveData<TranNetworkLoadingState> = tranNetworkLoadingState

    /**
     * Plain field that the UI reads when LOADING arrives; it is set before LOADING is posted so
     * the matching text is already in place.
     */
    var loadingMessage: String = ""

    fun sendOtp() {
        loadingMessage = "Please wait! Sending OTP"
        tranNetworkLoadingState.postValue(TranNetworkLoadingState.LOADING)

        val aepsConfiguration = AepsApplication.getInstance().fetchAepsConfiguration()
        val query: HashMap<String, String> = HashMap()
        // If retailerDetail or apiToken is null this cast throws here, after LOADING was posted
        // and before the coroutine starts, so the catch below does not handle it.
        query["apiToken"] = aepsConfiguration.retailerDetail?.apiToken as String
        query["format"] = "json"
        query["type"] = aepsConfiguration.getType()

        query["latitude"] = aepsConfiguration.lat.toString()
        query["longitude"] = aepsConfiguration.lng.toString()

        viewModelScope.launch {
            try {
                // Uses the launching coroutine's own context, so there is no dispatcher switch;
                // the block's result is then collected in the same coroutine.
                withContext(coroutineContext) {
                    ekycOtpRepository.sendOtp(query)
                }.collect {
                    // Runs for every emitted value; postValue hands only the latest value to
                    // observers if several are posted before the main thread runs.
                    tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
                    sendOtpResponseLiveData.postValue(it)
                }
            } catch (e: Exception) {
                // Cancellation, for example when the ViewModel is cleared, is rethrown so the
                // scope can finish cancelling instead of posting DISMISS.
                if (e is CancellationException) throw e
                tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
            }
        }
    }

    /**
     * Sends the same base query as sendOtp, plus the given otp and hash passed through unchanged.
     */
    fun verifyOtp(otp: String, hash: String) {
        loadingMessage = "Please wait! Verifying OTP"
        tranNetworkLoadingState.postValue(TranNetworkLoadingState.LOADING)

        val aepsConfiguration = AepsApplication.getInstance().fetchAepsConfiguration()
        val query: HashMap<String, String> = HashMap()
        query["apiToken"] = aepsConfiguration.retailerDetail?.apiToken as String
        query["format"] = "json"
        query["type"] = aepsConfiguration.getType()
        query["latitude"] = aepsConfiguration.lat.toString()
        query["longitude"] = aepsConfiguration.lng.toString()

        query["otp"] = otp
        query["hash"] = hash


        viewModelScope.launch {
            try {
                withContext(coroutineContext) {
                    ekycOtpRepository.verifyOtp(query)
                }.collect {
                    tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
                    verifyOtpResponseLiveData.postValue(it)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
            }
        }
    }

    /**
     * Maps the configured provider to its lowercase request name; every provider not listed here
     * falls through to "instantpay".
     */
    private fun AepsConfiguration.getType(): String {
        return when(this.provider) {
            Provider.FINGPAY -> "fingpay"
            Provider.EKO -> "eko"
            Provider.LORDAFEN -> "lordafen"
            Provider.PAYTM -> "paytm"
            Provider.PAYSPRINT -> "paysprint"
            Provider.YESBANK -> "yesbank"
            else -> "instantpay"
        }
    }
}
