/*
 * Reports whether the host app is marked debuggable, through a lazily built singleton. init must
 * run first: it stores the context and caches the flag, and the first read of instance copies both
 * into the new object.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo

class CheckDebugProvider(var context: Context, var isDebuggable: Boolean) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        internal lateinit var context: Context
        internal var isDebuggable: Boolean = false

        fun init(context: Context) {
            CheckDebugProvider.context = context
            CheckDebugProvider.isDebuggable = isDebuggable()
        }

        private object Holder {
            /**
             * Touching Holder before init makes the lateinit read throw, and that failure is
             * rethrown here with a clearer message.
             */
            val INSTANCE = try {
                CheckDebugProvider(context = context, isDebuggable = isDebuggable)
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException(
                    "CheckDebugProvider.init must be called " +
                        "before referencing the singleton instance"
                )
            }
        }
        @JvmStatic
        val instance: CheckDebugProvider by lazy {
            Holder.INSTANCE
        }

        fun isDebuggable(): Boolean {
            // Infix and binds tighter than !=, so with flags 0x3 and FLAG_DEBUGGABLE 0x2 the test
            // is 2 != 0, giving true.
            return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        }
    }
}
