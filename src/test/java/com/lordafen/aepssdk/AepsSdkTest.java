/*
 * Shared base for the SDK tests: builds the configuration, starts the SDK from a bare host
 * activity through its splash, and helps walk started intents, lists, dialogs and the RD device's
 * INFO and CAPTURE answers. config() reads token and txn2fa, so a subclass sets them first. next
 * and answer take the next pending intent off Robolectric's shadow record, so they must follow the
 * order in which the SDK starts screens.
 */
package com.lordafen.aepssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.StandInTest;
import com.elledor.config.AppConfig;
import com.elledor.standin.State;
import com.google.android.material.textfield.TextInputLayout;
import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.data.UiFlow;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.AepsStyleConfig;
import com.lordafen.aepssdk.util.config.AppFlow;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Helpers for the AEPS SDK tests: the host's start, the SDK's sheets and dialogs, the RD device. */
public abstract class AepsSdkTest extends StandInTest {
    /**
     * MOBILE is the agent login() issues a token for; CUSTOMER is the Aadhaar number most
     * transactions use; RD_PACKAGE is the app installRdService registers.
     */
    protected static final String MOBILE = "9000000001";
    protected static final String CUSTOMER = "999941057058";
    protected static final String RD_PACKAGE = "com.mantra.rdservice";
    /**
     * Null until login() runs; config() puts it into the retailer detail.
     */
    protected String token;
    /** The host's enableipayaepstxn2fa. */
    protected boolean txn2fa;

    /** The configuration HomeFragment builds for tile 1000 (InstantPay). */
    protected AepsConfiguration config(boolean daily2fa, boolean ekycOtp, UiFlow flow) throws Exception {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList from which a
        // test can remove a menu.
        ArrayList<MenuAction> menus = new ArrayList<>(Arrays.asList(MenuAction.CASH_WITHDRAWAL, MenuAction.AADHAR_PAY,
                MenuAction.BALANCE_ENQUIRY, MenuAction.MINI_STATEMENT, MenuAction.EKYC, MenuAction.DAILY_2FA_AEPS));
        // Pinning starts off, and only AppFlow's first flag varies, carrying ekycOtp; token is
        // read here, so login() must come first.
        return new AepsConfiguration.Builder()
                .doRootCheck(false).doTestDeviceCheck(false).doVersionCheck(false)
                .provider(Provider.INSTANTPAY)
                .enableDaily2fa(daily2fa).enableTxn2fa(txn2fa)
                .sslPinning(new SslPinningConfiguration(false, AppConfig.DOMAIN_AEPS, Collections.singletonList(AppConfig.SHA_256)))
                .mainMenu(menus)
                .styleConfig(new AepsStyleConfig.Builder().setStatusBarIconsLight(false).build())
                .twofacharge("1.18").uiFlow(flow).lat("28.6139").lng("77.2090")
                .appFlow(new AppFlow(ekycOtp, false, false, false, false, false, true, false, false, false, false, false))
                .retailerDetail(new RetailerDetail(token, "999912345678"))
                .build();
    }

    /** Starts the SDK from a host screen as HomeFragment does; returns the splash, settings loaded and routed. */
    protected Activity startSdk(AepsConfiguration config) throws Exception {
        // Under Robolectric, start() only records the splash intent on the host, so the splash is
        // built from that intent by hand.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SplashActivity.Companion.start(host, config);
        Intent splash = shadowOf(host).getNextStartedActivity();
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // A finished splash is taken as having routed; next() then reads the intent for the screen
        // it started.
        await(s::isFinishing);
        return s;
    }

    /** Builds the next screen the activity started. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // If nothing was started, i is null and the test fails on getComponent; a wrong screen
        // fails the assertion.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    protected static Fragment fragment(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Lays out a list (dialogs are not laid out here) and clicks its row. */
    protected static void clickRow(RecyclerView list, int row) {
        // A RecyclerView makes row views only when laid out. An exact 1080 by 1920 size gives it
        // rows, and row is a child index, so only rows laid out within that area can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(row).performClick();
    }

    protected static void type(Activity a, int field, String text) {
        ((TextInputLayout) a.findViewById(field)).getEditText().setText(text);
    }

    /** The message of the SDK's result dialog, once shown. */
    protected static String dialogMessage(FragmentActivity a, String tag) throws InterruptedException {
        // Waits for the fragment to be added and to have created its view, since the message is
        // read from that view.
        await(() -> fragment(a, tag) != null && fragment(a, tag).getView() != null);
        return ((TextView) fragment(a, tag).getView().findViewById(R.id.messageTextView)).getText().toString();
    }

    protected static void clickOk(FragmentActivity a, String tag) {
        ((DialogFragment) fragment(a, tag)).getView().findViewById(R.id.okButton).performClick();
    }

    /** The RD service app is installed on the device. */
    protected void installRdService() {
        // Adds a package under RD_PACKAGE to the shadow package manager, so lookups for the RD app
        // find it installed.
        PackageInfo p = new PackageInfo();
        p.packageName = RD_PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(p);
    }

    /** The RD device answers INFO: connected and ready. */
    protected static Intent rdReady() {
        return new Intent()
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra Authentication Vendor Device Manager\">"
                        + "<Interface id=\"CAPTURE\" path=\"in.gov.uidai.rdservice.fp.CAPTURE\"/></RDService>")
                .putExtra("DEVICE_INFO", "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"RENESAS.MANTRA.001\" rdsVer=\"1.0.8\" "
                        + "mi=\"MFS100\" mc=\"MIIEGDCCAwCgAwIBAgIE\" dc=\"76d2a2c3-6f1e-4c7b-9d0b-5a1e0b2f4c11\"/>");
    }

    /** The RD device answers CAPTURE with PID XML (as devices send it, over several lines). */
    protected static Intent pid(String errCode, String errInfo) {
        // Only errCode "0" is a success: nmPoints and qScore become 38 and 72, and Skey, Hmac and
        // Data are added. Any other code, such as "720", leaves zeros and none of those elements.
        boolean ok = errCode.equals("0");
        String xml = "<?xml version=\"1.0\"?>\n<PidData>\n  <Resp errCode=\"" + errCode + "\" errInfo=\"" + errInfo
                + "\" fCount=\"1\" fType=\"2\" nmPoints=\"" + (ok ? "38" : "0") + "\" qScore=\"" + (ok ? "72" : "0") + "\"/>\n"
                + "  <DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"RENESAS.MANTRA.001\" rdsVer=\"1.0.8\" mi=\"MFS100\" mc=\"MIIEGDCC\" dc=\"76d2a2c3\"/>\n"
                + (ok ? "  <Skey ci=\"20250929\">U2Vzc2lvbktleUVuY3J5cHRlZA==</Skey>\n  <Hmac>SG1hY09mUGlkQmxvY2s=</Hmac>\n"
                + "  <Data type=\"X\">RW5jcnlwdGVkUGlkQmxvY2tEYXRh</Data>\n" : "")
                + "</PidData>";
        return new Intent().putExtra("PID_DATA", xml);
    }

    /** Answers the next intent the activity started for result. */
    protected static ShadowActivity.IntentForResult answer(Activity a, String action, int code, Intent data) {
        // Takes the next start-for-result off the record, checks its action and delivers the
        // result; callers can inspect what the SDK sent, such as PID_OPTIONS.
        ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, i.intent.getAction());
        shadowOf(a).receiveResult(i.intent, code, data);
        return i;
    }

    protected static void assertShown(View v, boolean shown) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both count as hidden. The message
        // names the view and its wrong state.
        assertTrue(v + (shown ? " hidden" : " shown"), (v.getVisibility() == View.VISIBLE) == shown);
    }

    /**
     * Replaces the token with a fresh one from State, so each test starts with a new session.
     */
    protected void login() {
        token = State.issueToken(MOBILE);
    }
}
