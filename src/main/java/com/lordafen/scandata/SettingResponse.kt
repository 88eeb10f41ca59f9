/*
 * Holds a settings reply decoded with Gson. Each property is filled from the JSON key named in its
 * @SerializedName. The reply carries status fields, several text notes and terms, three API
 * timeouts and a list of AepsDeviceList entries.
 */
package com.lordafen.scandata

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can
 * build through it, which leaves the timeouts at 30 and the device list empty when those keys are
 * absent.
 */
data class SettingResponse (

    @SerializedName("statuscode"       ) var statuscode    : String?                   = null,
    @SerializedName("status"           ) var status        : String?                   = null,
    @SerializedName("aepshomescreennotes") var aepshomescreennotes: String?                  = null,
    @SerializedName("ekycterms"        ) var ekycterms     : String?                   = null,
    @SerializedName("aepsefaterms"     ) var aepsefaterms  : String?                   = null,
    @SerializedName("aepsterms"        ) var aepsterms     : String?                   = null,
    @SerializedName("aepsscreennotes"  ) var aepsscreennotes  : String?                 = null,
    @SerializedName("ekycscreennotes"  ) var ekycscreennotes  : String?                 = null,
    @SerializedName("tfascreennotes"   ) var tfascreennotes   : String?                 = null,
    @SerializedName("ekycapitimeout"   ) var ekycapitimeout   : Int = 30,
    @SerializedName("aeps2faapitimeout") var aeps2faapitimeout: Int = 30,
    @SerializedName("aepsapitimeout"   ) var aepsapitimeout   : Int = 30,
    @SerializedName("aepsdevicelist"   ) var aepsdevicelist  : ArrayList<AepsDeviceList> = arrayListOf()

)
