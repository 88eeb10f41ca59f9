/*
 * Wraps three AEPS API calls in cold flows that each emit one result. Each flow reads the current
 * configuration only when it is collected and maps its provider to a lowercase type string.
 * processAeps passes that string as a separate argument. initiateAepsTransaction and getBanks
 * write it into the caller's map under "type". Because no work starts until collection, a
 * configuration change made after the flow is built but before it is collected is still picked up.
 * Exceptions thrown by the service are not caught here and reach the collector.
 */
package com.lordafen.aepssdk.ui.scan

import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.data.Provider
import com.lordafen.aepssdk.data.toBankList
import com.lordafen.aepssdk.network.AepsApiService

import java.util.HashMap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ScanFingerRepository(private val aepsApiService: AepsApiService) {

    suspend fun processAeps(request: ProcessAepsRequest): Flow<ProcessAepsResponse> {
        return flow {
            val aepsConfiguration= AepsApplication.getInstance().fetchAepsConfiguration()
            val provider =
                when (aepsConfiguration.provider) {
                    Provider.FINGPAY -> "fingpay"
                    Provider.EKO -> "eko"
                    Provider.PAYTM -> "paytm"
                    Provider.LORDAFEN -> "lordafen"
                    Provider.PAYSPRINT -> "paysprint"
                    Provider.YESBANK -> "yesbank"
                    else -> "instantpay"
                }
            emit(aepsApiService.processAeps(request,provider))
        }
    }

    suspend fun initiateAepsTransaction(map: HashMap<String, String>): Flow<InitiateAepsResponse> {
        return flow {
            val aepsConfiguration= AepsApplication.getInstance().fetchAepsConfiguration()
            val provider =
                when (aepsConfiguration.provider) {
                    Provider.FINGPAY -> "fingpay"
                    Provider.EKO -> "eko"
                    Provider.PAYTM -> "paytm"
                    Provider.LORDAFEN -> "lordafen"
                    Provider.PAYSPRINT -> "paysprint"
                    Provider.YESBANK -> "yesbank"
                    else -> "instantpay"
                }
            // Writes into the caller's own map and replaces any "type" the caller already set, so
            // the map is changed after the call.
            map["type"]=provider
            emit(aepsApiService.initiateAepsTransaction(map))
        }
    }

    suspend fun getBanks(map: HashMap<String, String>): Flow<List<Bank>> {
        return flow {
            val aepsConfiguration= AepsApplication.getInstance().fetchAepsConfiguration()
            val provider =
                when (aepsConfiguration.provider) {
                    Provider.FINGPAY -> "fingpay"
                    Provider.EKO -> "eko"
                    Provider.PAYTM -> "paytm"
                    Provider.LORDAFEN -> "lordafen"
                    Provider.PAYSPRINT -> "paysprint"
                    Provider.YESBANK -> "yesbank"
                    else -> "instantpay"
                }
            map["type"]=provider
            val banksResponse = aepsApiService.getBanksAeps(map)
            // Exact, case-sensitive match: a status of "success" or "Success" falls to the
            // empty-list branch.
            if (banksResponse.statuscode == "SUCCESS") {
                emit(banksResponse.toBankList())
            } else {
                // A failed lookup emits an empty list instead of throwing, so a collector sees the
                // same result for a failure and for a provider with no banks.
                emit(ArrayList<Bank>())
            }
        }
    }
}
