/*
 * Entry point that stores the context and then initializes each security provider in one call.
 * init must run before instance is read or initializeSecurity is called directly, since both read
 * the lateinit context.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context

class SecurityProvider(val context: Context) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        internal lateinit var context: Context

        fun init(context: Context) {
            SecurityProvider.context = context
            initializeSecurity()
        }

        private object Holder {
            val INSTANCE = try {
                SecurityProvider(context = context)
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException(
                    "SecurityProvider.init must be called " +
                        "before referencing the singleton instance"
                )
            }
        }
        @JvmStatic
        val instance: SecurityProvider by lazy {
            Holder.INSTANCE
        }

        fun initializeSecurity() {
            // SignatureProvider goes first because InstallerProvider.init reads
            // SignatureProvider.context. An exception in any step skips every later provider.
            SignatureProvider.init(context = context)
            CheckSystemProvider.init(context = context)
            InstallerProvider.init(context = context)
            RootCheckerProvider.init(context = context)
            CheckDebugProvider.init(context = context)
            SslPinningProvider.init(context = context)
        }
    }
}
