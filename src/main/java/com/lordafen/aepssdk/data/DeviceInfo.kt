package com.lordafen.aepssdk.data

/**
 * The RD service's DEVICE_INFO attributes.
 */
data class DeviceInfo(
    var dpId: String? = null,
    var rdsId: String? = null,
    var rdsVer: String? = null,
    var dc: String? = null,
    var mi: String? = null,
    var mc: String? = null
)
