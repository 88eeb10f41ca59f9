/*
 * Shows the progress of a four-digit PIN as a row of outlined circles, keeping the entered
 * characters in a string builder. input, delete and clearCode change the builder and then call
 * refresh, which fills the first N circles, where N is the current code length.
 */
package com.elledor.secure;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * PIN entry indicator: one dot per entered digit, up to a four-digit code.
 */
public class PinPFCodeView extends LinearLayout {

    private static final int CODE_LENGTH = 4;
    private final StringBuilder mCode = new StringBuilder();

    public PinPFCodeView(Context context) {
        this(context, null);
    }

    public PinPFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 16 dp converted to pixels, so at density 2.0 each dot is 32 px square and gets a 16 px
        // margin on either side.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < CODE_LENGTH; i++) {
            View dot = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setStroke(2, 0xFF888888);
            dot.setBackground(shape);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
    }

    /** Appends one digit and returns the new code length. */
    public int input(String number) {
        // Input past four characters is ignored, but the unchanged length is still returned, so a
        // caller can keep testing for 4.
        if (mCode.length() < CODE_LENGTH) {
            mCode.append(number);
            refresh();
        }
        return mCode.length();
    }

    /** Removes the last digit and returns the new code length. */
    public int delete() {
        if (mCode.length() > 0) {
            mCode.deleteCharAt(mCode.length() - 1);
            refresh();
        }
        return mCode.length();
    }

    public void clearCode() {
        mCode.setLength(0);
        refresh();
    }

    public String getCode() {
        return mCode.toString();
    }

    private void refresh() {
        // Filled dots track the code length: with "12" entered, dots 0 and 1 get the grey fill and
        // dots 2 and 3 turn transparent, keeping only their outline.
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i < mCode.length() ? 0xFF888888 : 0x00000000);
        }
    }
}
