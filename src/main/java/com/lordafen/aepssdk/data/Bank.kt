/*
 * Flattened bank record, plus an extension that turns a response into a list of such records.
 */
package com.lordafen.aepssdk.data

data class Bank(
    val id: String,
    val bank_name: String,
    val imps_enabled: Int,
    val aeps_enabled: Int,
    val bank_sort_name: String,
    val bank_iin: String,
    val is_down: Boolean,
    val ftype: Int,
)

fun BankAepsResponse.toBankList(): List<Bank> {
    return data.filter {
        // Only the literal text "NULL" is dropped; a real null iin passes and becomes "null".
        it.iin != "NULL"
    }.map {
        it.toBank()
    }
}
