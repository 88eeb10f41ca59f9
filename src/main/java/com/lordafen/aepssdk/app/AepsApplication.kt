/*
 * Holds SDK-wide state in one shared instance: the Context from init, plus configuration,
 * settings, the process response and banks. init must be called before the first access to
 * instance or getInstance. The lazy delegate then builds the object once from the stored context
 * and returns that same object afterwards. The fetch methods prefer in-memory values and otherwise
 * parse JSON stored in SharedPref.
 */
package com.lordafen.aepssdk.app

import android.annotation.SuppressLint
import android.content.Context
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.data.SettingResponse
import com.lordafen.aepssdk.util.SharedPref
import com.lordafen.aepssdk.util.config.AepsConfiguration
import com.google.gson.Gson
import kotlin.UninitializedPropertyAccessException
import kotlin.jvm.JvmStatic

class AepsApplication(context: Context) {

    companion object {

        @SuppressLint("StaticFieldLeak")
        internal lateinit var context: Context

        @JvmStatic
        fun init(context: Context) {
            // The given context is kept as passed and lives in the companion for the rest of the
            // process.
            this.context = context
        }

        @JvmStatic
        @get:JvmName("lazyInstance")
        val instance: AepsApplication by lazy {
            // The Holder getter builds a new object on every read, so only this lazy cache keeps a
            // single instance.
            Holder.INSTANCE
        }

        // Kotlin callers use both forms: AepsApplication.instance and AepsApplication.getInstance()
        @JvmStatic
        fun getInstance(): AepsApplication = instance

        object Holder {
            val INSTANCE: AepsApplication
                get() = try {
                    AepsApplication(context)
                } catch (e: UninitializedPropertyAccessException) {
                    // A throwing lazy initializer is not cached, so a later access after init can
                    // still succeed.
                    throw IllegalStateException("AepsApplication.init must be called before referencing the singleton instance")
                }
        }
    }

    /**
     * Starts as the constructor argument and is separate from the companion's context.
     */
    var context: Context = context

    var aepsConfiguration: AepsConfiguration? = null

    var processAepsResponse: ProcessAepsResponse? = null

    var settingResponse: SettingResponse? = null

    var banks: List<Bank> = ArrayList()

    // Returns the in-memory configuration, or the one stored in preferences
    fun fetchAepsConfiguration(): AepsConfiguration {
        aepsConfiguration?.let { return it }
        // The parsed result is not stored in aepsConfiguration, so each call with no in-memory
        // value reads and parses the preferences again.
        return Gson().fromJson(
            SharedPref.getInstance().getString(SharedPref.Key.AEPS_CONFIG),
            AepsConfiguration::class.java
        )
    }

    // Returns the in-memory settings, or the ones stored in preferences
    fun fetchSetting(): SettingResponse {
        // As above, the parsed settings are not cached in settingResponse.
        settingResponse?.let { return it }
        return Gson().fromJson(
            SharedPref.getInstance().getString(SharedPref.Key.SETTING_RESPONSE),
            SettingResponse::class.java
        )
    }
}
