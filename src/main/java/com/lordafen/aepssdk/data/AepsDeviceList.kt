/*
 * Gson-mapped record describing one device entry; each field reads the JSON key named in its
 * annotation, and any missing key stays null.
 */
package com.lordafen.aepssdk.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var defaulting to null, so a no-argument instance can be built.
 */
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
