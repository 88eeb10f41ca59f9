/*
 * Builds a one-off Android dialog from the fancy_alert_dialog layout. Builder setters collect the
 * text, colours, icon, cancel behaviour, animation and two listeners, and each returns the builder
 * for chaining. build() copies these onto the layout's views, shows the dialog and, for POP,
 * scales its root in. The builder keeps no reference to the dialogs it makes, so calling build()
 * again shows a second dialog from the same settings.
 */
package com.elledor.fancydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elledor.R;

/**
 * Alert dialog with a coloured icon header, a title, a message and two coloured buttons. Each
 * button calls its listener, if any, and then dismisses the dialog.
 */
public class FancyAlertDialogs {

    /**
     * Private so that no instance exists; dialogs come only from Builder.
     */
    private FancyAlertDialogs() {
    }

    public static class Builder {
        private final Context context;
        private String title, message, positiveBtnText, negativeBtnText;
        /**
         * All three colours default to 0. For the buttons, 0 means keep the layout's background,
         * but the header receives 0 as-is, which is a fully transparent colour.
         */
        private int backgroundColor, positiveBtnBackground, negativeBtnBackground;
        /**
         * Null unless set, and build() then skips the animation.
         */
        private Animation animation;
        /**
         * Passed to Dialog.setCancelable; false stops the back key from dismissing the dialog.
         */
        private boolean cancellable = true;
        private Drawable icon;
        private Icon iconVisibility = Icon.Visible;
        private FancyAlertDialogListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Colour of the icon header, as a colour value (not a resource id).
         */
        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            this.negativeBtnText = text;
            return this;
        }

        public Builder setNegativeBtnBackground(int color) {
            this.negativeBtnBackground = color;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveBtnText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(int color) {
            this.positiveBtnBackground = color;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        /**
         * Icon.Gone hides the icon even when a drawable is given, and a null drawable hides it
         * even with Icon.Visible.
         */
        public Builder setIcon(Drawable icon, Icon visibility) {
            this.icon = icon;
            this.iconVisibility = visibility;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * Creates and shows the dialog. A button whose text is null or empty is hidden.
         */
        public Dialog build() {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, because Android accepts window features only before
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.fancy_alert_dialog);
            dialog.setCancelable(cancellable);
            dialog.findViewById(R.id.fancy_header).setBackgroundColor(backgroundColor);
            ImageView iconView = dialog.findViewById(R.id.fancy_icon);
            iconView.setImageDrawable(icon);
            iconView.setVisibility(iconVisibility == Icon.Visible && icon != null ? View.VISIBLE : View.GONE);
            ((TextView) dialog.findViewById(R.id.fancy_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.fancy_message)).setText(message);
            setUpButton(dialog, R.id.fancy_positive, positiveBtnText, positiveBtnBackground, positiveListener);
            setUpButton(dialog, R.id.fancy_negative, negativeBtnText, negativeBtnBackground, negativeListener);
            // The dialog is shown before animating, so the root view is attached to the window
            // when the animation starts.
            dialog.show();
            if (animation == Animation.POP) {
                // Scales from 60% to 100% on both axes around the view's own centre (pivot 0.5,
                // 0.5) over 250 ms.
                ScaleAnimation pop = new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
                pop.setDuration(250);
                dialog.findViewById(R.id.fancy_root).startAnimation(pop);
            }
            // The returned dialog is already visible; the caller can keep it to dismiss it later.
            return dialog;
        }

        private void setUpButton(final Dialog dialog, int id, String text, int color,
                                 final FancyAlertDialogListener listener) {
            Button button = dialog.findViewById(id);
            // Hidden with GONE rather than INVISIBLE, so the missing button takes no space in the
            // layout.
            if (text == null || text.isEmpty()) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // A value of zero keeps the layout's own background, so a colour value of exactly 0
            // cannot be applied to a button.
            if (color != 0) button.setBackgroundColor(color);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs first and the dialog then closes, whether or not a
                    // listener was set.
                    if (listener != null) listener.OnClick();
                    dialog.dismiss();
                }
            });
        }
    }
}
