/*
 * Follows the PAN flow from the main screen. With the profile flag enablepancardapplication set,
 * booking tile 403 starts PancardActivity, whose info text states the fee. Its UTI login button
 * starts PanWebActivity, which loads PanWebActivity.UTI_URL in its WebView.
 */
package com.elledor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elledor.MainScreen;
import com.elledor.R;
import com.elledor.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The PAN service agent page, started from HomeFragment's booking tile 403. */
public class PancardActivityTest extends PlanTestBase {

    @Test
    public void theAgentPageShowsTheFeeAndOpensTheUtiLogin() throws Exception {
        State.user(MOBILE).profile.addProperty("enablepancardapplication", "true");
        Intent tile = MainScreen.tapTile(MainScreen.open(context, MOBILE), R.id.gridviewtab_Booking, 403);
        assertEquals(PancardActivity.class.getName(), tile.getComponent().getClassName());
        // Built from the intent the tile produced, so the screen gets the same extras as when
        // tapped.
        PancardActivity a = Robolectric.buildActivity(PancardActivity.class, tile).setup().get();
        assertTrue(text(a, R.id.imp_text).contains("₹ 107 inclusive of GST"));
        a.findViewById(R.id.login_to_uti).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PanWebActivity.class.getName(), next.getComponent().getClassName());
        PanWebActivity web = Robolectric.buildActivity(PanWebActivity.class, next).setup().get();
        // getLastLoadedUrl reports the URL last passed to the WebView, so this checks what the
        // page was told to load.
        assertEquals(PanWebActivity.UTI_URL, shadowOf((WebView) web.findViewById(R.id.pan_webview)).getLastLoadedUrl());
    }
}
