// Stands in for com.nex3z:notification-badge (not served): a badge showing a count.
package com.nex3z.notificationbadge;

import android.content.Context;
import android.util.AttributeSet;

public class NotificationBadge extends androidx.appcompat.widget.AppCompatTextView {
    public NotificationBadge(Context context) {
        super(context);
    }

    public NotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        setText(String.valueOf(number));
    }
}
