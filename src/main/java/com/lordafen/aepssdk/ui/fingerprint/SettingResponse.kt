/*
 * Gson model of a settings reply carrying status fields, screen notes and terms text, timeouts for
 * the eKYC, 2FA and AEPS calls, and the fingerprint devices as AepsDeviceList entries.
 */
package com.lordafen.aepssdk.ui.fingerprint

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class SettingResponse(
    @SerializedName("statuscode")
    var statuscode: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("aepshomescreennotes")
    var aepshomescreennotes: String? = null,
    @SerializedName("ekycterms")
    var ekycterms: String? = null,
    @SerializedName("aepsefaterms")
    var aepsefaterms: String? = null,
    @SerializedName("aepsterms")
    var aepsterms: String? = null,
    @SerializedName("aepsscreennotes")
    var aepsscreennotes: String? = null,
    @SerializedName("ekycscreennotes")
    var ekycscreennotes: String? = null,
    @SerializedName("tfascreennotes")
    var tfascreennotes: String? = null,
    @SerializedName("ekycapitimeout")
    var ekycapitimeout: Int = 30,
    @SerializedName("aeps2faapitimeout")
    var aeps2faapitimeout: Int = 30,
    @SerializedName("aepsapitimeout")
    var aepsapitimeout: Int = 30,
    @SerializedName("aepsdevicelist")
    var aepsdevicelist: ArrayList<AepsDeviceList> = ArrayList()
)
