/*
 * Gson model of one fingerprint device entry: a name, description and image, one request string
 * each for AEPS, 2FA and eKYC, and an RD service package name.
 */
package com.lordafen.aepssdk.ui.fingerprint

import com.google.gson.annotations.SerializedName

data class AepsDeviceList(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("requestaeps")
    var requestaeps: String? = null,
    @SerializedName("request2fa")
    var request2fa: String? = null,
    @SerializedName("requestekyc")
    var requestekyc: String? = null,
    @SerializedName("image")
    var image: String? = null,
    @SerializedName("rdservicepackage")
    var rdservicepackage: String? = null
)
