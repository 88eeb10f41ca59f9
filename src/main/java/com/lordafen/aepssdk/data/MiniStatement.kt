/*
 * Holds one statement row, with the amount kept as text, not a number.
 */
package com.lordafen.aepssdk.data

data class MiniStatement(
	val date: String,
	val txnType: String,
	val amount: String,
	val narration: String)
