/*
 * Holds a settings reply that Gson builds from JSON, pairing status fields with note and terms
 * texts, three timeout values and a device list.
 */
package com.lordafen.aepssdk.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson uses. Any key
 * missing from the JSON keeps its default, such as 30 for each timeout or an empty device list.
 */
data class SettingResponse(
    @SerializedName("statuscode") var statuscode: String? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("aepshomescreennotes") var aepshomescreennotes: String? = null,
    @SerializedName("ekycterms") var ekycterms: String? = null,
    @SerializedName("aepsefaterms") var aepsefaterms: String? = null,
    @SerializedName("aepsterms") var aepsterms: String? = null,
    @SerializedName("aepsscreennotes") var aepsscreennotes: String? = null,
    @SerializedName("ekycscreennotes") var ekycscreennotes: String? = null,
    @SerializedName("tfascreennotes") var tfascreennotes: String? = null,
    @SerializedName("ekycapitimeout") var ekycapitimeout: Int = 30,
    @SerializedName("aeps2faapitimeout") var aeps2faapitimeout: Int = 30,
    @SerializedName("aepsapitimeout") var aepsapitimeout: Int = 30,
    @SerializedName("aepsdevicelist") var aepsdevicelist: MutableList<AepsDeviceList> = mutableListOf()
)
