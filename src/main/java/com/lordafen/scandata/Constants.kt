package com.lordafen.scandata

import com.lordafen.aepssdk.util.Constants as SdkConstants

/**
 * The capture screen's intent names and request code, the same values as the AEPS SDK's
 * Constants. @JvmField lets the Java hosts read them as static fields.
 */
object Constants {
    @JvmField
    val CUSTOM_ACTION_CAPTURE_FINGERPRINT: String = SdkConstants.CUSTOM_ACTION_CAPTURE_FINGERPRINT
    @JvmField
    val CUSTOM_ACTION_CAPTURE_FACE: String = SdkConstants.CUSTOM_ACTION_CAPTURE_FACE
    @JvmField
    val CAPTURE_DATA_REQUEST: Int = SdkConstants.CAPTURE_DATA_REQUEST

    /** Extra keys between the capture screen and its caller. */
    object INTENTS {
        @JvmField
        val DEVICE_LIST: String = SdkConstants.INTENTS.DEVICE_LIST
        @JvmField
        val CAPTURE_DATA_STATUS: String = SdkConstants.INTENTS.CAPTURE_DATA_STATUS
        @JvmField
        val CAPTURE_DATA: String = SdkConstants.INTENTS.CAPTURE_DATA
        @JvmField
        val CAPTURE_TYPE: String = SdkConstants.INTENTS.CAPTURE_TYPE
    }
}
