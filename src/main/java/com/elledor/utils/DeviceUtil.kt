/*
 * Builds a 15-character device identifier. It reads the device-unique-id property from a MediaDrm
 * opened for the scheme given by widevineUUID, hashes it with SHA-256 and keeps the leading hex
 * characters. If any step throws, it falls back to a UUID built from fixed constants shifted by a
 * small sum of Build string lengths. The finally block releases the MediaDrm on either path.
 */
package com.elledor.utils

import android.annotation.SuppressLint
import android.media.MediaDrm
import android.os.Build
import java.security.MessageDigest
import java.util.UUID

object DeviceUtil {
    @SuppressLint("DefaultLocale")
    fun getUniqueId(): String {
        val widevineUUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
        // Nullable and declared outside try, so finally releases it only when the constructor
        // succeeded.
        var wvDrm: MediaDrm? = null

        try {
            wvDrm = MediaDrm(widevineUUID)
            val widevineId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(widevineId)
            val widevineIdHash = messageDigest.digest()
            val widevineIdHex = toHexString(widevineIdHash)
            // A SHA-256 digest is 32 bytes, or 64 hex characters, so the first 15 always exist.
            return widevineIdHex.substring(0, 15)
        } catch (e: Exception) {
            // Fallback when the Widevine id is unavailable: derive an id from build properties
            val m = Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10
            Build.DISPLAY.length
            Build.HOST.length
            Build.ID.length
            Build.MANUFACTURER.length
            Build.MODEL.length
            Build.PRODUCT.length
            Build.TAGS.length
            Build.TYPE.length
            Build.USER.length
            // Here m is at most 27; for example, lengths 12, 6 and 9 give 2+6+9=17. The UUID
            // string has 36 characters, and dropping its four hyphens leaves 32 hex digits before
            // the cut to 15.
            return UUID(
                -0x121074568629b532L + m,
                -0x5c37d8232ae2de12L + m
            ).toString().replace("-", "").substring(0, 15)
        } finally {
            if (wvDrm != null) {
                wvDrm.release()
            }
        }
    }

    fun toHexString(bytes: ByteArray): String {
        // "%02x" pads each byte to two lowercase digits: 10 becomes "0a" and -1 becomes "ff".
        return bytes.joinToString("") { String.format("%02x", it) }
    }
}
