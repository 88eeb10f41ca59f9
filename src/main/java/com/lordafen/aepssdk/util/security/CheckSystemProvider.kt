/*
 * Guesses whether the app runs on an emulator from three system properties and caches the answer
 * in init. The singleton built on the first read of instance copies the context and flag, so init
 * must come first, and later init calls change only the companion fields.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context

class CheckSystemProvider(var context: Context, var isEmulator: Boolean) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        internal lateinit var context: Context
        internal var isEmulator: Boolean = false

        fun init(context: Context) {
            CheckSystemProvider.context = context
            // The tests run in short-circuit order, and the first match ends them: a
            // case-sensitive goldfish in ro.hardware, any value at all in ro.kernel.qemu, or a
            // model exactly equal to sdk.
            CheckSystemProvider.isEmulator = getSystemProperty("ro.hardware").contains("goldfish", ignoreCase = false)
                    || getSystemProperty("ro.kernel.qemu").isNotEmpty()
                    || getSystemProperty("ro.product.model") == "sdk"
        }

        private object Holder {
            val INSTANCE = try {
                CheckSystemProvider(context = context, isEmulator= isEmulator)
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException(
                    "CheckSystemProvider.init must be called " +
                            "before referencing the singleton instance"
                )
            }
        }
        @JvmStatic
        val instance: CheckSystemProvider by lazy {
            Holder.INSTANCE
        }

        // Reads a system property through the hidden android.os.SystemProperties API.
        @SuppressLint("PrivateApi")
        fun getSystemProperty(s: String): String {
            val c = Class.forName("android.os.SystemProperties")
            val m = c.getMethod("get", String::class.java)
            // Reflection failures propagate, so they also abort init.
            return m.invoke(c, s) as String
        }
    }
}
