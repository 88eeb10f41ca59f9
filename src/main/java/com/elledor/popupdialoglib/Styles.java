package com.elledor.popupdialoglib;

/**
 * Looks of a PopupDialog: confirm with two buttons, alert or success with one dismiss button, or a
 * progress spinner.
 */
public enum Styles {
    STANDARD,
    ALERT,
    PROGRESS,
    SUCCESS
}
