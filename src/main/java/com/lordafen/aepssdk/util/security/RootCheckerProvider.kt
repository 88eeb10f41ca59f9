/*
 * Holds the app context in a companion field and wraps it in a lazily built singleton. Unlike the
 * sibling providers, init computes no check and only stores the context.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context

class RootCheckerProvider(var context: Context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        internal lateinit var context: Context

        fun init(context: Context) {
            RootCheckerProvider.context = context
        }

        private object Holder {
            /**
             * Reading instance before init makes the lateinit access fail here, and that failure
             * is rethrown as IllegalStateException.
             */
            val INSTANCE = try {
                RootCheckerProvider(context = context)
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException(
                    "RootCheckerProvider.init must be called " +
                            "before referencing the singleton instance"
                )
            }
        }
        @JvmStatic
        val instance: RootCheckerProvider by lazy {
            Holder.INSTANCE
        }
    }
}
