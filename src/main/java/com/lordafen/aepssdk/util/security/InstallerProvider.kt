/*
 * Looks up which package installed the host app and keeps that name, possibly null, for a lazily
 * built singleton. init caches the name, and the singleton copies it on the first read of
 * instance, so init must come first.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context

class InstallerProvider(var context: Context, var installer: String?) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        internal lateinit var context: Context
        internal var installer: String? = null

        fun init(context: Context) {
            InstallerProvider.context = context
            InstallerProvider.installer = getInstaller()
        }

        private object Holder {
            val INSTANCE = try {
                InstallerProvider(context = context, installer = installer)
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException(
                    "InstallerProvider.init must be called " +
                            "before referencing the singleton instance"
                )
            }
        }
        @JvmStatic
        val instance: InstallerProvider by lazy {
            Holder.INSTANCE
        }

        fun getInstaller() : String? {
            // The package name comes from SignatureProvider.context rather than this class's
            // context, so SignatureProvider must already be initialized. A null result means no
            // installer was recorded.
            return context.packageManager.getInstallerPackageName(SignatureProvider.context.packageManager.getPackageInfo(SignatureProvider.context.packageName, 0).packageName as String)
        }
    }
}
