/*
 * Shows a fixed list of support phone numbers, two per provider row, and opens the phone dialer
 * when one is tapped. onCreate sets up the window and toolbar, then registers the activity as the
 * click listener for twelve views. onClick matches the tapped view's id to a hard-coded number and
 * starts an ACTION_VIEW intent with a tel: URI. The numbers are literals in the code and are not
 * fetched from the server or the session.
 */
package com.elledor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DthTollfreeActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Label written to the Crashlytics log before a caught exception is recorded.
     */
    public static final String TAG = "DthTollfreeActivity";

    /**
     * Init Value
     */
    public Context CONTEXT;
    public SessionManager session;
    public Toolbar toolbar;

    static {
        // Runs once when the class loads, so vector drawables referenced from resources render
        // through the compat library.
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
        // Keeps the soft keyboard closed; the screen has only tappable rows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dthtollfree);
        // Built from the activity rather than the application context because it applies cutout
        // handling to this activity's window and decor view.
        SessionManager cutoutSession = new SessionManager(DthTollfreeActivity.this);
        cutoutSession.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        // The dialer is started from this activity context in onClick.
        CONTEXT = DthTollfreeActivity.this;
        session = new SessionManager(getApplicationContext());

        // to setup tool bar for particular Activity
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title comes from an AppConfig constant, not a string resource.
        toolbar.setTitle(AppConfig.DTH_TOLLFREE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each id registered here needs a matching case in onClick; an id without one falls to the
        // default branch and a tap does nothing. The "_one" and "_two" ids are the two numbers for
        // one provider row.
        findViewById(R.id.airteldth_one).setOnClickListener(this);
        findViewById(R.id.airteldth_two).setOnClickListener(this);
        findViewById(R.id.bigtv_one).setOnClickListener(this);
        findViewById(R.id.bigtv_two).setOnClickListener(this);
        findViewById(R.id.dishtv_one).setOnClickListener(this);
        findViewById(R.id.dishtv_two).setOnClickListener(this);
        findViewById(R.id.videocon_one).setOnClickListener(this);
        findViewById(R.id.videocon_two).setOnClickListener(this);
        findViewById(R.id.sundirect_one).setOnClickListener(this);
        findViewById(R.id.sundirect_two).setOnClickListener(this);
        findViewById(R.id.tatasky_one).setOnClickListener(this);
        findViewById(R.id.tatasky_two).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * This method setup Caller funtionality to call to DTH providers no
     *
     * @param view as per user interaction perform this method execute
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.airteldth_one:
                    // Each case follows the same pattern: the literal is appended to "tel:", so
                    // "12150" becomes the URI "tel:12150", and ACTION_VIEW puts it in the dialer
                    // for the user to confirm instead of placing the call.
                    Intent dialerIntent0 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent0.setData(Uri.parse("tel:" + "12150"));
                    // Starts the dialer in its own task.
                    dialerIntent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent0);
                    break;
                case R.id.airteldth_two:
                    // Second number for the same row as the case above.
                    Intent dialerIntent00 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent00.setData(Uri.parse("tel:" + "18605006500"));
                    dialerIntent00.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent00);
                    break;
                case R.id.bigtv_one:
                    Intent dialerIntent1 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent1.setData(Uri.parse("tel:" + "18002009001"));
                    dialerIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent1);
                    break;
                case R.id.bigtv_two:
                    Intent dialerIntent01 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent01.setData(Uri.parse("tel:" + "08030332249"));
                    dialerIntent01.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent01);
                    break;
                case R.id.dishtv_one:
                    Intent dialerIntent2 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent2.setData(Uri.parse("tel:" + "18602583474"));
                    dialerIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent2);
                    break;
                case R.id.dishtv_two:
                    Intent dialerIntent02 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent02.setData(Uri.parse("tel:" + "18002583474"));
                    dialerIntent02.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent02);
                    break;
                case R.id.sundirect_one:
                    Intent dialerIntent3 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent3.setData(Uri.parse("tel:" + "18001037575"));
                    dialerIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent3);
                    break;
                case R.id.sundirect_two:
                    Intent dialerIntent03 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent03.setData(Uri.parse("tel:" + "08213940757"));
                    dialerIntent03.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent03);
                    break;
                case R.id.tatasky_one:
                    Intent dialerIntent4 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent4.setData(Uri.parse("tel:" + "18002086633"));
                    dialerIntent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent4);
                    break;
                case R.id.tatasky_two:
                    Intent dialerIntent04 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent04.setData(Uri.parse("tel:" + "18601206633"));
                    dialerIntent04.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent04);
                    break;
                // These cases come after the others in the switch, but the order of the cases has
                // no effect on which number is dialed.
                case R.id.videocon_one:
                    Intent dialerIntent5 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent5.setData(Uri.parse("tel:" + "18001370444"));
                    dialerIntent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent5);
                    break;
                case R.id.videocon_two:
                    Intent dialerIntent05 = new Intent(Intent.ACTION_VIEW);
                    dialerIntent05.setData(Uri.parse("tel:" + "09115691156"));
                    dialerIntent05.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(dialerIntent05);
                    break;
                // Taps from views not listed above are ignored.
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure, for example when no app can handle the tel: intent, is logged and
            // recorded here so the screen stays open.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
