/*
 * Runs two AEPS network calls through ScanFingerRepository and publishes their results to
 * observers through LiveData. Each call posts LOADING to a shared loading-state LiveData, launches
 * in viewModelScope and collects the repository's flow. Each emitted value posts DISMISS and then
 * the response. A failure other than cancellation posts only DISMISS, so observers get no response
 * for it.
 */
package com.lordafen.aepssdk.ui.scan

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.network.getAepsApiService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

internal class ScanFingerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built once per ViewModel, so both calls share the same repository and API service.
     */
    private val scanFingerRepository = ScanFingerRepository(getAepsApiService())
    private val aepsResponseLiveData: MutableLiveData<ProcessAepsResponse> = MutableLiveData()
    private val aepsInitiateResponseLiveData: MutableLiveData<InitiateAepsResponse> =
        MutableLiveData()
    private val tranNetworkLoadingState: MutableLiveData<TranNetworkLoadingState> =
        MutableLiveData()

    fun aepsLiveData(): MutableLiveData<ProcessAepsResponse> {
        return aepsResponseLiveData
    }

    fun aepsInitiateLiveData(): MutableLiveData<InitiateAepsResponse> {
        return aepsInitiateResponseLiveData
    }

    fun tranNetworkLoadingStateLiveData(): MutableLiveData<TranNetworkLoadingState> {
        return tranNetworkLoadingState
    }

    fun processAeps(processAepsRequest: ProcessAepsRequest) {
        // postValue can be called from any thread, and the main thread applies the value later.
        tranNetworkLoadingState.postValue(TranNetworkLoadingState.LOADING)

        viewModelScope.launch {
            try {
                // withContext on the current coroutineContext keeps the same dispatcher and only
                // obtains the flow; collection runs in the launched coroutine.
                withContext(coroutineContext) {
                    scanFingerRepository.processAeps(processAepsRequest)
                }
                    .collect { processAepsResponse: ProcessAepsResponse ->
                        tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
                        // postValue keeps only the latest pending value, so emissions that arrive
                        // before the main thread runs are collapsed into one.
                        aepsResponseLiveData.postValue(processAepsResponse)
                    }
            } catch (e: Exception) {
                // Rethrowing lets viewModelScope cancellation finish without posting DISMISS.
                if (e is CancellationException) throw e
                tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
            }
        }
    }

    /**
     * Follows the same LOADING, collect, DISMISS sequence as processAeps, but the request is a
     * string map.
     */
    fun initiateAepsTransaction(initiateAepsRequestMap: HashMap<String, String>) {
        tranNetworkLoadingState.postValue(TranNetworkLoadingState.LOADING)

        viewModelScope.launch {
            try {
                withContext(coroutineContext) {
                    scanFingerRepository.initiateAepsTransaction(initiateAepsRequestMap)
                }
                    .collect { initiateAepsResponse: InitiateAepsResponse ->
                        tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
                        aepsInitiateResponseLiveData.postValue(initiateAepsResponse)
                    }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
            }
        }
    }
}
