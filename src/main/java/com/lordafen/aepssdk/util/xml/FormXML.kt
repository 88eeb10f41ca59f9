package com.lordafen.aepssdk.util.xml

/**
 * The PID_OPTIONS an RD capture takes, as the Opts attributes.
 */
class FormXML {
    var fCount: String = "1"
    var fType: String = "0"
    var format: String = "0"
    var posh: String = "UNKNOWN"
    var timeout: String = "10000"
    var wadh: String = ""
    var env: String = "P"

}
