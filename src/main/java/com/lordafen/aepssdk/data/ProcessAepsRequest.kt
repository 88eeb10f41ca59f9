package com.lordafen.aepssdk.data

/**
 * Body of the process call: the token, the mode (WAP, WAPY, DAP, BAP, SAP) and the transaction.
 */
data class ProcessAepsRequest(
    val apiToken: String?,
    val sp_key: String,
    val request: InRequest
)
