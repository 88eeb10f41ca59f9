package com.lordafen.aepssdk.data

/**
 * Only entries whose iin is the literal text "NULL" are dropped; input order is kept.
 */
fun BankAepsResponse.toBankList(): List<Bank> {
    return data.filter {
        it.iin != "NULL"
    }.map {
        it.toBank()
    }
}
