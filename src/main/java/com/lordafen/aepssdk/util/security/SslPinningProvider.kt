/*
 * Checks whether the server at a configured domain presents a certificate whose public-key pin
 * matches one of the configured pins. It does this by making one blocking HTTPS request and
 * comparing pins taken from the TLS handshake. The companion holds a context set by init, and
 * instance builds a provider from that context once, on first read. init must therefore run before
 * instance is first read, or an IllegalStateException is thrown.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context
import android.os.StrictMode
import android.util.Log
import com.lordafen.aepssdk.util.config.SslPinningConfiguration
import java.io.IOException
import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

class SslPinningProvider(var context: Context) {

    /**
     * Returns true at once when checking is off. Otherwise it returns true only if some
     * certificate pin equals some configured string. A non-success response throws an IOException
     * that is not caught here, so it reaches the caller.
     */
    fun pinSsl(sslPinningConfiguration: SslPinningConfiguration): Boolean {
        var isSSLSuccess = false
        if (sslPinningConfiguration.checkSslPinning) {
            // To Avoid Network in Main Thread Error
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            // This replaces the calling thread's policy, so the blocking request below can run
            // even on the main thread. The caller's policy is put back afterwards.
            val callerPolicy = StrictMode.getThreadPolicy()
            StrictMode.setThreadPolicy(policy)

            try {
                val logInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
                logInterceptor.level = HttpLoggingInterceptor.Level.BODY
                val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(
                    logInterceptor
                ).build()
                val request = Request.Builder()
                    .url("https://" + sslPinningConfiguration.domain + "/ws/mobile/v5/").build()
                // use closes the response on every path, including the throw for a non-success
                // code.
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("Unexpected code $response")
                    val certificateList =
                        response.handshake?.peerCertificates as List<Certificate>
                    // The labelled break ends both loops at the first match; for example, 3
                    // certificates and 2 pins take at most 6 comparisons.
                    outerLoop@ for (certificate in certificateList) {
                        for (pinPublicKey in sslPinningConfiguration.publicKey) {
                            Log.d("MyTag", "SSl = " + CertificatePinner.pin(certificate))
                            // CertificatePinner.pin yields "sha256/" plus the base64 SHA-256 of
                            // the certificate's public key info, so configured pins must use that
                            // exact form.
                            if (pinPublicKey == CertificatePinner.pin(certificate)) {
                                isSSLSuccess = true
                                break@outerLoop
                            }
                        }
                    }
                }
            } catch (exception: SSLPeerUnverifiedException) {
                // The finally block still restores the caller's thread policy before this false is
                // returned.
                return false
            } finally {
                StrictMode.setThreadPolicy(callerPolicy)
            }
        } else {
            isSSLSuccess = true
        }
        return isSSLSuccess
    }

    companion object {
        /**
         * This is separate from the constructor's context property and is only filled by init.
         */
        internal lateinit var context: Context

        @JvmStatic
        val instance: SslPinningProvider by lazy { Holder.INSTANCE }

        fun init(
            context: Context,
        ) {
            Companion.context = context
        }

        object Holder {
            val INSTANCE: SslPinningProvider
                get() = try {
                    SslPinningProvider(
                        context = context
                    )
                } catch (e: UninitializedPropertyAccessException) {
                    throw IllegalStateException("SslPinningProvider.init must be called before referencing the singleton instance")
                }
        }
    }
}
