/*
 * Drives KycActivity for VIKRAM, whose profile in State is marked REJECTED before each test. The
 * screen opens with SELECTTYPE "JAI" after sign-in and a settings load. Tests fill fields and
 * attach images through the picker result, then check the dialogs shown, the profile's kycstatus
 * and its per-document "kyc" blocks. Mobile, email and Aadhaar are confirmed through an OTP
 * dialog, answered with the OTP that State last issued under "mobile#block". PAN, GST, bank and
 * voter ID verify straight from their buttons. The upload test also fetches the stored file from
 * IMG_URL and compares its bytes with the image the screen encoded.
 */
package com.elledor.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.elledor.R;
import com.elledor.activity.KycActivity;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.KycUpdateRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.SettingsRequest;
import com.elledor.requestmanager.VerifyRequest;
import com.elledor.standin.State;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

/** KYC for a retailer whose KYC was rejected, as SplashActivity opens it (type "JAI"). */
public class KycActivityTest extends ProfileTestBase {
    @Before
    public void rejected() throws ReflectiveOperationException {
        forget(LoginRequest.class, KycUpdateRequest.class, VerifyRequest.class, SettingsRequest.class);
        State.user(VIKRAM).profile.addProperty("kycstatus", "REJECTED");
        State.user(VIKRAM).profile.addProperty("kycremark", "Aadhaar copy unreadable");
    }

    /**
     * Settings are loaded after sign-in so the session holds them before the screen starts.
     */
    private KycActivity openKyc() throws InterruptedException {
        signIn(VIKRAM);
        loadSettings();
        KycActivity a = start(KycActivity.class, new Intent(context, KycActivity.class).putExtra(AppConfig.SELECTTYPE, "JAI"));
        // The status comes from the fetched profile. The hint check makes sure the Aadhaar field
        // has also been set up before tests type into it.
        await(() -> text(a, R.id.kyc_status).endsWith("REJECTED") && a.inputLayoutAadhaar.getHint() != null);
        return a;
    }

    /**
     * Returns one verification block, such as "Mobileverify", whose "Isverified" flag the tests
     * read.
     */
    private static JsonObject block(String name) {
        return State.user(VIKRAM).profile.getAsJsonObject("kyc").getAsJsonObject(name);
    }

    /** Taps the document tile and answers the picker with a small image (a path Uri, which
     *  ImageView decodes without ImageDecoder, unsupported by Robolectric's legacy graphics). */
    private void attach(KycActivity a, int tile) throws Exception {
        File f = File.createTempFile("doc", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40 by 30 PNG keeps the attachment small. The helper writes a new temp file on each
            // call, so each tile gets its own file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(tile).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(f.getAbsolutePath())));
    }

    @Test
    public void detailsAndDocumentsAreSubmittedForReview() throws Exception {
        KycActivity a = openKyc();
        type(a, R.id.input_aadhaarnumber, "123412341234");
        type(a, R.id.input_district, "Mumbai");
        type(a, R.id.input_city, "Mumbai");
        type(a, R.id.input_state, "Maharashtra");
        attach(a, R.id.aadhaar_front_click);
        attach(a, R.id.aadhaar_back_click);
        attach(a, R.id.profile_click);
        attach(a, R.id.pan_click);
        // Encoded before the click, so these bytes can be compared with what the server later
        // serves. The plain decoder would throw on line breaks, so this encoding has none.
        byte[] front = Base64.getDecoder().decode(a.getStringImage(a.bitmap_aadhaar_front));
        a.findViewById(R.id.btn_upload).performClick();
        await(() -> "KYC submitted for review".equals(fancyText()));
        // Submitting moves kycstatus from REJECTED to SCREENING and saves the typed state.
        assertEquals("SCREENING", State.user(VIKRAM).get("kycstatus"));
        assertEquals("Maharashtra", State.user(VIKRAM).get("state"));
        // The recorded path serves the image sent.
        String path = State.user(VIKRAM).profile.getAsJsonObject("kyc").get("aadhaarfilepath").getAsString();
        // IMG_URL joined with the recorded relative path serves the stored Aadhaar front image.
        try (InputStream in = new URL(AppConfig.IMG_URL + path).openStream()) {
            assertArrayEquals(front, in.readAllBytes());
        }
        // The refresh paints the stored documents and locks the upload.
        await(() -> text(a, R.id.kyc_status).endsWith("SCREENING")
                && a.findViewById(R.id.btn_upload).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aMissingDocumentIsFlaggedAndNothingIsSent() throws Exception {
        KycActivity a = openKyc();
        type(a, R.id.input_aadhaarnumber, "123412341234");
        type(a, R.id.input_district, "Mumbai");
        type(a, R.id.input_city, "Mumbai");
        type(a, R.id.input_state, "Maharashtra");
        // Nothing is attached. The first image check, Aadhaar front, shows a toast synchronously,
        // and kycstatus stays REJECTED.
        a.findViewById(R.id.btn_upload).performClick();
        assertEquals(a.getString(R.string.err_msg_kyc_aadhaar_front_img), ShadowToast.getTextOfLatestToast());
        assertEquals("REJECTED", State.user(VIKRAM).get("kycstatus"));
    }

    /** Answers the OTP dialog the send step opened with the stand-in's OTP (or a wrong one). */
    private void answerOtp(String block, boolean right) throws InterruptedException {
        // Waiting for the summary view picks the OTP dialog rather than one shown earlier.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.summary) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // The key is the mobile number, '#' and the block name, for example
        // "9000000002#Mobileverify".
        String otp = State.lastOtp(VIKRAM + "#" + block);
        ((EditText) d.findViewById(R.id.input_otp)).setText(right ? otp : "000000".equals(otp) ? "111111" : "000000");
        d.findViewById(R.id.btn_submit).performClick();
    }

    /** Waits for the success dialog and for the screen to show the block verified. */
    private void verified(KycActivity a, String block, int icon) throws InterruptedException {
        // Bank verification shows its own success text; the other blocks share one.
        await(() -> "Verified successfully".equals(fancyText()) || "Bank account verified".equals(fancyText()));
        // fancyText returns null for a dismissed dialog, so the next step's wait cannot match this
        // stale message.
        ShadowDialog.getLatestDialog().dismiss();
        // The block name is the assertion message, which shows which step failed.
        assertTrue(block, block(block).get("Isverified").getAsBoolean());
        await(() -> a.findViewById(icon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mobileEmailAadhaarPanGstBankAndVoterIdAreVerified() throws Exception {
        KycActivity a = openKyc();
        a.findViewById(R.id.verify_mob).performClick();
        answerOtp("Mobileverify", true);
        verified(a, "Mobileverify", R.id.mob_verify);

        a.findViewById(R.id.verify_email).performClick();
        answerOtp("Emailidverify", true);
        verified(a, "Emailidverify", R.id.email_verify);

        type(a, R.id.input_aadhaarnumber, "123412341234");
        a.findViewById(R.id.verify_aadhaar).performClick();
        answerOtp("Aadhaarverify", true);
        verified(a, "Aadhaarverify", R.id.aadhaar_verify);

        // PAN, GST, bank and voter ID open no OTP dialog; a single click verifies them.
        type(a, R.id.input_pan, "ABCDE1234F");
        a.findViewById(R.id.verify_pan).performClick();
        verified(a, "Pancardverify", R.id.pan_verify);

        type(a, R.id.input_gst, "27ABCDE1234F1Z5");
        a.findViewById(R.id.verify_gst).performClick();
        verified(a, "Gstinverify", R.id.gst_verify);

        type(a, R.id.input_bank, "123456789012");
        type(a, R.id.input_ifsc, "SBIN0000456");
        a.findViewById(R.id.verify_bank).performClick();
        verified(a, "Bankacverify", R.id.bank_verify);

        type(a, R.id.input_voter, "ABC1234567");
        a.findViewById(R.id.verify_voter).performClick();
        verified(a, "Voteridverify", R.id.voter_verify);
        // Once mobile is verified, its verify button is GONE.
        assertEquals(View.GONE, a.findViewById(R.id.verify_mob).getVisibility());
    }

    @Test
    public void aWrongOtpIsRefused() throws Exception {
        KycActivity a = openKyc();
        a.findViewById(R.id.verify_mob).performClick();
        answerOtp("Mobileverify", false);
        await(() -> "Invalid OTP".equals(fancyText()));
        // A wrong OTP leaves the flag false and the verify button visible for another try.
        assertFalse(block("Mobileverify").get("Isverified").getAsBoolean());
        assertEquals(View.VISIBLE, a.findViewById(R.id.verify_mob).getVisibility());
    }

    @Test
    public void anUnknownPanIsRefused() throws Exception {
        KycActivity a = openKyc();
        // "ABCD1234" is shorter than the ten-character PAN used in the verification test; the
        // failure dialog names it an invalid number.
        type(a, R.id.input_pan, "ABCD1234");
        a.findViewById(R.id.verify_pan).performClick();
        await(() -> "Verification failed: invalid number".equals(fancyText()));
        assertFalse(block("Pancardverify").get("Isverified").getAsBoolean());
    }
}
