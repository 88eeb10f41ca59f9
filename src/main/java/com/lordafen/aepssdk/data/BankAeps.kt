/*
 * Gson-mapped bank entry from the response list; toBank converts it into a Bank.
 */
package com.lordafen.aepssdk.data

import com.google.gson.annotations.SerializedName

data class BankAeps(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("iin")
    var iin: String? = null,
    @SerializedName("aepsEnabled")
    var aepsEnabled: Boolean? = null,
    @SerializedName("aadhaarpayEnabled")
    var aadhaarpayEnabled: Boolean? = null,
    @SerializedName("aepsFailureRate")
    var aepsFailureRate: String? = null,
    @SerializedName("aadhaarpayFailureRate")
    var aadhaarpayFailureRate: String? = null,
    @SerializedName("ftype")
    var ftype: Int
) {
    /**
     * id and bank_iin both take iin, and a null iin or name turns into the string "null". The two
     * enabled flags are fixed at 0 and the sort name is empty. A null aepsEnabled becomes true.
     */
    fun toBank(): Bank {
        return Bank(
            iin.toString(),
            name.toString(),
            0,
            0,
            "",
            iin.toString(),
            aepsEnabled ?: true,
            ftype
        )
    }
}
