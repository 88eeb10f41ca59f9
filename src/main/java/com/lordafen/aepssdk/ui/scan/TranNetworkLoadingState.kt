package com.lordafen.aepssdk.ui.scan

/**
 * Shown and hidden around each server call. Callers switch over both with no else branch.
 */
enum class TranNetworkLoadingState {
    LOADING,
    DISMISS
}
