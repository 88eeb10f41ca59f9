package com.elledor.fancydialog;

/**
 * How a FancyAlertDialogs dialog appears. POP scales it up from the centre.
 */
public enum Animation {
    POP
}
