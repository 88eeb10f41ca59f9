/*
 * Collects an add-money amount and a target wallet, checks the amount against the session's UPI
 * limits and hands both to PaymentManager as Intent extras. onCreate wires the amount field, the
 * error label, the wallet radio group and the add button. onClick runs validateAmount and, only
 * when it passes, starts PaymentManager with the gateway fixed to "icici" and closes this screen.
 * The type field is the only state carried from the radio group to the click.
 */
package com.elledor.usingupi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.payment.PaymentManager;
import com.elledor.payment.PaymentSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Add money by UPI through the "icici" gateway (HomeFragment tile 902): the user enters the amount
 * and the wallet, and PaymentManager takes the order, the UPI app and the status check.
 */
public class UsingUPIActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = UsingUPIActivity.class.getSimpleName();
    public Context CONTEXT;
    public SessionManager session;
    public Toolbar toolbar;
    public EditText input_amount;
    public TextView errorinputAmt;
    public RadioGroup radiogroupdmr;
    /** The wallet to credit, "main" or "dmr". */
    public String type = "main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usingupi);
        CONTEXT = this;
        session = new SessionManager(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_nav_money));
        setSupportActionBar(toolbar);
        input_amount = findViewById(R.id.input_amount);
        errorinputAmt = findViewById(R.id.errorinputAmount);
        radiogroupdmr = findViewById(R.id.radiogroupdmr);
        // The wallet choice appears only when the session enables a separate DMR balance; while it
        // is hidden, type keeps its "main" default.
        radiogroupdmr.setVisibility(session.getPrefEnableSeparatedmrbalance().equals("true") ? View.VISIBLE : View.GONE);
        radiogroupdmr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked button other than the dmr one maps back to "main".
                type = checkedId == R.id.dmr ? "dmr" : "main";
            }
        });
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /** The amount must lie within the session's UPI limits, both ends inclusive. */
    private boolean validateAmount() {
        try {
            // Empty or non-numeric input throws NumberFormatException and lands in the catch; for
            // example, "abc" shows err_msg_amount.
            double amt = Double.parseDouble(input_amount.getText().toString().trim());
            // With limits of 100 and 5000, an entry of 50 shows the minimum message, 6000 shows
            // the maximum message, and 100 or 5000 pass.
            if (amt < Double.parseDouble(session.PgUpiMinAmount())) {
                errorinputAmt.setText("Min Amount \u20B9 " + session.PgUpiMinAmount());
            } else if (amt > Double.parseDouble(session.PgUpiMaxAmount())) {
                errorinputAmt.setText("Max Amount \u20B9 " + session.PgUpiMaxAmount());
            } else {
                // Hides the label left visible by an earlier failed attempt.
                errorinputAmt.setVisibility(View.GONE);
                return true;
            }
        } catch (NumberFormatException e) {
            errorinputAmt.setText(getString(R.string.err_msg_amount));
        }
        // Every failing path reaches this point, so each failure message is made visible and the
        // cursor returns to the amount field.
        errorinputAmt.setVisibility(View.VISIBLE);
        input_amount.requestFocus();
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_add && validateAmount()) {
                Intent intent = new Intent(CONTEXT, PaymentManager.class);
                intent.putExtra(PaymentSession.UPI_PG_TYPE, "icici");
                // The amount goes as the trimmed text the user typed, not as the parsed double, so
                // "100.50" is sent as "100.50".
                intent.putExtra(PaymentSession.AMT, input_amount.getText().toString().trim());
                intent.putExtra(PaymentSession.TYPE, type);
                // No recharge screen's listener: PaymentManager leaves the add-money result on screen.
                PaymentSession.CALLBACKLISTENER = null;
                startActivity(intent);
                // Closing here means pressing back from PaymentManager does not return to this
                // form.
                finish();
            }
        } catch (Exception e) {
            // An exception during the hand-off is reported to Crashlytics, and the user stays on
            // this screen with no message.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
