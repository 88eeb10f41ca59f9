package com.lordafen.scandata.xml

import com.lordafen.aepssdk.util.xml.SplitXML as SdkSplitXML

/** Reads the PID_DATA an RD service answers with, through the AEPS SDK's parser. */
class SplitXML {

    /** Null when the XML cannot be read or has no Resp element. */
    fun splitCaptureResponse(pid: String?): SdkSplitXML.CaptureResponse? {
        return SdkSplitXML().splitCaptureResponse(pid)
    }

    companion object {
        /** The PID XML as sent to the server (see the SDK's formatRawXml). */
        @JvmStatic
        fun formatRawXml(pid: String?): String {
            return SdkSplitXML.formatRawXml(pid)
        }
    }
}
