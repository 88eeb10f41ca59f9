/*
 * Gson model for the eKYC verify-OTP reply, with the same five string fields as the send-OTP
 * reply.
 */
package com.lordafen.aepssdk.data

import com.google.gson.annotations.SerializedName

/**
 * Properties are mutable and nullable, so callers must null-check each before use.
 */
data class EkycVerifyOtpResponse(

	@field:SerializedName("hash")
	var hash: String? = null,

	@field:SerializedName("data")
	var data: String? = null,

	@field:SerializedName("statuscode")
	var statuscode: String? = null,

	@field:SerializedName("status")
	var status: String? = null,

	@field:SerializedName("agentd")
	var agentd: String? = null
)
