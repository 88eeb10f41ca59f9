// Stand-in for the app's local fancydialog.FancyAlertDialog module: an image/title/subtitle/body dialog with two buttons, built in code.
package fancydialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The builder's fields become a white vertical layout built in code. A null or empty title,
 * subtitle or body is skipped, and a colour id of 0 gives dark grey text. A button with no
 * listener just dismisses the dialog.
 */
public class FancyAlertDialog extends Dialog {

    public interface OnPositiveClicked {
        void OnClick(View view, Dialog dialog);
    }

    public interface OnNegativeClicked {
        void OnClick(View view, Dialog dialog);
    }

    private FancyAlertDialog(final Builder b) {
        super(b.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(b.cancelable);
        LinearLayout root = new LinearLayout(b.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(20), dp(20), dp(20), dp(16));
        if (b.imageDrawable != null) {
            ImageView image = new ImageView(b.activity);
            image.setImageDrawable(b.imageDrawable);
            root.addView(image, new LinearLayout.LayoutParams(dp(64), dp(64)));
        }
        addText(root, b.title, 20, b.titleColor, true);
        addText(root, b.subtitle, 16, b.subtitleColor, false);
        addText(root, b.body, 14, b.bodyColor, false);
        LinearLayout buttons = new LinearLayout(b.activity);
        buttons.setPadding(0, dp(16), 0, 0);
        addButton(buttons, b.negativeText, b.negativeColor, v -> {
            if (b.onNegative != null) b.onNegative.OnClick(v, this);
            else dismiss();
        });
        addButton(buttons, b.positiveText, b.positiveColor, v -> {
            if (b.onPositive != null) b.onPositive.OnClick(v, this);
            else dismiss();
        });
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void addText(LinearLayout root, String text, int sp, int colorRes, boolean bold) {
        if (text == null || text.isEmpty()) return;
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(colorRes != 0 ? ContextCompat.getColor(getContext(), colorRes) : Color.DKGRAY);
        if (bold) view.setTypeface(view.getTypeface(), android.graphics.Typeface.BOLD);
        view.setPadding(0, dp(6), 0, 0);
        root.addView(view);
    }

    private void addButton(LinearLayout row, String text, int colorRes, View.OnClickListener listener) {
        if (text == null || text.isEmpty()) return;
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        if (colorRes != 0) button.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(dp(4), 0, dp(4), 0);
        row.addView(button, params);
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final Activity activity;
        private Drawable imageDrawable;
        private String title, subtitle, body, positiveText, negativeText;
        private int titleColor, subtitleColor, bodyColor, positiveColor, negativeColor;
        private boolean cancelable = true;
        private OnPositiveClicked onPositive;
        private OnNegativeClicked onNegative;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setImageDrawable(Drawable drawable) {
            imageDrawable = drawable;
            return this;
        }

        public Builder setTextTitle(String text) {
            title = text;
            return this;
        }

        public Builder setTextSubTitle(String text) {
            subtitle = text;
            return this;
        }

        public Builder setBody(String text) {
            body = text;
            return this;
        }

        /** Colours are colour resource ids. */
        public Builder setTitleColor(int colorRes) {
            titleColor = colorRes;
            return this;
        }

        public Builder setSubtitleColor(int colorRes) {
            subtitleColor = colorRes;
            return this;
        }

        public Builder setBodyColor(int colorRes) {
            bodyColor = colorRes;
            return this;
        }

        public Builder setPositiveColor(int colorRes) {
            positiveColor = colorRes;
            return this;
        }

        public Builder setNegativeColor(int colorRes) {
            negativeColor = colorRes;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            positiveText = text;
            return this;
        }

        /** A null or empty text leaves the button out. */
        public Builder setNegativeButtonText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnPositiveClicked(OnPositiveClicked listener) {
            onPositive = listener;
            return this;
        }

        public Builder setOnNegativeClicked(OnNegativeClicked listener) {
            onNegative = listener;
            return this;
        }

        public FancyAlertDialog build() {
            return new FancyAlertDialog(this);
        }
    }
}
