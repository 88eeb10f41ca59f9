package com.lordafen.aepssdk.network

import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.BankAepsResponse
import com.lordafen.aepssdk.data.EkycSendOtpResponse
import com.lordafen.aepssdk.data.EkycVerifyOtpResponse
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.data.SettingResponse
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The SDK server, under https://{domain}/ws/mobile/v5/. Map calls go as form fields.
 */
interface AepsApiService {

    @FormUrlEncoded
    @POST("getaepssetting")
    suspend fun getSetting(@FieldMap params: Map<String, String>): SettingResponse

    @FormUrlEncoded
    @POST("getaepsbanks")
    suspend fun getBanksAeps(@FieldMap params: Map<String, String>): BankAepsResponse

    @FormUrlEncoded
    @POST("initiateaeps")
    suspend fun initiateAepsTransaction(@FieldMap params: Map<String, String>): InitiateAepsResponse

    @POST("processaeps")
    suspend fun processAeps(
        @Body request: ProcessAepsRequest,
        @Query("type") provider: String,
        @Query("format") format: String = "json"
    ): ProcessAepsResponse

    @FormUrlEncoded
    @POST("aepsekycsendotp")
    suspend fun ekycSendOtp(@FieldMap params: Map<String, String>): EkycSendOtpResponse

    @FormUrlEncoded
    @POST("aepsekycverifyotp")
    suspend fun ekycVerifyOtp(@FieldMap params: Map<String, String>): EkycVerifyOtpResponse
}

/**
 * A new service on the configured domain; AepsApplication.init and the configuration must come
 * first. The call timeout is the settings' aepsapitimeout (seconds) once they are loaded. With
 * the pinning check on, each call is pinned to the configured keys.
 */
fun getAepsApiService(): AepsApiService {
    val application = AepsApplication.getInstance()
    val pinning = application.fetchAepsConfiguration().sslPinningConfiguration
    val domain = pinning?.domain
    val timeout = (application.settingResponse?.aepsapitimeout ?: 30).toLong()
    val client = OkHttpClient.Builder()
        .readTimeout(timeout, TimeUnit.SECONDS)
        .apply {
            if (pinning?.checkSslPinning == true) certificatePinner(
                CertificatePinner.Builder().add(pinning.domain, *pinning.publicKey.toTypedArray()).build()
            )
        }
        .build()
    return Retrofit.Builder()
        .baseUrl("https://$domain/ws/mobile/v5/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AepsApiService::class.java)
}

/** Built on each read, so it always follows the current configuration. */
val aepsApiService: AepsApiService
    @JvmName("currentAepsApiService")
    get() = getAepsApiService()
