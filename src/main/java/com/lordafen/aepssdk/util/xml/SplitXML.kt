package com.lordafen.aepssdk.util.xml

import com.lordafen.aepssdk.data.DeviceInfo
import org.w3c.dom.Element
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

/**
 * Reads the XML an RD service answers with: RD_SERVICE_INFO, DEVICE_INFO and PID_DATA.
 */
class SplitXML {

    /** RD_SERVICE_INFO: status READY (or anything else) and the service's info text. */
    data class RDServiceInfo(val status: String, val info: String)

    /** PID_DATA: the Resp error, the encrypted session key, hmac and data, and the whole XML. */
    data class CaptureResponse(
        val errCode: String,
        val errInfo: String,
        val sessionKey: String?,
        val hmac: String?,
        val piddata: String?,
        var raw: String? = null
    )

    /** Null when the XML cannot be read or the service is not READY. */
    fun splitRDServiceInfo(info: String): RDServiceInfo? {
        val root = parse(info) ?: return null
        if (root.tagName != "RDService") return null
        val status = root.getAttribute("status")
        if (status != "READY") return null
        return RDServiceInfo(status, root.getAttribute("info"))
    }

    fun splitDeviceInfo(s: String?): DeviceInfo? {
        val root = parse(s) ?: return null
        if (root.tagName != "DeviceInfo") return null
        return DeviceInfo(
            root.getAttribute("dpId"),
            root.getAttribute("rdsId"),
            root.getAttribute("rdsVer"),
            root.getAttribute("dc"),
            root.getAttribute("mi"),
            root.getAttribute("mc")
        )
    }

    /** Null when the XML cannot be read or has no Resp element. */
    fun splitCaptureResponse(pid: String?): CaptureResponse? {
        val root = parse(pid) ?: return null
        val resp = child(root, "Resp") ?: return null
        return CaptureResponse(
            resp.getAttribute("errCode"),
            resp.getAttribute("errInfo"),
            child(root, "Skey")?.textContent,
            child(root, "Hmac")?.textContent,
            child(root, "Data")?.textContent
        )
    }

    private fun parse(xml: String?): Element? {
        if (xml.isNullOrBlank()) return null
        return try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(InputSource(StringReader(xml.trim()))).documentElement
        } catch (e: Exception) {
            null
        }
    }

    private fun child(root: Element, tag: String): Element? {
        val nodes = root.getElementsByTagName(tag)
        return if (nodes.length > 0) nodes.item(0) as Element else null
    }

    companion object {
        /** The PID XML as sent to the server: on one line, without the blanks between tags. */
        @JvmStatic
        fun formatRawXml(pid: String?): String {
            return pid.orEmpty().trim().replace(Regex(">\\s+<"), "><")
        }
    }
}
