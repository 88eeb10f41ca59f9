/*
 * Computes and holds the app's signing certificate digest. init stores the context and the hex
 * digest from getSignature in the companion. The first read of instance then builds one
 * SignatureProvider from those values through Holder. init must run before instance or
 * getSignature is used.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * The constructor parameters shadow the companion fields, so an instance keeps its own copies.
 */
class SignatureProvider(var context: Context, var signature: String?) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        internal lateinit var context: Context
        internal var signature: String? = null

        /**
         * init both stores the context and computes the digest immediately, so init itself needs a
         * context with a package manager.
         */
        fun init(context: Context) {
            SignatureProvider.context = context
            SignatureProvider.signature = getSignature()
        }

        private object Holder {
            /**
             * Captures signature on the first read of instance; a later init does not change it.
             */
            val INSTANCE = try {
                SignatureProvider(context = context, signature = signature)
            } catch (e: UninitializedPropertyAccessException) {
                // An unset context makes the constructor call throw, and that error is reported as
                // this IllegalStateException.
                throw IllegalStateException(
                    "SignatureProvider.init must be called " +
                            "before referencing the singleton instance"
                )
            }
        }
        /**
         * The lazy delegate and the Holder object each build the instance only once.
         */
        @JvmStatic
        val instance: SignatureProvider by lazy {
            Holder.INSTANCE
        }

        /**
         * SHA-256 of the app's first signing certificate, in hex; null when none is recorded.
         */
        @Suppress("DEPRECATION")
        @SuppressLint("PackageManagerGetSignatures")
        fun getSignature(): String? {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            // A null or empty signatures array returns null instead of a digest.
            val cert = info.signatures?.firstOrNull() ?: return null
            return MessageDigest.getInstance("SHA-256").digest(cert.toByteArray())
                .joinToString("") { "%02x".format(it) }
        }
    }
}
