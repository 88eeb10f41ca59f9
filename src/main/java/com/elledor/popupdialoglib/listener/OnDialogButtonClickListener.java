package com.elledor.popupdialoglib.listener;

import android.app.Dialog;

/**
 * Button callbacks of a PopupDialog. Each default closes the dialog, so overrides call super.
 */
public abstract class OnDialogButtonClickListener {

    public void onPositiveClicked(Dialog dialog) {
        dialog.dismiss();
    }

    public void onNegativeClicked(Dialog dialog) {
        dialog.dismiss();
    }

    public void onDismissClicked(Dialog dialog) {
        dialog.dismiss();
    }
}
