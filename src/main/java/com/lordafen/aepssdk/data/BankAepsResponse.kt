/*
 * Response envelope whose data list feeds toBankList in Bank.kt.
 */
package com.lordafen.aepssdk.data

data class BankAepsResponse(
    val status: String,
    val statuscode: String,
    val message: String,
    val data: List<BankAeps>,
)
