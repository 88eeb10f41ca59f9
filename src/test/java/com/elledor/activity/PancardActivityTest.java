package com.elledor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elledor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The PAN service agent page, started as HomeFragment's booking tile 403 starts it. */
public class PancardActivityTest extends PlanTestBase {

    @Test
    public void theAgentPageShowsTheFeeAndOpensTheUtiLogin() throws Exception {
        verifyToken();
        PancardActivity a = Robolectric.buildActivity(PancardActivity.class).setup().get();
        assertTrue(text(a, R.id.imp_text).contains("₹ 107 inclusive of GST"));
        a.findViewById(R.id.login_to_uti).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PanWebActivity.class.getName(), next.getComponent().getClassName());
        PanWebActivity web = Robolectric.buildActivity(PanWebActivity.class, next).setup().get();
        assertEquals(PanWebActivity.UTI_URL, shadowOf((WebView) web.findViewById(R.id.pan_webview)).getLastLoadedUrl());
    }
}
