/*
 * Runs the screen for buying a DTH connection package. The operator code, name and icon arrive as
 * intent extras, and a plan request for that operator is sent at start. Its reply fills a
 * set-top-box spinner from the shared Constant.DTHPACKAGE list. Choosing a box copies that
 * package's name, descriptions, amount and key into the form and reveals the customer fields.
 * Pressing proceed runs the validators in order, shows a confirmation dialog, and then either
 * hands the data to TransactionPinActivity or posts it to the recharge endpoint. Plan replies come
 * back through onStatus and recharge replies through onRecharge, because the activity registers
 * itself as both listeners. One ProgressDialog covers each request between showDialog and
 * hideDialog.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.dthconnrequestmanager.GetPlansRequest;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.requestmanager.RechargeRequest;
import com.elledor.secure.TransactionPinActivity;
import com.elledor.utils.Constant;
import com.elledor.utils.ImageUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fancydialog.FancyAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * View.OnClickListener is used for the proceed button only, while RequestListener and
 * RechargeListener receive the plan and recharge replies.
 */
public class DTHCActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, RequestListener {
    public static final String TAG = DTHCActivity.class.getSimpleName();
    /**
     * Holds the activity itself. Dialogs, resource lookups and the request singletons are all
     * given this context, and onRechargeCall casts it back to Activity to start the PIN screen.
     */
    public Context CONTEXT;
    /**
     * Both listeners are set to this in onCreate, so the request singletons call back into
     * onStatus and onRecharge on this same instance.
     */
    public RequestListener requestListener;
    public RechargeListener rechargeListener;
    public Toolbar toolbar;
    public TextView balance, marqueetext, input_op, box_name, box_desc, pack_desc;
    public CoordinatorLayout coordinatorLayout;
    public EditText input_amount;
    /**
     * select_box mirrors the spinner's current text and stays null until the spinner first reports
     * a selection. select_package_key holds the key of the matched package. Both are set to empty
     * after a successful or handed-off recharge.
     */
    public String select_box, select_package, select_package_key = "";
    /**
     * _box is rebuilt on every PLAN reply: the prompt string at index 0, followed by one
     * sub-product entry per package.
     */
    public ArrayList<String> _box, _pack;
    /**
     * Overwritten from the SELECTTYPE extra whenever extras exist; if that key is absent,
     * Bundle.get returns null and Type becomes null.
     */
    public String Type = "Recharge";
    public Spinner drop_field_box, drop_field_package;
    public ProgressDialog pDialog;
    /**
     * These containers are toggled as a group. All start GONE, become visible once a real box is
     * picked, and go back to GONE when the form resets.
     */
    public LinearLayout proceed, show_drop_field_box, show_drop_field_desc, show_text_field_name, show_text_field_mobile, show_text_field_pin, show_text_field_add, dth_amt;
    public TextInputLayout input_layout_field_name, input_layout_field_mobile, input_layout_field_pin, input_layout_field_add, input_layout_amount;
    public EditText text_field_name, text_field_mobile, text_field_pin, text_field_add;
    public SessionManager session;
    public Common common;
    public String selectoperator = "";
    /**
     * opCode gates the whole flow: when it is null or empty no plans are fetched, and validateOP
     * refuses to proceed.
     */
    public String opCode = "", url_icon = "";
    public ImageView icon_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the keyboard starts hidden. requestFocus later switches it
        // to always visible when a validator moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dthcon);
        SessionManager sessionManager = new SessionManager(this);
        // A separate SessionManager is created only to apply display cutout handling to this
        // window and its decor view.
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        requestListener = this;
        rechargeListener = this;

        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // Each extra is cast straight to String, and a missing key gives null. This is why opCode
        // may be null here, and the check before getPlans allows for it. If a cast throws, the
        // exception is logged and fields not yet assigned keep their defaults.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                Type = (String) extras.get(AppConfig.SELECTTYPE);
                opCode = (String) extras.get(AppConfig.OPCODE);
                url_icon = (String) extras.get(AppConfig.OPICON);
                selectoperator = (String) extras.get(AppConfig.OPNAME);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_CONN_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // The notice is parsed as HTML and kept to one line. setSelected(true) is what lets a
        // single-line marquee TextView start scrolling.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        balance = findViewById(R.id.balance);
        // The stored balance string is parsed with Double.valueOf and printed back, so a stored
        // "250" is shown as RUPEE_SIGN followed by 250.0.
        balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());


        icon_img = findViewById(R.id.icon);
        // The drawable loaded into icon_img is read back later as the picture in the confirmation
        // dialog.
        ImageUtil.displayImage(icon_img, url_icon, null);

        input_op = findViewById(R.id.input_op);
        input_op.setText(selectoperator);

        show_drop_field_box = findViewById(R.id.show_drop_field_box);
        drop_field_box = findViewById(R.id.drop_field_box);


        show_drop_field_desc = findViewById(R.id.show_drop_field_desc);
        box_name = findViewById(R.id.box_name);
        box_desc = findViewById(R.id.box_desc);
        pack_desc = findViewById(R.id.pack_desc);


        show_text_field_name = findViewById(R.id.show_text_field_name);
        input_layout_field_name = findViewById(R.id.input_layout_field_name);
        text_field_name = findViewById(R.id.text_field_name);


        show_text_field_mobile = findViewById(R.id.show_text_field_mobile);
        input_layout_field_mobile = findViewById(R.id.input_layout_field_mobile);
        text_field_mobile = findViewById(R.id.text_field_mobile);

        show_text_field_pin = findViewById(R.id.show_text_field_pin);
        input_layout_field_pin = findViewById(R.id.input_layout_field_pin);
        text_field_pin = findViewById(R.id.text_field_pin);

        show_text_field_add = findViewById(R.id.show_text_field_add);
        input_layout_field_add = findViewById(R.id.input_layout_field_add);
        text_field_add = findViewById(R.id.text_field_add);


        dth_amt = findViewById(R.id.dth_amt);
        input_layout_amount = findViewById(R.id.input_layout_amount);
        input_amount = findViewById(R.id.input_amount);
        proceed = findViewById(R.id.proceed);

        // Every form section starts hidden and cleared. A PLAN reply shows only the spinner
        // container, and the rest appears only after a box is chosen.
        show_drop_field_box.setVisibility(View.GONE);
        show_drop_field_desc.setVisibility(View.GONE);
        box_desc.setText("");
        pack_desc.setText("");
        show_text_field_name.setVisibility(View.GONE);
        show_text_field_mobile.setVisibility(View.GONE);
        show_text_field_pin.setVisibility(View.GONE);
        show_text_field_add.setVisibility(View.GONE);
        text_field_name.setText("");
        text_field_mobile.setText("");
        text_field_pin.setText("");
        text_field_add.setText("");
        dth_amt.setVisibility(View.GONE);
        input_amount.setText("");
        proceed.setVisibility(View.GONE);

        // Plans are requested only when the operator code is non-empty. Otherwise the screen shows
        // just the operator name and icon, with no spinner.
        if (opCode != null && !opCode.equals("") ) {
            getPlans(opCode);
        }

        drop_field_box.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reads the selected item's text rather than using position, so the matching
                    // below is by sub-product string.
                    select_box = drop_field_box.getSelectedItem().toString();

                    // The prompt item is ignored, including the automatic selection a Spinner
                    // reports when its adapter is first set. The form therefore stays hidden until
                    // the user picks a real box. Re-selecting the prompt later does not hide
                    // fields that are already shown.
                    if (select_box != null && !select_box.equals(CONTEXT.getResources().getString(R.string.Select_Set_Top_Box))) {
                        if (Constant.DTHPACKAGE != null && Constant.DTHPACKAGE.size() > 0) {
                            // The loop does not stop at the first hit. If two packages share a
                            // sub-product, the last one in list order sets the name, descriptions,
                            // amount and key. The amount field is filled from the package price,
                            // so validateAmount normally passes without user input.
                            for (int ll = 0; ll < Constant.DTHPACKAGE.size(); ll++) {
                                if ((Constant.DTHPACKAGE.get(ll).getSub_product()).equals(select_box)) {
                                    box_name.setText(Constant.DTHPACKAGE.get(ll).getName());
                                    box_desc.setText(Constant.DTHPACKAGE.get(ll).getSub_product());
                                    pack_desc.setText(Constant.DTHPACKAGE.get(ll).getDescription());
                                    input_amount.setText(Constant.DTHPACKAGE.get(ll).getAmount());
                                    select_package_key = Constant.DTHPACKAGE.get(ll).getPackage_key();
                                }
                            }
                        }

                        // These sections are shown whenever a real box is selected, even if no
                        // package matched in the loop. In that case the texts and key keep their
                        // previous values.
                        show_drop_field_desc.setVisibility(View.VISIBLE);
                        show_text_field_name.setVisibility(View.VISIBLE);
                        show_text_field_mobile.setVisibility(View.VISIBLE);
                        show_text_field_pin.setVisibility(View.VISIBLE);
                        show_text_field_add.setVisibility(View.VISIBLE);
                        dth_amt.setVisibility(View.VISIBLE);
                        proceed.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " ONSELEITEMLIST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only the proceed button is wired to onClick. It can be reached only after the proceed
        // container is made visible by a box selection.
        findViewById(R.id.proceed_btn).setOnClickListener(this);

    }

    /**
     * URL-encodes text as UTF-8, so a pipe typed in a name or address arrives as %7C and cannot
     * split the pipe-delimited field2. For example, "Jo Ann, B" becomes "Jo+Ann%2C+B". Null or
     * empty input, and any encoding failure, return an empty string.
     */
    public final String encodeText(String text) {

        try {
            if (text != null && text.length() > 0) {
                return URLEncoder.encode(text, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return "";
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.proceed_btn) {

                try {
                    // The && chain short-circuits, so the validators run in order and only the
                    // first failure shows its error. For example, an empty name stops the check
                    // before the mobile, PIN, address and amount fields are looked at. validateOP
                    // and validatedropBox report through an alert dialog; the others use the
                    // field's TextInputLayout error.
                    if (validateOP() && validatedropBox() && select_package_key != null && validateName() && validateNumber() && validatePin() && validateAddress() && validateAmount()) {

                        // The confirmation shows the package name, the operator, both descriptions
                        // and the amount. Nothing is sent unless Continue is pressed; Cancel only
                        // dismisses the dialog.
                        new FancyAlertDialog.Builder(this)
                                .setImageDrawable(icon_img.getDrawable())
                                .setTextTitle(box_name.getText().toString().trim())
                                .setTextSubTitle(selectoperator)
                                .setBody(box_desc.getText().toString().trim() + "\n" + pack_desc.getText().toString().trim() + "\n\n" + AppConfig.RUPEE_SIGN + input_amount.getText().toString().trim())
                                .setNegativeColor(R.color.red)
                                .setNegativeButtonText(getResources().getString(R.string.cancel))
                                .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                                    @Override
                                    public void OnClick(View view, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButtonText(getResources().getString(R.string.Continue))
                                .setPositiveColor(R.color.green)
                                .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                    @Override
                                    public void OnClick(View view, Dialog dialog) {
                                        dialog.dismiss();
                                        // field1 carries the package key. field2 packs PIN, name
                                        // and address as pin|name|address| with a trailing pipe,
                                        // and only the name and address are URL-encoded. For
                                        // example, PIN 110001, name Jo Ann and address 5 Main St
                                        // give 110001|Jo+Ann|5+Main+St|. The mobile number and
                                        // amount are sent trimmed but not encoded.
                                        onRechargeCall(text_field_mobile.getText().toString().trim(), opCode, input_amount.getText().toString().trim(), select_package_key, text_field_pin.getText().toString().trim() + "|" + encodeText(text_field_name.getText().toString().trim()) + "|" + encodeText(text_field_add.getText().toString().trim()) + "|");
                                    }
                                })
                                .build()
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " ONPRO");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONCK");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fails with an alert when there is no operator code. That is also the state after a completed
     * or handed-off recharge resets the form, so proceeding again needs an operator code from a
     * fresh start of the activity.
     */
    public final boolean validateOP() {

        try {
            if (opCode == null || opCode.equals("")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Rejects the prompt entry with an alert. If the spinner never reported a selection,
     * select_box is null and the equals call throws. The catch turns that into false without
     * showing an alert.
     */
    public final boolean validatedropBox() {
        try {
            if (select_box.equals(CONTEXT.getResources().getString(R.string.Select_Set_Top_Box))) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.Select_Set_Top_Box))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDB");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Requires at least one non-space character. On success the layout's error is disabled, which
     * also clears any message shown by an earlier failed attempt.
     */
    public final boolean validateName() {
        try {
            if (text_field_name.getText().toString().trim().length() < 1) {
                input_layout_field_name.setError(getString(R.string.err_msg_fullname));
                requestFocus(text_field_name);
                return false;
            } else {
                input_layout_field_name.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VN");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Makes two checks on the trimmed text. Empty text gives the missing-number message, and 1 to
     * 9 characters give the invalid-number message, so 10 or more characters pass. Only the length
     * is checked: "12345" fails the second check, while any 10-character entry passes.
     */
    public final boolean validateNumber() {
        try {
            if (text_field_mobile.getText().toString().trim().length() < 1) {
                input_layout_field_mobile.setError(getString(R.string.err_msg_mobile));
                requestFocus(text_field_mobile);
                return false;
            } else if (text_field_mobile.getText().toString().trim().length() <= 9) {
                input_layout_field_mobile.setError(getString(R.string.err_msg_vmobile));
                requestFocus(text_field_mobile);
                return false;
            } else {
                input_layout_field_mobile.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VNO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks only that the field is non-empty. The trimmed value becomes the first segment of
     * field2 and is not URL-encoded.
     */
    private boolean validatePin() {
        try {
            if (text_field_pin.getText().toString().trim().length() < 1) {
                input_layout_field_pin.setError(getString(R.string.err_msg_pin));
                requestFocus(text_field_pin);
                return false;
            } else {
                input_layout_field_pin.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks only that the field is non-empty. The trimmed address is URL-encoded by encodeText
     * and becomes the second-to-last segment of field2.
     */
    private boolean validateAddress() {
        try {
            if (text_field_add.getText().toString().trim().length() < 1) {
                input_layout_field_add.setError(getString(R.string.err_msg_dthaddress));
                requestFocus(text_field_add);
                return false;
            } else {
                input_layout_field_add.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * The amount is normally prefilled from the selected package, so this fails only if the user
     * clears the field. Only emptiness is checked.
     */
    private boolean validateAmount() {
        try {
            if (input_amount.getText().toString().trim().length() < 1) {
                input_layout_amount.setError(getString(R.string.err_msg_amount));
                requestFocus(input_amount);
                return false;
            } else {
                input_layout_amount.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Moves focus to the failing field. Only if focus was granted does it switch the window to
     * always show the keyboard, replacing the always-hidden mode set in onCreate.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requests the plan list for one operator code, sending the session's API token, the code and
     * the JSON format flag. Without a network connection it shows an alert instead, and the
     * progress dialog is never shown.
     */
    public final void getPlans(final String Operator_code) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                final Map<String, String> postParam = new HashMap<>();
                postParam.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                postParam.put(AppConfig.OP, Operator_code);
                postParam.put(AppConfig.FORMAT, AppConfig.JSON);

                // The GetPlansRequest singleton calls back into onStatus through requestListener.
                // The progress dialog stays up until that callback runs hideDialog.
                GetPlansRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_PLANS_URL, postParam);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String response) {

        try {
            // hideDialog runs first so the progress dialog closes whatever status arrives.
            hideDialog();
            if (status.equals("PLAN")) {

                try {
                    // The plans are read from the static Constant.DTHPACKAGE list, not from the
                    // response string, so that list must already be filled when "PLAN" is
                    // reported. If it is null or empty, the spinner container stays hidden and no
                    // message appears.
                    if (Constant.DTHPACKAGE != null && Constant.DTHPACKAGE.size() > 0) {
                        show_drop_field_box.setVisibility(View.VISIBLE);
                        _box = new ArrayList<>();
                        _box.add(0, CONTEXT.getResources().getString(R.string.Select_Set_Top_Box));
                        for (int i = 0; i < Constant.DTHPACKAGE.size(); i++) {
                            // Each sub-product is inserted at index 1, pushing earlier ones down,
                            // so the spinner lists packages in reverse order. Packages A, B, C
                            // give [prompt, C, B, A].
                            _box.add(1, Constant.DTHPACKAGE.get(i).getSub_product());
                        }

                        // The same single-choice row layout is used for both the closed spinner
                        // and its drop-down list.
                        ArrayAdapter<String> boxAdapter = new ArrayAdapter<String>
                                (CONTEXT, android.R.layout.simple_list_item_single_choice, _box);
                        boxAdapter.setDropDownViewResource(
                                android.R.layout.simple_list_item_single_choice);
                        drop_field_box.setAdapter(boxAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " PLAN");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (status.equals("ERROR")) {
                // An ERROR status and any other unexpected status are handled the same way: the
                // raw response text is shown in a warning.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the recharge either through the PIN screen or straight to the server. The PIN path is
     * taken only when two flags both equal the string "true": the session's PIN setting and the
     * per-service setting for DTHCONNS. Otherwise the request is posted directly.
     */
    public final void onRechargeCall(final String number, String opCode, String amount, String field1, String field2) {
        try {
            String message = "";
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                if (session.enablepin().equals("true") && Common.getEnablePinCode(AppConfig.DTHCONNS).equals("true")) {
                    // The summary text is built only for the PIN screen path, which shows it to
                    // the user.
                    message = "Operator : " + selectoperator + "\nNumber : " + number + "\nAmount " + AppConfig.RUPEE_SIGN + amount;
                    Intent intent = new Intent(CONTEXT, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.TYPE, AppConfig.DTHCONNS);
                    intent.putExtra(AppConfig.MN, number);
                    intent.putExtra(AppConfig.OP, opCode);
                    intent.putExtra(AppConfig.AMT, amount);
                    // The PIN screen receives the full fixed set of extras: an empty customer
                    // mobile, the two real fields, and "0" for FIELD3 through FIELD10 and for
                    // VIEWBILLDATA.
                    intent.putExtra(AppConfig.CUSTMN, "");
                    intent.putExtra(AppConfig.FIELD1, field1);
                    intent.putExtra(AppConfig.FIELD2, field2);
                    intent.putExtra(AppConfig.FIELD3, "0");
                    intent.putExtra(AppConfig.FIELD4, "0");
                    intent.putExtra(AppConfig.FIELD5, "0");
                    intent.putExtra(AppConfig.FIELD6, "0");
                    intent.putExtra(AppConfig.FIELD7, "0");
                    intent.putExtra(AppConfig.FIELD8, "0");
                    intent.putExtra(AppConfig.FIELD9, "0");
                    intent.putExtra(AppConfig.FIELD10, "0");
                    intent.putExtra(AppConfig.OPICON, url_icon);
                    intent.putExtra(AppConfig.TEXT, message);
                    intent.putExtra(AppConfig.VIEWBILLDATA, "0");
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    // The form is reset right after the handoff, before any outcome is known, so
                    // returning from the PIN screen shows an empty form. this.opCode is needed
                    // here because the parameter named opCode shadows the field.
                    this.opCode = "";
                    select_box = "";
                    select_package = "";
                    select_package_key = "";
                    text_field_name.setText("");
                    text_field_mobile.setText("");
                    text_field_pin.setText("");
                    text_field_add.setText("");
                    input_amount.setText("");
                    show_drop_field_box.setVisibility(View.GONE);
                    show_drop_field_desc.setVisibility(View.GONE);
                    box_desc.setText("");
                    pack_desc.setText("");
                    show_text_field_name.setVisibility(View.GONE);
                    show_text_field_mobile.setVisibility(View.GONE);
                    show_text_field_pin.setVisibility(View.GONE);
                    show_text_field_add.setVisibility(View.GONE);
                    dth_amt.setVisibility(View.GONE);
                    proceed.setVisibility(View.GONE);
                } else {
                    // On the direct path the form stays filled until onRecharge reports, and the
                    // progress dialog stays up until then.
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                    Map<String, String> postParams = new HashMap<>();
                    postParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    postParams.put(AppConfig.MN, number);
                    postParams.put(AppConfig.OP, opCode);
                    postParams.put(AppConfig.AMT, amount);
                    postParams.put(AppConfig.FIELD1, field1);
                    postParams.put(AppConfig.FIELD2, field2);
                    postParams.put(AppConfig.FORMAT, AppConfig.JSON);

                    RechargeRequest rechargeRequest = RechargeRequest.getInstance(CONTEXT);
                    // The RechargeRequest singleton sends its reply back through onRecharge via
                    // rechargeListener.
                    rechargeRequest.serverRequest(rechargeListener, AppConfig.RECHARGE_URL, postParams);
                }

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONEHC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRecharge(String status, String response, RechargeBean bean) {

        try {
            hideDialog();
            // A RECHARGE status with a null bean skips this branch and ends in the final else,
            // which shows the response text as a warning.
            if (status.equals("RECHARGE") && bean != null) {
                if (bean.getStatus().equals("SUCCESS")) {

                    // The balance reported by the server is stored first and then read back
                    // through the session, so the label shows whatever the session now holds.
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();

                    // A success clears the form and the operator code just as the PIN path does,
                    // so validateOP rejects any further proceed on this screen.
                    opCode = "";
                    select_box = "";
                    select_package = "";
                    select_package_key = "";
                    text_field_name.setText("");
                    text_field_mobile.setText("");
                    text_field_pin.setText("");
                    text_field_add.setText("");
                    input_amount.setText("");
                    show_drop_field_box.setVisibility(View.GONE);
                    show_drop_field_desc.setVisibility(View.GONE);
                    box_desc.setText("");
                    pack_desc.setText("");
                    show_text_field_name.setVisibility(View.GONE);
                    show_text_field_mobile.setVisibility(View.GONE);
                    show_text_field_pin.setVisibility(View.GONE);
                    show_text_field_add.setVisibility(View.GONE);
                    dth_amt.setVisibility(View.GONE);
                    proceed.setVisibility(View.GONE);
                } else if (bean.getStatus().equals("PENDING")) {

                    // PENDING is handled exactly like SUCCESS, including the success-style alert
                    // and the full reset.
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();

                    opCode = "";
                    select_box = "";
                    select_package = "";
                    select_package_key = "";
                    text_field_name.setText("");
                    text_field_mobile.setText("");
                    text_field_pin.setText("");
                    text_field_add.setText("");
                    input_amount.setText("");
                    show_drop_field_box.setVisibility(View.GONE);
                    show_drop_field_desc.setVisibility(View.GONE);
                    box_desc.setText("");
                    pack_desc.setText("");
                    show_text_field_name.setVisibility(View.GONE);
                    show_text_field_mobile.setVisibility(View.GONE);
                    show_text_field_pin.setVisibility(View.GONE);
                    show_text_field_add.setVisibility(View.GONE);
                    dth_amt.setVisibility(View.GONE);
                    proceed.setVisibility(View.GONE);
                } else if (bean.getStatus().equals("FAILED")) {

                    // A failure still refreshes the balance but keeps the form filled, so the user
                    // can correct the entries and press proceed again.
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();

                } else {
                    // Any other bean status is shown as a warning with its status and remark. The
                    // balance and the form are left unchanged.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                }

            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONRH");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Guarded so that starting a request while the dialog is already up does not show it a second
     * time.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Does nothing when no dialog is showing, so the reply callbacks can always call it safely.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
