/*
 * Shows a numeric PIN keypad after login and checks the entered PIN with the server, or goes
 * straight to the splash screen when the session says no PIN check is needed. Digit keys feed
 * PinPFCodeView. Once the code reaches four characters, either automatically or through the done
 * button, verifypin posts it with the session's API token. The reply arrives in onStatus, which
 * moves to the splash screen, goes back to login, or shows an error, and then empties the code.
 * The delete button's visibility follows the code length through configureRightButton.
 */
package com.elledor.secure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.activity.LoginActivity;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.listener.RequestListener;
import com.elledor.splash.SplashActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class PinActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = PinActivity.class.getSimpleName();

    public TextView title_text_view;
    public PinPFCodeView mCodeView;
    public TextView text_wel;
    public View mDeleteButton;
    /**
     * Set to this activity in onCreate; the casts to Activity elsewhere rely on that.
     */
    public Context CONTEXT;

    public SessionManager session;
    public ProgressDialog pDialog;
    /**
     * Holds this activity and is handed to each request, so server replies come back to onStatus.
     */
    public RequestListener requestListener;


    /**
     * Accepts only key views whose label is exactly one character, appends it, and uses the
     * returned length to update the delete button.
     */
    public final View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                String input = ((TextView) v).getText().toString();
                if (input.length() != 1) {
                    return;
                }
                int length = mCodeView.input(input);
                configureRightButton(length);
            }
            // This check sits outside the TextView branch, so it runs on every click. With code
            // "123", a tap on "4" makes the length 4 and submits the PIN at once, with no need to
            // press done.
            if (mCodeView.getCode().length() >= 4) {
                verifypin(mCodeView.getCode());
            }
        }
    };
    /**
     * A short tap removes one character and resyncs the delete button from the new length.
     */
    public final View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int length = mCodeView.delete();
            configureRightButton(length);
        }
    };
    /**
     * Clears the whole code and passes 0 directly; returning true consumes the long press, so the
     * short-tap delete does not also fire.
     */
    public final View.OnLongClickListener mOnDeleteButtonOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mCodeView.clearCode();
            configureRightButton(0);
            return true;
        }
    };

    /**
     * Binds all ten digit buttons to the shared key listener; the digit entered comes from each
     * button's text, not its id.
     */
    public final void initKeyViews() {
        int[] keyIds = {
                R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9
        };
        for (int i : keyIds) {
            findViewById(i).setOnClickListener(mOnKeyClickListener);
        }
    }

    /**
     * Shows the delete button while at least one character is entered and hides it at zero. The
     * second check also enables it, so a button disabled elsewhere becomes usable again once there
     * is input. Any exception is printed and not rethrown.
     */
    public final void configureRightButton(int codeLength) {
        try {
            if (codeLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }


            if (codeLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
                mDeleteButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = PinActivity.this;
        requestListener = PinActivity.this;
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        session = new SessionManager(getApplicationContext());

        // Skip the lock screen unless a PIN is required for this login
        if (!session.LOGIN_RESPONSE().isCreatepin()) {
            // The keypad stays only when the login response does not ask to create a PIN,
            // enablepin is "true", the API token is not "00", and enablepinforlogin is anything
            // but "false"; every other combination calls showMain. Example: enablepin "true",
            // token "abc", enablepinforlogin "true" keeps the screen.
            if (session.enablepin().equals("true")) {
                if (!session.getUSER_API_TOKEN().equals("00")) {
                    if (session.enablepinforlogin().equals("false"))
                        showMain();
                } else {
                    showMain();
                }
            } else {
                showMain();
            }
        } else {
            showMain();
        }

        // showMain only starts the splash screen and finishes this activity; execution still falls
        // through to here, so the layout and listeners are set up even when the activity is
        // already finishing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        mCodeView = (PinPFCodeView) findViewById(R.id.code_view);
        initKeyViews();
        text_wel = (TextView) findViewById(R.id.text_wel);

        if (!session.getUSER_OUTLETNAME().isEmpty()) {
            text_wel.setText("Hello," + " " + session.getUSER_OUTLETNAME());
        } else {
            text_wel.setText(getString(R.string.welcome));
        }

        title_text_view = (TextView) findViewById(R.id.title_text_view);
        title_text_view.setText(getString(R.string.lock_screen_title_pin));

        // Hidden at start because the code is empty; configureRightButton controls it from here
        // on.
        mDeleteButton = findViewById(R.id.button_delete);
        mDeleteButton.setVisibility(View.GONE);
        mDeleteButton.setOnClickListener(mOnDeleteButtonClickListener);
        mDeleteButton.setOnLongClickListener(mOnDeleteButtonOnLongClickListener);

        findViewById(R.id.button_done).setOnClickListener(this);
        findViewById(R.id.title_resetpin).setOnClickListener(this);
    }

    /**
     * The done button submits only when four or more characters are entered, otherwise it shows a
     * toast. The reset link opens the reset screen. Failures are logged to Crashlytics under the
     * class tag.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.button_done) {

                if (mCodeView.getCode().length() >= 4) {
                    verifypin(mCodeView.getCode());
                } else {
                    Toast.makeText(this, "Enter Pin", Toast.LENGTH_SHORT).show();
                }

            } else if (v.getId() == R.id.title_resetpin) {
                // Starts the reset screen without finishing this one, so going back returns to the
                // keypad.
                Intent Reset = new Intent(CONTEXT, ForgotMpinActivity.class);
                ((Activity) CONTEXT).startActivity(Reset);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Moves to SplashActivity, finishes this screen and applies the slide transition after finish.
     * A failure is only recorded, which leaves the user on the keypad.
     */
    public final void showMain() {

        Intent splashIntent;
        try {
            splashIntent = new Intent(getApplicationContext(), SplashActivity.class);
            startActivity(splashIntent);
            ((Activity) CONTEXT).finish();
            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Posts the API token, the PIN and the response format to the verify endpoint, with a
     * non-cancellable progress dialog that onStatus hides. With no network it shows a warning
     * instead; both of its button handlers are empty, so nothing is retried and the typed code
     * stays as it was.
     */
    public final void verifypin(String pin) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                final Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("pin", pin);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                VerifyPinRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.VERIFYPIN_URL, params);
            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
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

                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Only key "PIN" carries a verdict: message "1" continues to the splash screen, "2" returns to
     * LoginActivity and finishes this screen, and any other message shows a toast. Any other key
     * shows sMsg in a warning dialog.
     */
    @Override
    public void onStatus(String sKey, String sMsg) {
        Intent loginActivity;

        try {
            hideDialog();

            if (sKey.equals("PIN")) {
                if (sMsg.equals("1")) {
                    showMain();
                } else if (sMsg.equals("2")) {
                    loginActivity = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(loginActivity);
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                } else {
                    Toast.makeText(this, "Pin validation error", Toast.LENGTH_SHORT).show();
                }
            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(sMsg)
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

                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            }

            // Runs after every branch, so a rejected PIN leaves an empty code and a hidden delete
            // button for the next attempt.
            mCodeView.clearCode();
            configureRightButton(0);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows only when not already visible; hideDialog dismisses only when visible, so onStatus can
     * call it every time.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}
