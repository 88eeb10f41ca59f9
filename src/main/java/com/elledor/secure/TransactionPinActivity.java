/*
 * Lets the user type a short PIN on an on-screen keypad and, once four digits are in, sends it
 * with a recharge or bill-payment request built from the launching intent's extras. Digit and
 * delete listeners update the PIN code view and the delete button. showMain picks which fields to
 * send, onRechargeCall posts them through RechargeRequest, and the reply comes back to onRecharge
 * on this same activity. The request values live in static fields shared by every instance of the
 * activity. A success starts a ten-second timer that closes the screen, and onDestroy cancels that
 * timer.
 */
package com.elledor.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.infinum.goldfinger.Goldfinger;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RechargeListener;
import com.elledor.model.RechargeBean;
import com.elledor.requestmanager.RechargeRequest;
import com.elledor.utils.ImageUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionPinActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {

    public static final String TAG = "TransactionPinActivity";
    public ImageView op_logo;
    public TextView title_text_view;
    public TextView rech_text;
    public SessionManager session;
    public Context CONTEXT;
    public ProgressDialog pDialog;
    public RechargeListener rechargeListener;
    public SweetAlertDialog sweetAlertDialog;
    public Goldfinger goldfinger;
    /**
     * Static, so these values are shared by all instances and outlive the activity; until onCreate
     * reads the extras they hold their own key names, and any key missing from the extras sets its
     * field to null.
     */
    public static String TYPE = "type", TEXT = "text", MN = "mn", OPCODE = "op", AMT = "amt", CUSTMN = "custmn", FIELD1 = "field1", FIELD2 = "field2", FIELD3 = "field3", FIELD4 = "field4", FIELD5 = "field5", FIELD6 = "field6", FIELD7 = "field7", FIELD8 = "field8", FIELD9 = "field9", FIELD10 = "field10", VIEWBILLDATA_JSON = "";
    /**
     * Operator logo URL from the extras; the logo is only loaded when this is non-null.
     */
    public String OPICON = "";
    public PinPFCodeView mCodeView;
    public View mDeleteButton;
    /**
     * Kept so onDestroy can cancel the auto-close countdown that PinPageClose starts.
     */
    private CountDownTimer mCloseTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pin);
        // A second SessionManager on the activity context is used only for the cutout call; the
        // session field below is built on the application context.
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = TransactionPinActivity.this;
        // The activity is its own RechargeListener, so the server reply arrives in onRecharge.
        rechargeListener = this;

        pDialog = new ProgressDialog(TransactionPinActivity.this);
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is in flight;
        // only hideDialog in onRecharge removes it.
        pDialog.setCancelable(false);

        session = new SessionManager(getApplicationContext());
        op_logo = (ImageView) findViewById(R.id.op_logo);
        rech_text = (TextView) findViewById(R.id.rech_text);
        mCodeView = (PinPFCodeView) findViewById(R.id.code_view);
        // Must run after mCodeView is found, since the digit listener writes to it.
        initKeyViews();

        title_text_view = (TextView) findViewById(R.id.title_text_view);
        title_text_view.setText(getString(R.string.lock_screen_title_pin));
        mDeleteButton = findViewById(R.id.button_delete);
        mDeleteButton.setOnClickListener(mOnDeleteButtonClickListener);
        mDeleteButton.setOnLongClickListener(mOnDeleteButtonOnLongClickListener);
        // Extras are cast straight to String, so a non-String value throws ClassCastException; the
        // catch only prints it, and the fields read before that point keep their new values.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                TYPE = (String) bundle.get(AppConfig.TYPE);
                MN = (String) bundle.get(AppConfig.MN);
                OPCODE = (String) bundle.get(AppConfig.OP);
                AMT = (String) bundle.get(AppConfig.AMT);
                CUSTMN = (String) bundle.get(AppConfig.CUSTMN);
                FIELD1 = (String) bundle.get(AppConfig.FIELD1);
                FIELD2 = (String) bundle.get(AppConfig.FIELD2);
                FIELD3 = (String) bundle.get(AppConfig.FIELD3);
                FIELD4 = (String) bundle.get(AppConfig.FIELD4);
                FIELD5 = (String) bundle.get(AppConfig.FIELD5);
                FIELD6 = (String) bundle.get(AppConfig.FIELD6);
                FIELD7 = (String) bundle.get(AppConfig.FIELD7);
                FIELD8 = (String) bundle.get(AppConfig.FIELD8);
                FIELD9 = (String) bundle.get(AppConfig.FIELD9);
                FIELD10 = (String) bundle.get(AppConfig.FIELD10);
                VIEWBILLDATA_JSON = (String) bundle.get(AppConfig.VIEWBILLDATA);
                OPICON = (String) bundle.get(AppConfig.OPICON);
                TEXT = (String) bundle.get(AppConfig.TEXT);
                if (OPICON != null) {
                    ImageUtil.displayImage(op_logo, OPICON, null);
                }
                rech_text.setText(TEXT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every digit button shares one listener, which reads the digit from the button's own text
     * instead of from its id.
     */
    private void initKeyViews() {
        findViewById(R.id.button_0).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_1).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_2).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_3).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_4).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_5).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_6).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_7).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_8).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_9).setOnClickListener(mOnKeyClickListener);

    }

    /**
     * Shows the delete button for a non-empty code and removes it from layout (GONE) at zero
     * length; the second check also re-enables it whenever digits exist.
     */
    private void configureRightButton(int passwordLength) {
        try {
            if (passwordLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }
            if (passwordLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
                mDeleteButton.setEnabled(true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            v.getId();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Each tap adds the button's single character to the code; when the code reaches four or more
     * characters, showMain sends the request. For example, taps 1, 2, 3 leave length 3 and do
     * nothing, and a fourth tap makes length 4 and fires the request.
     */
    public final View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v instanceof TextView) {
                String number = ((TextView) v).getText().toString();

                // Ignores views whose text is not exactly one character, so a blank or
                // multi-character label never enters the PIN.
                if (number.length() != 1) {
                    return;
                }

                int length = mCodeView.input(number);
                configureRightButton(length);
            }
            // Runs even for a click from a non-TextView, in which case it checks the code as it
            // already stands.
            if (mCodeView.getCode().length() > 3) {
                showMain();
            }
        }
    };
    public final View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The length returned by delete drives the button state, so removing the last digit
            // hides the button.
            int length = mCodeView.delete();
            configureRightButton(length);
        }
    };
    public final View.OnLongClickListener mOnDeleteButtonOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the plain delete click is not also
            // delivered after clearing.
            mCodeView.clearCode();
            configureRightButton(0);
            return true;
        }
    };


    /**
     * Prepaid, DTH and DTHCONNS send only number, amount, operator, FIELD1 and FIELD2, with the
     * customer number and FIELD3 to FIELD10 blanked; any other type sends every field. If the
     * extras had no type, TYPE is null, equals throws, and the catch records it without sending
     * anything.
     */
    private void showMain() {
        try {

            if (TYPE.equals(AppConfig.Prepaid)) {
                onRechargeCall(MN, AMT, OPCODE, "", FIELD1, FIELD2, "", "", "", "", "", "", "", "");
            } else if (TYPE.equals(AppConfig.DTH)) {
                onRechargeCall(MN, AMT, OPCODE, "", FIELD1, FIELD2, "", "", "", "", "", "", "", "");
            } else if (TYPE.equals(AppConfig.DTHCONNS)) {
                onRechargeCall(MN, AMT, OPCODE, "", FIELD1, FIELD2, "", "", "", "", "", "", "", "");
            } else {
                onRechargeCall(MN, AMT, OPCODE, CUSTMN, FIELD1, FIELD2, FIELD3, FIELD4, FIELD5, FIELD6, FIELD7, FIELD8, FIELD9, FIELD10);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the static fields of the same names, so the values sent are the
     * arguments, not the fields.
     */
    public final void onRechargeCall(String MN, String AMT, String OP,
                                String CUSTMN, String FIELD1, String FIELD2,
                                String FIELD3, String FIELD4, String FIELD5,
                                String FIELD6, String FIELD7, String FIELD8,
                                String FIELD9, String FIELD10) {
        try {
            // Without a connection no request is sent and only a warning dialog appears; the
            // entered PIN stays in the code view.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, MN);
                params.put(AppConfig.OP, OP);
                params.put(AppConfig.AMT, AMT);
                params.put(AppConfig.CUSTMN, CUSTMN);
                params.put(AppConfig.FIELD1, FIELD1);
                params.put(AppConfig.FIELD2, FIELD2);
                params.put(AppConfig.FIELD3, FIELD3);
                params.put(AppConfig.FIELD4, FIELD4);
                params.put(AppConfig.FIELD5, FIELD5);
                params.put(AppConfig.FIELD6, FIELD6);
                params.put(AppConfig.FIELD7, FIELD7);
                params.put(AppConfig.FIELD8, FIELD8);
                params.put(AppConfig.FIELD9, FIELD9);
                params.put(AppConfig.FIELD10, FIELD10);
                // The request id joins the API token and the current time in milliseconds, for
                // example token t1 at 5000 ms gives t1_5000, so two requests from one session
                // differ as long as they are at least a millisecond apart.
                params.put(AppConfig.REQID, session.getUSER_API_TOKEN() + "_" + System.currentTimeMillis());
                // The PIN goes in as entered, read from the code view at send time.
                params.put(AppConfig.PIN, mCodeView.getCode());
                params.put(AppConfig.VIEWBILLDATA, VIEWBILLDATA_JSON);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Called by RechargeRequest with the outcome. The wait dialog is hidden first in every case.
     * Every branch except an invalid-PIN failure clears the number, amount and operator code and
     * finishes the activity when OK is pressed.
     */
    @Override
    public void onRecharge(String RECHARGE_STATUS, String recharge_text, RechargeBean rechargeBean) {
        try {
            hideDialog();
            // Anything other than a RECHARGE status with a bean, such as a network or parse
            // problem, falls to the final warning branch that shows recharge_text.
            if (RECHARGE_STATUS.equals("RECHARGE") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS") || rechargeBean.getStatus().equals("PENDING")) {

                    MN = "";
                    AMT = "";
                    OPCODE = "";
                    sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();

                                }
                            }).show();
                    // Besides the OK button, the screen also closes by itself ten seconds later
                    // through this timer.
                    PinPageClose();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    // An invalid PIN is matched by remark text, ignoring case; this branch keeps
                    // the request fields and the screen open, so the user can enter a new PIN and
                    // resend the same request.
                    if (rechargeBean.getRemark().equalsIgnoreCase("Invalid Pin!")) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(rechargeBean.getRemark())
                                .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        MN = "";
                        AMT = "";
                        OPCODE = "";

                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(rechargeBean.getRemark())
                                .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        finish();
                                    }
                                })
                                .show();
                    }
                } else {
                    MN = "";
                    AMT = "";
                    OPCODE = "";
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                }
            } else {
                MN = "";
                AMT = "";
                OPCODE = "";
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(recharge_text)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                finish();

                            }
                        })
                        .show();
            }
            // Runs after every branch so the next PIN starts empty with the delete button hidden;
            // it is skipped if an exception above jumps to the catch.
            mCodeView.clearCode();
            configureRightButton(0);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Tells the listener held in AppConfig.MPIN, if any, through PinAuth with the session and
     * blank values, then starts the auto-close countdown.
     */
    public final void PinPageClose() {
        try {
            PinListener mPinListener = AppConfig.MPIN;
            if (mPinListener != null) {
                mPinListener.PinAuth(session, "", "", null);
            }
            // Close the success dialog and the screen after 10 seconds
            mCloseTimer = new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    // Guarded because the success dialog may already be dismissed, or never
                    // created if this runs without it.
                    if (sweetAlertDialog != null) {
                        sweetAlertDialog.dismiss();
                    }
                    finish();
                }
            }.start();

        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Guarded so a repeated request does not call show on a dialog that is already visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling prevents onFinish from dismissing a dialog and calling finish on an activity
        // that is already destroyed.
        if (mCloseTimer != null) {
            mCloseTimer.cancel();
            mCloseTimer = null;
        }
        super.onDestroy();
    }
}
