/*
 * Wraps the settings call in a flow so the view model collects its answer.
 */
package com.lordafen.aepssdk.ui.splash

import com.lordafen.aepssdk.data.SettingResponse
import com.lordafen.aepssdk.network.AepsApiService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SplashRepository(private val aepsApiService: AepsApiService) {
    /**
     * Cold: each collect calls the server again.
     */
    suspend fun getSetting(params: HashMap<String, String>): Flow<SettingResponse?> {
        // Any exception thrown by getSetting reaches the collector, because nothing is caught
        // here.
        return flow { emit(aepsApiService.getSetting(params)) }
    }
}
