/*
 * Tests paying another user from the wallet. The payee is reached either by scanning a QR picture
 * or by typing a number, and the payment is confirmed in a dialog and, when the transaction PIN is
 * on, on a number pad. scan drives the camera chain by hand with Robolectric shadows:
 * ScanPayActivity starts the scanner, the scanner starts the camera, the test feeds a bitmap back
 * as the camera's result, and the scanner's own result is passed on to ScanPayActivity. payee
 * waits for the QRScannerActivity intent that the lookup starts; send, pinOn and enterPin cover
 * the payment and PIN steps. The QR payload is the JSON {"username":...}, and the last test checks
 * that a user's own QR decodes to that payload.
 */
package com.elledor.downline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.activity.QRCodeActivity;
import com.elledor.activity.QRScannerActivity;
import com.elledor.activity.ScanPayActivity;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.qrcodescanner.QrCodeActivity;
import com.elledor.requestmanager.AutoSettingsRequest;
import com.elledor.standin.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/** HomeFragment tile 905: pay another user from the wallet, by QR or by number; my QR. */
public class WalletToWalletTest extends DownlineTest {

    /** Taps Scan, lets the camera return the picture, and hands the scanner's answer back. */
    private ScanPayActivity scan(Bitmap picture) throws Exception {
        // Logs in as RETAILER and grants CAMERA before the Scan tap.
        login(RETAILER);
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        ScanPayActivity pay = open(ScanPayActivity.class, null);
        pay.findViewById(R.id.QRCODE_IMG).performClick();
        Intent scanner = nextStarted(pay);
        QrCodeActivity qr = open(QrCodeActivity.class, scanner);
        Intent camera = nextStarted(qr);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture travels in the "data" extra, where an ACTION_IMAGE_CAPTURE result carries
        // its thumbnail.
        shadowOf(qr).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Hands the scanner's result code and result intent to ScanPayActivity, just as it would
        // receive them when the scanner finishes.
        shadowOf(pay).receiveResult(scanner, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        return pay;
    }

    /**
     * The lookup that starts the payee screen is asynchronous, so the condition keeps asking for
     * the next started intent. The one-element array lets the lambda keep the intent once it
     * appears, and the short-circuit stops it from asking again after that.
     */
    private QRScannerActivity payee(ScanPayActivity pay) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = nextStarted(pay)) != null);
        return open(QRScannerActivity.class, next[0]);
    }

    /**
     * After the pay button, the latest dialog is the confirmation, and its positive button sends
     * the payment.
     */
    private static void send(QRScannerActivity a, String amt) {
        type(a, R.id.input_amount, amt);
        type(a, R.id.input_info, "Goods");
        a.findViewById(R.id.btn_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fancy_positive).performClick();
    }

    /** The retailer has turned the transaction PIN on; the app learns it from the settings. */
    private void pinOn() throws Exception {
        // Setting the flag in State is not enough on its own; the settings request has to run
        // again with the session token so that SessionManager.enablepin reads "true". This needs a
        // logged-in session, so each caller logs in first.
        State.user(RETAILER).profile.addProperty("enablepin", "true");
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, new SessionManager(context).getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        AutoSettingsRequest.getInstance(context).serverRequest((t, m) -> { }, AppConfig.SETTINGS_URL, params);
        await(() -> "true".equals(new SessionManager(context).enablepin()));
    }

    /**
     * Maps each digit to its key as c − '0', so '3' gives index 3 and button_3; the PIN must
     * contain digits only.
     */
    private static void enterPin(String pin) {
        Dialog pad = ShadowDialog.getLatestDialog();
        int[] keys = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char c : pin.toCharArray()) {
            pad.findViewById(keys[c - '0']).performClick();
        }
    }

    // Job 8
    @Test
    public void aScannedUserIsPaidFromTheWalletWithThePin() throws Exception {
        // RETAILER's wallet drops from 2500 to 2500 − 300 = 2200.0, and RETAILER2 reaches 450.00,
        // which means it started at 150.00. The scan happens before pinOn, and the payee screen is
        // opened after it.
        ScanPayActivity pay = scan(QRCodeActivity.qr("{\"username\":\"" + RETAILER2 + "\"}"));
        pinOn();
        QRScannerActivity a = payee(pay);
        assertEquals("Vikram Shah", text(a, R.id.name));
        send(a, "300");
        enterPin("1234");
        await(() -> "₹ 2200.0".equals(text(a, R.id.balance)));
        assertEquals(new BigDecimal("450.00"), State.balance(RETAILER2));
    }

    @Test
    public void aWrongPinIsRefused() throws Exception {
        login(RETAILER);
        pinOn();
        ScanPayActivity pay = open(ScanPayActivity.class, null);
        type(pay, R.id.input_number, RETAILER2);
        QRScannerActivity a = payee(pay);
        send(a, "300");
        // 9999 is not the PIN accepted in the scan test (1234), so the payment fails and RETAILER
        // keeps 2500.00.
        enterPin("9999");
        await(() -> "Invalid PIN".equals(dialogText()));
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    @Test
    public void aTypedNumberIsLookedUpAndAShortBalanceRefused() throws Exception {
        login(RETAILER);
        ScanPayActivity pay = open(ScanPayActivity.class, null);
        // A typed number is looked up without any scan, which here finds DEALER's outlet.
        type(pay, R.id.input_number, DEALER);
        QRScannerActivity a = payee(pay);
        assertEquals("Kumar Distributors", text(a, R.id.outlet));
        // 5000 is more than RETAILER's 2500.00, so the payment is refused and the balance stays.
        send(a, "5000");
        await(() -> "Insufficient balance".equals(dialogText()));
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    @Test
    public void anUnknownNumberIsRefused() throws Exception {
        login(RETAILER);
        ScanPayActivity pay = open(ScanPayActivity.class, null);
        // An unregistered number fails at the lookup, so no payee screen is opened.
        type(pay, R.id.input_number, "9000000099");
        await(() -> "User not found".equals(dialogText()));
    }

    @Test
    public void anUnreadablePictureIsReported() throws Exception {
        // A blank 100×100 bitmap holds no code, so the scan ends in the qc_code_error dialog
        // instead of a payee lookup.
        ScanPayActivity pay = scan(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.fancy_message);
        assertEquals(pay.getString(R.string.qc_code_error), message.getText().toString());
    }

    // Job 9
    @Test
    public void myQrCarriesMyUsername() throws Exception {
        login(RETAILER2);
        ScanPayActivity pay = open(ScanPayActivity.class, null);
        pay.findViewById(R.id.my_QRCode).performClick();
        QRCodeActivity a = open(QRCodeActivity.class, nextStarted(pay));
        // Decoding the image that is shown, rather than reading its source text, checks what
        // another phone would actually scan.
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        assertEquals("{\"username\":\"" + RETAILER2 + "\"}", QrCodeActivity.decode(shown));
    }
}
