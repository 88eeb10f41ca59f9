/*
 * Holds the AEPS screen's data: it loads the bank list as soon as it is created, and starts or
 * processes AEPS transactions on request. Each call launches a coroutine in viewModelScope,
 * collects what a repository call returns, and posts each value to a LiveData that the UI
 * observes. Bank loading also drives a loading state, moving from LOADING to DISMISS.
 */
package com.lordafen.aepssdk.ui.action

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.network.getAepsApiService
import com.lordafen.aepssdk.ui.scan.ScanFingerRepository
import com.lordafen.aepssdk.ui.scan.TranNetworkLoadingState

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActionViewModel(application: Application) : AndroidViewModel(application) {
    private val scanFingerRepository = ScanFingerRepository(getAepsApiService())
    private val actionRepository = ActionRepository(getAepsApiService())
    private val aepsResponseLiveData = MutableLiveData<ProcessAepsResponse>()
    private val aepsInitiateResponseLiveData = MutableLiveData<InitiateAepsResponse>()
    private val bankLiveData = MutableLiveData<List<Bank>>()
    private val tranNetworkLoadingState = MutableLiveData<TranNetworkLoadingState>()

    /**
     * The accessors return the mutable LiveData itself, so callers can post values as well as
     * observe them.
     */
    fun banksLiveData(): MutableLiveData<List<Bank>> = bankLiveData

    fun tranNetworkLoadingStateLiveData(): MutableLiveData<TranNetworkLoadingState> = tranNetworkLoadingState

    fun aepsInitiateLiveData(): MutableLiveData<InitiateAepsResponse> = aepsInitiateResponseLiveData

    fun aepsLiveData(): MutableLiveData<ProcessAepsResponse> = aepsResponseLiveData

    /**
     * This runs after the property initializers above, so the LiveData fields already exist when
     * getBanks posts to them.
     */
    init {
        getBanks()
    }

    fun processAeps(processAepsRequest: String) {
        viewModelScope.launch {
            withContext(coroutineContext) {
                actionRepository.processAeps(processAepsRequest)
            }.collect {
                // postValue works from any thread; if several values arrive before the main thread
                // handles them, observers see only the latest.
                aepsResponseLiveData.postValue(it)
            }
        }
    }

    fun initiateAepsTransaction(initiateAepsRequestMap: Map<String, String>) {
        viewModelScope.launch {
            withContext(coroutineContext) {
                actionRepository.initiateAepsTransaction(initiateAepsRequestMap)
            }.collect {
                aepsInitiateResponseLiveData.postValue(it)
            }
        }
    }

    fun getBanks() {
        // LOADING is posted before the coroutine starts, so observers see it right away.
        tranNetworkLoadingState.postValue(TranNetworkLoadingState.LOADING)
        viewModelScope.launch {
            // The cast below throws if retailerDetail or its apiToken is null, and that happens
            // outside the try block.
            val clareAepsConfiguration =
                AepsApplication.getInstance().fetchAepsConfiguration()

            // Load bank data
            val baseHashMap: HashMap<String, String> = hashMapOf(
                "apiToken" to clareAepsConfiguration.retailerDetail?.apiToken as String,
                "format" to "json"
            )

            try {
                withContext(coroutineContext) {
                    scanFingerRepository.getBanks(baseHashMap)
                }.collect {
                    // DISMISS is posted for every emitted list, always before that list is
                    // delivered.
                    tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
                    bankLiveData.postValue(it)
                }
            } catch (e: Exception) {
                // A CancellationException is rethrown so that cancelling the scope stops the
                // coroutine and is not handled as a failed request.
                if (e is CancellationException) throw e
                tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
            }
        }
    }
}
