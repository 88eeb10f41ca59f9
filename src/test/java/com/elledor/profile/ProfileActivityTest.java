/*
 * Covers MainProfileActivity as the profile hub and ProfileActivity as the editor, for ASHA.
 * openProfile clicks the hub's profile entry, starts the intent it fired, and waits until the form
 * shows the loaded first name. The edit test attaches an Aadhaar image by touching the Aadhaar
 * field, saves, and compares the stored fields with what was typed. It also compares the image
 * bytes served at IMG_URL with the copy the screen encoded. Separate tests check the home flag,
 * which skips the reload, and the refusal of an Aadhaar number without its photo.
 */
package com.elledor.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elledor.R;
import com.elledor.activity.FeedbackActivity;
import com.elledor.activity.MainProfileActivity;
import com.elledor.activity.ProfileActivity;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.UserUpdateRequest;
import com.elledor.standin.State;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

/** The profile hub (the main screen's photo), the profile editor and its document photo. */
public class ProfileActivityTest extends ProfileTestBase {
    @Before
    public void fresh() throws ReflectiveOperationException {
        forget(LoginRequest.class, UserUpdateRequest.class);
    }

    private ProfileActivity openProfile() throws InterruptedException {
        MainProfileActivity hub = open(ASHA, MainProfileActivity.class, null);
        hub.findViewById(R.id.profile).performClick();
        ProfileActivity a = start(ProfileActivity.class, shadowOf(hub).getNextStartedActivity());
        // The first name appears only after the profile loads, so later typing is not overwritten
        // by the load.
        await(() -> "Asha".equals(text(a, R.id.input_first)));
        return a;
    }

    @Test
    public void theHubOpensFeedback() {
        MainProfileActivity hub = open(ASHA, MainProfileActivity.class, null);
        hub.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProfileIsEditedWithTheAadhaarPhoto() throws Exception {
        ProfileActivity a = openProfile();
        type(a, R.id.input_last, "Rao Kumar");
        type(a, R.id.input_dbo, "1988-03-12");
        type(a, R.id.input_aadhaar, "234123412346");
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP at x 5000 lies past the field's right edge. A touch there opens the image
        // picker that the next line takes.
        a.findViewById(R.id.input_aadhaar).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5000f, 10f, 0));
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = File.createTempFile("aadhaar", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Uri.fromFile gives a file Uri, where KycActivityTest passes a bare path.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_attachment_aadhaar).getVisibility());

        // The MIME decoder accepts line breaks in the encoded image, which the plain decoder would
        // reject.
        byte[] sent = Base64.getMimeDecoder().decode(a.getStringImage(a.bitmap_aadhaar));
        a.findViewById(R.id.btn_reg).performClick();
        await(() -> "Profile updated".equals(sweetText()));
        assertEquals("Rao Kumar", State.user(ASHA).get("lastname"));
        assertEquals("234123412346", State.user(ASHA).get("aadhaarnumber"));
        // The recorded path serves the copy sent.
        String path = State.user(ASHA).get("aadhaarfilepath");
        // The stored name ends in aadhaar.jpg even though a PNG was picked.
        assertTrue(path.endsWith("aadhaar.jpg"));
        try (InputStream in = new URL(AppConfig.IMG_URL + path).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }
    }

    /** With the home flag the profile is not reloaded: the date field shows the stored date of birth. */
    @Test
    public void withTheHomeFlagTheStoredDateOfBirthIsShown() throws Exception {
        signIn(ASHA);
        verifyToken();
        // The PANCARD_NO extra, true here, acts as the home flag. verifyToken has already filled
        // the session that the date of birth is shown from.
        ProfileActivity a = start(ProfileActivity.class, new Intent(context, ProfileActivity.class).putExtra(AppConfig.PANCARD_NO, true));
        assertEquals(State.user(ASHA).get("dob"), text(a, R.id.input_dbo));
    }

    @Test
    public void anAadhaarWithoutItsPhotoIsFlagged() throws Exception {
        ProfileActivity a = openProfile();
        type(a, R.id.input_dbo, "1988-03-12");
        type(a, R.id.input_aadhaar, "234123412346");
        a.findViewById(R.id.btn_reg).performClick();
        assertEquals(a.getString(R.string.err_msg_aadhaar_img), String.valueOf(a.inputLayoutAadhaar.getError()));
        // The Aadhaar check stops the save, so the stored number stays empty.
        assertEquals("", State.user(ASHA).get("aadhaarnumber"));
    }
}
