/*
 * Setters store values on the builder and return it for chaining; nothing reaches the screen until
 * showDialog. showDialog inflates popup_dialog, reveals the icon, spinner and buttons the style
 * calls for, wires all three buttons to the given listener and shows the result. The Dialog built
 * there is kept in dialog so dismissDialog can close it later.
 */
package com.elledor.popupdialoglib;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.popupdialoglib.listener.OnDialogButtonClickListener;

/**
 * Builder for the app's small popup dialog (layout popup_dialog). Each getInstance call starts a
 * new dialog; showDialog builds and shows it, dismissDialog closes it.
 */
public class PopupDialog {

    public Context context;
    public Styles style = Styles.STANDARD;
    public String heading = "";
    public String description = "";
    public Drawable icon;
    public String positiveText;
    public String negativeText;
    public boolean cancelable = true;
    /**
     * Colour of the PROGRESS spinner; 0 keeps the theme colour.
     */
    public int progressTint;
    /**
     * Holds only the most recent dialog from showDialog; calling showDialog again replaces it, so
     * dismissDialog reaches just the newest.
     */
    public Dialog dialog;

    public PopupDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns a new builder every call, so settings never carry over between dialogs.
     */
    public static PopupDialog getInstance(Context context) {
        return new PopupDialog(context);
    }

    public PopupDialog setStyle(Styles style) {
        this.style = style;
        return this;
    }

    public PopupDialog setHeading(String heading) {
        this.heading = heading;
        return this;
    }

    public PopupDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    public PopupDialog setPopupDialogIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public PopupDialog setPositiveButtonText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public PopupDialog setNegativeButtonText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public PopupDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PopupDialog setProgressTint(int progressTint) {
        this.progressTint = progressTint;
        return this;
    }

    /**
     * STANDARD shows the two buttons, ALERT and SUCCESS the dismiss button, PROGRESS no button.
     */
    public void showDialog(final OnDialogButtonClickListener listener) {
        dialog = new Dialog(context);
        // Android needs the window feature requested before setContentView, so this order must
        // stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_dialog);
        dialog.setCancelable(cancelable);

        ImageView iconView = dialog.findViewById(R.id.popup_dialog_icon);
        // The icon shows only for STANDARD; other styles ignore a set icon.
        if (icon != null && style == Styles.STANDARD) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        }

        ProgressBar progress = dialog.findViewById(R.id.popup_dialog_progress);
        if (style == Styles.PROGRESS) {
            progress.setVisibility(View.VISIBLE);
            // With the default 0, the layout's tint is kept; any other ARGB value tints the
            // spinner, e.g. 0xFFFF0000 makes it red.
            if (progressTint != 0) {
                progress.setIndeterminateTintList(ColorStateList.valueOf(progressTint));
            }
        }

        TextView headingView = dialog.findViewById(R.id.popup_dialog_heading);
        headingView.setText(heading);
        // A null or empty heading hides the view so it leaves no gap; the description below
        // follows the same rule.
        headingView.setVisibility(heading == null || heading.isEmpty() ? View.GONE : View.VISIBLE);
        // STANDARD and PROGRESS keep the layout's heading colour.
        if (style == Styles.ALERT) {
            headingView.setTextColor(ContextCompat.getColor(context, R.color.popup_dialog_alert));
        } else if (style == Styles.SUCCESS) {
            headingView.setTextColor(ContextCompat.getColor(context, R.color.popup_dialog_success));
        }

        TextView descriptionView = dialog.findViewById(R.id.popup_dialog_description);
        descriptionView.setText(description);
        descriptionView.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);

        Button positive = dialog.findViewById(R.id.popup_dialog_positive);
        Button negative = dialog.findViewById(R.id.popup_dialog_negative);
        Button dismiss = dialog.findViewById(R.id.popup_dialog_dismiss);
        if (style == Styles.STANDARD) {
            // A null text keeps the label the layout gives the button.
            if (positiveText != null) {
                positive.setText(positiveText);
            }
            if (negativeText != null) {
                negative.setText(negativeText);
            }
            positive.setVisibility(View.VISIBLE);
            negative.setVisibility(View.VISIBLE);
        } else if (style == Styles.ALERT || style == Styles.SUCCESS) {
            dismiss.setVisibility(View.VISIBLE);
        }

        // Listeners go on all three buttons even when hidden. Only visible ones can be tapped, so
        // a null listener is reached only if a shown button is tapped, which PROGRESS never
        // allows.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveClicked(dialog);
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClicked(dialog);
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDismissClicked(dialog);
            }
        });

        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing before showDialog or once the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
