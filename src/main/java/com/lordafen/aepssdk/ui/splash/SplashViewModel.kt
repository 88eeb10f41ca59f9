package com.lordafen.aepssdk.ui.splash

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.SettingResponse
import com.lordafen.aepssdk.network.getAepsApiService
import com.lordafen.aepssdk.ui.scan.TranNetworkLoadingState

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(application: Application) : AndroidViewModel(application){

    private val splashRepository = SplashRepository(getAepsApiService())

    private val settingLiveData: MutableLiveData<SettingResponse?> = MutableLiveData()
    private val tranNetworkLoadingState: MutableLiveData<TranNetworkLoadingState> = MutableLiveData()

    fun settingLiveData(): MutableLiveData<SettingResponse?> = settingLiveData

    fun tranNetworkLoadingStateLiveData(): MutableLiveData<TranNetworkLoadingState> = tranNetworkLoadingState

    /**
     * Initiates the fetching of application configuration settings via the Splash Repository.
     *
     * This function first signals the start of the loading process to the UI by posting
     * [TranNetworkLoadingState.LOADING]. It then launches a coroutine on the ViewModel's scope
     * to retrieve the necessary 'apiToken' from the global [AepsApplication] configuration.
     *
     * Once the token is obtained, it constructs the required request parameters. The repository
     * then initiates the request within the launched coroutine's own context.
     * For each emitted SettingResponse the loading state is dismissed
     * ([TranNetworkLoadingState.DISMISS]) and the data is then passed to [settingLiveData].
     */
    fun getSetting() {

        // LOADING is posted before the coroutine starts, so the UI shows progress while the
        // configuration is still being fetched.
        tranNetworkLoadingState.postValue(TranNetworkLoadingState.LOADING)

        viewModelScope.launch {
            val aepsConfig = AepsApplication.getInstance().fetchAepsConfiguration()
            // Throws NullPointerException when retailerDetail or its apiToken is null, and then no
            // request is made.
            val apiToken = aepsConfig.retailerDetail?.apiToken!!
            val params = hashMapOf(
                "apiToken" to apiToken,
                "format" to "json",
            )

            // This runs in the coroutine's own context, so no dispatcher switch happens here.
            try {
                withContext(coroutineContext){
                    splashRepository.getSetting(params)
                }.collect {
                    // DISMISS is posted on every emission, ahead of the data, so the loader is gone
                    // when the settings arrive.
                    tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
                    settingLiveData.postValue(it)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                tranNetworkLoadingState.postValue(TranNetworkLoadingState.DISMISS)
            }
        }
    }


}
