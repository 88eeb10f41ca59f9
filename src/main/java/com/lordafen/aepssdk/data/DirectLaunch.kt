/*
 * Pairs a MenuAction with a flag marking whether it should launch directly.
 */
package com.lordafen.aepssdk.data

data class DirectLaunch(
    val isDirectLaunch: Boolean = false,
    val action: MenuAction
)
