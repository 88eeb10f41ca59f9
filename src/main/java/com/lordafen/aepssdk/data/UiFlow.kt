package com.lordafen.aepssdk.data

/**
 * Version one opens the menu screen; version two goes straight to the action screen with its
 * radio menu.
 */
enum class UiFlow {
    FLOW_VERSION_ONE,
    FLOW_VERSION_TWO
}
