// Stand-in for androidx.browser (not in the offline Maven cache): a Custom Tab is an ACTION_VIEW
// intent for the browser (only the members the app uses).
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    /** Opens url in the browser's Custom Tab. */
    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(EXTRA_SESSION, (android.os.Bundle) null);

        public Builder setToolbarColor(int color) {
            intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
            return this;
        }

        /** Each call gives a new CustomTabsIntent over a copy of the builder's intent. */
        public CustomTabsIntent build() {
            return new CustomTabsIntent(new Intent(intent));
        }
    }
}
