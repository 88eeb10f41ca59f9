// Stand-in for com.github.angads25:toggle LabeledSwitch: a CompoundButton with on/off labels.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * The label text changes only in setOn, so a tap toggles the checked state but leaves the old
 * label showing.
 */
public class LabeledSwitch extends CompoundButton {
    private String labelOn = "ON";
    private String labelOff = "OFF";

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOn() {
        return isChecked();
    }

    public void setOn(boolean on) {
        setChecked(on);
        setText(on ? labelOn : labelOff);
    }

    public void setLabelOn(String label) {
        labelOn = label;
    }

    public void setLabelOff(String label) {
        labelOff = label;
    }
}
