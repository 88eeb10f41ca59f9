/*
 * Only response_msg and transactions are non-null; transactions holds AgentId values.
 */
package com.lordafen.aepssdk.data

data class InitiateAepsResponse(
	val statuscode: String?,
	val status: String?,
	val response_code: String?,
	val response_msg: String,
	val transactions: List<AgentId>)
