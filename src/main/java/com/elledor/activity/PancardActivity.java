/*
 * Runs the entry screen for PAN card services. It fills a scrolling notice and an HTML fee summary
 * from session values, then routes four buttons through onClick. Terms opens a custom dialog of
 * document instructions, the login button opens PanWebActivity, view credentials shows a stored
 * login and password from the session, and purchase shows a note dialog. Every action is wrapped
 * so failures are logged to Crashlytics instead of crashing the screen.
 */
package com.elledor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Handles its own clicks; unlike the OTP screen it implements no request callback.
 */
public class PancardActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "PancardActivity";
    public Toolbar toolbar;
    public WebView mWebview;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public RequestListener requestListener;
    public RechargeListener rechargeListener;
    public Button recharge;
    public TextView marqueetext;
    public ImageView icon_img;
    public SessionManager session;
    public Context CONTEXT;
    public TextView imp_text, balance;
    public Common common;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pancard);
        // A separate SessionManager applies display-cutout handling to the window and decor view
        // before the fields are set up.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = PancardActivity.this;
        // Both session and common use the activity context here, not the application context.
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(this);
        // Not cancellable by the user.
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorjiobooking);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.PAN_SERVICES);
        setSupportActionBar(toolbar);
        // Shows the up arrow in the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        marqueetext = findViewById(R.id.marqueetext);
        // Set the TextView as Single Line
        marqueetext.setSingleLine(true);
        // Set the text to TextView
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        // Selecting the TextView starts the marquee scrolling
        marqueetext.setSelected(true);

        // The fee is inserted from the session as returned. For example, "107" reads "₹ 107
        // inclusive of GST". The &nbsp; adds a space after each bullet.
        String imptext = "<ul>" +
                "<li>&nbsp;The fee for processing PAN application is ₹ "+session.getEnablePanCardAmt()+" inclusive of GST.</li>" +
                "<li>&nbsp;PAN card application can be processed using eKYC or physical documents.</li>" +
                "</ul>";
        imp_text = findViewById(R.id.imp_text);
        // Html.fromHtml turns the markup into styled text; the fee is whatever string the session
        // returns, inserted unchanged.
        imp_text.setText(Html.fromHtml(imptext));

        // Only these four views are wired; each id has a matching case in onClick's switch.
        findViewById(R.id.terms).setOnClickListener(this);
        findViewById(R.id.login_to_uti).setOnClickListener(this);
        findViewById(R.id.purchase_token).setOnClickListener(this);
        findViewById(R.id.view_credentials).setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        try {
            // Each case has its own try block, so a failure inside one action is logged with TAG
            // alone, while anything thrown outside the cases is logged with the "onClk" suffix.
            switch (view.getId()) {

                case R.id.terms:
                    try {
                        TermsDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.login_to_uti:
                    try {
                        // Opens PanWebActivity with a right-to-left slide transition.
                        Intent intent = new Intent(CONTEXT, PanWebActivity.class);
                        startActivity(intent);
                        ((Activity)CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.view_credentials:
                    try {
                        // Builds the text from the session's stored login and password, each
                        // wrapped in a paragraph tag.
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("Login Credentials")
                                .setContentText("<p>Login : "+session.getEnablePanCard_UTIU()+"</p>" +
                                        "<p>Password : "+session.getEnablePanCard_UTIP()+"</p>")
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.purchase_token:
                    try {
                        // A fixed note about token pricing and crediting, with cancel and confirm
                        // buttons.
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("Please Note")
                                .setContentText("<ul>" +
                                        "<li>&nbsp; 1 Token = 1 PAN Application</li>" +
                                        "<li>&nbsp; 1 Token = ₹107 (inclusive of GST)</li>" +
                                        "<li>&nbsp; Token will be credited to your UTI PSA \\naccount in 4 working hours after purchase</li>" +
                                        "</ul>")
                                .setCancelText("CANCEL")
                                .setConfirmText("PURCHASE")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Cancel only closes the dialog with its animation.
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Confirm also only closes the dialog with its animation;
                                        // nothing else runs here.
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds a title-less Dialog from the terms_pan layout and fills its content view with fixed
     * HTML instructions. It is created fresh on every tap and, with the default Dialog settings,
     * can be dismissed by back or an outside touch.
     */
    public final void TermsDialog() {
        try {
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only the layout's own drawn background
            // visible around the content.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.terms_pan);


            TextView content = dialog.findViewById(R.id.content);
            String contentt = "<p>You may download any one of the following app (from google store) in your Smart Phone at your own discretion. Apps are suggested but not endorsed by InstantPay.<br />Cam Scanner<br />Smart Docs Scanner<br />Convert JPG to PDF &amp; Scanner</p>\n" +
                    "<p>To merge Two or More .PDF pages use following links<br />https://www.pdfmerge.com<br />http://pdfjoiner.com</p>\n" +
                    "<p>Click the photo of following customer documents, using above app and send it to your own email in .PDF format<br />PAN Application form, signed by customer with his photograph<br />ID proof<br />Address Proof<br />Date of Birth document</p>\n" +
                    "<p>Click photo of following documents in .JPEG/.JPG format with defined specification and send it to your email address<br />Photo Scanning 300 dpi,Colour,213 X 213 px (Size:less than 30 kb)<br />Signature scanning 600 dpi black and white (Size:less than 60 kb)</p>\n" +
                    "<p>To convert the scanned image as per above specification you may use following links or any software like photoshop etc or link as per your wish<br />https://online-converting.com/image<br />https://www.imgonline.com.ua/eng/resize-image.php</p>\n" +
                    "<p>Save all of the above documents in your computer and Upload on UTIISL website';</p>";

            // Html.fromHtml turns each paragraph and br tag into line breaks; the literal newlines
            // between paragraphs count as whitespace in HTML and add no extra lines.
            content.setText(Html.fromHtml(contentt));

            // Shown immediately; nothing keeps a reference, so the dialog lives only until
            // dismissed.
            dialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
