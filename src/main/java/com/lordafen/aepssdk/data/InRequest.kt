/*
 * Carries eleven string fields for one request in a data class whose properties can all be
 * reassigned; only agent_id may be null.
 */
package com.lordafen.aepssdk.data

data class InRequest(var amount: String,
                     var aadhaar_uid: String,
                     var bankiin: String,
                     var latitude: String,
                     var longitude: String,
                     var mobile: String,
                     var agent_id: String?,
                     var bankname: String,
                     var raw: String,
                     var captureType: String,
                     var txnid2fa: String)
