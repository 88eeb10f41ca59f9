/*
 * Opens AcceptPaymentsActivity for the user that UpiTestBase signs in, and reads the UPI link
 * encoded in the activity's QR image URL. One test waits for the main handle's QR, switches to the
 * DMR handle, then checks that the download button starts a send intent with the share text. The
 * other test drops the user's tokens first, then expects a session-expired alert and an empty
 * URL_PATH.
 */
package com.elledor.upi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elledor.R;
import com.elledor.requestmanager.MyQRCodeRequest;
import com.elledor.usingupi.activity.AcceptPaymentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** My payment QR, started as CustomActivity's QR view does. */
public class AcceptPaymentsActivityTest extends UpiTestBase {

    @Before
    public void fresh() throws Exception {
        forget(MyQRCodeRequest.class);
    }

    private static String qrText(AcceptPaymentsActivity a) {
        // Takes everything after the first data= in URL_PATH and URL-decodes it. The + 5 skips the
        // five characters of data=; if data= is missing, indexOf gives -1 and the substring starts
        // at index 4.
        return URLDecoder.decode(a.URL_PATH.substring(a.URL_PATH.indexOf("data=") + 5), StandardCharsets.UTF_8);
    }

    @Test
    public void theMainAndDmrQrsAreShownAndShared() throws Exception {
        AcceptPaymentsActivity a = Robolectric.buildActivity(AcceptPaymentsActivity.class,
                new Intent(context, AcceptPaymentsActivity.class)).setup().get();
        await(() -> !a.URL_PATH.isEmpty());
        assertTrue(qrText(a).startsWith("upi://pay?pa=9000000001.main@payportal&pn=Asha%20Rao"));
        a.findViewById(R.id.dmr).performClick();
        // The click reloads the QR asynchronously, and the URL contains dmr once the new one has
        // arrived.
        await(() -> a.URL_PATH.contains("dmr"));
        assertTrue(qrText(a).startsWith("upi://pay?pa=9000000001.dmr@payportal"));

        a.findViewById(R.id.download).performClick();
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Please use any UPI app to pay me.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anExpiredSessionGetsNoQr() throws Exception {
        com.elledor.standin.State.dropTokens(MOBILE);
        AcceptPaymentsActivity a = Robolectric.buildActivity(AcceptPaymentsActivity.class,
                new Intent(context, AcceptPaymentsActivity.class)).setup().get();
        await(() -> "Session expired".equals(sweetText()));
        assertEquals("", a.URL_PATH);
    }
}
