/*
 * Runs a form screen that collects a sender's details (first and last name, gender, birth date,
 * address) and submits them as a sender registration request, with the mobile number taken from
 * the stored session. Each text field is validated live through a shared text watcher and again,
 * in a fixed order, when the add button is pressed. On creation a keep-alive request is sent with
 * the stored session id. The activity passes itself as the listener to both request classes, and
 * results arrive in onStatus, which hides the progress dialog opened by SenderRegistration and
 * either clears the form and finishes on success or shows the server message.
 */
package com.elledor.rbldmr.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.rbldmr.rblrequestmanager.RBLKeepAliveRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLSenderRegistrationRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as its own click handler for the calendar and add buttons and as the RequestListener
 * whose onStatus receives server results.
 */
public class RBLCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = RBLCreateSenderActivity.class.getSimpleName();

    static {
        // Lets AppCompat load vector drawables from resources, which the toolbar's navigation icon
        // and layout may rely on for older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public DatePickerDialog fromDatePickerDialog;
    public Context CONTEXT;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public EditText inputUserName, inputFirst, inputLast, inputBirth, inputAddress;
    public TextView errorinputUserName, errorinputFirst, errorinputLast, errorinputBirth, errorinputAddress;
    public Toolbar toolbar;
    public SessionManager session;
    public RadioGroup radioGroup;
    public Button btn_add;
    public RadioButton male, female;
    /**
     * Stays "MALE" unless the radio listener changes it, so a user who never touches the group
     * still submits a gender.
     */
    public String selectGender = "MALE";
    public CoordinatorLayout coordinatorLayout;

    /**
     * Seed values for the date picker; after a pick they hold the picker's own values, so MM1 then
     * holds a zero-based month and reopening the picker starts at the last chosen date.
     */
    public int DD1 = 1, MM1 = 1, YYYY1 = 1980;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden on entry; requestFocus later switches the mode to always
        // visible when a validation error moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_createsender);

        // This instance only applies display cutout handling; the session field used for stored
        // values is created separately below from the application context.
        SessionManager sessionManager=new SessionManager(this);

        sessionManager.ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

        CONTEXT = RBLCreateSenderActivity.this;
        // Passed to both request classes so their results come back to onStatus on this activity.
        requestListener = this;
        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so the progress dialog stays up until hideDialog runs in onStatus.
        pDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        session = new SessionManager(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.add_sender));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinator);

        inputUserName = (EditText) findViewById(R.id.input_username);
        // Prefilled from the stored customer value; registration sends that stored value as
        // Mobile, not the text in this field.
        inputUserName.setText(session.getPrefRblCustomer());
        errorinputUserName = (TextView) findViewById(R.id.errorinputUserName);

        inputFirst = (EditText) findViewById(R.id.input_first);
        errorinputFirst = (TextView) findViewById(R.id.errorinputFirst);


        inputLast = (EditText) findViewById(R.id.input_last);
        errorinputLast = (TextView) findViewById(R.id.errorinputLast);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);

        // Maps the checked radio id to the gender string; any other id leaves selectGender
        // unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male) {
                    selectGender = "MALE";
                } else if (checkedId == R.id.female) {
                    selectGender = "FEMALE";
                }
            }
        });


        inputBirth = (EditText) findViewById(R.id.input_birth);
        errorinputBirth = (TextView) findViewById(R.id.errorinputBirth);

        inputAddress = (EditText) findViewById(R.id.input_address);
        errorinputAddress = (TextView) findViewById(R.id.errorinputAddress);


        // Both buttons go through onClick, which dispatches on the view id.
        findViewById(R.id.calendar).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);


        // One watcher per field, each remembering its own view so afterTextChanged can tell which
        // field changed.
        inputUserName.addTextChangedListener(new MyTextWatcher(inputUserName));
        inputFirst.addTextChangedListener(new MyTextWatcher(inputFirst));
        inputLast.addTextChangedListener(new MyTextWatcher(inputLast));
        inputBirth.addTextChangedListener(new MyTextWatcher(inputBirth));
        inputAddress.addTextChangedListener(new MyTextWatcher(inputAddress));


        // Fired once per creation, before the user submits anything.
        KeepAlive();
    }

    //Validating UserName
    private boolean validateUserName() {
        try {
            if (inputUserName.getText().toString().trim().length() < 1) {
                errorinputUserName.setText(getString(R.string.err_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else if (inputUserName.getText().toString().trim().length() <= 9) {
                errorinputUserName.setText(getString(R.string.err_v_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else {
                errorinputUserName.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    //Validating First
    private boolean validateFirstName() {
        try {
            if (inputFirst.getText().toString().trim().length() < 1) {
                errorinputFirst.setText(getString(R.string.err_msg_first_name));
                errorinputFirst.setVisibility(View.VISIBLE);
                requestFocus(inputFirst);
                return false;
            } else {
                errorinputFirst.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }


    //Validating Last
    private boolean validateLastName() {
        try {
            if (inputLast.getText().toString().trim().length() < 1) {
                errorinputLast.setText(getString(R.string.err_msg_last_name));
                errorinputLast.setVisibility(View.VISIBLE);
                requestFocus(inputLast);
                return false;
            } else {
                errorinputLast.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }


    //Validating Birth
    public final boolean validateBirth() {
        try {
            if (inputBirth.getText().toString().trim().length() < 1) {
                errorinputBirth.setText(getString(R.string.err_msg_dateofbirth));
                errorinputBirth.setVisibility(View.VISIBLE);
                requestFocus(inputBirth);
                return false;
            }
            else if (!CommonsObjects.validationUtils.isValidDate(inputBirth.getText().toString().trim())){
                errorinputBirth.setText(getString(R.string.err_msg_valid_dateofbirth));
                errorinputBirth.setVisibility(View.VISIBLE);
                requestFocus(inputBirth);
                return false;
            }
            else {
                errorinputBirth.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    //Validating Address
    private boolean validateAddress() {
        try {
            if (inputAddress.getText().toString().trim().length() < 1) {
                errorinputAddress.setText(getString(R.string.err_msg_address));
                errorinputAddress.setVisibility(View.VISIBLE);
                requestFocus(inputAddress);
                return false;
            } else {
                errorinputAddress.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }


    /**
     * Re-validates the field it was built for after each edit; an emptied field just hides its
     * error, so the empty-field messages appear only when the add button is pressed.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // Dispatches on the id of the watched view, not on the edited text, so each
                // watcher must be attached to the same view it was constructed with.
                switch (view.getId()) {

                    case R.id.input_username:
                        if (!inputUserName.getText().toString().trim().isEmpty()) {
                            validateUserName();
                        } else {
                            errorinputUserName.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_first:
                        if (!inputFirst.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        } else {
                            errorinputFirst.setVisibility(View.GONE);
                        }
                        break;


                    case R.id.input_last:
                        if (!inputLast.getText().toString().trim().isEmpty()) {
                            validateLastName();
                        } else {
                            errorinputLast.setVisibility(View.GONE);
                        }
                        break;


                    case R.id.input_birth:
                        if (!inputBirth.getText().toString().trim().isEmpty()) {
                            validateBirth();
                        } else {
                            errorinputBirth.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_address:
                        if (!inputAddress.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            errorinputAddress.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
    /**
     * The keyboard mode changes only if the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.calendar:
                    try {
                        setDateOne();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_add:
                    try {
                        // Each check runs only if the ones before it passed, so at most one error
                        // is shown and focused per press, in the order username, first name, birth
                        // date, address.
                        if (!validateUserName()) {
                        } else if (!validateFirstName()) {
                        } else if (!validateBirth()) {
                        } else if (!validateAddress()) {
                        } else {
                            // Values are trimmed before sending; the address text is passed as the
                            // pincode argument and sent under the Pincode key.
                            SenderRegistration(inputFirst.getText().toString().trim(), inputLast.getText().toString().trim(), selectGender, inputBirth.getText().toString().trim(), inputAddress.getText().toString().trim());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds a new dialog on every press, seeded from YYYY1, MM1 and DD1, so the picker opens at
     * the last chosen date.
     */
    private void setDateOne() {
        try {
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfYear) {
                    // The picker's month is zero-based, hence the +1; picking 5 March 1990 gives
                    // monthOfYear 2 and the string "3/5/1990", which the Date constructor parses
                    // as month/day/year before it is reformatted.
                    String date = (monthOfYear + 1) + "/" + dayOfYear + "/" + year;
                    Date fromDate = new Date(date);
                    SimpleDateFormat destination = new SimpleDateFormat(AppConfig.YYYY_MM_DD);
                    inputBirth.setText(destination.format(fromDate));
                    // Moves the cursor to the end of the new text; setting the text also triggers
                    // the birth watcher, so the date is validated at once.
                    inputBirth.setSelection(inputBirth.getText().length());
                    // Saved so the next setDateOne call opens on this date.
                    YYYY1 = year;
                    MM1 = monthOfYear;
                    DD1 = dayOfYear;
                }
            }, YYYY1, MM1, DD1);

            fromDatePickerDialog.show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends the API token, the stored session id and the format flag; without a network it only
     * shows a warning, and it opens no progress dialog.
     */
    public final void KeepAlive() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("SessionID", session.getPrefRblSession());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                RBLKeepAliveRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RBL_KEEPALIVE_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog before sending, and onStatus is where it gets dismissed; without a
     * network only a warning is shown and no dialog is opened.
     */
    public final void SenderRegistration(String firstName, String lastName, String gender, String dob, String pincode) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // Uses the same stored session id that KeepAlive sends.
                params.put("SessionID", session.getPrefRblSession());

                params.put("FirstName", firstName);
                params.put("LastName", lastName);
                params.put("Gender", gender);
                params.put("DateOfBirth", dob);
                // Mobile comes from the session, so edits to the username field are validated but
                // not sent.
                params.put("Mobile",session.getPrefRblCustomer());
                params.put("Pincode",pincode);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                RBLSenderRegistrationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RBL_SENDERREGISTRATION_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress dialog first, so it closes even when the status is not a success; a null
     * status throws inside the try and is only recorded.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // Only the exact status "SR0" takes the success branch; any other value shows the
            // server message as a warning and keeps the form filled.
            if (status.equals("SR0")) {

                // Clears every field except the username; the watchers see empty text and hide
                // their errors instead of showing them.
                inputFirst.setText("");
                inputLast.setText("");
                inputBirth.setText("");
                inputAddress.setText("");

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Confirming the success dialog closes it and finishes the
                                // activity, returning to the previous screen.
                                sDialog.dismissWithAnimation();
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .show();

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(message).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The guard keeps a second show call from acting on a dialog that is already visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call from onStatus even when no dialog was opened, since it only dismisses a showing
     * dialog.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
