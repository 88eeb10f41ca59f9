package com.lordafen.aepssdk.data

/**
 * The answer to a processed transaction; data holds the amounts and, for a mini statement, its
 * rows.
 */
data class ProcessAepsResponse(
    val statuscode: String?,
    val status: String,
    val printurl: String,
    val pdfurl: String,
    val data: ProcessAepsData
)

data class ProcessAepsData(
    val transactionValue: String?,
    val bankAccountBalance: String?,
    val walletIpayId: String?,
    val miniStatement: List<MiniStatement> = listOf()
)
