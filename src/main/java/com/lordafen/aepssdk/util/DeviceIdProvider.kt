/*
 * Produces a 15-character hex device id from a SHA-256 hash of the MediaDrm device-unique id,
 * falling back to a UUID built from build property lengths when MediaDrm throws.
 */
package com.lordafen.aepssdk.util

import android.annotation.SuppressLint
import android.media.MediaDrm
import android.os.Build
import java.security.MessageDigest
import java.util.UUID

object DeviceIdProvider {
    @SuppressLint("DefaultLocale")
    fun getUniqueId(): String {
        val widevineUuid = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
        var mediaDrm: MediaDrm? = null
        try {
            mediaDrm = MediaDrm(widevineUuid)
            val widevineId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(widevineId)
            // The 32-byte digest becomes 64 hex characters; only the first 15 are kept.
            return messageDigest.digest().toHexString().substring(0, 15)
        } catch (ignored: Exception) {
            // Falls back to an id derived from build properties
        } finally {
            mediaDrm?.release()
        }

        // Each term is 0 to 9, so id is 0 to 27; lengths 12, 7 and 15 give 2 + 7 + 5 = 14.
        var id = Build.BOARD.length % 10 +
                Build.BRAND.length % 10 +
                Build.DEVICE.length % 10

        return UUID(-0x121074568629b532L + id, -0x5c37d8232ae2de12L + id).toString().replace("-", "").substring(0, 15)
    }

    fun ByteArray.toHexString(): String {
        return joinToString("") { "%02x".format(it) }
    }
}
