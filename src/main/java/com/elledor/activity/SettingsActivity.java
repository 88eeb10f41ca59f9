/*
 * Shows the settings screen with reset, forgot-PIN and notification entries; the last two are
 * visible only when their session flags equal "true". Taps go to onClick. Forgot-PIN and
 * notification each open their own activity, while reset first asks for confirmation. After
 * confirmation it clears application data through AppController and starts a one-second Timer
 * whose ticks run on the UI thread. Once TimeCounter reaches 15, the ticks hide the progress
 * dialog, finish the activity and end the process. Both the toolbar arrow and the system back
 * button start CustomActivity and finish this screen instead of just popping the back stack.
 */
package com.elledor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.network.AppController;
import com.elledor.secure.ForgotMpinActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Timer;
import java.util.TimerTask;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    
    public static final String TAG = "SettingsActivity";
    public Context CONTEXT;
    public SessionManager sessionManager;
    public Toolbar toolbar;
    public static long BACK_PRESS;
    public ProgressDialog pDialog;
    
    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settings);
    
        new SessionManager(this).ApplyDisplayCutouts(getWindow(),this.getWindow().getDecorView());
    
        CONTEXT = this;
        sessionManager = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.title_nav_settings));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // Navigates to CustomActivity and finishes this screen, the same as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                startActivity(new Intent(CONTEXT, CustomActivity.class));
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                
                
            }
        });
        
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.forgot_pin).setOnClickListener(this);
        
        
        // Compares against the literal "true", so any other string hides the forgot-PIN entry.
        if (sessionManager.enablepin().equals("true")) {
            findViewById(R.id.forgot_pin).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.forgot_pin).setVisibility(View.GONE);
            
        }
        findViewById(R.id.notification).setOnClickListener(this);
        
        // The notification entry follows the same rule with the voice-notification flag.
        if (sessionManager.enablevoicenotification().equals("true")) {
            findViewById(R.id.notification).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.notification).setVisibility(View.GONE);
            
        }
        
        
    }
    
    
    @Override
    public void onClick(View view) {
        
        try {
            
            switch (view.getId()) {
                
                
                case R.id.forgot_pin:
                    Intent intent = new Intent(CONTEXT, ForgotMpinActivity.class);
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                
                case R.id.notification:
                    Intent settings = new Intent(CONTEXT, NotificationSettings.class);
                    ((Activity) CONTEXT).startActivity(settings);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                
                // Nothing is deleted until the user presses the positive button; the negative
                // listener is empty.
                case R.id.reset:
                    new FancyAlertDialogs
                            .Builder(CONTEXT).setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                            .setTitle(getString(R.string.are))
                            .setMessage(getString(R.string.are_yo_sure_you_want_to_delete))
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                            .setPositiveBtnText(getResources().getString(R.string.ok))
                            .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                            .setAnimation(Animation.POP)
                            .isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    
                                    pDialog.setMessage(getString(R.string.please_wait_loading));
                                    showDialog();
                                    // Application data is cleared right away; the timer below only
                                    // delays closing the app.
                                    AppController.getInstance().clearApplicationData();
                                    // The Timer runs on its own thread, so each tick is posted
                                    // with runOnUiThread because dismissing the dialog and
                                    // finishing the activity touch the UI.
                                    Timer t = new Timer();
                                    // Ticks once per second; after 15 ticks the app closes itself
                                    t.scheduleAtFixedRate(new TimerTask() {
                                                              @Override
                                                              public void run() {
                                                                  
                                                                  runOnUiThread(new Runnable() {
                                                                      public void run() {
                                                                          
                                                                          // The first tick fires at once (delay 0) and sees 0.
                                                                          // The tick at second k sees k, so the tick at about
                                                                          // 15 seconds sees 15 and closes the app.
                                                                          if (TimeCounter == 15) {
                                                                              t.cancel();
                                                                              hideDialog();
                                                                              ((Activity) CONTEXT).finish();
                                                                              // Ends the whole process, so the increment below is
                                                                              // never reached on that tick.
                                                                              System.exit(0);
                                                                              
                                                                          }
                                                                          
                                                                          TimeCounter++;
                                                                          
                                                                      }
                                                                  });
                                                              }
                                                          }, 0,
                                            1000);
                                    
                                }
                            })
                            
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                
                                }
                            })
                            .build();
                    break;
                
            }
            
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        
    }
    
    /**
     * Instance field counting timer ticks; it starts at 0 and is only changed on the UI thread.
     */
    public int TimeCounter = 0;
    
    
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    
    
    
    
    /**
     * Does not call super, so back always goes to a new CustomActivity with a slide transition
     * instead of the previous screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(CONTEXT, CustomActivity.class));
        ((Activity) CONTEXT).finish();
        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        
    }
    
    
    
}
