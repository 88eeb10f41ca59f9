package com.lordafen.aepssdk.util.config

/**
 * domain is the SDK server's host name (no scheme); publicKey holds "sha256/<base64>" pins.
 */
data class SslPinningConfiguration(
    val checkSslPinning: Boolean,
    val domain: String,
    val publicKey: List<String>
)
