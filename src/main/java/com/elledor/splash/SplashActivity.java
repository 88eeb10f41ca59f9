/*
 * Shows a splash screen with the installed app version, then after a fixed delay moves the user on
 * based on values saved in the session. onCreate builds the views and schedules MyTimerTask on a
 * java.util.Timer. The task hops to the UI thread, cancels the timer and calls loadLogin.
 * loadLogin reads the saved API token and KYC status from SessionManager, picks the next screen
 * and finishes the splash so Back does not return to it. onDestroy cancels the timers so the
 * delayed navigation cannot fire after the activity has closed.
 */
package com.elledor.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.elledor.R;
import com.elledor.activity.CustomActivity;
import com.elledor.activity.KycActivity;
import com.elledor.activity.LoginActivity;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    public static final int PERMISSION_REQUEST_CODE = 1;
    public static final String TAG = SplashActivity.class.getSimpleName();
    public Context CONTEXT;
    public Timer timer;
    public ImageView mLogo;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public TextView splash_version, callBtnView;
    public ImageView mKenBurns;
    public SessionManager session;
    public Common common;
    public Timer splashTimer = new Timer();
    public static long BACK_PRESS;

    public ObjectAnimator alphaAnimation;


    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView; calling it later throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_android_loading);
        // The activity-based session is used only to apply display-cutout handling to this window;
        // it is then replaced by one built on the application context, which the rest of the class
        // uses.
        session = new SessionManager(SplashActivity.this);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = SplashActivity.this;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator1);


        mKenBurns = (ImageView) findViewById(R.id.ken_burns_images);

        try {

            // Session values are compared with equals, so a null from getSplashImageEnable throws
            // here and is caught below instead of stopping the splash.
            if (session.getSplashImageEnable().equals("true") && session.getSplashImage() != null && !session.getSplashImage().equals("") && !session.getSplashImage().equals("NO") && session.getSplashImage() != null) {
                session.filesdomain();
                session.getSplashImage();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        mLogo = (ImageView) findViewById(R.id.logo);
        splash_version = (TextView) findViewById(R.id.splash_version);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // The label is AppConfig.VERSION followed by the installed versionName; if the lookup
            // fails the label is just left unset.
            splash_version.setText(AppConfig.VERSION + version);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Timer.schedule reads AppConfig.TIME_SEC as a delay in milliseconds and runs the task
        // once.
        timer = new Timer();
        myTimerTask = new MyTimerTask();

        try {
            timer.schedule(myTimerTask, AppConfig.TIME_SEC);
        } catch (Exception e) {
            timer.schedule(myTimerTask, AppConfig.TIME_SEC);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public MyTimerTask myTimerTask;

    /**
     * Timer tasks run on the timer's own background thread, so the work is posted to the UI
     * thread, where the navigation and transition happen.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling first ends the timer thread, so nothing else runs on it once
                    // navigation starts.
                    timer.cancel();
                    loadLogin();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the splash without navigating; onDestroy then cancels the pending timer.
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps loadLogin from opening another screen after the splash has closed,
        // for example after Back.
        timer.cancel();
        splashTimer.cancel();

    }

    public void loadLogin() {
        try {
            // The literal token "00" routes to LoginActivity; any other stored token leads on to
            // the KYC check.
            if (!session.getUSER_API_TOKEN().equals("00")) {
                // Only the exact status "APPROVED" opens CustomActivity; every other status,
                // including an empty one, opens KycActivity with SELECTTYPE set to "JAI".
                if (session.getKycStatus().equals("APPROVED")) {
                    startActivity(new Intent(SplashActivity.this, CustomActivity.class));
                    finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                } else {
                    Intent myIntent = new Intent(CONTEXT, KycActivity.class);
                    myIntent.putExtra(AppConfig.SELECTTYPE, "JAI");
                    ((Activity) CONTEXT).startActivity(myIntent);
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                }
            } else {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

            }
        } catch (Exception e) {
            // If a session getter returns null, the equals call throws, the failure goes to
            // Crashlytics and the splash stays open with no navigation.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }
}
