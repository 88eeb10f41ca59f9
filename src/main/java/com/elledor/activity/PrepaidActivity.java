/*
 * Runs the prepaid recharge screen for one operator chosen upstream and passed in through intent
 * extras. The shared operator list sets the number and amount limits and up to two extra fields. A
 * recharge goes out in one of three ways: as a direct request, through the transaction-PIN screen,
 * or after a payment-gateway step. When the number reaches ten characters, the operator is looked
 * up. Server replies arrive in onStatus (operator lookup, recent transactions) and onRecharge
 * (recharge result). The activity puts itself in static listener slots on create and clears them
 * on destroy, so PIN, plan and gateway results come back to it.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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

import androidx.appcompat.app.AlertDialog;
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
import com.elledor.model.LastTenBean;
import com.elledor.model.RechargeBean;
import com.elledor.payment.CallBackListener;
import com.elledor.payment.GatewayAdapter;
import com.elledor.payment.PaymentManager;
import com.elledor.payment.PaymentSession;
import com.elledor.payment.PaymentTabBean;
import com.elledor.plan.activity.PlanActivity;
import com.elledor.plan.model.TariffsOperatorBean;
import com.elledor.plan.planlistener.SelectListener;
import com.elledor.popupdialoglib.PopupDialog;
import com.elledor.popupdialoglib.Styles;
import com.elledor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.elledor.requestmanager.AutoLoadOperatorRequest;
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
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements six listener interfaces so that request replies, plan picks, PIN results and gateway
 * results all reach the same instance. Those callbacks read the fields below, so what a recharge
 * sends depends on the field values when the callback runs, not when the earlier screen was
 * opened.
 */
public class PrepaidActivity extends AppCompatActivity implements View.OnClickListener,RechargeListener, SelectListener, PinListener, RequestListener, CallBackListener {
    /**
     * Prefix for Crashlytics log lines; click handlers add a short suffix so logged exceptions can
     * be told apart.
     */
    public static final String TAG = "PrepaidActivity";
    public Toolbar toolbar;
    /**
     * Self-references assigned in onCreate and handed to the request singletons in place of this;
     * they must be set before the first request, which loadLastTen issues later in onCreate.
     */
    public RechargeListener rechargeListener;
    public Context CONTEXT;
    public SelectListener selectListener;
    public TextView input_op,input_op_circle, marqueetext, ifsc_select,balance, errorprepaidNumber, errorinputAmount, errorinputfield1, errorinputfield2;
    public EditText inputPrepaid, inputAmount, inputfield1, inputfield2, drop_field_one, drop_field_two,SEARCH_FIELD;
    public ImageView icon_img;
    public Button recharge;
    public View view;
    public Spinner operator;
    /**
     * Rebuilt from the session's tariff JSON on every setMobileOP call, so it always reflects the
     * stored text at that moment.
     */
    public List<TariffsOperatorBean> TARIFFS;
    public AlertDialog.Builder builder;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout field1, field2,show_drop_field_one,show_drop_field_two;
    /**
     * Type is the provider type from the intent (default "Recharge"); reloadBalance uses it to
     * choose a wallet. opCode is the operator the recharge is sent with. OPCODE and OPNAME come
     * from the matching tariff entry and stay empty when there is none. The plan screens and the
     * PIN summary use OPCODE/OPNAME, while the recharge request uses opCode.
     */
    public String Type = "Recharge",selectoperator = "", opCode = "", url_icon = "", number = "", amount = "", provdertypeid = "", TYPE = "MOBILE", OPCODE = "", OPNAME = "", SIMPLE = "", ROFFER = "";
    public CallBackListener callbacklistener;
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    public Common common;
    public SessionManager session;
    public ListView lv;
    public ArrayAdapter<String> stringArrayAdapter;
    public ArrayList<String> _one, _two;
    public static final int REQUEST_CODE_PICK_CONTACTS = 1;
    public RecyclerView lastten_horizontal_recycler_view;
    public LastHorizontalAdapter lasthorizontaladapter;
    /**
     * Defaults that apply until an enabled operator entry matches in onCreate: the number may be 1
     * to 9 characters and the amount 1 to 100000, both bounds inclusive in the validators.
     */
    public int mnlengthmin = 1, mnlengthmax = 9, minamt = 1, maxamt = 100000;
    /**
     * Set in onCreate from the matching operator entry. showfieldN marks a visible field, and
     * fieldNtype_down or fieldNtype_text says which widget collects it. fieldNismandatory makes
     * the validators reject an empty value. RechargeCallService reads the same flags to decide
     * where each extra value comes from.
     */
    public boolean enablefetchbill = false, showfield1 = false, field1type_down = false, field1type_text = false, showfield2 = false, field2type_down = false, field2type_text = false, field1ismandatory = false, field2ismandatory = false;
    /**
     * select_drop_one/two hold the dropdown labels; they serve as hint, search hint and the
     * warning text for an empty mandatory dropdown. dropone/droptwo hold the picked entry's value,
     * not its shown name, and stay null until a pick is made. The invalid* texts are rebuilt as
     * "invalid " plus the operator's label.
     */
    public String select_drop_one = "", select_drop_two = "", dropone, droptwo, invalidnumber = "invalid ", invalidf1 = "invalid ", invalidf2 = "invalid ", invalidamt = "invalid ";
    public RequestListener requestListener;
    /**
     * Operator from the intent, kept so the change_op button can switch back after auto-detection
     * has moved to another operator.
     */
    public String OLD_OPCODE = "";
    public PinListener pinListener=null;
    /**
     * Wallet balance cached by reloadBalance from the session string. The recharge click and
     * MoneyDialog compare it with the typed amount.
     */
    public double BALANCE = 0;
    /**
     * TYPE_WALLET is "main" or "dmr" as chosen by reloadBalance and is passed on to
     * PaymentManager. SELECT_CHECK holds the payment choice inside MoneyDialog: "Wallet", a
     * gateway's select name, or "" while nothing is chosen.
     */
    public String  TYPE_WALLET = "main",SELECT_CHECK="Wallet";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks for the keyboard to stay hidden from the first frame. The same mode is set again
        // after the fields take focus, because requestFocus switches it to always-visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);

        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = PrepaidActivity.this;
        requestListener = this;
        rechargeListener = this;
        selectListener = this;
        pinListener=this;
        // Static slots let other screens call back into this instance. onDestroy clears each slot
        // only while it still points here, so a newer PrepaidActivity that has since taken a slot
        // keeps it.
        AppConfig.SELECTLISTENER_MOBILE = this;
        AppConfig.MPIN = this;
        callbacklistener=this;
        PaymentSession.CALLBACKLISTENER=this;
        //get Session
        session = new SessionManager(CONTEXT);
        //Common class
        common = new Common(CONTEXT);


        //progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // Extras are read inside a try. A failing cast is logged to Crashlytics and leaves the
        // remaining fields at their defaults.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Values are read with get and a cast, so a key that is absent yields null rather
                // than the "" default declared on the field.
                Type = (String) extras.get(AppConfig.SELECTTYPE);
                opCode = (String) extras.get(AppConfig.OPCODE);
                url_icon = (String) extras.get(AppConfig.OPICON);
                selectoperator = (String) extras.get(AppConfig.OPNAME);
                number = (String) extras.get(AppConfig.NUMBER);
                amount = (String) extras.get(AppConfig.AMOUNT);
                provdertypeid = (String) extras.get(AppConfig.PROVIDERTYPE);
                // OLD_OPCODE remembers the intent's operator for change_op. setMobileOP can run
                // here because setContentView has already run, and it toggles the plan and roffer
                // buttons by id.
                OLD_OPCODE = opCode;
                setMobileOP(OLD_OPCODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = findViewById(R.id.coordinatorprepaid);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_MOBILE_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // The notice is stored as HTML. A single-line marquee only scrolls while the view is
        // selected, which is why setSelected(true) follows.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);
        //wallet_balance
        balance=findViewById(R.id.balance);
        //balance
        reloadBalance();
        icon_img = findViewById(R.id.icon);
        // Shows the operator icon from the intent's URL; opcodechange replaces it when a different
        // operator is detected.
        ImageUtil.displayImage(icon_img, url_icon, null);
        input_op = findViewById(R.id.input_op);
        input_op.setText(selectoperator);
        input_op_circle = findViewById(R.id.input_op_circle);
        inputPrepaid = findViewById(R.id.input_prepaidnumber);
        // A number from the intent is prefilled with the cursor at its end. Setting the text also
        // fires the number watcher attached further down only if that watcher already exists, and
        // here it does not yet.
        if (!Objects.equals(number, "")) {
            inputPrepaid.setText(number);
            inputPrepaid.setSelection(number.length());
        }
        // The number field gets focus first; when an amount was also passed in, focus moves on to
        // the amount field.
        requestFocus(inputPrepaid);
        errorprepaidNumber = findViewById(R.id.errorprepaidNumber);
        inputAmount = findViewById(R.id.input_amount);
        if (!Objects.equals(amount, "")) {
            inputAmount.setText(amount);
            inputAmount.setSelection(amount.length());
            requestFocus(inputAmount);
        }
        errorinputAmount = findViewById(R.id.errorinputAmount);
        recharge = findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_browseplan).setOnClickListener(this);
        findViewById(R.id.mdi_roffer).setOnClickListener(this);
        findViewById(R.id.change_op).setOnClickListener(this);

        // Stays hidden until onStatus reports an auto-detected operator; tapping it then switches
        // back to OLD_OPCODE.
        findViewById(R.id.change_op).setVisibility(View.GONE);

        // Each field gets its own watcher, and each watcher switches on its own view's id, so it
        // runs only that field's branch.
        inputPrepaid.addTextChangedListener(new MyTextWatcher(inputPrepaid));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));

        //last ten
        lastten_horizontal_recycler_view = findViewById(R.id.lastten_horizontal_recycler_view);
        RecyclerView.LayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(CONTEXT, LinearLayoutManager.HORIZONTAL, false);
        lastten_horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
        // Fetches recent transactions without the progress dialog. The reply arrives in onStatus
        // under "LAST".
        loadLastTen(false);
        // Puts the keyboard back to hidden, because requestFocus above may have switched it to
        // always-visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            //field one
            show_drop_field_one=findViewById(R.id.show_drop_field_one);
            drop_field_one = findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);
            field1 = findViewById(R.id.field1);
            inputfield1 = findViewById(R.id.input_field1);
            errorinputfield1 = findViewById(R.id.errorinputfield1);
            //field two
            show_drop_field_two=findViewById(R.id.show_drop_field_two);
            drop_field_two = findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);
            field2 = findViewById(R.id.field2);
            inputfield2 = findViewById(R.id.input_field2);
            errorinputfield2 = findViewById(R.id.errorinputfield2);
            // Applies every enabled entry whose provider code equals opCode. When none matches,
            // the default limits stay and the extra fields keep their layout visibility. Any
            // exception here is logged, and setup for the entry stops at that point.
            if (Constant.OP != null && Constant.OP.size() > 0) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidercode().equals(opCode) && Constant.OP.get(i).getIsenabled().equals("true")) {
                        //number
                        inputPrepaid.setHint(Constant.OP.get(i).getMnlabel());
                        mnlengthmin = Constant.OP.get(i).getMnlengthmin();
                        mnlengthmax = Constant.OP.get(i).getMnlengthmax();
                        // "ALPHANUMERIC" selects a text keyboard and "NUMERIC" a number keyboard;
                        // any other datatype keeps the layout's input type for the number field.
                        if (Constant.OP.get(i).getMndatatype().equals("ALPHANUMERIC"))
                            inputPrepaid.setInputType(InputType.TYPE_CLASS_TEXT);
                        else if (Constant.OP.get(i).getMndatatype().equals("NUMERIC"))
                            inputPrepaid.setInputType(InputType.TYPE_CLASS_NUMBER);
                        //amt
                        inputAmount.setHint(Constant.OP.get(i).getAmtlabel());
                        // These bounds feed validateAmount; for example, minamt 10 and maxamt 5000
                        // accept 10 through 5000 inclusive.
                        minamt = Constant.OP.get(i).getMinamt();
                        maxamt = Constant.OP.get(i).getMaxamt();
                        //field type
                        //field1
                        if (Constant.OP.get(i).getShowfield1().equals("true") && Constant.OP.get(i).getField1type().equals("textbox")) {
                            showfield1 = true;
                            field1type_text = true;
                            field1.setVisibility(View.VISIBLE);
                            inputfield1.setHint(Constant.OP.get(i).getField1label());
                            if (Constant.OP.get(i).getField1datatype().equals("ALPHANUMERIC"))
                                inputfield1.setInputType(InputType.TYPE_CLASS_TEXT);
                            else if (Constant.OP.get(i).getField1datatype().equals("NUMERIC"))
                                inputfield1.setInputType(InputType.TYPE_CLASS_NUMBER);
                            else
                                inputfield1.setInputType(InputType.TYPE_CLASS_TEXT);
                            field1ismandatory = Constant.OP.get(i).isField1ismandatory();
                        } else if (Constant.OP.get(i).getShowfield1().equals("true") && Constant.OP.get(i).getField1type().equals("dropdown")) {
                            showfield1 = true;
                            field1type_down = true;
                            show_drop_field_one.setVisibility(View.VISIBLE);
                            select_drop_one = Constant.OP.get(i).getField1label();
                            drop_field_one.setHint(select_drop_one);
                            getArrayOne();
                            field1ismandatory = Constant.OP.get(i).isField1ismandatory();
                        } else {
                            showfield1 = false;
                            field1type_text = false;
                            field1.setVisibility(View.GONE);
                            field1type_down = false;
                            show_drop_field_one.setVisibility(View.GONE);
                        }
                        //field2
                        if (Constant.OP.get(i).getShowfield2().equals("true") && Constant.OP.get(i).getField2type().equals("textbox")) {
                            showfield2 = true;
                            field2type_text = true;
                            field2.setVisibility(View.VISIBLE);
                            inputfield2.setHint(Constant.OP.get(i).getField2label());
                            if (Constant.OP.get(i).getField2datatype().equals("ALPHANUMERIC"))
                                inputfield2.setInputType(InputType.TYPE_CLASS_TEXT);
                            else if (Constant.OP.get(i).getField2datatype().equals("NUMERIC"))
                                inputfield2.setInputType(InputType.TYPE_CLASS_NUMBER);
                            else
                                inputfield2.setInputType(InputType.TYPE_CLASS_TEXT);
                            field2ismandatory = Constant.OP.get(i).isField2ismandatory();
                        } else if (Constant.OP.get(i).getShowfield2().equals("true") && Constant.OP.get(i).getField2type().equals("dropdown")) {
                            showfield2 = true;
                            field2type_down = true;
                            show_drop_field_two.setVisibility(View.VISIBLE);
                            select_drop_two = Constant.OP.get(i).getField2label();
                            drop_field_two.setHint(select_drop_two);
                            getArrayTwo();
                            field2ismandatory = Constant.OP.get(i).isField2ismandatory();
                        } else {
                            showfield2 = false;
                            field2type_down = false;
                            show_drop_field_two.setVisibility(View.GONE);
                            field2type_text = false;
                            field2.setVisibility(View.GONE);
                        }

                        enablefetchbill = Constant.OP.get(i).isEnablefetchbill();

                        //invalid
                        invalidnumber = "invalid " + Constant.OP.get(i).getMnlabel();
                        invalidf1 = "invalid " + Constant.OP.get(i).getField1label();
                        invalidf2 = "invalid " + Constant.OP.get(i).getField2label();
                        invalidamt = "invalid " + Constant.OP.get(i).getAmtlabel();

                        // Watchers for the extra fields are attached only when an operator entry
                        // matches, so for an unmatched operator those fields have no live
                        // validation.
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
     * Clears only the slots that still refer to this instance, then lets the framework finish
     * destroying the activity.
     */
    @Override
    protected void onDestroy() {
        if (AppConfig.SELECTLISTENER_MOBILE == this) AppConfig.SELECTLISTENER_MOBILE = null;
        if (AppConfig.MPIN == this) AppConfig.MPIN = null;
        if (PaymentSession.CALLBACKLISTENER == this) PaymentSession.CALLBACKLISTENER = null;
        super.onDestroy();
    }
    /**
     * Gateway result hook, registered through PaymentSession.CALLBACKLISTENER. It ignores type,
     * status, message and data and recharges with whatever the number, amount and extra fields
     * hold right now. The inputs therefore need to still describe the order when the gateway flow
     * returns.
     */
    @Override
    public void callback(String type,String status,String message,JsonObject data) {
        try {
            RechargeCallService();
        }catch (Exception e){Log.e("Exception"," == "+e);}
    }
    /**
     * Shared reply handler for the two RequestListener calls: "OPCODE" comes from
     * getAutoLoadOperators and "LAST" from loadLastTen. Any other code shows the generic server
     * warning. The progress dialog is hidden first on every path.
     */
    @Override
    public void onStatus(String response_code, String message) {
        try {
            hideDialog();
            if (response_code.equals("OPCODE")) {
                try {
                    // The message "null", an empty message and "[]" all mean no operator was
                    // found. Anything else is parsed as a JSON object. code and provider are read
                    // without being kept, so a reply missing either key throws before opid is
                    // used.
                    if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                        JSONObject jObj = new JSONObject(message);
                        jObj.getString("code");
                        jObj.getString("provider");
                        String state = jObj.getString("state");
                        String opid = jObj.getString("opid");
                        //opid
                        if (!opid.isEmpty() && !opid.equalsIgnoreCase("null")) {
                            findViewById(R.id.change_op).setVisibility(View.VISIBLE);
                            findViewById(R.id.input_op_circle).setVisibility(View.VISIBLE);
                            opcodechange(opid, state);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (response_code.equals("LAST")) {
                // Each reply builds a new adapter and layout manager over Constant.LASTTEN as it
                // stands when the reply arrives. The list shown therefore always matches the
                // latest reply.
                lasthorizontaladapter = new LastHorizontalAdapter(Constant.LASTTEN);
                RecyclerView.LayoutManager horizontalLayoutManagaer
                        = new LinearLayoutManager(CONTEXT, LinearLayoutManager.HORIZONTAL, false);
                lastten_horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
                lastten_horizontal_recycler_view.setAdapter(lasthorizontaladapter);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @SuppressLint("SetTextI18n")
    public void reloadBalance(){
        try {
            // Without provider types, the session flag for a separate balance decides: "true" uses
            // the "dmr" balance, anything else the main balance.
            if (Constant.PROVIDER_TYPES == null || Constant.PROVIDER_TYPES.size() <= 0) {
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    TYPE_WALLET = "dmr";
                    BALANCE=Double.parseDouble(session.getDMRBAL());
                    // The value is shown through Double.valueOf, so a stored "150" is displayed as
                    // RUPEE_SIGN followed by "150.0".
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()));
                } else {
                    TYPE_WALLET = "main";
                    BALANCE=Double.parseDouble(session.getUSER_BALANCE());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()));
                }
            } else {
                // With provider types, the entry whose providertype equals Type decides: "true" in
                // usemainwallet selects the main wallet, anything else "dmr". If no entry matches,
                // TYPE_WALLET and BALANCE keep their previous values, starting at "main" and 0.
                for (int i = 0; i < Constant.PROVIDER_TYPES.size(); i++) {
                    if (Constant.PROVIDER_TYPES.get(i).getProvidertype().equals(Type)) {
                        if (Constant.PROVIDER_TYPES.get(i).getUsemainwallet().equals("true")) {
                            TYPE_WALLET = "main";
                            BALANCE=Double.parseDouble(session.getUSER_BALANCE());
                            balance.setText(AppConfig.RUPEE_SIGN + (Double.valueOf(session.getUSER_BALANCE())).toString());
                        } else {
                            TYPE_WALLET = "dmr";
                            BALANCE=Double.parseDouble(session.getDMRBAL());
                            balance.setText(AppConfig.RUPEE_SIGN + (Double.valueOf(session.getDMRBAL())).toString());
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /* recharge  call service */
    @SuppressLint("SetTextI18n")
    public void RechargeCallService() {
        try {
            // With both fields shown, the four branches cover the dropdown and textbox
            // combinations; a pair outside them sends nothing.
            if (showfield1 && showfield2) {
                if (field1type_down && field2type_down) {
                    onRechargeCall(
                            inputPrepaid.getText().toString().trim(),
                            inputAmount.getText().toString().trim(),
                            opCode, dropone, droptwo);
                } else if (field1type_down && field2type_text) {
                    onRechargeCall(
                            inputPrepaid.getText().toString().trim(),
                            inputAmount.getText().toString().trim(),
                            opCode, dropone, inputfield2.getText().toString().trim());
                } else if (field1type_text && field2type_down) {
                    onRechargeCall(
                            inputPrepaid.getText().toString().trim(),
                            inputAmount.getText().toString().trim(),
                            opCode, inputfield1.getText().toString().trim(), droptwo);
                } else if (field1type_text && field2type_text) {
                    onRechargeCall(
                            inputPrepaid.getText().toString().trim(),
                            inputAmount.getText().toString().trim(),
                            opCode, inputfield1.getText().toString().trim(), inputfield2.getText().toString().trim());
                }
            } else if (showfield1) {
                if (field1type_text) {
                    onRechargeCall(
                            inputPrepaid.getText().toString().trim(),
                            inputAmount.getText().toString().trim(),
                            opCode, inputfield1.getText().toString().trim(), "");
                } else if (field1type_down) {
                    onRechargeCall(
                            inputPrepaid.getText().toString().trim(),
                            inputAmount.getText().toString().trim(),
                            opCode, dropone, "");
                } else {
                    onRechargeCall(
                            inputPrepaid.getText().toString().trim(),
                            inputAmount.getText().toString().trim(),
                            opCode, "", "");
                }
            } else if (showfield2) {
                if (field2type_text) {
                    onRechargeCall(
                            inputPrepaid.getText().toString().trim(),
                            inputAmount.getText().toString().trim(),
                            opCode, "", inputfield2.getText().toString().trim());
                } else if (field2type_down) {
                    onRechargeCall(
                            inputPrepaid.getText().toString().trim(),
                            inputAmount.getText().toString().trim(),
                            opCode, "", droptwo);
                } else {
                    onRechargeCall(
                            inputPrepaid.getText().toString().trim(),
                            inputAmount.getText().toString().trim(),
                            opCode, "", "");
                }
            } else {
                onRechargeCall(
                        inputPrepaid.getText().toString().trim(),
                        inputAmount.getText().toString().trim(),
                        opCode, "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.change_op:
                    try {
                        // Restores the intent's operator with an empty circle, then hides the
                        // button and the circle label again until the next auto-detection.
                        opcodechange(OLD_OPCODE, "");
                        findViewById(R.id.change_op).setVisibility(View.GONE);
                        findViewById(R.id.input_op_circle).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                case R.id.mdi_browseplan:
                    try {
                        // The plan list opens only when the number passes validateNumber. It
                        // receives the tariff code and name, which are empty when the operator has
                        // no tariff entry. A picked plan comes back through onSelect. The keyboard
                        // is hidden whether or not the screen opened.
                        if (validateNumber()) {
                            Intent intent = new Intent(CONTEXT, PlanActivity.class);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.TYPE_MOBILE);
                            // SIMPLE here and ROFFER in the next case are the only difference
                            // between the two plan buttons.
                            intent.putExtra(AppConfig.SIMPLE_ROFFER, AppConfig.SIMPLE);
                            intent.putExtra(AppConfig.OPCODE, OPCODE);
                            intent.putExtra(AppConfig.OPNAME, OPNAME);
                            intent.putExtra(AppConfig.INPUT_NUMBER, inputPrepaid.getText().toString().trim());
                            ((Activity) CONTEXT).startActivity(intent);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                case R.id.mdi_clipboard_account:
                    try {
                        // Opens the phone-number picker and clears both inputs at once. After a
                        // cancelled pick the fields stay empty; a successful pick refills only the
                        // number, in onActivityResult.
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
                        inputPrepaid.setText("");
                        inputAmount.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                case R.id.mdi_roffer:
                    try {
                        if (validateNumber()) {
                            Intent intent = new Intent(CONTEXT, PlanActivity.class);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.TYPE_MOBILE);
                            intent.putExtra(AppConfig.SIMPLE_ROFFER, AppConfig.ROFFER);
                            intent.putExtra(AppConfig.OPCODE, OPCODE);
                            intent.putExtra(AppConfig.OPNAME, OPNAME);
                            intent.putExtra(AppConfig.INPUT_NUMBER, inputPrepaid.getText().toString().trim());
                            ((Activity) CONTEXT).startActivity(intent);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                case R.id.search:
                    try {
                        // The search dialog opens only when the shared list has entries. The
                        // dialog then narrows that list to the current operator, so it can still
                        // show no rows.
                        if (Constant.ONE != null && Constant.ONE.size() > 0) {
                            createCustomDialog(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_two:
                    try {
                        if (Constant.TWO != null && Constant.TWO.size() > 0) {
                            createCustomDialogTwo(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.recharge:
                    try {
                        // The checks run in order and stop at the first failure, which shows its
                        // own error: operator, number, dropdown one, text one, dropdown two, text
                        // two, amount.
                        if (validateOP() && validateNumber() && validatedropOne() && validateTextOne() && validatedropTwo() && validateTextTwo() && validateAmount()) {
                            // "gateway" and "walletandgatewayseparate" both open MoneyDialog for
                            // the full amount, but only when the payment gateway or native UPI is
                            // enabled; otherwise a toast asks for a gateway.
                            if(session.defaultpaymentmode().equals("gateway")){
                                if(session.getPrefenablepg().equals("true") || session.enableupinative().equals("true")){
                                    MoneyDialog(Double.valueOf(inputAmount.getText().toString().trim()));
                                }else{
                                    Toast.makeText(CONTEXT, getString(R.string.pls_enable_gateway), Toast.LENGTH_LONG).show();
                                }
                            } else if (session.defaultpaymentmode().equals("walletandgatewayseparate")){
                                if(session.getPrefenablepg().equals("true") || session.enableupinative().equals("true")){
                                    MoneyDialog(Double.valueOf(inputAmount.getText().toString().trim()));
                                }else{
                                    Toast.makeText(CONTEXT, getString(R.string.pls_enable_gateway), Toast.LENGTH_LONG).show();
                                }
                            }else if(session.defaultpaymentmode().equals("walletandgatewaycombine")){
                                if(session.getPrefenablepg().equals("true") || session.enableupinative().equals("true")){
                                    // In combined mode only the shortfall goes to the payment
                                    // sheet. For example, a balance of 120.5 and an amount of 300
                                    // open MoneyDialog with 179.5. When the balance covers the
                                    // amount, the confirmation popup recharges from the wallet
                                    // directly.
                                    if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                                        MoneyDialog(Double.parseDouble(inputAmount.getText().toString().trim())-BALANCE);
                                    } else {
                                        PopupDialog.getInstance(CONTEXT)
                                                .setStyle(Styles.STANDARD)
                                                .setHeading(selectoperator + "\n" + inputPrepaid.getText().toString().trim() +"\n"+ AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                                .setDescription(getString(R.string.recharge_confirm))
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
                                                        inputPrepaid.setText("");
                                                        inputAmount.setText("");
                                                    }
                                                });
                                    }
                                } else {
                                    Toast.makeText(CONTEXT, getString(R.string.pls_enable_gateway), Toast.LENGTH_LONG).show();
                                }
                            }else{
                                // Any other payment mode confirms and recharges straight from the
                                // wallet. Declining the popup clears the number and amount.
                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.STANDARD)
                                        .setHeading(selectoperator + "\n" + inputPrepaid.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                        .setDescription(getString(R.string.recharge_confirm))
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
                                                inputPrepaid.setText("");
                                                inputAmount.setText("");
                                            }
                                        });
                            }
                        }
                        // The keyboard is hidden after every outcome, including a failed
                        // validation that had just focused a field.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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

    /* Number validation */
    private boolean validateNumber() {
        try {
            if (inputPrepaid.getText().toString().trim().length() < mnlengthmin) {
                errorprepaidNumber.setText(invalidnumber);
                errorprepaidNumber.setVisibility(View.VISIBLE);
                requestFocus(inputPrepaid);
                return false;
            } else if (inputPrepaid.getText().toString().trim().length() > mnlengthmax) {
                errorprepaidNumber.setText(invalidnumber);
                errorprepaidNumber.setVisibility(View.VISIBLE);
                requestFocus(inputPrepaid);
                return false;
            } else {
                errorprepaidNumber.setVisibility(View.GONE);
                requestFocus(inputPrepaid);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /* Amount validation */
    private boolean validateAmount() {
        try {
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /* validate op */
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

    /* validate drop down 1 */
    private boolean validatedropOne() {
        try {
            if (field1ismandatory && field1type_down) {
                if (drop_field_one.getText().toString().trim().length() < 1) {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                            .setContentText(select_drop_one)
                            .show();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }


        return true;
    }

    /* validate textbox 1 */
    private boolean validateTextOne() {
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

    /* validate drop down 2 */
    private boolean validatedropTwo() {
        try {
            if (field2ismandatory && field2type_down) {
                if (drop_field_two.getText().toString().trim().length() < 1) {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                            .setContentText(select_drop_two)
                            .show();
                    return false;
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

    /* validate textbox 2 */
    private boolean validateTextTwo() {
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

    /* Text watcher class */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_prepaidnumber:
                    try {
                        if (!inputPrepaid.getText().toString().trim().isEmpty()) {
                            validateNumber();
                            String mobileNumber = inputPrepaid.getText().toString().toLowerCase(Locale.getDefault());
                            // Every change that leaves the raw text at exactly ten characters
                            // starts a new operator lookup, including an edit that replaces one
                            // digit. The lowercase conversion only changes letters.
                            if (mobileNumber.length() == 10) getAutoLoadOperators(mobileNumber);
                        } else {
                            errorprepaidNumber.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                case R.id.input_amount:
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        //Set Recharge text With Amount
                        validateAmount();
                        // A bare "0" is wiped; clearing the field re-enters this watcher with
                        // empty text, which hides the amount error. Any other value updates the
                        // button label, for example "199" gives the recharges text, two spaces,
                        // RUPEE_SIGN and "199".
                        if (inputAmount.getText().toString().trim().equals("0")) {
                            inputAmount.setText("");
                        } else {
                            recharge.setText(getString(R.string.recharges) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                        }
                    } else {
                        errorinputAmount.setVisibility(View.GONE);
                    }
                    break;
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

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /* Request edittext focus */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    //Callback mpin listener
    @Override
    public void PinAuth(SessionManager session, String type, String status,Map<String, String> details) {
        try {
            reloadBalance();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    /* Recharge call */
    private void onRechargeCall(String num, String amt, String opcode, String f1, String f2) {
        try {
            //network check
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                if (session.enablepin().equals("true") && Common.getEnablePinCode(AppConfig.Prepaid).equals("true")) {
                    // The summary shown on the PIN screen uses OPNAME, the tariff name, which is
                    // empty for an operator without a tariff entry.
                    String TEXT = "Operator : " + OPNAME + "\nMobile Number : " + num + "\nAmount " + AppConfig.RUPEE_SIGN + amt;
                    Intent intent = new Intent(CONTEXT, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.TYPE, AppConfig.Prepaid);
                    intent.putExtra(AppConfig.MN, num);
                    intent.putExtra(AppConfig.OP, opcode);
                    intent.putExtra(AppConfig.AMT, amt);
                    intent.putExtra(AppConfig.CUSTMN, "");
                    intent.putExtra(AppConfig.FIELD1, f1);
                    intent.putExtra(AppConfig.FIELD2, f2);
                    // The PIN screen always receives the same fixed values: "0" for fields three
                    // to ten and for VIEWBILLDATA, and "" for CUSTMN.
                    intent.putExtra(AppConfig.FIELD3, "0");
                    intent.putExtra(AppConfig.FIELD4, "0");
                    intent.putExtra(AppConfig.FIELD5, "0");
                    intent.putExtra(AppConfig.FIELD6, "0");
                    intent.putExtra(AppConfig.FIELD7, "0");
                    intent.putExtra(AppConfig.FIELD8, "0");
                    intent.putExtra(AppConfig.FIELD9, "0");
                    intent.putExtra(AppConfig.FIELD10, "0");
                    intent.putExtra(AppConfig.OPICON, url_icon);
                    intent.putExtra(AppConfig.TEXT, TEXT);
                    intent.putExtra(AppConfig.VIEWBILLDATA, "0");
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    // Inputs are cleared as soon as the PIN screen starts, so returning here shows
                    // an empty form.
                    inputPrepaid.setText("");
                    inputAmount.setText("");
                } else {
                    // The progress dialog stays up until onRecharge hides it.
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    params.put(AppConfig.MN, num);
                    params.put(AppConfig.OP, opcode);
                    params.put(AppConfig.AMT, amt);
                    params.put(AppConfig.FIELD1, f1);
                    params.put(AppConfig.FIELD2, f2);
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

    /* Recharge response */
    @Override
    public void onRecharge(String type, String message, RechargeBean bean) {
        try {
            hideDialog();
            // SUCCESS, PENDING and FAILED all store the returned balance before showing their
            // alert. Any other status shows an error alert and leaves the stored balance as it
            // was.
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
                // After a result with a bean, the form is cleared, the balance is reloaded from
                // the session just updated and recent transactions are fetched again. Storing the
                // balance first is what lets reloadBalance show the new figure.
                inputPrepaid.setText("");
                inputAmount.setText("");
                reloadBalance();
                loadLastTen(false);
            } else if (type.equals("ERROR")) {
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
     * Guards against showing the dialog twice; hideDialog guards against dismissing it when it is
     * not showing.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }

    /* on activity for contact picker */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(reqCode, resultCode, data);
            switch (reqCode) {
                case (REQUEST_CODE_PICK_CONTACTS):
                    if (resultCode == Activity.RESULT_OK) {
                        Uri contactData = data.getData();
                        String NUM = "null";
                        // Reads the phone number column from the first row of the picked contact.
                        // NUM stays "null" when the cursor has no row, and nothing is filled in.
                        Cursor c = CONTEXT.getContentResolver().query(contactData, null, null, null, null);
                        if (c.moveToFirst())
                            NUM = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        c.close();
                        if (!NUM.equals("null")) {
                            // Spaces and hyphens are removed first, so "+91 90000-00000" becomes
                            // "+919000000000".
                            String REPLACEDNUMBER = NUM.replace(" ", "").replace("-", "");
                            // Numbers of eight characters or fewer only produce a toast. The
                            // length check also keeps the four-character prefix read below in
                            // range.
                            if (REPLACEDNUMBER.length() > 8) {
                                String fc = REPLACEDNUMBER.substring(0, 1);
                                String sc = REPLACEDNUMBER.substring(0, 3);
                                String tc = REPLACEDNUMBER.substring(0, 4);
                                // Prefixes are checked in order: a leading "0" drops one
                                // character, "+910" drops four and "+91" drops three. "+910" must
                                // come before "+91" so its extra zero is removed too;
                                // "+919000000000" becomes "9000000000".
                                if (fc.equals("0")) {
                                    inputPrepaid.setText(REPLACEDNUMBER.substring(1));
                                } else if (tc.equals("+910")) {
                                    inputPrepaid.setText(REPLACEDNUMBER.substring(4));
                                } else if (sc.equals("+91")) {
                                    inputPrepaid.setText(REPLACEDNUMBER.substring(3));
                                } else {
                                    inputPrepaid.setText(REPLACEDNUMBER);
                                }
                            } else {
                                Toast.makeText(CONTEXT, getString(R.string.err_msg_number_contact) + REPLACEDNUMBER, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /* tariff plan info for the operator */
    private void setMobileOP(String opcode) {
        try {
            TARIFFS = new ArrayList<>();
            // Stored text of length one or less is skipped without parsing; "[]" is parsed and
            // yields an empty list.
            if ((session.getTariffsMOBILE_OP()).length() > 1) {
                JSONArray jsonArray = (new JSONArray(session.getTariffsMOBILE_OP()));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    TariffsOperatorBean bean = new TariffsOperatorBean();
                    bean.setOperator(obj.getString("operator"));
                    bean.setCode(obj.getString("code"));
                    bean.setSimple(obj.getString("simple"));
                    bean.setRoffer(obj.getString("roffer"));
                    TARIFFS.add(bean);
                }
            }
            if (TARIFFS != null && TARIFFS.size() > 0) {
                for (int i = 0; i < TARIFFS.size(); i++) {
                    // The loop does not stop at a match, so when codes repeat the last matching
                    // entry wins.
                    if (TARIFFS.get(i).getCode().equals(opcode)) {
                        OPNAME = TARIFFS.get(i).getOperator();
                        OPCODE = TARIFFS.get(i).getCode();
                        SIMPLE = TARIFFS.get(i).getSimple();
                        ROFFER = TARIFFS.get(i).getRoffer();
                    }
                }
                // With a match, each button is shown only if its tariff value is non-empty.
                // Without one, both buttons are hidden.
                if (OPCODE.length() > 0 && OPNAME.length() > 0) {
                    if (SIMPLE.length() > 0)
                        findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
                    else findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    if (ROFFER.length() > 0) findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
                    else findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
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

    @Override
    public void onSelect(String planAmount, String desc, String id) {
        try {
            if (planAmount != null && planAmount.length() > 0) {
                inputAmount.setText(planAmount);
                inputAmount.setSelection(inputAmount.length());
                requestFocus(inputAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /* field one */
    private void getArrayOne() {
        _one = new ArrayList<String>();
        if (Constant.ONE != null && Constant.ONE.size() > 0) {
            int count = 0;
            for (int i = 0; i < Constant.ONE.size(); i++) {
                if (Constant.ONE.get(i).getId().equals(opCode)) {
                    _one.add(count, Constant.ONE.get(i).getName());
                    count++;
                }
            }
        }
    }

    /* custom dialog one */
    public void createCustomDialog(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_unit, null);
            getArrayOne();
            ifsc_select = view.findViewById(R.id.ifsc_select);
            lv = view.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _one);
            SEARCH_FIELD = view.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop_one);
            /*search listener*/
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // Each keystroke rebuilds the full list first, so deleting characters widens
                    // the results again.
                    if (cs.length() == 0) {
                        getArrayOne();
                        lv.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _one));
                    } else {
                        getArrayOne();
                        ArrayList<String> filtered = new ArrayList<String>(_one.size());
                        for (int i = 0; i < _one.size(); i++) {
                            String Str = _one.get(i);
                            // Matching is a case-insensitive substring test. Typing "ab" over
                            // "Abc", "Xab" and "Q" keeps "Abc" and "Xab".
                            if (Str.toLowerCase().contains(cs.toString().toLowerCase())) filtered.add(Str);
                        }
                        // _one is replaced by the filtered list, so the row index in the click
                        // handler points into the same list the user sees.
                        _one.clear();
                        _one = filtered;
                        lv.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _one));
                    }
                    stringArrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }

            });
            lv.setAdapter(stringArrayAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (Constant.ONE != null && Constant.ONE.size() > 0) {
                        for (int i = 0; i < Constant.ONE.size(); i++) {
                            // The tapped name is looked up in the whole shared list, not only this
                            // operator's entries, and the first entry with that name supplies the
                            // value.
                            if (Constant.ONE.get(i).getName().equals(_one.get(position))) {
                                drop_field_one.setText(Constant.ONE.get(i).getName());
                                // The entry's value, not its name, is what RechargeCallService
                                // sends for a dropdown field.
                                dropone = Constant.ONE.get(i).getValue();
                                ifsc_select.setText(Constant.ONE.get(i).getValue());
                                break;
                            }
                        }
                    }
                }

            });

            // Both buttons have empty handlers, so either one only closes the dialog; the pick was
            // already stored when the row was tapped.
            builder = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /* field two */
    private void getArrayTwo() {
        _two = new ArrayList<String>();
        if (Constant.TWO != null && Constant.TWO.size() > 0) {
            int count = 0;
            for (int i = 0; i < Constant.TWO.size(); i++) {
                if (Constant.TWO.get(i).getId().equals(opCode)) {
                    _two.add(count, Constant.TWO.get(i).getName());
                    count++;
                }
            }
        }
    }

    /* custom dialog two */
    public void createCustomDialogTwo(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_unit, null);
            getArrayTwo();
            ifsc_select = view.findViewById(R.id.ifsc_select);
            lv = view.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _two);
            SEARCH_FIELD = view.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop_two);
            /*search listener*/
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    if (cs.length() == 0) {
                        getArrayTwo();
                        lv.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _two));
                    } else {
                        getArrayTwo();
                        ArrayList<String> filtered = new ArrayList<String>(_two.size());
                        for (int i = 0; i < _two.size(); i++) {
                            String Str = _two.get(i);
                            if (Str.toLowerCase().contains(cs.toString().toLowerCase())) filtered.add(Str);
                        }
                        _two.clear();
                        _two = filtered;
                        lv.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _two));
                    }
                    stringArrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }

            });
            lv.setAdapter(stringArrayAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (Constant.TWO != null && Constant.TWO.size() > 0) {
                        for (int i = 0; i < Constant.TWO.size(); i++) {
                            if (Constant.TWO.get(i).getName().equals(_two.get(position))) {
                                drop_field_two.setText(Constant.TWO.get(i).getName());
                                droptwo = Constant.TWO.get(i).getValue();
                                ifsc_select.setText(Constant.TWO.get(i).getValue());
                                break;
                            }
                        }
                    }
                }

            });

            builder = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Switches to the first enabled "Prepaid" entry with this provider code, updating opCode, the
     * shown name, icon and circle, then reloads tariff data. The limits and extra-field setup made
     * in onCreate are not recomputed. An unknown code leaves the screen unchanged.
     */
    public final void opcodechange(String providerCode, String circle) {
        try {
            if (Constant.OP != null && Constant.OP.size() > 0) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidercode().equals(providerCode) && Constant.OP.get(i).getProvidertype().equals("Prepaid") && Constant.OP.get(i).getIsenabled().equals("true")) {
                        opCode = Constant.OP.get(i).getProvidercode();
                        selectoperator = Constant.OP.get(i).getProvidername();
                        url_icon = Constant.OP.get(i).getProvidericon();
                        ImageUtil.displayImage(icon_img, url_icon, null);
                        input_op.setText(Constant.OP.get(i).getProvidername());
                        input_op_circle.setText(""+circle);
                        // Cleared before setMobileOP so an operator without a tariff entry does
                        // not keep the previous operator's code and name.
                        OPCODE = "";
                        OPNAME = "";
                        setMobileOP(opCode);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*number based autoloading */
    private void getAutoLoadOperators(String mn) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, mn);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AutoLoadOperatorRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.AUTO_LOAD_OPERATORS_URL, params);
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

    /*load last*/
    private void loadLastTen(boolean showProgress) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                if (showProgress) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }
                Map<String, String> params = new HashMap<String, String>();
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

    /* last transaction */
    public class LastHorizontalAdapter extends RecyclerView.Adapter<LastHorizontalAdapter.MyViewHolder> {
        public List<LastTenBean> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mn, amt, status_first, provider, time;
            public ImageView provider_icon;
            public ProgressBar loading;

            public MyViewHolder(View view) {
                super(view);
                loading = view.findViewById(R.id.loading);
                mn = view.findViewById(R.id.mn);
                amt = view.findViewById(R.id.amt);
                status_first = view.findViewById(R.id.status_first);
                provider_icon = view.findViewById(R.id.provider_icon);
                provider = view.findViewById(R.id.provider);
                time = view.findViewById(R.id.time);
            }
        }

        public LastHorizontalAdapter(List<LastTenBean> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public LastHorizontalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view_last, parent, false);

            return new LastHorizontalAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                // The branches differ only in status colour and spinner visibility. An unknown
                // status is shown in black with the spinner hidden.
                if (horizontalList.size() > 0) {
                    if (horizontalList.get(position).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                        holder.loading.setVisibility(View.GONE);
                        // The amount goes through Double.valueOf, so "10" shows as "10.0". A
                        // non-numeric amount throws to the outer catch, leaving that row partly
                        // bound.
                        holder.amt.setText((Double.valueOf(horizontalList.get(position).getAmt())).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        // The icon URL is built from the image base, the session icon path, the
                        // provider name and the icon format, so names that differ only in spelling
                        // get different icons.
                        String urlop = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, urlop, null);
                        try {
                            // A parsable timestamp is reformatted; the NULL marker text, or a
                            // parse failure, shows the raw string instead.
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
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
                        holder.amt.setText((Double.valueOf(horizontalList.get(position).getAmt())).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.PENDING));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String urlop = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, urlop, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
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
                        holder.amt.setText((Double.valueOf(horizontalList.get(position).getAmt())).toString());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.FAILED));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String urlop = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, urlop, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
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
                        holder.amt.setText((Double.valueOf(horizontalList.get(position).getAmt())).toString());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.REFUND));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String urlop = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, urlop, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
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
                        holder.amt.setText((Double.valueOf(horizontalList.get(position).getAmt())).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.BLACK);
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String urlop = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, urlop, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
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

        @Override
        public int getItemCount() {
            // Lists of up to four show every row, while longer lists show only the first three:
            // four rows show four, five show three.
            if (horizontalList.size() > 4) {
                return 3;
            } else {
                return horizontalList.size();
            }
        }
    }
    @SuppressLint("SetTextI18n")
    private void MoneyDialog(Double Amount) {
        try {
            SELECT_CHECK="";
            // Two decimals are always shown; 179.5 becomes "179.50" and 249 becomes "249.00". This
            // string is both the gateway label and the amount given to PaymentManager.
            String UPI_AMT=new DecimalFormat("#.00").format(Amount);
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.pay_alert_gate);
            ((TextView) dialog.findViewById(R.id.text_wallet)).setText(getString(R.string.app_name)+" Wallet");
            ((TextView) dialog.findViewById(R.id.wallet_balance)).setText(AppConfig.RUPEE_SIGN + BALANCE);
            // Pure gateway mode hides the wallet row; every other mode shows it.
            if (session.defaultpaymentmode().equals("gateway")) {
                dialog.findViewById(R.id.wallet).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.wallet).setVisibility(View.VISIBLE);
            }
            // In combined mode the wallet tick is always shown. Otherwise the full typed amount,
            // not the Amount argument, decides whether the tick or the low-balance notice appears.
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
            // The same list call is repeated when the wallet row is tapped, restoring the list's
            // initial state.
            final List<PaymentTabBean> LIST = new PaymentSession(CONTEXT).getUPIList(500000);
            RecyclerView paytab_recycler = dialog.findViewById(R.id.recycler_view);
            GatewayAdapter mAdapter = new GatewayAdapter(CONTEXT, LIST, AppConfig.RUPEE_SIGN+UPI_AMT);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CONTEXT);
            paytab_recycler.setLayoutManager(mLayoutManager);
            paytab_recycler.setItemAnimator(new DefaultItemAnimator());
            paytab_recycler.setAdapter(mAdapter);
            paytab_recycler.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, paytab_recycler, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // A gateway tap refreshes the adapter with that entry's id and records its
                    // select name as the choice. The wallet tick stays visible only in combined
                    // mode.
                    mAdapter.filter(new PaymentSession(CONTEXT).getUPIList(LIST.get(position).getId()));
                    if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    } else {
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                    }
                    SELECT_CHECK=LIST.get(position).getSelect_name();
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
            // A wallet tap restores the initial list, shows the wallet tick and records "Wallet"
            // as the choice.
            dialog.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.filter(new PaymentSession(CONTEXT).getUPIList(500000));
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    SELECT_CHECK="Wallet";
                }
            });
            dialog.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pay does nothing but show a toast until a choice exists. Declining the
                    // confirmation clears the number and amount.
                    if(!SELECT_CHECK.equals("") && SELECT_CHECK.length()>0){
                        dialog.dismiss();
                        PopupDialog.getInstance(CONTEXT)
                                .setStyle(Styles.STANDARD)
                                .setHeading( selectoperator + "\n" + inputPrepaid.getText().toString().trim() +"\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                .setDescription(getString(R.string.recharge_confirm))
                                .setPopupDialogIcon(icon_img.getDrawable())
                                .setPositiveButtonText(getResources().getString(R.string.positive))
                                .setNegativeButtonText(getResources().getString(R.string.negative))
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onPositiveClicked(Dialog dialog) {
                                        super.onPositiveClicked(dialog);
                                        // A wallet choice recharges at once. Any other choice
                                        // sends the gateway type, the formatted amount and
                                        // TYPE_WALLET to PaymentManager, and the recharge comes
                                        // later through callback.
                                        if(SELECT_CHECK.equals("Wallet")){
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
                                        super.onNegativeClicked(dialog);
                                        inputPrepaid.setText("");
                                        inputAmount.setText("");
                                    }
                                });
                    }else {
                        Toast.makeText(CONTEXT, "Please Select gateway..", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
