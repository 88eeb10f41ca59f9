/*
 * Covers paying wallet money to a UPI handle from UPIPayActivity, either by verifying a typed
 * handle or by using a scanned QR, and then confirming on UPIQRScanActivity. Before any screen is
 * built, fresh grants location, camera and storage permissions, turns GPS on and registers a
 * LocationUpdatesService for binding. verify types a handle and presses verify; next asserts that
 * the following screen is UPIQRScanActivity and builds it from that intent; pay fills the amount
 * and note, presses pay and accepts the confirm dialog. Results are read from the alert text and
 * from State's balance, which starts at 2500.00.
 */
package com.elledor.upi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.qrcodescanner.QrCodeActivity;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.service.LocationUpdatesService;
import com.elledor.standin.State;
import com.elledor.upiqrcode.UPIPayActivity;
import com.elledor.upiqrcode.UPIQRScanActivity;
import com.elledor.upiqrcode.VPARequest;
import com.elledor.upiqrcode.VerifyRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Pay wallet money to a UPI handle, started as HomeFragment's money-transfer tile 904 does. */
public class UPIPayActivityTest extends UpiTestBase {

    @Before
    public void fresh() throws Exception {
        forget(VerifyRequest.class, VPARequest.class, LoginRequest.class);
        // Clears the static balance listener, so no listener set by an earlier test is still
        // attached.
        AppConfig.BALUPDATELISTENER = null;
        Application app = (Application) context;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The screen binds the location service, as the system would.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        // Maps the service's component to its binder, so a bindService call for that component
        // connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.onBind(null));
    }

    private UPIPayActivity open() {
        UPIPayActivity a = Robolectric.buildActivity(UPIPayActivity.class, new Intent(context, UPIPayActivity.class)).setup().get();
        // Runs the tasks that setup left queued on the main looper before the test uses the
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    private UPIPayActivity verify(String handle) {
        UPIPayActivity a = open();
        type(a, R.id.input_upiid, handle);
        a.findViewById(R.id.verify).performClick();
        return a;
    }

    /** Types the amount and note, presses pay and confirms. */
    private static void pay(UPIQRScanActivity pay, String amount) {
        type(pay, R.id.input_amount, amount);
        type(pay, R.id.input_info, "Shop rent");
        pay.findViewById(R.id.btn_pay).performClick();
        // The pay button opens a confirm dialog; fancy_positive is its accept button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.fancy_positive).performClick();
    }

    private UPIQRScanActivity next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UPIQRScanActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UPIQRScanActivity.class, next).setup().get();
    }

    @Test
    public void aTypedHandleIsVerifiedAndPaid() throws Exception {
        UPIPayActivity a = verify("sunil@upibank");
        await(() -> "Pay to Sunil Verma".equals(text(a, R.id.payto)));
        UPIQRScanActivity p = next(a);
        assertEquals("Sunil Verma", text(p, R.id.name));
        pay(p, "100");
        await(() -> "Rs 100.00 paid to sunil@upibank".equals(sweetText()));
        // 2500.00 - 100 = 2400.00.
        assertEquals(new BigDecimal("2400.00"), State.balance(MOBILE));
    }

    @Test
    public void aScannedQrIsPaid() throws Exception {
        UPIPayActivity a = open();
        a.findViewById(R.id.QRCODE_IMG).performClick();
        // Clicking the QR image starts the scanner for a result.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner reads a shop's UPI QR.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(QrCodeActivity.GOT_RESULT, "upi://pay?pa=meena@okbank&pn=Meena%20Devi&cu=INR"));
        // No verify press is made here; the decoded pn of the scanned link becomes the payee name.
        UPIQRScanActivity p = next(a);
        assertEquals("Meena Devi", text(p, R.id.name));
        pay(p, "50");
        await(() -> "Rs 50.00 paid to meena@okbank".equals(sweetText()));
        // 2500.00 - 50 = 2450.00.
        assertEquals(new BigDecimal("2450.00"), State.balance(MOBILE));
    }

    @Test
    public void anUnknownHandleIsNotVerified() throws Exception {
        UPIPayActivity a = verify("nobody@upibank");
        await(() -> "UPI handle not found".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is the only outcome, and no payment screen is started.
        assertTrue(shadowOf(a).getNextStartedActivity() == null);
    }

    @Test
    public void aPaymentOverTheBalanceIsRefused() throws Exception {
        UPIPayActivity a = verify("sunil@upibank");
        await(() -> "Pay to Sunil Verma".equals(text(a, R.id.payto)));
        // 9000 is more than the 2500.00 balance; the confirm is still accepted, the refusal comes
        // back as an alert, and the balance is unchanged.
        pay(next(a), "9000");
        await(() -> "Insufficient balance".equals(sweetText()));
        assertEquals(new BigDecimal("2500.00"), State.balance(MOBILE));
    }
}
