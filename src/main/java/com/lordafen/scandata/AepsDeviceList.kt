/*
 * Gson model for one device entry. Each field binds to its JSON key, and every field is nullable
 * with a null default, so missing keys stay null.
 */
package com.lordafen.scandata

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
