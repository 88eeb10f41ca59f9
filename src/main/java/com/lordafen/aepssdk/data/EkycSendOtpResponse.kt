/*
 * Gson model for the eKYC send-OTP reply, keeping status, status code, data, hash and agentd as
 * raw strings.
 */
package com.lordafen.aepssdk.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a missing JSON key stays null.
 */
data class EkycSendOtpResponse(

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
