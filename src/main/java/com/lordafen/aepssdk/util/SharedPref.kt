/*
 * Wraps one private preferences file keyed either by enum names or by free strings. Every get of
 * instance builds a new wrapper on AepsApplication.context.
 */
package com.lordafen.aepssdk.util

import android.content.Context
import android.content.SharedPreferences
import com.lordafen.aepssdk.app.AepsApplication

/**
 * The SDK's own preferences, on the context AepsApplication.init received.
 */
class SharedPref private constructor(context: Context) {

    enum class Key {
        AEPS_CONFIG,
        SETTING_RESPONSE,
        LAST_SELECTED_DEVICE,
        LAST_2FA_AT
    }

    /**
     * The file is named aeps_sdk_pref and opened in private mode.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences("aeps_sdk_pref", Context.MODE_PRIVATE)

    /**
     * A key that was never written returns null.
     */
    fun getString(key: Key): String? = preferences.getString(key.name, null)

    fun getString(key: Key, default: String): String? = preferences.getString(key.name, default)

    /**
     * Free string keys carry values outside the enum, such as the per-agent 2FA key that
     * SplashActivity builds.
     */
    fun getString(key: String): String? = preferences.getString(key, null)

    fun put(key: Key, value: String?) = put(key.name, value)

    /**
     * apply writes to disk in the background, but a read right after it already sees the new
     * value.
     */
    fun put(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * Reading instance never caches. Each access creates a new SharedPref on whatever context
     * AepsApplication holds at that moment.
     */
    companion object {
        /** Follows the context of the latest AepsApplication.init. */
        @JvmStatic
        @get:JvmName("currentInstance")
        val instance: SharedPref
            get() = SharedPref(AepsApplication.context)

        // Callers use both forms: SharedPref.instance and SharedPref.getInstance()
        @JvmStatic
        fun getInstance(): SharedPref = instance
    }
}
