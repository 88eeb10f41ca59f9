package com.elledor.fancydialog;

/**
 * Called when a FancyAlertDialogs button is tapped, before the dialog is dismissed.
 */
public interface FancyAlertDialogListener {
    void OnClick();
}
