/*
 * Immutable data class of three strings; only apiToken may be null.
 */
package com.lordafen.aepssdk.data

data class InitiateAepsRequest(
	val apiToken: String?,
	val format: String,
	val amt: String)
