/*
 * Pairs a success flag with the unparsed response text.
 */
package com.lordafen.aepssdk.ui.authenticate

data class ReturnCallbackData(val isSuccess: Boolean, val rawResponse: String)
