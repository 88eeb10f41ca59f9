/*
 * Shows the support contact details cached in the session's preferences, then asks the server for
 * fresh app settings and repaints those details when the reply arrives. onCreate fills the text
 * views from the cached values and calls userSettings, which posts the user's API token and a
 * format value to the settings URL through SettingsRequest, with this activity as the
 * RequestListener. The reply comes back through onStatus. A "SET" status rereads the session
 * values into the views, and every other status shows an alert with the message. The call button
 * opens the dialer with the stored support-call number, and it is hidden when that value is
 * shorter than five characters.
 */
package com.elledor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.SettingsRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * This class is to make request to server for Page Contectus.
 * so it will trigger method and success or failed response is sent back via interface RequestListener
 */
public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Label written to the Crashlytics log before each caught exception is recorded.
     */
    public static final String TAG = "ContactUsActivity";
    /**
     * Init Value
     */
    public Toolbar toolbar;
    /**
     * Set to the activity itself in onCreate and used for alerts, the progress dialog and starting
     * the dialer, all of which need an activity context rather than the application context held
     * by session.
     */
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public TextView customer_care_no, support_hour, support_email, support_address, customer_care_dth, support_more;
    public Spanned result;
    /**
     * This Interface listen the response after action perform
     */
    public RequestListener requestListener;

    static {
        // Runs once when the class loads, before any instance is created, so vector drawables
        // referenced from resources render through the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * This method initialise view and SetContentView to particular class
     *
     * @param savedInstanceState the saved instance state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, since this screen has no input
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_contactus);
        // This second SessionManager is built from the activity rather than the application
        // context because it only applies display-cutout handling to this activity's window and
        // decor view.
        SessionManager cutoutSession = new SessionManager(ContactUsActivity.this);
        cutoutSession.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = ContactUsActivity.this;
        // The settings request reports back to this field, so it must be set before userSettings
        // is called.
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        // A non-cancelable dialog cannot be dismissed by back or an outside tap; only hideDialog
        // closes it.
        pDialog.setCancelable(false);

        // to setup tool bar for particular Activity
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_CONTACT_US);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customer_care_no = (TextView) findViewById(R.id.customer_care_no);
        // Cached values are shown first, so the screen is filled even when offline or before the
        // settings reply arrives.
        customer_care_no.setText(session.getPrefSettingsSupportcontact());
        support_hour = (TextView) findViewById(R.id.support_hour);
        support_hour.setText(session.getPrefSettingsSupporthrs());
        support_email = (TextView) findViewById(R.id.support_email);
        support_email.setText(session.getPrefSettingsSupportemail());
        support_address = (TextView) findViewById(R.id.support_address);
        support_address.setText(session.getPrefSettingsSupportaddress());
        customer_care_dth = (TextView) findViewById(R.id.customer_care_dth);
        customer_care_dth.setText(session.getPrefSettingsSupportcall());
        support_more = (TextView) findViewById(R.id.support_more);
        // The same welcome text is rebuilt in onStatus, so a wording change has to be made in both
        // places.
        support_more.setText("Welcome To " + session.getPrefSettingsWebsitename() + "\nMoreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " + session.getPrefSettingsSupportemail());
        // Called last so the views already exist and hold cached values when a "SET" reply
        // rewrites them.
        userSettings();

        // Treats short values as no usable number: "1234" (4 characters) hides the button, while
        // "12345" keeps it visible.
        if (session.getPrefSettingsSupportcall().length() < 5) {
            findViewById(R.id.btn_customer).setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden, so onClick repeats the length
        // test.
        findViewById(R.id.btn_customer).setOnClickListener(this);

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * This method setup Caller funtionality to call to customer care
     *
     * @param view as per user interaction perform this method execute
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_customer:
                    // Guards again so a value shorter than five characters never reaches the
                    // dialer.
                    if (session.getPrefSettingsSupportcall().length() >= 5) {
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                        // and leaves placing the call to the user.
                        Intent dialerIntent = new Intent(Intent.ACTION_VIEW);
                        dialerIntent.setData(Uri.parse("tel:" + session.getPrefSettingsSupportcall()));
                        dialerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CONTEXT.startActivity(dialerIntent);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as no app able to handle the intent, is logged and recorded here
            // instead of closing the screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This method is to make request to server for the app settings.
     * so it will trigger method and success or failed response is sent back via interface RequestListener
     */
    public final void userSettings() {
        try {
            // When the check fails, no request is sent and only the warning alert appears, so the
            // cached values stay on screen.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                // The session's API token and the format value are the only request parameters.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Returns before the server replies; the outcome is delivered later through
                // onStatus.
                SettingsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.SETTINGS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * This Interface listen the response from server
     * success or failed response is sent back via interface RequestListener.
     *
     * @param type This value will be "SET", "SUCCESS", "FAILED", "ERROR" or something else.
     * @param msg  This value will be "Error msg or Success msg".
     */
    @Override
    public void onStatus(String type, String msg) {
        try {
            // A null type throws here and is caught below, so it is logged rather than shown to
            // the user.
            if (type.equals("SET")) {
                // Rereads the session values rather than parsing msg, so it shows whatever the
                // settings request stored before reporting "SET".
                customer_care_no = (TextView) findViewById(R.id.customer_care_no);
                customer_care_no.setText(session.getPrefSettingsSupportcontact());
                support_hour = (TextView) findViewById(R.id.support_hour);
                support_hour.setText(session.getPrefSettingsSupporthrs());
                support_email = (TextView) findViewById(R.id.support_email);
                support_email.setText(session.getPrefSettingsSupportemail());
                support_address = (TextView) findViewById(R.id.support_address);
                support_address.setText(session.getPrefSettingsSupportaddress());
                support_more = (TextView) findViewById(R.id.support_more);
                support_more.setText("Welcome To " + session.getPrefSettingsWebsitename() + "\nMoreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " + session.getPrefSettingsSupportemail());
            } else if (type.equals("SUCCESS")) {
                // Success replies show msg under the success title.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(msg)
                        .show();
            } else if (type.equals("FAILED")) {
                // "FAILED" uses the error style, while "ERROR" and unknown types use the warning
                // style with the same title.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                // Any unrecognised type still shows msg, so no reply is silently dropped.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * The isShowing check stops a second show call from reopening a dialog that is already
     * visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismisses only when visible, so calling this twice in a row does nothing the second
        // time.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen and returns to the previous one.
        this.finish();
    }
}
