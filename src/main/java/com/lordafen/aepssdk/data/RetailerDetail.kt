package com.lordafen.aepssdk.data

/**
 * The retailer's session token and own Aadhaar number, as the host passes them.
 */
data class RetailerDetail(
    val apiToken: String?,
    val aadharNumber: String?
)
