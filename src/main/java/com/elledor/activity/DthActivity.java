/*
 * Runs a DTH recharge screen. It reads the chosen operator from the launching intent and sets up
 * the subscriber-number field, the amount field and up to two extra fields from the matching entry
 * in Constant.OP. It then validates the input and submits the recharge, either directly through
 * RechargeRequest or through TransactionPinActivity when PIN entry is switched on. Plan lookups go
 * out through request singletons and return to onStatus, which branches on a type string: customer
 * info, heavy refresh, lookup by registered mobile number, and the last-ten list. Recharge results
 * return to onRecharge. SessionManager payment-mode settings decide whether the user confirms at
 * once or first picks wallet or a gateway in MoneyDialog. The activity puts itself in static slots
 * of AppConfig and PaymentSession in onCreate and clears each one in onDestroy only if it still
 * points here.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.ItemData;
import com.elledor.model.LastTenBean;
import com.elledor.model.RechargeBean;
import com.elledor.payment.CallBackListener;
import com.elledor.payment.GatewayAdapter;
import com.elledor.payment.PaymentManager;
import com.elledor.payment.PaymentSession;
import com.elledor.payment.PaymentTabBean;
import com.elledor.plan.activity.PlanActivity;
import com.elledor.plan.model.TariffsDTHOperatorBean;
import com.elledor.plan.planlistener.SelectListener;
import com.elledor.plan.requestplan.DthCustInfoTariffsListRequest;
import com.elledor.plan.requestplan.DthHeavyRequest;
import com.elledor.plan.requestplan.DthMobileNumberRequest;
import com.elledor.popupdialoglib.PopupDialog;
import com.elledor.popupdialoglib.Styles;
import com.elledor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.elledor.requestmanager.LastTenListRequest;
import com.elledor.requestmanager.RechargeRequest;
import com.elledor.secure.PinListener;
import com.elledor.secure.TransactionPinActivity;
import com.elledor.utilities.DateTimeHelper;
import com.elledor.utils.Constant;
import com.elledor.utils.ImageUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * One activity serves as recharge, request, plan-select, PIN and payment callback listener, so
 * every asynchronous result for this screen is handled by the methods below and shares the same
 * field state.
 */
public class DthActivity extends AppCompatActivity implements
        View.OnClickListener,
        RechargeListener,
        RequestListener,
        SelectListener, PinListener, CallBackListener {


    /**
     * Prefix for the Crashlytics log lines written in the catch blocks throughout the class.
     */
    public final static String TAG = DthActivity.class.getSimpleName();
    /**
     * Type is matched against provider types in reloadBalance. opCode, url_icon, selectoperator
     * and provdertypeid come from the intent extras. OPCODE and OPNAME are filled by setMobileOP,
     * and CUSTINFO and OPHEAVY by setCustInfo; the empty defaults keep the plan and info lookups
     * disabled until a tariff entry matches.
     */
    public String Type = "Recharge", selectoperator = "", opCode = "", url_icon = "", number = "", amount = "", provdertypeid = "", TYPE = "DTH", OPCODE = "", OPNAME = "", CUSTINFO = "", OPHEAVY = "";


    /**
     * Inclusive limits used by validateNumber (trimmed length) and validateAmount (numeric value);
     * these defaults apply until an enabled Constant.OP entry for opCode overwrites them in
     * onCreate.
     */
    public int mnlengthmin = 1, mnlengthmax = 16, minamt = 1, maxamt = 100000;
    /**
     * Display flags derived in onCreate from the operator entry. RechargeCallService uses them to
     * decide which input each extra field's value comes from, and the four field validators only
     * act when the matching mandatory and type flags are both true.
     */
    public boolean enablefetchbill = false, showfield1 = false, field1type_down = false, field1type_text = false, showfield2 = false, field2type_down = false, field2type_text = false, field1ismandatory = false, field2ismandatory = false;
    /**
     * select_drop_one and select_drop_two hold the dropdown labels, used both as hints and as the
     * warning text when a mandatory dropdown is empty. The invalid* strings become "invalid " plus
     * the operator's label. ON_OFF is "0" while the mobile-number lookup row is hidden and "1"
     * while it is shown.
     */
    public String select_drop_one = "", select_drop_two = "", invalidnumber = "invalid ", invalidf1 = "invalid ", invalidf2 = "invalid ", invalidamt = "invalid ", ON_OFF = "0";
    public Context CONTEXT;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public RechargeListener rechargeListener;
    public RequestListener requestListener;
    public EditText inputnumber, inputAmount, inputfield1, inputfield2;
    public Button recharge;

    public TextView CustomerName, Status, PlanName, Balance, MonthlyRecharge, NextRechargeDate;
    public TextView errorNumber, errorinputAmount, errorinputfield1, errorinputfield2, errormobileNumber;
    public View view;
    public ProgressDialog pDialog;
    public RecyclerView lastten_horizontal_recycler_view;
    public Common common;
    public SelectListener selectListener;
    public TextView marqueetext, balance;
    public ImageView icon_img;
    public TextView input_op;
    public Toolbar toolbar;

    public LinearLayout field1, field2, show_drop_field_one, show_drop_field_two;
    public EditText drop_field_one;
    public EditText drop_field_two;
    public EditText input_mobilenumber;
    public Spinner operator;
    /**
     * Values (not display names) of the chosen dropdown entries, set only by the item clicks in
     * the search dialogs and sent as field1 and field2 by RechargeCallService; null until the user
     * picks something.
     */
    public String dropone, droptwo;
    public ArrayAdapter<String> stringArrayAdapter;
    public EditText SEARCH_FIELD;
    public ListView lv;
    /**
     * Display names of Constant.ONE and Constant.TWO entries whose id equals opCode; rebuilt by
     * getArrayOne and getArrayTwo and swapped for filtered copies while the user types in the
     * search dialogs.
     */
    public ArrayList<String> _one, _two;
    public TextView customer, ifsc_select;
    public LinearLayout mobilenumber;
    public AlertDialog.Builder builder;
    public ArrayList<ItemData> oplist;
    /**
     * Operator tariff rows parsed from the session JSON; setMobileOP and setCustInfo each rebuild
     * the list from scratch.
     */
    public List<TariffsDTHOperatorBean> TARIFFS;

    public PinListener pinListener = null;
    /**
     * Wallet balance used for the sufficiency checks in onClick and MoneyDialog; refreshed only by
     * reloadBalance.
     */
    public double BALANCE = 0;
    /**
     * SELECT_CHECK is "Wallet", a gateway select name, or "" meaning nothing is picked yet;
     * MoneyDialog resets it to "". TYPE_WALLET is "main" or "dmr" and is forwarded to
     * PaymentManager.
     */
    public String SELECT_CHECK = "Wallet", TYPE_WALLET = "main";
    public LastHorizontalAdapter lasthorizontaladapter;
    public CallBackListener callbacklistener;

    /**
     * Order matters here: the layout is set before the intent bundle is read, because setMobileOP
     * and setCustInfo change the visibility of the toolbar plan icons through findViewById.
     */
    @SuppressLint({"SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed when the screen first appears,
        // even though the number field can take focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);

        new SessionManager(DthActivity.this).ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

        CONTEXT = this;
        rechargeListener = this;
        requestListener = this;
        selectListener = this;
        // Static slots let other screens reach this instance; onDestroy clears them only while
        // they still point here.
        AppConfig.SELECTLISTENER_DTH = this;

        callbacklistener = this;
        PaymentSession.CALLBACKLISTENER = this;

        pinListener = this;
        AppConfig.MPIN = this;

        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // Each extra is cast to String, so a missing key yields null. A null opCode is later
        // caught by validateOP. A null Type simply matches no provider type in reloadBalance.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Type = (String) bundle.get(AppConfig.SELECTTYPE);
                opCode = (String) bundle.get(AppConfig.OPCODE);
                url_icon = (String) bundle.get(AppConfig.OPICON);
                selectoperator = (String) bundle.get(AppConfig.OPNAME);
                number = (String) bundle.get(AppConfig.NUMBER);
                amount = (String) bundle.get(AppConfig.AMOUNT);
                provdertypeid = (String) bundle.get(AppConfig.PROVIDERTYPE);
                // setMobileOP and setCustInfo both parse the same session tariff JSON; the first
                // sets OPCODE/OPNAME for the plan list and the second sets CUSTINFO/OPHEAVY for
                // the info and heavy lookups.
                setMobileOP(opCode);
                setCustInfo(opCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        marqueetext = (TextView) findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // The notice is HTML from the session. A single-line TextView only runs its marquee while
        // it is selected, so setSelected(true) starts the scrolling.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        balance = (TextView) findViewById(R.id.balance);
        // Must come after the balance view is found, because reloadBalance writes its text.
        reloadBalance();

        icon_img = (ImageView) findViewById(R.id.icon);
        ImageUtil.displayImage(icon_img, url_icon, null);

        input_op = (TextView) findViewById(R.id.input_op);
        input_op.setText(selectoperator);


        mobilenumber = (LinearLayout) findViewById(R.id.mobilenumber);
        input_mobilenumber = (EditText) findViewById(R.id.input_mobilenumber);
        errormobileNumber = (TextView) findViewById(R.id.errormobileNumber);
        input_mobilenumber.addTextChangedListener(new MyTextWatcher(input_mobilenumber));
        // Tapping menu_tab switches between typing the DTH number directly and looking it up by
        // registered mobile number; see onClick.
        findViewById(R.id.menu_tab).setOnClickListener(this);


        customer = (TextView) findViewById(R.id.customer);
        inputnumber = (EditText) findViewById(R.id.input_number);
        errorNumber = (TextView) findViewById(R.id.errorNumber);
        inputAmount = (EditText) findViewById(R.id.input_amount);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
        recharge = (Button) findViewById(R.id.recharge);
        // The recharge button starts the validation chain in onClick.
        findViewById(R.id.recharge).setOnClickListener(this);

        findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        findViewById(R.id.mdi_dthplan).setOnClickListener(this);
        findViewById(R.id.mdi_dthheavy).setOnClickListener(this);

        // Only the number and amount watchers are attached unconditionally; the extra-field
        // watchers are attached inside the operator loop below.
        inputnumber.addTextChangedListener(new MyTextWatcher(inputnumber));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));

        CustomerName = (TextView) findViewById(R.id.CustomerName);
        Status = (TextView) findViewById(R.id.planstatus);
        PlanName = (TextView) findViewById(R.id.planname);
        Balance = (TextView) findViewById(R.id.planbal);
        MonthlyRecharge = (TextView) findViewById(R.id.planmonthlyrecharge);
        NextRechargeDate = (TextView) findViewById(R.id.nextrechargedate);

        lastten_horizontal_recycler_view = (RecyclerView) findViewById(R.id.lastten_horizontal_recycler_view);
        // A horizontal strip for recent transactions; onStatus installs a fresh layout manager and
        // adapter when the "LAST" reply arrives.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(CONTEXT, LinearLayoutManager.HORIZONTAL, false);
        lastten_horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
        // Loads quietly, without the progress dialog, so the first screen is not blocked; the
        // reply reaches onStatus with type "LAST".
        loadLastTen(false);
        try {

            show_drop_field_one = (LinearLayout) findViewById(R.id.show_drop_field_one);
            drop_field_one = (EditText) findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);
            field1 = (LinearLayout) findViewById(R.id.field1);
            inputfield1 = (EditText) findViewById(R.id.input_field1);
            errorinputfield1 = (TextView) findViewById(R.id.errorinputfield1);


            show_drop_field_two = (LinearLayout) findViewById(R.id.show_drop_field_two);
            drop_field_two = (EditText) findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);
            field2 = (LinearLayout) findViewById(R.id.field2);
            inputfield2 = (EditText) findViewById(R.id.input_field2);
            errorinputfield2 = (TextView) findViewById(R.id.errorinputfield2);


            // The loop has no break, so every enabled entry whose providercode equals opCode
            // re-applies its settings and the last such entry wins. If nothing matches, the
            // declared defaults stay and the extra fields keep their layout visibility.
            if (Constant.OP != null && Constant.OP.size() > 0) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    // Both the code comparison and the "true" string check must pass; an entry for
                    // the right code that is disabled is skipped entirely.
                    if (Constant.OP.get(i).getProvidercode().equals(opCode) && Constant.OP.get(i).getIsenabled().equals("true")) {

                        inputnumber.setHint(Constant.OP.get(i).getMnlabel());
                        mnlengthmin = Constant.OP.get(i).getMnlengthmin();
                        mnlengthmax = Constant.OP.get(i).getMnlengthmax();

                        // Data types other than ALPHANUMERIC and NUMERIC leave the number field
                        // with the input type defined in the layout.
                        if (Constant.OP.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            inputnumber.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (Constant.OP.get(i).getMndatatype().equals("NUMERIC")) {
                            inputnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        inputAmount.setHint(Constant.OP.get(i).getAmtlabel());
                        minamt = Constant.OP.get(i).getMinamt();
                        maxamt = Constant.OP.get(i).getMaxamt();


                        // Each extra field is shown either as a text box (field1 container) or as
                        // a dropdown (show_drop_field_one container), or hidden when showfield1 is
                        // not "true" or the type is anything else.
                        if (Constant.OP.get(i).getShowfield1().equals("true") && Constant.OP.get(i).getField1type().equals("textbox")) {
                            showfield1 = true;
                            field1type_text = true;
                            field1.setVisibility(View.VISIBLE);
                            inputfield1.setHint(Constant.OP.get(i).getField1label());

                            if (Constant.OP.get(i).getField1datatype().equals("ALPHANUMERIC")) {
                                inputfield1.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(i).getField1datatype().equals("NUMERIC")) {
                                inputfield1.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                // Unlike the number field, an unknown data type for field1 falls
                                // back to plain text.
                                inputfield1.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // The mandatory flag is read only in the two shown branches; a hidden
                            // field keeps false, so its validators never block the recharge.
                            field1ismandatory = Constant.OP.get(i).isField1ismandatory();

                        } else if (Constant.OP.get(i).getShowfield1().equals("true") && Constant.OP.get(i).getField1type().equals("dropdown")) {
                            showfield1 = true;
                            field1type_down = true;
                            show_drop_field_one.setVisibility(View.VISIBLE);

                            select_drop_one = Constant.OP.get(i).getField1label();
                            drop_field_one.setHint(select_drop_one);

                            // Fills _one with this operator's dropdown names ahead of time;
                            // createCustomDialog rebuilds it again when the dialog opens.
                            getArrayOne();
                            field1ismandatory = Constant.OP.get(i).isField1ismandatory();
                        } else {
                            showfield1 = false;
                            field1type_text = false;
                            field1.setVisibility(View.GONE);

                            field1type_down = false;
                            show_drop_field_one.setVisibility(View.GONE);

                        }

                        // Same three-way choice as field1, applied to the second field's
                        // containers and flags.
                        if (Constant.OP.get(i).getShowfield2().equals("true") && Constant.OP.get(i).getField2type().equals("textbox")) {
                            showfield2 = true;
                            field2type_text = true;
                            field2.setVisibility(View.VISIBLE);
                            inputfield2.setHint(Constant.OP.get(i).getField2label());
                            if (Constant.OP.get(i).getField2datatype().equals("ALPHANUMERIC")) {
                                inputfield2.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(i).getField2datatype().equals("NUMERIC")) {
                                inputfield2.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                // As with field1, unknown data types fall back to plain text
                                // input.
                                inputfield2.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            field2ismandatory = Constant.OP.get(i).isField2ismandatory();

                        } else if (Constant.OP.get(i).getShowfield2().equals("true") && Constant.OP.get(i).getField2type().equals("dropdown")) {
                            showfield2 = true;
                            field2type_down = true;
                            show_drop_field_two.setVisibility(View.VISIBLE);
                            select_drop_two = Constant.OP.get(i).getField2label();
                            drop_field_two.setHint(select_drop_two);
                            // Prepares _two for the second dropdown; createCustomDialogTwo
                            // rebuilds it on open.
                            getArrayTwo();

                            field2ismandatory = Constant.OP.get(i).isField2ismandatory();
                        } else {
                            // Hidden case for field2; RechargeCallService then sends "" for
                            // field2.
                            showfield2 = false;
                            field2type_down = false;
                            show_drop_field_two.setVisibility(View.GONE);
                            field2type_text = false;
                            field2.setVisibility(View.GONE);

                        }

                        enablefetchbill = Constant.OP.get(i).isEnablefetchbill();

                        // Error texts reuse the operator's labels; for example a number label of
                        // "Customer ID" gives "invalid Customer ID".
                        invalidnumber = "invalid " + Constant.OP.get(i).getMnlabel();
                        invalidf1 = "invalid " + Constant.OP.get(i).getField1label();
                        invalidf2 = "invalid " + Constant.OP.get(i).getField2label();
                        invalidamt = "invalid " + Constant.OP.get(i).getAmtlabel();


                        // Attached only for a matching operator, so when no entry matches, typing
                        // in the extra fields does not trigger live validation.
                        inputfield1.addTextChangedListener(new MyTextWatcher(inputfield1));
                        inputfield2.addTextChangedListener(new MyTextWatcher(inputfield2));
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }


    /**
     * Picks the wallet from provider-type settings, or from the separate-DMR preference when no
     * provider types are loaded. It sets TYPE_WALLET and BALANCE together and writes the rupee
     * label. If the list is non-empty but no providertype equals Type, all three keep their
     * previous values. The label shows the Double form, so a stored "250" is displayed as 250.0.
     */
    @SuppressLint("SetTextI18n")
    public void reloadBalance() {
        try {
            if (Constant.PROVIDER_TYPES != null && Constant.PROVIDER_TYPES.size() > 0) {
                for (int i = 0; i < Constant.PROVIDER_TYPES.size(); i++) {
                    if (Constant.PROVIDER_TYPES.get(i).getProvidertype().equals(Type)) {
                        if (Constant.PROVIDER_TYPES.get(i).getUsemainwallet().equals("true")) {
                            TYPE_WALLET = "main";
                            BALANCE = Double.parseDouble(session.getUSER_BALANCE());
                            balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                        } else {
                            TYPE_WALLET = "dmr";
                            BALANCE = Double.parseDouble(session.getDMRBAL());
                            balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
                        }
                    }
                }
            } else {
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    TYPE_WALLET = "dmr";
                    BALANCE = Double.parseDouble(session.getDMRBAL());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()));
                } else {
                    TYPE_WALLET = "main";
                    BALANCE = Double.parseDouble(session.getUSER_BALANCE());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()));
                }
            }

        } catch (Exception e) {
            // A non-numeric stored balance throws in parseDouble; the error is only printed and
            // BALANCE keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Chooses where each extra field's value comes from before sending. Dropdown fields send the
     * stored value (dropone/droptwo), text fields send their trimmed text, and hidden fields send
     * "". For example, field1 as a text box holding "1234" with field2 hidden gives
     * onRechargeCall(number, amount, opCode, "1234", ""). The number and amount are read fresh
     * from the inputs on every call, including calls from dialogs and from callback.
     */
    @SuppressLint("SetTextI18n")
    public void RechargeCallService() {
        try {
            // The four combinations of dropdown and text cover every case set by onCreate when
            // both fields are shown.
            if (showfield1 && showfield2) {
                if (field1type_down && field2type_down) {
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, dropone, droptwo);
                } else if (field1type_down && field2type_text) {
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, dropone, inputfield2.getText().toString().trim());
                } else if (field1type_text && field2type_down) {
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, inputfield1.getText().toString().trim(), droptwo);
                } else if (field1type_text && field2type_text) {
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, inputfield1.getText().toString().trim(), inputfield2.getText().toString().trim());
                }
            } else if (showfield1) {
                if (field1type_text) {
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, inputfield1.getText().toString().trim(), "");
                } else if (field1type_down) {
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, dropone, "");
                } else {
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
                }
            } else if (showfield2) {
                if (field2type_text) {
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", inputfield2.getText().toString().trim());
                } else if (field2type_down) {
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", droptwo);
                } else {
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
                }
            } else {
                onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes toolbar-icon, search and recharge taps; each case has its own try so one failure does
     * not reach the outer handler unless it escapes.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Toggles entry of the DTH number by registered mobile number
                case R.id.menu_tab:
                    try {
                        // Clears both inputs and the looked-up customer name before switching
                        // modes, so a customer ID or name from an earlier lookup does not carry
                        // over.
                        inputnumber.setText("");
                        input_mobilenumber.setText("");
                        customer.setVisibility(View.GONE);
                        customer.setText("");
                        // "0" means the mobile lookup row is hidden; showing it moves focus there,
                        // and hiding it returns focus to the number field.
                        if (ON_OFF.equals("0")) {
                            ON_OFF = "1";
                            mobilenumber.setVisibility(View.VISIBLE);
                            requestFocus(input_mobilenumber);
                        } else {
                            ON_OFF = "0";
                            mobilenumber.setVisibility(View.GONE);
                            requestFocus(inputnumber);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                // Builds the lookup URL from the session template by replacing the token, number
                // and operator placeholders, then encoding spaces as %20. replaceAll treats each
                // placeholder as a regular expression and each replacement as a replacement
                // pattern. The reply is delivered to onStatus through requestListener.
                case R.id.mdi_customerinfo:
                    try {
                        if (validateNumber()) {
                            tariffsdth(AppConfig.PLAN_URL + session.getTariffsURL_DTHINFO()
                                    .replaceAll(AppConfig.MPLAN_TOKEN_R,
                                            session.getUSER_API_TOKEN())
                                    .replaceAll(AppConfig.MPLAN_NO_R,
                                            inputnumber.getText().toString().trim())
                                    .replaceAll(AppConfig.MPLAN_OP_R,
                                            CUSTINFO).replaceAll(" ", "%20"));
                        }
                        // Runs whether or not validation passed. Because it comes after
                        // validateNumber, it overrides the ALWAYS_VISIBLE mode that requestFocus
                        // sets on a failed check, so the keyboard ends up closed.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                // Opens the plan list with OPCODE and OPNAME from setMobileOP. A chosen plan fills
                // the amount through onSelect, which this activity exposes through
                // AppConfig.SELECTLISTENER_DTH.
                case R.id.mdi_dthplan:
                    try {
                        if (validateNumber()) {
                            Intent intent = new Intent(CONTEXT, PlanActivity.class);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.TYPE_DTH);
                            intent.putExtra(AppConfig.OPCODE, OPCODE);
                            intent.putExtra(AppConfig.OPNAME, OPNAME);
                            intent.putExtra(AppConfig.INPUT_NUMBER, inputnumber.getText().toString().trim());
                            ((Activity) CONTEXT).startActivity(intent);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                // Same URL building as customer info, but with OPHEAVY in place of CUSTINFO;
                // setCustInfo gives both the same value. The reply reaches onStatus.
                case R.id.mdi_dthheavy:
                    try {
                        if (validateNumber()) {
                            tariffsdthheavy(AppConfig.PLAN_URL + session.getTariffsURL_DTHHEAVY()
                                    .replaceAll(AppConfig.MPLAN_TOKEN_R,
                                            session.getUSER_API_TOKEN())
                                    .replaceAll(AppConfig.MPLAN_NO_R,
                                            inputnumber.getText().toString().trim())
                                    .replaceAll(AppConfig.MPLAN_OP_R,
                                            OPHEAVY).replaceAll(" ", "%20"));
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // The dropdown dialog opens only when the global dropdown table has entries;
                // otherwise the tap does nothing.
                case R.id.search:
                    try {
                        if (Constant.ONE != null && Constant.ONE.size() > 0) {
                            createCustomDialog(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Second dropdown, guarded the same way by Constant.TWO.
                case R.id.search_two:
                    try {
                        if (Constant.TWO != null && Constant.TWO.size() > 0) {
                            createCustomDialogTwo(CONTEXT);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Checks run in a fixed order and stop at the first failure, so only one problem
                // is reported per tap: operator, number, dropdown 1, text 1, dropdown 2, text 2,
                // then amount.
                case R.id.recharge:
                    try {
                        if (validateOP()) {
                            if (validateNumber()) {
                                if (validatedropOne()) {
                                    if (validateTextOne()) {
                                        if (validatedropTwo()) {
                                            if (validateTextTwo()) {
                                                if (validateAmount()) {

                                                    // Payment mode decides the path. "gateway" and
                                                    // "walletandgatewayseparate" open MoneyDialog for
                                                    // the full amount. "walletandgatewaycombine" opens
                                                    // it only for the shortfall. Any other mode confirms
                                                    // and then pays from the wallet. The three gateway
                                                    // modes need either the payment gateway or native
                                                    // UPI enabled; otherwise only a toast is shown.
                                                    if (session.defaultpaymentmode().equals("gateway")) {
                                                        if (session.getPrefenablepg().equals("true") || session.enableupinative().equals("true")) {
                                                            // validateAmount has already confirmed the text
                                                            // parses, so Double.valueOf does not throw here.
                                                            MoneyDialog(Double.valueOf(inputAmount.getText().toString().trim()));
                                                        } else {
                                                            Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                                        }
                                                    } else if (session.defaultpaymentmode().equals("walletandgatewayseparate")) {
                                                        if (session.getPrefenablepg().equals("true") || session.enableupinative().equals("true")) {
                                                            MoneyDialog(Double.valueOf(inputAmount.getText().toString().trim()));
                                                        } else {
                                                            Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                                        }
                                                    } else if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                                                        if (session.getPrefenablepg().equals("true") || session.enableupinative().equals("true")) {
                                                            // Combined mode charges the gateway only for what
                                                            // the wallet lacks: with BALANCE 150 and an amount
                                                            // of 500, MoneyDialog receives 350. When the balance
                                                            // covers the amount, the confirm popup goes straight
                                                            // to the wallet recharge.
                                                            if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                                                                MoneyDialog(Double.parseDouble(inputAmount.getText().toString().trim()) - BALANCE);
                                                            } else {
                                                                PopupDialog.getInstance(CONTEXT)
                                                                        .setStyle(Styles.STANDARD)
                                                                        .setHeading(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                                                        .setDescription(getString(R.string.dth_confirm))
                                                                        .setPopupDialogIcon(icon_img.getDrawable())
                                                                        .setPositiveButtonText(getResources().getString(R.string.positive))
                                                                        .setNegativeButtonText(getResources().getString(R.string.negative))
                                                                        .setCancelable(false)
                                                                        .showDialog(new OnDialogButtonClickListener() {
                                                                            // Confirming sends the recharge with the current
                                                                            // field values.
                                                                            @Override
                                                                            public void onPositiveClicked(Dialog dialog) {
                                                                                super.onPositiveClicked(dialog);
                                                                                RechargeCallService();
                                                                            }

                                                                            // Declining clears the number and amount, which also
                                                                            // resets the button label through the amount
                                                                            // watcher.
                                                                            @Override
                                                                            public void onNegativeClicked(Dialog dialog) {
                                                                                super.onNegativeClicked(dialog);
                                                                                inputnumber.setText("");
                                                                                inputAmount.setText("");
                                                                            }
                                                                        });
                                                            }
                                                        } else {
                                                            Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                                        }
                                                    } else {
                                                        // Wallet-only modes skip MoneyDialog and ask for
                                                        // confirmation directly.
                                                        PopupDialog.getInstance(CONTEXT)
                                                                .setStyle(Styles.STANDARD)
                                                                .setHeading(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                                                .setDescription(getString(R.string.dth_confirm))
                                                                .setPopupDialogIcon(icon_img.getDrawable())
                                                                .setPositiveButtonText(getResources().getString(R.string.positive))
                                                                .setNegativeButtonText(getResources().getString(R.string.negative))
                                                                .setCancelable(false)
                                                                .showDialog(new OnDialogButtonClickListener() {
                                                                    @Override
                                                                    public void onPositiveClicked(Dialog dialog) {
                                                                        super.onPositiveClicked(dialog);
                                                                        RechargeCallService();
                                                                    }

                                                                    @Override
                                                                    public void onNegativeClicked(Dialog dialog) {
                                                                        super.onNegativeClicked(dialog);
                                                                        inputnumber.setText("");
                                                                        inputAmount.setText("");
                                                                    }
                                                                });
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The keyboard is hidden after every recharge tap, including failed
                        // validations, which resets the visible mode requestFocus may have set.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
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
     * A single watcher class reused for five fields; the view given to the constructor selects
     * which switch case runs, and all the work happens in onTextChanged.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        /**
         * No work after the change; validation runs in onTextChanged instead.
         */
        @Override
        public void afterTextChanged(Editable editable) {


        }

        /**
         * Nothing is needed before the change.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The view id decides which validation or lookup runs for each keystroke.
            switch (view.getId()) {
                // Once the trimmed text passes validateMobileNumber (ten or more characters),
                // every further change sends a new lookup; for example, the tenth digit fires the
                // first request. Clearing the field hides the error instead.
                case R.id.input_mobilenumber:
                    try {
                        if (!input_mobilenumber.getText().toString().trim().isEmpty()) {
                            if (validateMobileNumber()) {
                                Customer_mobile(input_mobilenumber.getText().toString().trim());
                            }
                        } else {
                            errormobileNumber.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Live validation shows or hides the number error as the user types; an empty
                // field only hides it.
                case R.id.input_number:
                    try {
                        if (!inputnumber.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errorNumber.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Non-empty text is validated, and the button label gets the rupee amount appended
                // after two spaces.
                case R.id.input_amount:
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        validateAmount();

                        // A lone "0" is wiped at once. The setText call fires this watcher again
                        // with empty text, which takes the else branch and restores the plain
                        // button label. Text such as "00" or "0.5" does not equal "0" and is kept.
                        if (inputAmount.getText().toString().trim().equals("0")) {
                            inputAmount.setText("");
                        } else {
                            recharge.setText(getString(R.string.recharges) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                        }

                    } else {
                        errorinputAmount.setVisibility(View.GONE);
                        recharge.setText(getString(R.string.recharges));
                    }
                    break;
                // Empty text hides the field error rather than showing it, so the error appears
                // only on recharge.
                case R.id.input_field1:
                    try {
                        if (!inputfield1.getText().toString().trim().isEmpty()) {
                            validateTextOne();
                        } else {
                            errorinputfield1.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Same handling as field1, for the second text field.
                case R.id.input_field2:
                    try {
                        if (!inputfield2.getText().toString().trim().isEmpty()) {
                            validateTextTwo();
                        } else {
                            errorinputfield2.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;


            }
        }
    }

    /**
     * Requires at least ten trimmed characters. An empty field gets err_msg_number, and one to
     * nine characters gets err_v_msg_number; for example "98765" (length 5) gets the second. Both
     * failures move focus back to the field. If anything throws, the error is logged and the check
     * passes.
     */
    private boolean validateMobileNumber() {
        try {
            if (input_mobilenumber.getText().toString().trim().length() < 1) {
                errormobileNumber.setText(getString(R.string.err_msg_number));
                errormobileNumber.setVisibility(View.VISIBLE);
                requestFocus(input_mobilenumber);
                return false;
            } else if (input_mobilenumber.getText().toString().trim().length() <= 9) {
                errormobileNumber.setText(getString(R.string.err_v_msg_number));
                errormobileNumber.setVisibility(View.VISIBLE);
                requestFocus(input_mobilenumber);
                return false;
            } else {
                errormobileNumber.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The trimmed length must lie within mnlengthmin..mnlengthmax inclusive, with the same message
     * for too short and too long. With min 10 and max 12, a 9-character entry fails, 12 passes and
     * 13 fails. On an exception the check passes.
     */
    private boolean validateNumber() {
        try {
            if (inputnumber.getText().toString().trim().length() < mnlengthmin) {
                errorNumber.setText(invalidnumber);
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputnumber);
                return false;
            } else if (inputnumber.getText().toString().trim().length() > mnlengthmax) {
                errorNumber.setText(invalidnumber);
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputnumber);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Parses the trimmed amount as a double and compares it with the integer limits, inclusive at
     * both ends. With minamt 100 and maxamt 5000, "99.5" fails and "100" and "5000" pass. Empty
     * text shows the message without moving focus. Non-numeric text throws in parseDouble and
     * lands in the catch, which returns false without showing an error.
     */
    private boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() > 0) {
                if (Double.parseDouble(inputAmount.getText().toString().trim()) < Double.parseDouble(Integer.toString(minamt))) {
                    errorinputAmount.setText(invalidamt);
                    errorinputAmount.setVisibility(View.VISIBLE);
                    requestFocus(inputAmount);
                    return false;
                } else if (Double.parseDouble(inputAmount.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxamt))) {
                    errorinputAmount.setText(invalidamt);
                    errorinputAmount.setVisibility(View.VISIBLE);
                    requestFocus(inputAmount);
                    return false;
                } else {
                    errorinputAmount.setVisibility(View.GONE);
                    return true;
                }
            } else {
                errorinputAmount.setText(invalidamt);
                errorinputAmount.setVisibility(View.VISIBLE);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Fails when the intent carried no operator code (null) or an empty one, and shows a warning
     * asking the user to pick the operator again.
     */
    private boolean validateOP() {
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
     * Applies only to a mandatory dropdown. It checks the displayed name in drop_field_one, not
     * the stored value in dropone, and uses the field's label as the warning text.
     */
    public final boolean validatedropOne() {
        try {
            if (field1ismandatory && field1type_down && drop_field_one.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(select_drop_one)
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Applies only to a mandatory text-box field1; an empty trimmed value shows invalidf1 under
     * the field and focuses it, and a non-empty value hides the error.
     */
    public final boolean validateTextOne() {
        try {
            if (field1ismandatory && field1type_text) {
                if (inputfield1.getText().toString().trim().length() < 1) {
                    errorinputfield1.setText(invalidf1);
                    errorinputfield1.setVisibility(View.VISIBLE);
                    requestFocus(inputfield1);
                    return false;
                } else {
                    errorinputfield1.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Mirror of validatedropOne for the second dropdown, checking drop_field_two's text.
     */
    public final boolean validatedropTwo() {
        try {
            if (field2ismandatory && field2type_down && drop_field_two.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(select_drop_two)
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Mirror of validateTextOne for field2.
     */
    public final boolean validateTextTwo() {
        try {
            if (field2ismandatory && field2type_text) {
                if (inputfield2.getText().toString().trim().length() < 1) {
                    errorinputfield2.setText(invalidf2);
                    errorinputfield2.setVisibility(View.VISIBLE);
                    requestFocus(inputfield2);
                    return false;
                } else {
                    errorinputfield2.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Every parameter is already in the URL, so the params map is empty. The progress dialog shown
     * here is dismissed by hideDialog at the start of onStatus. Without a network, only a warning
     * appears and no request is sent.
     */
    public final void tariffsdth(String url) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                HashMap<String, String> params = new HashMap<>();
                DthCustInfoTariffsListRequest.getInstance(CONTEXT).serverRequest(requestListener, url, params);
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
     * Same flow as tariffsdth but through DthHeavyRequest; the reply also ends up in onStatus.
     */
    public final void tariffsdthheavy(String url) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                HashMap<String, String> params = new HashMap<>();
                DthHeavyRequest.getInstance(CONTEXT).serverRequest(requestListener, url, params);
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
     * Looks up the DTH customer from a registered mobile number, sending the token, mobile, opCode
     * and fixed "roffer" offer as form parameters. The reply arrives in onStatus, where the
     * "DTH_MOB" branch fills in the customer ID and name.
     */
    public final void Customer_mobile(String mobile) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());

                params.put(AppConfig.OFFER, "roffer");
                params.put(AppConfig.TEL, mobile);
                params.put(AppConfig.OPERATOR, opCode);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                DthMobileNumberRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.MPLAN_DTH_CUSTOMER_INFO_WITH_MOBILE, params);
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
     * Fetches recent transactions for this provider type. showProgress is false for the quiet
     * reloads at start-up and after a recharge. The reply is handled by the "LAST" branch of
     * onStatus.
     */
    public final void loadLastTen(boolean showProgress) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                if (showProgress) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.PROVIDERTYPEID, provdertypeid);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                LastTenListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.LASTTEN_URL, params);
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
        }
    }

    /**
     * All request replies land here. The progress dialog is hidden first, whatever the outcome.
     * type selects the branch: "SUCCESS" is the customer-info card, "DTH_MOB" the mobile lookup,
     * "DTHH" the heavy refresh and "LAST" the recent list. "FAILED", "ERROR" and any other type
     * show the response text and hide the card.
     */
    @Override
    public void onStatus(String type, String response) {
        try {
            hideDialog();
            if (type.equals("SUCCESS")) {
                // The card is shown before parsing. It is hidden again when status is not "1" or
                // when parsing throws, through the catch at the end.
                findViewById(R.id.card_view).setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("tel")) {
                    jsonObject.getString("tel");
                }
                if (jsonObject.has("operator")) {
                    jsonObject.getString("operator");
                }
                // The status defaults to "0" when absent, so a reply without it hides the card.
                String planStatus = "0";
                if (jsonObject.has("status")) {
                    planStatus = jsonObject.getString("status");
                }
                if (planStatus.equals("1")) {
                    String status = "", nextrecdate = "";
                    if (jsonObject.has("records")) {
                        // Records arrive as a JSON array string. Each record overwrites the same
                        // six text views, so with two records the second one's values remain on
                        // screen.
                        JSONArray records = new JSONArray(jsonObject.getString("records"));
                        for (int i = 0; i < records.length(); i++) {
                            final JSONObject arrayobj = records.getJSONObject(i);
                            String monthlyRecharge = "", balance = "", customerName = "", planname = "";
                            if (arrayobj.has("MonthlyRecharge")) {
                                monthlyRecharge = arrayobj.getString("MonthlyRecharge");
                            }
                            if (arrayobj.has("Balance")) {
                                balance = arrayobj.getString("Balance");
                            }
                            if (arrayobj.has("customerName")) {
                                customerName = arrayobj.getString("customerName");
                            }
                            status = "";
                            if (arrayobj.has("status")) {
                                status = arrayobj.getString("status");
                            }
                            // A missing NextRechargeDate shows "N/A"; other missing fields show as
                            // empty after their label.
                            nextrecdate = "N/A";
                            if (arrayobj.has("NextRechargeDate")) {
                                nextrecdate = arrayobj.getString("NextRechargeDate");
                            }
                            if (arrayobj.has("planname")) {
                                planname = arrayobj.getString("planname");
                            }


                            CustomerName.setText("Name : " + customerName);
                            Balance.setText("=> Balance (₹) : " + balance);
                            NextRechargeDate.setText("=> NextRechargeDate : " + nextrecdate);
                            PlanName.setText("=> Plan Name : " + planname);
                            Status.setText("=> Status : " + status);
                            MonthlyRecharge.setText("=> MonthlyRecharge (₹) : " + monthlyRecharge);

                        }
                    }
                } else {
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                }
            } else if (type.equals("DTH_MOB")) {
                // Each record writes its Custmerid into the number field. That change runs the
                // number watcher, which validates it. Only the last record's ID and name stay
                // visible.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("tel")) {
                    jsonObject.getString("tel");
                }
                if (jsonObject.has("operator")) {
                    jsonObject.getString("operator");
                }
                if (jsonObject.has("records")) {
                    JSONArray records = new JSONArray(jsonObject.getString("records"));
                    for (int i = 0; i < records.length(); i++) {
                        final JSONObject arrayobj = records.getJSONObject(i);
                        String custmerid = "", customerName = "";
                        if (arrayobj.has("Custmerid")) {
                            custmerid = arrayobj.getString("Custmerid");
                        }
                        if (arrayobj.has("customerName")) {
                            customerName = arrayobj.getString("customerName");
                        }

                        inputnumber.setText(custmerid);
                        // Places the cursor after the inserted ID so further typing appends.
                        inputnumber.setSelection(custmerid.length());

                        customer.setText("Name : " + customerName);
                        customer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A reply without records is reported as a generic retry warning; the number
                    // field is left as it was.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something_try))
                            .show();
                }
            } else if (type.equals("DTHH")) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("tel")) {
                    jsonObject.getString("tel");
                }
                if (jsonObject.has("operator")) {
                    jsonObject.getString("operator");
                }
                String planStatus = "0";
                if (jsonObject.has("status")) {
                    planStatus = jsonObject.getString("status");
                }
                // Only a status of "1" produces a dialog; any other status leaves the screen
                // unchanged, apart from the progress dialog already hidden above.
                if (planStatus.equals("1")) {
                    if (jsonObject.has("records")) {
                        Object record = jsonObject.get("records");
                        // records may be an array or a single object. In the array case desc ends
                        // as the last record's desc, or "" if that record has none.
                        if (record instanceof JSONArray) {
                            JSONArray records = new JSONArray(jsonObject.getString("records"));
                            String desc = "";
                            for (int i = 0; i < records.length(); i++) {
                                final JSONObject arrayobj = records.getJSONObject(i);
                                if (arrayobj.has("desc")) {
                                    desc = arrayobj.getString("desc");
                                } else {
                                    desc = "";
                                }
                            }
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.success))
                                    .setContentText(desc)
                                    .show();
                        } else {
                            JSONObject object = new JSONObject(jsonObject.getString("records"));
                            String desc = "";
                            if (object.has("desc")) {
                                desc = object.getString("desc");
                            }
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.success))
                                    .setContentText(desc)
                                    .show();
                        }
                    } else {
                        // With no records key, the raw response text becomes the dialog content.
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.success))
                                .setContentText(response)
                                .show();
                    }
                }
            } else if (type.equals("LAST")) {
                // Reads Constant.LASTTEN as it stands when this reply arrives and replaces both
                // the adapter and the layout manager.
                lasthorizontaladapter = new LastHorizontalAdapter((Constant.LASTTEN));
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(CONTEXT, LinearLayoutManager.HORIZONTAL, false);
                lastten_horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
                lastten_horizontal_recycler_view.setAdapter(lasthorizontaladapter);
            } else if (type.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
                // Failure and error replies also hide the customer card, so stale plan details
                // from an earlier lookup disappear.
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any parse or view error hides the card and is logged, so partly filled details are
            // not left visible.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the recharge, or hands it to the PIN screen when both the global PIN switch and the
     * per-service DTH switch are "true". Without a network it only warns. The direct path shows
     * the progress dialog and posts the fields to RECHARGE_URL, and the result arrives in
     * onRecharge.
     */
    private void onRechargeCall(String number, String amount, String op, String field1, String field2) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                if (session.enablepin().equals("true") && Common.getEnablePinCode(AppConfig.DTH).equals("true")) {
                    // Summary text shown on the PIN screen, built from OPNAME rather than the
                    // displayed operator name.
                    String message = "Operator : " + OPNAME + "\nDTH Number : " + number + "\nAmount " + AppConfig.RUPEE_SIGN + amount;
                    Intent intent = new Intent(CONTEXT, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.TYPE, AppConfig.DTH);
                    intent.putExtra(AppConfig.MN, number);
                    intent.putExtra(AppConfig.OP, op);
                    intent.putExtra(AppConfig.AMT, amount);
                    intent.putExtra(AppConfig.CUSTMN, "");
                    intent.putExtra(AppConfig.FIELD1, field1);
                    intent.putExtra(AppConfig.FIELD2, field2);
                    // The PIN screen takes ten generic fields; DTH fills only the first two and
                    // sends "0" for the rest, with an empty customer mobile and VIEWBILLDATA "0".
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
                    // The inputs are cleared as soon as the PIN screen opens, before the outcome
                    // is known.
                    inputnumber.setText("");
                    inputAmount.setText("");
                } else {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                    // Direct submission carries only the token, number, operator, amount and the
                    // two extra fields.
                    Map<String, String> params = new HashMap<>();
                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    params.put(AppConfig.MN, number);
                    params.put(AppConfig.OP, op);
                    params.put(AppConfig.AMT, amount);

                    params.put(AppConfig.FIELD1, field1);
                    params.put(AppConfig.FIELD2, field2);
                    params.put(AppConfig.FORMAT, AppConfig.JSON);
                    RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
                }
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
     * Handles the recharge reply. For SUCCESS, PENDING and FAILED, the session balance is updated
     * from the bean before the dialog appears; other statuses show the remark without touching the
     * balance. Any bean then clears the inputs, runs reloadBalance and reloads the last-ten list.
     * A "RECHARGE" reply with a null bean falls to the generic server warning.
     */
    @Override
    public void onRecharge(String type, final String message, final RechargeBean bean) {
        try {
            hideDialog();
            if (type.equals("RECHARGE") && bean != null) {

                if (bean.getStatus().equals("SUCCESS")) {
                    session.setBalance(bean.getBalance());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                } else if (bean.getStatus().equals("PENDING")) {
                    session.setBalance(bean.getBalance());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(bean.getRemark())
                            .show();
                } else if (bean.getStatus().equals("FAILED")) {
                    session.setBalance(bean.getBalance());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                }
                // Runs for every status once a bean is present. reloadBalance comes after
                // session.setBalance, so the wallet label is re-read after the update.
                input_mobilenumber.setText("");
                inputnumber.setText("");
                inputAmount.setText("");
                reloadBalance();
                loadLastTen(false);
            } else if (type.equals("ERROR")) {
                // "ERROR" replies show the listener's message; any other type shows the generic
                // server string.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The guard makes repeated calls harmless, so overlapping requests do not try to show the
     * dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing, so onStatus and onRecharge can call it even when no request
     * showed the dialog, as with the quiet loadLastTen.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Each static slot is cleared only if it still points at this activity, so a newer instance
     * that registered later is not unhooked when this one is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (AppConfig.SELECTLISTENER_DTH == this) AppConfig.SELECTLISTENER_DTH = null;
        if (PaymentSession.CALLBACKLISTENER == this) PaymentSession.CALLBACKLISTENER = null;
        if (AppConfig.MPIN == this) AppConfig.MPIN = null;
        super.onDestroy();
    }


    /**
     * Rebuilds TARIFFS from the session JSON when the stored string is longer than one character.
     * Each element must carry operator, code, custinfo and plan, or getString throws and the catch
     * aborts the whole method with OPCODE and OPNAME unchanged. The last row whose code equals
     * opCode supplies both values.
     */
    public final void setMobileOP(String opCode) {
        try {

            TARIFFS = new ArrayList<>();

            if (session.getTariffsDTH_OP().length() > 1) {
                JSONArray records = new JSONArray(session.getTariffsDTH_OP());
                for (int i = 0; i < records.length(); i++) {
                    JSONObject arrayobj = records.getJSONObject(i);
                    TariffsDTHOperatorBean data = new TariffsDTHOperatorBean();
                    data.setOperator(arrayobj.getString("operator"));
                    data.setCode(arrayobj.getString("code"));
                    data.setCustinfo(arrayobj.getString("custinfo"));
                    data.setPlan(arrayobj.getString("plan"));
                    TARIFFS.add(data);
                }
            }

            if (TARIFFS != null && TARIFFS.size() > 0) {
                for (int i = 0; i < TARIFFS.size(); i++) {
                    if (TARIFFS.get(i).getCode().equals(opCode)) {
                        OPNAME = TARIFFS.get(i).getOperator();
                        OPCODE = TARIFFS.get(i).getCode();
                    }
                }
                // The plan icon is shown only when both values were found. INVISIBLE keeps its
                // space in the toolbar. When TARIFFS is empty, the icon keeps its layout
                // visibility.
                if (OPCODE.length() > 0 && OPNAME.length() > 0) {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.INVISIBLE);
                }
            } else {
                OPCODE = "";
                OPNAME = "";
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same parse as setMobileOP, but a row must also have a non-empty custinfo to match. CUSTINFO
     * and OPHEAVY both take that value, and the last match wins. It returns CUSTINFO, or "" if
     * parsing throws.
     */
    public final String setCustInfo(String opCode) {
        try {

            TARIFFS = new ArrayList<>();

            if (session.getTariffsDTH_OP().length() > 1) {
                JSONArray records = new JSONArray(session.getTariffsDTH_OP());
                for (int i = 0; i < records.length(); i++) {
                    JSONObject arrayobj = records.getJSONObject(i);
                    TariffsDTHOperatorBean data = new TariffsDTHOperatorBean();
                    data.setOperator(arrayobj.getString("operator"));
                    data.setCode(arrayobj.getString("code"));
                    data.setCustinfo(arrayobj.getString("custinfo"));
                    data.setPlan(arrayobj.getString("plan"));
                    TARIFFS.add(data);
                }
            }

            if (TARIFFS != null && TARIFFS.size() > 0) {
                for (int i = 0; i < TARIFFS.size(); i++) {
                    if (TARIFFS.get(i).getCode().equals(opCode) && TARIFFS.get(i).getCustinfo().length() > 0) {
                        CUSTINFO = TARIFFS.get(i).getCustinfo();
                        OPHEAVY = TARIFFS.get(i).getCustinfo();
                    }
                }
                // Customer info turns INVISIBLE, keeping its slot, while the heavy icon turns GONE
                // when no custinfo was found; both are shown when one was.
                if (CUSTINFO.length() > 0) {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.INVISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.GONE);
                }
            } else {
                CUSTINFO = "";
            }
            return CUSTINFO;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * A selected plan's title becomes the amount. Setting the text runs the amount watcher, which
     * validates it and updates the button label. A null or empty title is ignored.
     */
    @Override
    public void onSelect(String title, String desc, String icon) {
        try {
            if (title != null && title.length() > 0) {
                inputAmount.setText(title);
                inputAmount.setSelection(inputAmount.length());
                requestFocus(inputAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Collects the display names of Constant.ONE entries whose id equals opCode, keeping table
     * order. add(i, ...) always inserts at the current end because i tracks the list size. Each
     * call starts from a new list.
     */
    public final void getArrayOne() {
        _one = new ArrayList<>();
        int i = 0;
        if (Constant.ONE != null && Constant.ONE.size() > 0) {
            for (int j = 0; j < Constant.ONE.size(); j++) {
                if (Constant.ONE.get(j).getId().equals(opCode)) {
                    _one.add(i, Constant.ONE.get(j).getName());
                    i++;
                }
            }
        }
    }

    /**
     * Opens a searchable list of the operator's dropdown names. Tapping a name stores its display
     * text in drop_field_one and its value in dropone, and also shows the value in the dialog. The
     * Select and Cancel buttons do nothing themselves; AlertDialog closes on either, and the
     * choice is already stored by then.
     */
    public void createCustomDialog(final Context context) {
        try {
            View convertView = View.inflate(context, R.layout.abc_unit, null);
            getArrayOne();

            ifsc_select = (TextView) convertView.findViewById(R.id.ifsc_select);
            SEARCH_FIELD = (EditText) convertView.findViewById(R.id.search_field);
            lv = (ListView) convertView.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _one);
            SEARCH_FIELD.setHint(select_drop_one);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke rebuilds _one from Constant.ONE, then keeps the names
                    // containing the query, ignoring case. With names "Gold Plus" and "Silver",
                    // typing "LD" leaves only "Gold Plus". The list view gets a new adapter over
                    // the new _one, so onItemClick positions index the same list the user sees.
                    if (s.length() == 0) {
                        getArrayOne();
                        lv.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _one));
                    } else {
                        getArrayOne();
                        ArrayList<String> filteredList = new ArrayList<>(_one.size());
                        for (int i = 0; i < _one.size(); i++) {
                            String item = _one.get(i);
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredList.add(item);
                            }
                        }
                        _one.clear();
                        _one = filteredList;
                        lv.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _one));
                    }
                    stringArrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The initial adapter wraps the unfiltered names from the getArrayOne call above.
            lv.setAdapter(stringArrayAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    if (Constant.ONE != null && Constant.ONE.size() > 0) {
                        for (int j = 0; j < Constant.ONE.size(); j++) {
                            // Maps the tapped name back to a table entry by name alone, searching
                            // all of Constant.ONE; the first entry with that name supplies the
                            // value.
                            if (Constant.ONE.get(j).getName().equals(_one.get(position))) {
                                drop_field_one.setText(Constant.ONE.get(j).getName());
                                dropone = Constant.ONE.get(j).getValue();
                                ifsc_select.setText(Constant.ONE.get(j).getValue());
                                break;
                            }
                        }

                    }
                }
            });
            // Both buttons have empty handlers, because the selection is stored on item tap rather
            // than on Select.
            builder = new AlertDialog.Builder(context).setView(convertView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same construction as getArrayOne, for Constant.TWO and _two.
     */
    public final void getArrayTwo() {
        _two = new ArrayList<>();
        int i = 0;
        if (Constant.TWO != null && Constant.TWO.size() > 0) {
            for (int j = 0; j < Constant.TWO.size(); j++) {
                if (Constant.TWO.get(j).getId().equals(opCode)) {
                    _two.add(i, Constant.TWO.get(j).getName());
                    i++;
                }
            }
        }
    }


    /**
     * Twin of createCustomDialog for the second dropdown. It fills drop_field_two and droptwo from
     * Constant.TWO, and reuses the same ifsc_select, SEARCH_FIELD and lv fields, which the
     * later-opened dialog takes over.
     */
    public void createCustomDialogTwo(final Context context) {
        try {
            View convertView = View.inflate(context, R.layout.abc_unit, null);
            getArrayTwo();

            ifsc_select = (TextView) convertView.findViewById(R.id.ifsc_select);
            SEARCH_FIELD = (EditText) convertView.findViewById(R.id.search_field);
            lv = (ListView) convertView.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _two);
            SEARCH_FIELD.setHint(select_drop_two);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The same rebuild-and-filter cycle as the first dialog, with _two replaced by
                    // the filtered copy so tap positions match the shown rows.
                    if (s.length() == 0) {
                        getArrayTwo();
                        lv.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _two));
                    } else {

                        getArrayTwo();

                        ArrayList<String> filteredList = new ArrayList<>(_two.size());

                        for (int i = 0; i < _two.size(); i++) {
                            String item = _two.get(i);
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredList.add(item);
                            }
                        }
                        _two.clear();
                        _two = filteredList;
                        lv.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _two));
                    }
                    stringArrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            lv.setAdapter(stringArrayAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    if (Constant.TWO != null && Constant.TWO.size() > 0) {
                        for (int j = 0; j < Constant.TWO.size(); j++) {
                            // As in the first dialog, the match is by name across all of
                            // Constant.TWO, and the first hit wins.
                            if (Constant.TWO.get(j).getName().equals(_two.get(position))) {
                                drop_field_two.setText(Constant.TWO.get(j).getName());
                                droptwo = Constant.TWO.get(j).getValue();
                                ifsc_select.setText(Constant.TWO.get(j).getValue());
                                break;
                            }
                        }

                    }
                }
            });
            builder = new AlertDialog.Builder(context).setView(convertView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * PIN completion only refreshes the wallet label and BALANCE here; the recharge itself is not
     * sent from this method.
     */
    @Override
    public void PinAuth(SessionManager session, String type, String tag_string_req, Map<String, String> params) {
        try {
            reloadBalance();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Shows the wallet / gateway selection dialog for paying the given amount. */
    @SuppressLint("SetTextI18n")
    public final void MoneyDialog(Double amt) {
        // The amount passed in is what the gateway should collect: the full amount, or the
        // shortfall in combined mode. The confirm popup still shows the full amount typed by the
        // user.
        try {
            // Cleared so Pay refuses to continue until the wallet or a gateway is tapped.
            SELECT_CHECK = "";
            // DecimalFormat "#.00" keeps exactly two decimals and drops a leading zero: 350
            // becomes "350.00" and 0.5 becomes ".50". This string goes to both the gateway list
            // labels and PaymentManager.
            String UPI_AMT = new DecimalFormat("#.00").format(amt);
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.pay_alert_gate);

            ((TextView) dialog.findViewById(R.id.text_wallet)).setText(getString(R.string.app_name)+" Wallet");
            ((TextView) dialog.findViewById(R.id.wallet_balance)).setText(AppConfig.RUPEE_SIGN + BALANCE);

            // In pure gateway mode the wallet row is hidden, so only gateways can be chosen.
            if (session.defaultpaymentmode().equals("gateway")) {
                dialog.findViewById(R.id.wallet).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.wallet).setVisibility(View.VISIBLE);
            }

            // In combined mode the wallet tick shows from the start. Otherwise it compares BALANCE
            // with the full typed amount: too little hides the tick and shows the low-balance
            // notice.
            if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
            } else {
                if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                    dialog.findViewById(R.id.low_balance).setVisibility(View.VISIBLE);
                } else {
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
                }
            }
            // The gateway list is built from PaymentSession; the wallet click below calls
            // getUPIList with the same argument to restore the full list after a gateway was
            // tapped.
            final List<PaymentTabBean> LIST = new PaymentSession(CONTEXT).getUPIList(500000);
            RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
            final GatewayAdapter adapters = new GatewayAdapter(CONTEXT, LIST, AppConfig.RUPEE_SIGN + UPI_AMT);
            recyclerView.setLayoutManager(new LinearLayoutManager(CONTEXT));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapters);
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Tapping a gateway narrows the adapter to that entry's list and records its
                    // select name. The wallet tick stays visible only in combined mode, where the
                    // wallet still covers part of the amount.
                    adapters.filter(new PaymentSession(CONTEXT).getUPIList(LIST.get(position).getId()));
                    if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    } else {
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                    }
                    SELECT_CHECK = LIST.get(position).getSelect_name();
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            dialog.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing the wallet restores the full gateway list, shows the tick and sets
                    // SELECT_CHECK to "Wallet".
                    adapters.filter(new PaymentSession(CONTEXT).getUPIList(500000));
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    SELECT_CHECK = "Wallet";
                }
            });
            dialog.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pay proceeds only when something was picked; the selection dialog closes
                    // before the confirm popup opens.
                    if (!SELECT_CHECK.equals("") && SELECT_CHECK.length() > 0) {
                        dialog.dismiss();
                        PopupDialog.getInstance(CONTEXT)
                                .setStyle(Styles.STANDARD)
                                .setHeading(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                .setDescription(getString(R.string.dth_confirm))
                                .setPopupDialogIcon(icon_img.getDrawable())
                                .setPositiveButtonText(getResources().getString(R.string.positive))
                                .setNegativeButtonText(getResources().getString(R.string.negative))
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onPositiveClicked(Dialog dialog) {
                                        super.onPositiveClicked(dialog);
                                        // The wallet choice recharges directly. A gateway choice
                                        // opens PaymentManager with the gateway name, the
                                        // formatted amount and the wallet type, and the recharge
                                        // then follows through callback.
                                        if (SELECT_CHECK.equals("Wallet")) {
                                            RechargeCallService();
                                            return;
                                        }
                                        Intent intent = new Intent(CONTEXT, PaymentManager.class);
                                        intent.putExtra(PaymentSession.UPI_PG_TYPE, SELECT_CHECK);
                                        intent.putExtra(PaymentSession.AMT, UPI_AMT);
                                        intent.putExtra(PaymentSession.TYPE, TYPE_WALLET);
                                        ((Activity) CONTEXT).startActivity(intent);
                                    }

                                    @Override
                                    public void onNegativeClicked(Dialog dialog) {
                                        // Declining clears the inputs, just as on the other
                                        // confirm popups.
                                        super.onNegativeClicked(dialog);
                                        inputnumber.setText("");
                                        inputAmount.setText("");
                                    }
                                });

                    } else {
                        // Shown when Pay is tapped with SELECT_CHECK still empty.
                        Toast.makeText(CONTEXT, "Please Select gateway..", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Every payment callback, whatever its type or order number, reruns RechargeCallService with
     * the inputs currently on screen.
     */
    @Override
    public void callback(String type, String amount, String order_no, JsonObject jsonObject) {
        try {
            RechargeCallService();
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Binds the recent-transaction list to the horizontal strip. It keeps the list reference it is
     * given, so later changes to that list appear after the next bind.
     */
    public class LastHorizontalAdapter extends RecyclerView.Adapter<LastHorizontalAdapter.MyViewHolder> {

        public List<LastTenBean> horizontalList;

        public LastHorizontalAdapter(List<LastTenBean> horizontalList) {

            this.horizontalList = horizontalList;

        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Items are inflated from hori_view_last without attaching them to the parent, as
            // RecyclerView requires.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hori_view_last, parent, false);
            return new MyViewHolder(itemView);
        }


        /**
         * Colours the status by comparing it with the configured success, pending, failed and
         * refund texts, with black for anything else; only pending rows show the spinner. The
         * amount is shown in Double form, so "100" becomes 100.0. The icon URL is built as IMG_URL
         * plus the session icon path, the provider name and ICON_FORMAT.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            try {
                // Guards the binds against an empty list.
                if (horizontalList.size() > 0) {


                    if (horizontalList.get(position).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                        holder.loading.setVisibility(View.GONE);
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String image_url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, image_url, null);
                        try {
                            Date date;
                            // A timestamp equal to AppConfig.NULL is shown as-is; others are
                            // parsed and reformatted. A parse failure falls back to the raw string
                            // and is logged.
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(date));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.PENDING_TEXT)) {
                        holder.loading.setVisibility(View.VISIBLE);
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.PENDING));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String image_url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, image_url, null);
                        try {
                            Date date;
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(date));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.FAILED_TEXT)) {
                        holder.loading.setVisibility(View.GONE);
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.FAILED));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String image_url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, image_url, null);
                        try {
                            Date date;
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(date));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.REFUND_TEXT)) {
                        holder.loading.setVisibility(View.GONE);
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.REFUND));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String image_url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, image_url, null);
                        try {
                            Date date;
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(date));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {
                        holder.loading.setVisibility(View.GONE);
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.BLACK);
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String image_url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, image_url, null);
                        try {
                            Date date;
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(date));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }

        /**
         * Lists of four or fewer show every row, but longer lists show only three: size 4 shows 4
         * rows, size 5 shows 3.
         */
        @Override
        public int getItemCount() {
            if (horizontalList.size() > 4) {
                return 3;
            } else {
                return horizontalList.size();
            }
        }

        /**
         * Looks up each row's views once so binds only set text, colour and images.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar loading;
            public TextView mn, amt, status_first, provider, time;
            public ImageView provider_icon;

            public MyViewHolder(View view) {
                super(view);
                loading = (ProgressBar) view.findViewById(R.id.loading);
                mn = (TextView) view.findViewById(R.id.mn);
                amt = (TextView) view.findViewById(R.id.amt);
                status_first = (TextView) view.findViewById(R.id.status_first);
                provider_icon = (ImageView) view.findViewById(R.id.provider_icon);
                provider = (TextView) view.findViewById(R.id.provider);
                time = (TextView) view.findViewById(R.id.time);


            }
        }
    }

}
