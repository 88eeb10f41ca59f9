/*
 * Adapts a JSON request string and a read-only map to the typed inputs that ScanFingerRepository
 * takes. It hands back that repository's flows unchanged.
 */
package com.lordafen.aepssdk.ui.action

import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.network.AepsApiService
import com.lordafen.aepssdk.ui.scan.ScanFingerRepository
import com.google.gson.Gson

import kotlinx.coroutines.flow.Flow

/**
 * The same calls as ScanFingerRepository, taking the request as JSON and the map as a plain Map.
 */
class ActionRepository(aepsApiService: AepsApiService) {
    private val scanFingerRepository = ScanFingerRepository(aepsApiService)

    suspend fun processAeps(processAepsRequest: String): Flow<ProcessAepsResponse> {
        // Gson turns the JSON text into a ProcessAepsRequest. The field names in the JSON must
        // match that class for the values to land.
        return scanFingerRepository.processAeps(
            Gson().fromJson(processAepsRequest, ProcessAepsRequest::class.java)
        )
    }

    suspend fun initiateAepsTransaction(map: Map<String, String>): Flow<InitiateAepsResponse> {
        // The entries are copied into a new HashMap, so changes the inner repository makes to its
        // map never reach the caller's map.
        return scanFingerRepository.initiateAepsTransaction(HashMap(map))
    }
}
