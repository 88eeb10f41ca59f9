/*
 * Runs one recharge or bill-payment screen whose form is shaped at runtime by the entries in
 * Constant.OP that match the opCode passed in the launching Intent. onCreate reads the Intent
 * extras, binds the views and calls loadUI, which sets the number and amount limits and turns each
 * of up to ten extra slots into a text box, a multi-line box, a searchable dropdown or a
 * camera/PDF attachment. A tap on pay runs the validators and then does one of three things: it
 * confirms and posts straight to the server, opens the wallet-or-gateway chooser in MoneyDialog,
 * or hands everything to TransactionPinActivity when a PIN is required. Server replies come back
 * through onStatus (bill lookup and recent list) and onRecharge (payment result), and activity
 * results fill the attachment slots with Base64 text.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.ItemData;
import com.elledor.payment.CallBackListener;
import com.elledor.payment.PaymentSession;
import com.elledor.secure.PinListener;
import com.elledor.utils.Constant;
import com.elledor.utils.ImageUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.graphics.Color;
import android.text.InputType;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import com.elledor.popupdialoglib.PopupDialog;
import com.elledor.popupdialoglib.Styles;
import com.elledor.popupdialoglib.listener.OnDialogButtonClickListener;
import android.app.Activity;
import com.elledor.config.CommonsObjects;
import com.elledor.requestmanager.LastTenListRequest;
import com.elledor.requestmanager.RechargeRequest;
import com.elledor.requestmanager.ViewBillRequest;
import com.elledor.secure.TransactionPinActivity;
import java.util.HashMap;
import java.util.Map;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import com.elledor.model.RechargeBean;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Base64;
import androidx.annotation.Nullable;
import com.imagepicker.ImagePicker;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.model.LastTenBean;
import com.elledor.payment.GatewayAdapter;
import com.elledor.payment.PaymentManager;
import com.elledor.payment.PaymentTabBean;
import com.elledor.utilities.DateTimeHelper;
import com.google.gson.JsonObject;
import java.io.InputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Registers itself as the recharge, request, PIN and payment-callback listener, so network replies
 * and results from the PIN and payment screens come back to methods on this one object. Per-slot
 * state is kept in parallel fields numbered 1 to 10, and slot n uses only the views, flags, lists
 * and request codes that carry the number n.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener,
        RequestListener, PinListener, CallBackListener {

    /**
     * Prefix for the Crashlytics log entries written here; most call sites append a short marker
     * such as " VDO" or "  oRC" so the entries can be told apart.
     */
    public static final String TAG = DyanmicActivity.class.getSimpleName();
    /**
     * Request codes for the camera capture of slots 1 to 10. onActivityResult compares requestCode
     * against each of these and the file codes below, so all twenty must stay distinct; slot 10
     * uses 1010 rather than continuing the 10x run.
     */
    public static final int CAPTURE_IMAGE_REQUEST_CODE_1 = 101;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_2 = 102;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_3 = 103;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_4 = 104;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_5 = 105;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_6 = 106;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_7 = 107;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_8 = 108;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_9 = 109;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_10 = 1010;

    /**
     * Request codes for the PDF picker of slots 1 to 10, passed to startActivityForResult from
     * onClick and matched again in onActivityResult; slot 10 uses 1110.
     */
    public static final int CAPTURE_FILE_REQUEST_CODE_1 = 111;
    public static final int CAPTURE_FILE_REQUEST_CODE_2 = 112;
    public static final int CAPTURE_FILE_REQUEST_CODE_3 = 113;
    public static final int CAPTURE_FILE_REQUEST_CODE_4 = 114;
    public static final int CAPTURE_FILE_REQUEST_CODE_5 = 115;
    public static final int CAPTURE_FILE_REQUEST_CODE_6 = 116;
    public static final int CAPTURE_FILE_REQUEST_CODE_7 = 117;
    public static final int CAPTURE_FILE_REQUEST_CODE_8 = 118;
    public static final int CAPTURE_FILE_REQUEST_CODE_9 = 119;
    public static final int CAPTURE_FILE_REQUEST_CODE_10 = 1110;

    public static final int PERMISSION_REQUEST_CODE = 1;

    public Uri mCameraUri;
    /**
     * Set to this activity in onCreate. It is later cast back to Activity to start other screens,
     * so it must always hold an Activity and never an application context.
     */
    public Context CONTEXT;

    public SessionManager session;
    public Common common;
    public ProgressDialog pDialog;
    /**
     * These three fields all hold this activity. They are handed to the request singletons so that
     * replies land in onStatus, onRecharge or callback.
     */
    public RequestListener requestListener;
    public RechargeListener rechargeListener;
    public CallBackListener callbacklistener;

    /**
     * mnlabel is the main number entry and mnno the customer-number entry, which is asked for only
     * on Electricity screens. SEARCH_FIELD is the search box of whichever dropdown dialog was
     * built most recently, because every createCustomDialog call overwrites it.
     */
    public EditText inputAmount, mnlabel, mnno, SEARCH_FIELD;
    /**
     * Bill summary views filled from the first Constant.BILL entry in onStatus. A view is hidden
     * when its value comes back missing.
     */
    public TextView balance, amt, input_op,
            billStatus, billDueDate, acceptPayment, cust_name, bill_number, billdate, billperiod, bill_no, addinfo,
            acceptPartPayment, marqueetext, maxBillAmount, select_value;
    public ImageView icon_img;
    public Button recharge;
    public ArrayList<ItemData> oplist;
    /**
     * Inline error labels under the main number, the amount and the customer number. note receives
     * the operator's note text as its hint in loadUI.
     */
    public TextView errormnlabel, errorinputAmount, note,
            errormnno;

    public View view;
    /**
     * Sent with the recent-transactions request. The value comes from the PROVIDERTYPE extra.
     */
    public String provdertypeid = "";
    public Spinner operator;

    /**
     * Toolbar title used when the Intent has no extras; a bundle without the TITLE key sets it to
     * null.
     */
    public String title = "Pay";

    /**
     * True when the matching operator asks for a bill lookup before payment. loadUI then hides the
     * amount row and the pay button until onStatus receives a bill amount.
     */
    public boolean enablefetchbill = false;

    /**
     * Type drives the wallet choice, the PIN rule, the FASTag input type and the Electricity
     * customer-number rule. opCode selects the operator in Constant.OP and filters the dropdown
     * lists. All four are overwritten from the Intent extras when a bundle is present.
     */
    public String Type = "Recharge", selectoperator = "", opCode = "", url_icon = "";

    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public Snackbar snackbar;

    /**
     * Result dialog from onRecharge, kept as a field so that the ten-second timer can reach it.
     */
    public SweetAlertDialog dialog;
    /**
     * Cancelled in onDestroy so that a pending finish cannot run against a destroyed screen.
     */
    private CountDownTimer closeTimer;
    /**
     * Shared by every dropdown dialog; each createCustomDialog call replaces it before creating
     * its own dialog.
     */
    public AlertDialog.Builder builder;

    /**
     * ListView of slot n's search dialog, rebound each time that dialog is built.
     */
    public ListView list_1, list_2, list_3, list_4, list_5, list_6, list_7, list_8, list_9, list_10;
    /**
     * Adapter first set on each list. Filtering swaps in fresh adapters, so this one keeps the
     * list exactly as it was when the dialog opened.
     */
    public ArrayAdapter<String> arrayAdapter_1, arrayAdapter_2, arrayAdapter_3, arrayAdapter_4,
            arrayAdapter_5, arrayAdapter_6, arrayAdapter_7, arrayAdapter_8, arrayAdapter_9, arrayAdapter_10;

    /**
     * Display names for slot n's dropdown, rebuilt by getArrayN and narrowed by the search filter.
     * The item-click handler reads the tapped row from this list, so it must always match what the
     * list is showing.
     */
    public ArrayList<String> _array_1, _array_2, _array_3, _array_4,
            _array_5, _array_6, _array_7, _array_8, _array_9, _array_10;

    /**
     * Text views that show the picked file or photo name for each attachment slot; their hint is
     * the slot label.
     */
    public TextView showfield1_file, showfield2_file, showfield3_file, showfield4_file
            , showfield5_file, showfield6_file, showfield7_file, showfield8_file
            , showfield9_file, showfield10_file;

    /**
     * Hidden image views, one per attachment slot. A camera result is loaded into the view so that
     * its bitmap can be read back and encoded.
     */
    public ImageView field1_file, field2_file, field3_file, field4_file
            , field5_file, field6_file, field7_file, field8_file
            , field9_file, field10_file;

    public EditText showfield1_textbox, showfield2_textbox, showfield3_textbox, showfield4_textbox,
            showfield5_textbox, showfield6_textbox, showfield7_textbox, showfield8_textbox,
            showfield9_textbox, showfield10_textbox;

    /**
     * Show the name of the item picked in each dropdown. The value actually sent to the server is
     * held separately in dropN.
     */
    public EditText showfield1_dropdown, showfield2_dropdown, showfield3_dropdown, showfield4_dropdown,
            showfield5_dropdown, showfield6_dropdown, showfield7_dropdown, showfield8_dropdown,
            showfield9_dropdown, showfield10_dropdown;

    public EditText showfield1_textboxmultiline, showfield2_textboxmultiline, showfield3_textboxmultiline, showfield4_textboxmultiline,
            showfield5_textboxmultiline, showfield6_textboxmultiline, showfield7_textboxmultiline, showfield8_textboxmultiline,
            showfield9_textboxmultiline, showfield10_textboxmultiline;

    /**
     * One container per slot and input style. For a shown slot, loadUI makes the container that
     * matches its type visible; for a slot that is off, it hides all four containers.
     */
    public LinearLayout showfield1_1_textbox, showfield1_1_textboxmultiline, showfield1_1_dropdown, showfield1_1_file;
    public LinearLayout showfield2_2_textbox, showfield2_2_textboxmultiline, showfield2_2_dropdown, showfield2_2_file;
    public LinearLayout showfield3_3_textbox, showfield3_3_textboxmultiline, showfield3_3_dropdown, showfield3_3_file;
    public LinearLayout showfield4_4_textbox, showfield4_4_textboxmultiline, showfield4_4_dropdown, showfield4_4_file;
    public LinearLayout showfield5_5_textbox, showfield5_5_textboxmultiline, showfield5_5_dropdown, showfield5_5_file;
    public LinearLayout showfield6_6_textbox, showfield6_6_textboxmultiline, showfield6_6_dropdown, showfield6_6_file;
    public LinearLayout showfield7_7_textbox, showfield7_7_textboxmultiline, showfield7_7_dropdown, showfield7_7_file;
    public LinearLayout showfield8_8_textbox, showfield8_8_textboxmultiline, showfield8_8_dropdown, showfield8_8_file;
    public LinearLayout showfield9_9_textbox, showfield9_9_textboxmultiline, showfield9_9_dropdown, showfield9_9_file;
    public LinearLayout showfield10_10_textbox, showfield10_10_textboxmultiline, showfield10_10_dropdown, showfield10_10_file;

    public TextView error_showfield1_textbox, error_showfield2_textbox, error_showfield3_textbox, error_showfield4_textbox,
            error_showfield5_textbox, error_showfield6_textbox, error_showfield7_textbox, error_showfield8_textbox,
            error_showfield9_textbox, error_showfield10_textbox;

    public TextView error_showfield1_textboxmultiline, error_showfield2_textboxmultiline, error_showfield3_textboxmultiline, error_showfield4_textboxmultiline,
            error_showfield5_textboxmultiline, error_showfield6_textboxmultiline, error_showfield7_textboxmultiline, error_showfield8_textboxmultiline,
            error_showfield9_textboxmultiline, error_showfield10_textboxmultiline;

    /**
     * Replaced by a new adapter on every LAST reply in onStatus.
     */
    public LastHorizontalAdapter lasthorizontaladapter;
    public RecyclerView lastten_horizontal_recycler_view;

    /**
     * Defaults that stay in force until loadUI copies the matching operator's limits.
     * validateNumber checks the trimmed length against the two mn limits, and validateAmount
     * checks the parsed amount against the two amt limits, with both ends included in each case.
     */
    public int mnlengthmin = 1, mnlengthmax = 9, minamt = 1, maxamt = 100000;

    /**
     * Messages shown by the validators. loadUI replaces each one with "invalid " plus the
     * operator's label for that input; a label of Consumer Number, for example, gives "invalid
     * Consumer Number".
     */
    public String invalidnumber = "invalid ", invalidamt = "invalid "
            , invalidf1 = "invalid "
            , invalidf2 = "invalid "
            , invalidf3 = "invalid "
            , invalidf4 = "invalid "
            , invalidf5 = "invalid "
            , invalidf6 = "invalid "
            , invalidf7 = "invalid "
            , invalidf8 = "invalid "
            , invalidf9 = "invalid "
            , invalidf10 = "invalid ";

    // visibility, input type and mandatory flags of the dynamic fields 1 to 10
    public boolean showfield1 = false, field1type_text = false, field1type_multiline = false,
            field1type_down = false, field1type_file = false, field1ismandatory = false;

    public boolean showfield2 = false, field2type_text = false, field2type_multiline = false,
            field2type_down = false, field2type_file = false, field2ismandatory = false;

    public boolean showfield3 = false, field3type_text = false, field3type_multiline = false,
            field3type_down = false, field3type_file = false, field3ismandatory = false;

    public boolean showfield4 = false, field4type_text = false, field4type_multiline = false,
            field4type_down = false, field4type_file = false, field4ismandatory = false;

    public boolean showfield5 = false, field5type_text = false, field5type_multiline = false,
            field5type_down = false, field5type_file = false, field5ismandatory = false;

    public boolean showfield6 = false, field6type_text = false, field6type_multiline = false,
            field6type_down = false, field6type_file = false, field6ismandatory = false;

    public boolean showfield7 = false, field7type_text = false, field7type_multiline = false,
            field7type_down = false, field7type_file = false, field7ismandatory = false;

    public boolean showfield8 = false, field8type_text = false, field8type_multiline = false,
            field8type_down = false, field8type_file = false, field8ismandatory = false;

    public boolean showfield9 = false, field9type_text = false, field9type_multiline = false,
            field9type_down = false, field9type_file = false, field9ismandatory = false;

    public boolean showfield10 = false, field10type_text = false, field10type_multiline = false,
            field10type_down = false, field10type_file = false, field10ismandatory = false;

    /**
     * Value of the item picked in slot n's dropdown, sent in place of the visible name. It stays
     * null until the user picks an item.
     */
    public String drop1, drop2, drop3, drop4, drop5
            , drop6, drop7, drop8, drop9, drop10;

    /**
     * Label of slot n, used as the hint of both the dropdown field and the search box in its
     * dialog.
     */
    public String select_drop1 = "", select_drop2 = "", select_drop3 = "", select_drop4 = ""
            , select_drop5 = "", select_drop6 = "", select_drop7 = "", select_drop8 = ""
            , select_drop9 = "", select_drop10 = "";

    /**
     * Base64 text of the photo or PDF attached to slot n, set in onActivityResult. It stays null
     * until a pick succeeds.
     */
    public String field1_file_base64 = null, field2_file_base64 = null, field3_file_base64 = null
            , field4_file_base64 = null, field5_file_base64 = null
            , field6_file_base64 = null, field7_file_base64 = null, field8_file_base64 = null
            , field9_file_base64 = null, field10_file_base64 = null;

    public PinListener pinListener = null;

    /**
     * Raw bill response kept from the last successful lookup and forwarded to
     * TransactionPinActivity. It is empty when no bill has been fetched.
     */
    public String VIEWBILLDATA_JSON = "";
    /**
     * Balance of the wallet chosen by reloadBalance. It decides whether the wallet can cover the
     * amount and how much the gateway must make up.
     */
    public double BALANCE = 0;
    /**
     * Either "main" or "dmr". reloadBalance sets it, and MoneyDialog passes it to PaymentManager
     * as the wallet type.
     */
    public String TYPE_WALLET = "main";

    /**
     * Payment choice made in MoneyDialog: "Wallet", a gateway's select name, or an empty string
     * meaning nothing has been chosen yet.
     */
    public String SELECT_CHECK = "Wallet";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed on entry. The same mode is set again after the views are
        // wired, because requestFocus switches the mode to always visible in between.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyanmic);
        try {
            // This session object is used only to apply the display cutouts; a second one, created
            // below, serves the rest of the screen.
            SessionManager manager = new SessionManager(this);
            manager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
            CONTEXT = this;

            // Self-registration. AppConfig.MPIN and PaymentSession.CALLBACKLISTENER are static
            // slots that other screens use to reach this instance, and onDestroy releases both of
            // them.
            requestListener = this;
            rechargeListener = this;
            pinListener = this;
            AppConfig.MPIN = this;

            callbacklistener = this;
            PaymentSession.CALLBACKLISTENER = this;

            Bundle bn = getIntent().getExtras();

            // Each extra replaces its default only when a bundle exists. A bundle that lacks a key
            // sets that field to null.
            if (bn != null) {
                Type = (String) bn.get(AppConfig.SELECTTYPE);
                opCode = (String) bn.get(AppConfig.OPCODE);
                url_icon = (String) bn.get(AppConfig.OPICON);
                selectoperator = (String) bn.get(AppConfig.OPNAME);

                title = (String) bn.get(AppConfig.TITLE);
                provdertypeid = (String) bn.get(AppConfig.PROVIDERTYPE);
            }

            session = new SessionManager(CONTEXT);
            common = new Common(CONTEXT);

            // Shared busy dialog for all network calls. It cannot be cancelled by the user, so
            // only hideDialog closes it.
            pDialog = new ProgressDialog(DyanmicActivity.this);
            pDialog.setCancelable(false);

            coordinatorLayout = findViewById(R.id.coordinatorprepaid);

            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Single line plus the selected state makes the notice scroll as a marquee. The notice
            // is stored as HTML and rendered through Html.fromHtml.
            marqueetext = findViewById(R.id.marqueetext);
            marqueetext.setSingleLine(true);
            marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
            marqueetext.setSelected(true);

            balance = findViewById(R.id.balance);
            // Fills BALANCE and TYPE_WALLET early; loadUI runs reloadBalance again once the rest
            // of the form is built.
            reloadBalance();

            icon_img = findViewById(R.id.icon);

            // Loads the operator icon from the URL extra. The drawable shown here is reused as the
            // icon of every confirm popup.
            ImageUtil.displayImage(icon_img, url_icon, null);

            input_op = findViewById(R.id.input_op);
            input_op.setText(selectoperator);

            mnlabel = findViewById(R.id.mnlabel);
            // Both number fields request focus in turn, so mnno ends up focused whenever it can
            // take focus. Each accepted request also switches the keyboard mode to visible.
            requestFocus(mnlabel);
            errormnlabel = findViewById(R.id.errormnlabel);
            // Each MyTextWatcher validates its field while the user types.
            mnlabel.addTextChangedListener(new MyTextWatcher(mnlabel));

            inputAmount = findViewById(R.id.input_amount);
            errorinputAmount = findViewById(R.id.errorinputAmount);
            note = findViewById(R.id.note);
            inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));

            mnno = findViewById(R.id.mnno);
            requestFocus(mnno);
            errormnno = findViewById(R.id.errormnno);
            mnno.addTextChangedListener(new MyTextWatcher(mnno));

            recharge = findViewById(R.id.recharge);

            findViewById(R.id.recharge).setOnClickListener(this);

            findViewById(R.id.view_bill).setOnClickListener(this);
            lastten_horizontal_recycler_view = findViewById(R.id.lastten_horizontal_recycler_view);
            RecyclerView.LayoutManager lastmanager = new LinearLayoutManager(CONTEXT,
                    LinearLayoutManager.HORIZONTAL, false);
            lastten_horizontal_recycler_view.setLayoutManager(lastmanager);
            // Fetches the recent transactions without a busy dialog.
            loadLastTen(false);

            // Closes the keyboard again after the requestFocus calls above opened it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            bill_no = findViewById(R.id.ca_text);
            cust_name = findViewById(R.id.bill_cust_name);
            bill_number = findViewById(R.id.bill_number);
            amt = findViewById(R.id.b_amt);
            billdate = findViewById(R.id.billdate);
            billperiod = findViewById(R.id.billperiod);
            billStatus = findViewById(R.id.b_status);

            billDueDate = findViewById(R.id.b_due);
            maxBillAmount = findViewById(R.id.b_max);
            acceptPayment = findViewById(R.id.ac_pay);
            acceptPartPayment = findViewById(R.id.ac_part_ment);
            addinfo = findViewById(R.id.addinfo);
            findViewById(R.id.view_bill).setOnClickListener(this);

            // The bill details block stays hidden until onStatus receives a bill.
            findViewById(R.id.txt).setVisibility(View.GONE);


            // Must run after every view above is bound, because it writes hints, limits and
            // visibility into them.
            loadUI();

        } catch (Exception e) {
            // Any failure during setup is printed and reported. The screen stays open with
            // whatever had been wired before the exception.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * Chooses the main wallet or the separate DMR wallet for this screen's Type and shows that
     * wallet's balance. When the provider type list is loaded, each entry whose type equals Type
     * decides through its usemainwallet flag; the loop has no break, so the last matching entry
     * wins. Example: USER_BALANCE "250" with usemainwallet "true" gives TYPE_WALLET "main",
     * BALANCE 250.0 and the label RUPEE_SIGN followed by "250.0". A parse failure is only printed,
     * and the earlier values remain.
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
                // With no provider types loaded, the session's separate-DMR preference alone picks
                // the wallet.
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
            e.printStackTrace();
        }
    }

    /**
     * Collects the trimmed main number and amount, and each slot's value through FieldN_Value,
     * then hands them to onRechargeCall with opCode in the operator position. It does no
     * validation of its own, so every caller decides whether the form has been checked.
     */
    @SuppressLint("SetTextI18n")
    public void RechargeCallService() {
        try {
            String number = mnlabel.getText().toString().trim();
            String amount = inputAmount.getText().toString().trim();
            // A hidden slot contributes an empty string, while an untouched dropdown or attachment
            // slot contributes null.
            String field1val = Field1_Value();
            String field2val = Field2_Value();
            String field3val = Field3_Value();
            String field4val = Field4_Value();
            String field5val = Field5_Value();
            String field6val = Field6_Value();
            String field7val = Field7_Value();
            String field8val = Field8_Value();
            String field9val = Field9_Value();
            String field10val = Field10_Value();
            onRechargeCall(number, amount, opCode, field1val, field2val, field3val, field4val, field5val
                    , field6val, field7val, field8val, field9val, field10val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies every Constant.OP entry whose provider code equals opCode and whose isenabled is
     * "true". That sets the number hint, length limits and input type, the amount hint and limits,
     * any fixed price, the note, the ten extra slots and the bill-lookup switch. Duplicate matches
     * are applied in turn, so the last one decides. Each run clears the slot texts, which is why
     * onRechargeCall and onRecharge call it to reset the form. With no match, the field defaults
     * stay.
     */
    public final void loadUI() {
        try {
            // Refreshes the wallet choice each time the form is rebuilt, for example after
            // onRecharge has stored a new balance.
            reloadBalance();
            if (Constant.OP != null && Constant.OP.size() > 0) {
                for (int j = 0; j < Constant.OP.size(); j++) {
                    // equals is called on the entry's own value, so a null opCode matches nothing
                    // and the form keeps its defaults.
                    if (Constant.OP.get(j).getProvidercode().equals(opCode) && Constant.OP.get(j).getIsenabled().equals("true")) {
                        mnlabel.setHint(Constant.OP.get(j).getMnlabel());
                        mnlengthmin = Constant.OP.get(j).getMnlengthmin();
                        mnlengthmax = Constant.OP.get(j).getMnlengthmax();
                        // Any other datatype leaves the main number field's input type as it was.
                        // The extra slots differ: they fall back to text.
                        if (Constant.OP.get(j).getMndatatype().equals("ALPHANUMERIC")) {
                            mnlabel.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (Constant.OP.get(j).getMndatatype().equals("NUMERIC")) {
                            mnlabel.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        // For FASTag the capital-letters flag replaces the input type chosen above
                        // rather than being added to it.
                        if (Type.equals(AppConfig.FASTag)) {
                            mnlabel.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                        }
                        inputAmount.setHint(Constant.OP.get(j).getAmtlabel());
                        minamt = Constant.OP.get(j).getMinamt();
                        maxamt = Constant.OP.get(j).getMaxamt();
                        // A fixed-price operator locks the amount: the price is written in, and
                        // the field is made unfocusable, disabled and keyless so the user cannot
                        // change it. validateAmount still checks that price against minamt and
                        // maxamt.
                        if (Constant.OP.get(j).getIsfixedprice().equals("true")) {
                            inputAmount.setText(Constant.OP.get(j).getPrice());
                            inputAmount.setFocusable(false);
                            inputAmount.setEnabled(false);
                            inputAmount.setCursorVisible(false);
                            inputAmount.setKeyListener(null);
                            inputAmount.setBackgroundColor(Color.TRANSPARENT);
                        }
                        note.setHint(Constant.OP.get(j).getNote());

                        // To support Dynamic field as Text Field
                        showfield1_1_textbox = (LinearLayout) findViewById(R.id.showfield1_1_textbox);
                        // The slot's views are looked up again on every call and their text is
                        // cleared, so a later loadUI leaves the slot empty even when it stays
                        // visible.
                        showfield1_textbox = (EditText) findViewById(R.id.showfield1_textbox);
                        showfield1_textbox.setText("");
                        error_showfield1_textbox = (TextView) findViewById(R.id.error_showfield1_textbox);

                        // To support Dynamic field as Text MultiLineField
                        showfield1_1_textboxmultiline = (LinearLayout) findViewById(R.id.showfield1_1_textboxmultiline);
                        showfield1_textboxmultiline = (EditText) findViewById(R.id.showfield1_textboxmultiline);
                        showfield1_textboxmultiline.setText("");
                        error_showfield1_textboxmultiline = (TextView) findViewById(R.id.error_showfield1_textboxmultiline);

                        // To support Dynamic field as dropdown
                        showfield1_1_dropdown = (LinearLayout) findViewById(R.id.showfield1_1_dropdown);
                        showfield1_dropdown = (EditText) findViewById(R.id.showfield1_dropdown);
                        showfield1_dropdown.setText("");
                        // The search icon opens slot 1's dialog through onClick. Listeners are
                        // attached whether or not the slot is shown.
                        View image_search = findViewById(R.id.showfield1_dropdown_search);
                        image_search.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield1_1_file = (LinearLayout) findViewById(R.id.showfield1_1_file);
                        showfield1_file = (TextView) findViewById(R.id.showfield1_file);
                        showfield1_file.setText("");
                        // Camera and PDF buttons for slot 1. onClick maps them to
                        // CAPTURE_IMAGE_REQUEST_CODE_1 and CAPTURE_FILE_REQUEST_CODE_1.
                        View image_search1 = findViewById(R.id.showfield1_image_search);
                        image_search1.setOnClickListener(this);
                        View file_search12 = findViewById(R.id.showfield1_file_search);
                        file_search12.setOnClickListener(this);
                        field1_file = (ImageView) findViewById(R.id.field1_file);

                        // Show the field in the form its type asks for
                        if (Constant.OP.get(j).getShowfield1().equals("true") && Constant.OP.get(j).getField1type().equals("textbox")) {
                            showfield1 = true;
                            field1type_text = true;
                            showfield1_1_textbox.setVisibility(View.VISIBLE);
                            showfield1_textbox.setHint(Constant.OP.get(j).getField1label());
                            if (Constant.OP.get(j).getField1datatype().equals("ALPHANUMERIC")) {
                                showfield1_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(j).getField1datatype().equals("NUMERIC")) {
                                showfield1_textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                showfield1_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Slot 1 is the only extra slot that also takes the FASTag
                            // capital-letters input type.
                            if (Type.equals(AppConfig.FASTag)) {
                                showfield1_textbox.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                            }
                            // The mandatory flag is read only for a shown slot, and
                            // validatedField1 skips any slot that is hidden or optional.
                            field1ismandatory = Constant.OP.get(j).isField1ismandatory();
                        } else if (Constant.OP.get(j).getShowfield1().equals("true") && Constant.OP.get(j).getField1type().equals("textboxmultiline")) {
                            showfield1 = true;
                            field1type_multiline = true;
                            showfield1_1_textboxmultiline.setVisibility(View.VISIBLE);
                            showfield1_textboxmultiline.setHint(Constant.OP.get(j).getField1label());
                            field1ismandatory = Constant.OP.get(j).isField1ismandatory();
                        } else if (Constant.OP.get(j).getShowfield1().equals("true") && Constant.OP.get(j).getField1type().equals("dropdown")) {
                            showfield1 = true;
                            field1type_down = true;
                            showfield1_1_dropdown.setVisibility(View.VISIBLE);
                            // The label is used as the hint and is also saved so that the search
                            // dialog can show it.
                            select_drop1 = Constant.OP.get(j).getField1label();
                            showfield1_dropdown.setHint(select_drop1);
                            // Builds _array_1 now, so the list exists before the dialog first
                            // opens; the dialog rebuilds it anyway.
                            getArray1();
                            field1ismandatory = Constant.OP.get(j).isField1ismandatory();
                        } else if (Constant.OP.get(j).getShowfield1().equals("true") && Constant.OP.get(j).getField1type().equals("file")) {
                            showfield1 = true;
                            field1type_file = true;
                            showfield1_1_file.setVisibility(View.VISIBLE);
                            showfield1_file.setHint(Constant.OP.get(j).getField1label());
                            field1ismandatory = Constant.OP.get(j).isField1ismandatory();
                            // The preview image stays hidden; it only carries the captured bitmap
                            // until that bitmap is encoded.
                            field1_file.setVisibility(View.GONE);
                        } else {
                            // Any other combination, including showfield "true" with an
                            // unrecognised type, hides all four containers and clears the four
                            // type flags; field1ismandatory keeps its earlier value.
                            showfield1 = false;
                            field1type_text = false;
                            showfield1_1_textbox.setVisibility(View.GONE);
                            field1type_multiline = false;
                            showfield1_1_textboxmultiline.setVisibility(View.GONE);
                            field1type_down = false;
                            showfield1_1_dropdown.setVisibility(View.GONE);
                            field1type_file = false;
                            showfield1_1_file.setVisibility(View.GONE);
                        }

                        // To support Dynamic field as Text Field
                        showfield2_2_textbox = (LinearLayout) findViewById(R.id.showfield2_2_textbox);
                        // Same lookup and reset as slot 1, applied to slot 2's views.
                        showfield2_textbox = (EditText) findViewById(R.id.showfield2_textbox);
                        showfield2_textbox.setText("");
                        error_showfield2_textbox = (TextView) findViewById(R.id.error_showfield2_textbox);

                        // To support Dynamic field as Text MultiLineField
                        showfield2_2_textboxmultiline = (LinearLayout) findViewById(R.id.showfield2_2_textboxmultiline);
                        showfield2_textboxmultiline = (EditText) findViewById(R.id.showfield2_textboxmultiline);
                        showfield2_textboxmultiline.setText("");
                        error_showfield2_textboxmultiline = (TextView) findViewById(R.id.error_showfield2_textboxmultiline);

                        // To support Dynamic field as dropdown
                        showfield2_2_dropdown = (LinearLayout) findViewById(R.id.showfield2_2_dropdown);
                        showfield2_dropdown = (EditText) findViewById(R.id.showfield2_dropdown);
                        showfield2_dropdown.setText("");
                        // Slot 2's search icon; onClick opens its dialog only when Constant.TWO
                        // holds entries.
                        View image_search2 = findViewById(R.id.showfield2_dropdown_search);
                        image_search2.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield2_2_file = (LinearLayout) findViewById(R.id.showfield2_2_file);
                        showfield2_file = (TextView) findViewById(R.id.showfield2_file);
                        showfield2_file.setText("");
                        // Slot 2's camera and PDF buttons, which onClick matches to request codes
                        // 102 and 112.
                        View image_search22 = findViewById(R.id.showfield2_image_search);
                        image_search22.setOnClickListener(this);
                        View file_search22 = findViewById(R.id.showfield2_file_search);
                        file_search22.setOnClickListener(this);
                        field2_file = (ImageView) findViewById(R.id.field2_file);

                        // Show the field in the form its type asks for
                        if (Constant.OP.get(j).getShowfield2().equals("true") && Constant.OP.get(j).getField2type().equals("textbox")) {
                            showfield2 = true;
                            field2type_text = true;
                            showfield2_2_textbox.setVisibility(View.VISIBLE);
                            // Slot 2 has no FASTag override; only its datatype picks between
                            // number and text input.
                            showfield2_textbox.setHint(Constant.OP.get(j).getField2label());
                            if (Constant.OP.get(j).getField2datatype().equals("ALPHANUMERIC")) {
                                showfield2_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(j).getField2datatype().equals("NUMERIC")) {
                                showfield2_textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                showfield2_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field2ismandatory = Constant.OP.get(j).isField2ismandatory();
                        } else if (Constant.OP.get(j).getShowfield2().equals("true") && Constant.OP.get(j).getField2type().equals("textboxmultiline")) {
                            showfield2 = true;
                            field2type_multiline = true;
                            showfield2_2_textboxmultiline.setVisibility(View.VISIBLE);
                            showfield2_textboxmultiline.setHint(Constant.OP.get(j).getField2label());
                            field2ismandatory = Constant.OP.get(j).isField2ismandatory();
                        } else if (Constant.OP.get(j).getShowfield2().equals("true") && Constant.OP.get(j).getField2type().equals("dropdown")) {
                            showfield2 = true;
                            field2type_down = true;
                            showfield2_2_dropdown.setVisibility(View.VISIBLE);
                            // Slot 2's label is stored for the dialog's search hint as well.
                            select_drop2 = Constant.OP.get(j).getField2label();
                            showfield2_dropdown.setHint(select_drop2);
                            // Fills _array_2 with the names in Constant.TWO that belong to this
                            // operator.
                            getArray2();
                            field2ismandatory = Constant.OP.get(j).isField2ismandatory();
                        } else if (Constant.OP.get(j).getShowfield2().equals("true") && Constant.OP.get(j).getField2type().equals("file")) {
                            showfield2 = true;
                            field2type_file = true;
                            showfield2_2_file.setVisibility(View.VISIBLE);
                            showfield2_file.setHint(Constant.OP.get(j).getField2label());
                            field2ismandatory = Constant.OP.get(j).isField2ismandatory();
                            // Slot 2's hidden bitmap carrier, used only by the camera result.
                            field2_file.setVisibility(View.GONE);
                        } else {
                            // Slot 2 is off: all four of its containers are hidden and its type
                            // flags cleared.
                            showfield2 = false;
                            field2type_text = false;
                            showfield2_2_textbox.setVisibility(View.GONE);
                            field2type_multiline = false;
                            showfield2_2_textboxmultiline.setVisibility(View.GONE);
                            field2type_down = false;
                            showfield2_2_dropdown.setVisibility(View.GONE);
                            field2type_file = false;
                            showfield2_2_file.setVisibility(View.GONE);
                        }

                        // To support Dynamic field as Text Field
                        showfield3_3_textbox = (LinearLayout) findViewById(R.id.showfield3_3_textbox);
                        // Slot 3's views are rebound and emptied, in the same order as the slots
                        // before it.
                        showfield3_textbox = (EditText) findViewById(R.id.showfield3_textbox);
                        showfield3_textbox.setText("");
                        error_showfield3_textbox = (TextView) findViewById(R.id.error_showfield3_textbox);

                        // To support Dynamic field as Text MultiLineField
                        showfield3_3_textboxmultiline = (LinearLayout) findViewById(R.id.showfield3_3_textboxmultiline);
                        showfield3_textboxmultiline = (EditText) findViewById(R.id.showfield3_textboxmultiline);
                        showfield3_textboxmultiline.setText("");
                        error_showfield3_textboxmultiline = (TextView) findViewById(R.id.error_showfield3_textboxmultiline);

                        // To support Dynamic field as dropdown
                        showfield3_3_dropdown = (LinearLayout) findViewById(R.id.showfield3_3_dropdown);
                        showfield3_dropdown = (EditText) findViewById(R.id.showfield3_dropdown);
                        showfield3_dropdown.setText("");
                        // Slot 3's search icon leads to createCustomDialog3 through onClick.
                        View image_search3 = findViewById(R.id.showfield3_dropdown_search);
                        image_search3.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield3_3_file = (LinearLayout) findViewById(R.id.showfield3_3_file);
                        showfield3_file = (TextView) findViewById(R.id.showfield3_file);
                        showfield3_file.setText("");
                        // Slot 3's camera and PDF buttons, tied to request codes 103 and 113.
                        View image_search32 = findViewById(R.id.showfield3_image_search);
                        image_search32.setOnClickListener(this);
                        View file_search32 = findViewById(R.id.showfield3_file_search);
                        file_search32.setOnClickListener(this);
                        field3_file = (ImageView) findViewById(R.id.field3_file);

                        // Show the field in the form its type asks for
                        if (Constant.OP.get(j).getShowfield3().equals("true") && Constant.OP.get(j).getField3type().equals("textbox")) {
                            showfield3 = true;
                            field3type_text = true;
                            showfield3_3_textbox.setVisibility(View.VISIBLE);
                            showfield3_textbox.setHint(Constant.OP.get(j).getField3label());
                            if (Constant.OP.get(j).getField3datatype().equals("ALPHANUMERIC")) {
                                showfield3_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(j).getField3datatype().equals("NUMERIC")) {
                                showfield3_textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                showfield3_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // The mandatory flag comes from the operator entry and is checked by
                            // validatedField3.
                            field3ismandatory = Constant.OP.get(j).isField3ismandatory();
                        } else if (Constant.OP.get(j).getShowfield3().equals("true") && Constant.OP.get(j).getField3type().equals("textboxmultiline")) {
                            showfield3 = true;
                            field3type_multiline = true;
                            showfield3_3_textboxmultiline.setVisibility(View.VISIBLE);
                            showfield3_textboxmultiline.setHint(Constant.OP.get(j).getField3label());
                            field3ismandatory = Constant.OP.get(j).isField3ismandatory();
                        } else if (Constant.OP.get(j).getShowfield3().equals("true") && Constant.OP.get(j).getField3type().equals("dropdown")) {
                            showfield3 = true;
                            field3type_down = true;
                            showfield3_3_dropdown.setVisibility(View.VISIBLE);
                            // The label becomes the dropdown hint and the dialog's search hint.
                            select_drop3 = Constant.OP.get(j).getField3label();
                            showfield3_dropdown.setHint(select_drop3);
                            // Prepares slot 3's name list from Constant.THREE before any dialog
                            // opens.
                            getArray3();
                            field3ismandatory = Constant.OP.get(j).isField3ismandatory();
                        } else if (Constant.OP.get(j).getShowfield3().equals("true") && Constant.OP.get(j).getField3type().equals("file")) {
                            showfield3 = true;
                            field3type_file = true;
                            showfield3_3_file.setVisibility(View.VISIBLE);
                            showfield3_file.setHint(Constant.OP.get(j).getField3label());
                            field3ismandatory = Constant.OP.get(j).isField3ismandatory();
                            field3_file.setVisibility(View.GONE);
                        } else {
                            // Slot 3 is disabled for this operator, so nothing of it is shown.
                            showfield3 = false;
                            field3type_text = false;
                            showfield3_3_textbox.setVisibility(View.GONE);
                            field3type_multiline = false;
                            showfield3_3_textboxmultiline.setVisibility(View.GONE);
                            field3type_down = false;
                            showfield3_3_dropdown.setVisibility(View.GONE);
                            field3type_file = false;
                            showfield3_3_file.setVisibility(View.GONE);
                        }

                        // To support Dynamic field as Text Field
                        showfield4_4_textbox = (LinearLayout) findViewById(R.id.showfield4_4_textbox);
                        // Slot 4's views are rebound and cleared on every loadUI call.
                        showfield4_textbox = (EditText) findViewById(R.id.showfield4_textbox);
                        showfield4_textbox.setText("");
                        error_showfield4_textbox = (TextView) findViewById(R.id.error_showfield4_textbox);

                        // To support Dynamic field as Text MultiLineField
                        showfield4_4_textboxmultiline = (LinearLayout) findViewById(R.id.showfield4_4_textboxmultiline);
                        showfield4_textboxmultiline = (EditText) findViewById(R.id.showfield4_textboxmultiline);
                        showfield4_textboxmultiline.setText("");
                        error_showfield4_textboxmultiline = (TextView) findViewById(R.id.error_showfield4_textboxmultiline);

                        // To support Dynamic field as dropdown
                        showfield4_4_dropdown = (LinearLayout) findViewById(R.id.showfield4_4_dropdown);
                        showfield4_dropdown = (EditText) findViewById(R.id.showfield4_dropdown);
                        showfield4_dropdown.setText("");
                        // Slot 4's search icon; onClick guards on Constant.FOUR holding entries.
                        View image_search4 = findViewById(R.id.showfield4_dropdown_search);
                        image_search4.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield4_4_file = (LinearLayout) findViewById(R.id.showfield4_4_file);
                        showfield4_file = (TextView) findViewById(R.id.showfield4_file);
                        showfield4_file.setText("");
                        // Slot 4's camera and PDF buttons use request codes 104 and 114.
                        View image_search42 = findViewById(R.id.showfield4_image_search);
                        image_search42.setOnClickListener(this);
                        View file_search42 = findViewById(R.id.showfield4_file_search);
                        file_search42.setOnClickListener(this);
                        field4_file = (ImageView) findViewById(R.id.field4_file);

                        // Show the field in the form its type asks for
                        if (Constant.OP.get(j).getShowfield4().equals("true") && Constant.OP.get(j).getField4type().equals("textbox")) {
                            showfield4 = true;
                            field4type_text = true;
                            showfield4_4_textbox.setVisibility(View.VISIBLE);
                            showfield4_textbox.setHint(Constant.OP.get(j).getField4label());
                            if (Constant.OP.get(j).getField4datatype().equals("ALPHANUMERIC")) {
                                showfield4_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(j).getField4datatype().equals("NUMERIC")) {
                                showfield4_textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                showfield4_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Mandatory only matters while slot 4 is shown; validatedField4 skips
                            // it otherwise.
                            field4ismandatory = Constant.OP.get(j).isField4ismandatory();
                        } else if (Constant.OP.get(j).getShowfield4().equals("true") && Constant.OP.get(j).getField4type().equals("textboxmultiline")) {
                            showfield4 = true;
                            field4type_multiline = true;
                            showfield4_4_textboxmultiline.setVisibility(View.VISIBLE);
                            showfield4_textboxmultiline.setHint(Constant.OP.get(j).getField4label());
                            field4ismandatory = Constant.OP.get(j).isField4ismandatory();
                        } else if (Constant.OP.get(j).getShowfield4().equals("true") && Constant.OP.get(j).getField4type().equals("dropdown")) {
                            showfield4 = true;
                            field4type_down = true;
                            showfield4_4_dropdown.setVisibility(View.VISIBLE);
                            select_drop4 = Constant.OP.get(j).getField4label();
                            showfield4_dropdown.setHint(select_drop4);
                            // Builds _array_4 from Constant.FOUR, filtered by opCode.
                            getArray4();
                            field4ismandatory = Constant.OP.get(j).isField4ismandatory();
                        } else if (Constant.OP.get(j).getShowfield4().equals("true") && Constant.OP.get(j).getField4type().equals("file")) {
                            showfield4 = true;
                            field4type_file = true;
                            showfield4_4_file.setVisibility(View.VISIBLE);
                            showfield4_file.setHint(Constant.OP.get(j).getField4label());
                            field4ismandatory = Constant.OP.get(j).isField4ismandatory();
                            // The image view stays hidden even after a photo is captured.
                            field4_file.setVisibility(View.GONE);
                        } else {
                            // Slot 4 is off: containers hidden, type flags reset.
                            showfield4 = false;
                            field4type_text = false;
                            showfield4_4_textbox.setVisibility(View.GONE);
                            field4type_multiline = false;
                            showfield4_4_textboxmultiline.setVisibility(View.GONE);
                            field4type_down = false;
                            showfield4_4_dropdown.setVisibility(View.GONE);
                            field4type_file = false;
                            showfield4_4_file.setVisibility(View.GONE);
                        }

                        // To support Dynamic field as Text Field
                        showfield5_5_textbox = (LinearLayout) findViewById(R.id.showfield5_5_textbox);
                        // Slot 5's views are rebound and cleared like the others.
                        showfield5_textbox = (EditText) findViewById(R.id.showfield5_textbox);
                        showfield5_textbox.setText("");
                        error_showfield5_textbox = (TextView) findViewById(R.id.error_showfield5_textbox);

                        // To support Dynamic field as Text MultiLineField
                        showfield5_5_textboxmultiline = (LinearLayout) findViewById(R.id.showfield5_5_textboxmultiline);
                        showfield5_textboxmultiline = (EditText) findViewById(R.id.showfield5_textboxmultiline);
                        showfield5_textboxmultiline.setText("");
                        error_showfield5_textboxmultiline = (TextView) findViewById(R.id.error_showfield5_textboxmultiline);

                        // To support Dynamic field as dropdown
                        showfield5_5_dropdown = (LinearLayout) findViewById(R.id.showfield5_5_dropdown);
                        showfield5_dropdown = (EditText) findViewById(R.id.showfield5_dropdown);
                        showfield5_dropdown.setText("");
                        // Slot 5's search icon, backed by Constant.FIVE.
                        View image_search5 = findViewById(R.id.showfield5_dropdown_search);
                        image_search5.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield5_5_file = (LinearLayout) findViewById(R.id.showfield5_5_file);
                        showfield5_file = (TextView) findViewById(R.id.showfield5_file);
                        showfield5_file.setText("");
                        // Slot 5's camera and PDF buttons use request codes 105 and 115.
                        View image_search52 = findViewById(R.id.showfield5_image_search);
                        image_search52.setOnClickListener(this);
                        View file_search52 = findViewById(R.id.showfield5_file_search);
                        file_search52.setOnClickListener(this);
                        field5_file = (ImageView) findViewById(R.id.field5_file);

                        // Show the field in the form its type asks for
                        if (Constant.OP.get(j).getShowfield5().equals("true") && Constant.OP.get(j).getField5type().equals("textbox")) {
                            showfield5 = true;
                            field5type_text = true;
                            showfield5_5_textbox.setVisibility(View.VISIBLE);
                            showfield5_textbox.setHint(Constant.OP.get(j).getField5label());
                            if (Constant.OP.get(j).getField5datatype().equals("ALPHANUMERIC")) {
                                showfield5_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(j).getField5datatype().equals("NUMERIC")) {
                                showfield5_textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                showfield5_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Read from the operator entry; checked later by validatedField5.
                            field5ismandatory = Constant.OP.get(j).isField5ismandatory();
                        } else if (Constant.OP.get(j).getShowfield5().equals("true") && Constant.OP.get(j).getField5type().equals("textboxmultiline")) {
                            showfield5 = true;
                            field5type_multiline = true;
                            showfield5_5_textboxmultiline.setVisibility(View.VISIBLE);
                            showfield5_textboxmultiline.setHint(Constant.OP.get(j).getField5label());
                            field5ismandatory = Constant.OP.get(j).isField5ismandatory();
                        } else if (Constant.OP.get(j).getShowfield5().equals("true") && Constant.OP.get(j).getField5type().equals("dropdown")) {
                            showfield5 = true;
                            field5type_down = true;
                            showfield5_5_dropdown.setVisibility(View.VISIBLE);
                            select_drop5 = Constant.OP.get(j).getField5label();
                            showfield5_dropdown.setHint(select_drop5);
                            // Fills _array_5 for slot 5's dialog.
                            getArray5();
                            field5ismandatory = Constant.OP.get(j).isField5ismandatory();
                        } else if (Constant.OP.get(j).getShowfield5().equals("true") && Constant.OP.get(j).getField5type().equals("file")) {
                            showfield5 = true;
                            field5type_file = true;
                            showfield5_5_file.setVisibility(View.VISIBLE);
                            showfield5_file.setHint(Constant.OP.get(j).getField5label());
                            field5ismandatory = Constant.OP.get(j).isField5ismandatory();
                            field5_file.setVisibility(View.GONE);
                        } else {
                            // Slot 5 is off for this operator.
                            showfield5 = false;
                            field5type_text = false;
                            showfield5_5_textbox.setVisibility(View.GONE);
                            field5type_multiline = false;
                            showfield5_5_textboxmultiline.setVisibility(View.GONE);
                            field5type_down = false;
                            showfield5_5_dropdown.setVisibility(View.GONE);
                            field5type_file = false;
                            showfield5_5_file.setVisibility(View.GONE);
                        }

                        // To support Dynamic field as Text Field
                        showfield6_6_textbox = (LinearLayout) findViewById(R.id.showfield6_6_textbox);
                        // Slot 6's views are rebound and emptied.
                        showfield6_textbox = (EditText) findViewById(R.id.showfield6_textbox);
                        showfield6_textbox.setText("");
                        error_showfield6_textbox = (TextView) findViewById(R.id.error_showfield6_textbox);

                        // To support Dynamic field as Text MultiLineField
                        showfield6_6_textboxmultiline = (LinearLayout) findViewById(R.id.showfield6_6_textboxmultiline);
                        showfield6_textboxmultiline = (EditText) findViewById(R.id.showfield6_textboxmultiline);
                        showfield6_textboxmultiline.setText("");
                        error_showfield6_textboxmultiline = (TextView) findViewById(R.id.error_showfield6_textboxmultiline);

                        // To support Dynamic field as dropdown
                        showfield6_6_dropdown = (LinearLayout) findViewById(R.id.showfield6_6_dropdown);
                        showfield6_dropdown = (EditText) findViewById(R.id.showfield6_dropdown);
                        showfield6_dropdown.setText("");
                        // Slot 6's search icon, backed by Constant.SIX.
                        View image_search6 = findViewById(R.id.showfield6_dropdown_search);
                        image_search6.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield6_6_file = (LinearLayout) findViewById(R.id.showfield6_6_file);
                        showfield6_file = (TextView) findViewById(R.id.showfield6_file);
                        showfield6_file.setText("");
                        // Slot 6's camera and PDF buttons use request codes 106 and 116.
                        View image_search62 = findViewById(R.id.showfield6_image_search);
                        image_search62.setOnClickListener(this);
                        View file_search62 = findViewById(R.id.showfield6_file_search);
                        file_search62.setOnClickListener(this);
                        field6_file = (ImageView) findViewById(R.id.field6_file);

                        // Show the field in the form its type asks for
                        if (Constant.OP.get(j).getShowfield6().equals("true") && Constant.OP.get(j).getField6type().equals("textbox")) {
                            showfield6 = true;
                            field6type_text = true;
                            showfield6_6_textbox.setVisibility(View.VISIBLE);
                            showfield6_textbox.setHint(Constant.OP.get(j).getField6label());
                            if (Constant.OP.get(j).getField6datatype().equals("ALPHANUMERIC")) {
                                showfield6_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(j).getField6datatype().equals("NUMERIC")) {
                                showfield6_textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                showfield6_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Slot 6's mandatory flag, checked by validatedField6 only while the
                            // slot is shown.
                            field6ismandatory = Constant.OP.get(j).isField6ismandatory();
                        } else if (Constant.OP.get(j).getShowfield6().equals("true") && Constant.OP.get(j).getField6type().equals("textboxmultiline")) {
                            showfield6 = true;
                            field6type_multiline = true;
                            showfield6_6_textboxmultiline.setVisibility(View.VISIBLE);
                            showfield6_textboxmultiline.setHint(Constant.OP.get(j).getField6label());
                            field6ismandatory = Constant.OP.get(j).isField6ismandatory();
                        } else if (Constant.OP.get(j).getShowfield6().equals("true") && Constant.OP.get(j).getField6type().equals("dropdown")) {
                            showfield6 = true;
                            field6type_down = true;
                            showfield6_6_dropdown.setVisibility(View.VISIBLE);
                            select_drop6 = Constant.OP.get(j).getField6label();
                            showfield6_dropdown.setHint(select_drop6);
                            // Fills _array_6 for slot 6's dialog.
                            getArray6();
                            field6ismandatory = Constant.OP.get(j).isField6ismandatory();
                        } else if (Constant.OP.get(j).getShowfield6().equals("true") && Constant.OP.get(j).getField6type().equals("file")) {
                            showfield6 = true;
                            field6type_file = true;
                            showfield6_6_file.setVisibility(View.VISIBLE);
                            showfield6_file.setHint(Constant.OP.get(j).getField6label());
                            field6ismandatory = Constant.OP.get(j).isField6ismandatory();
                            field6_file.setVisibility(View.GONE);
                        } else {
                            // Slot 6 is off: everything hidden.
                            showfield6 = false;
                            field6type_text = false;
                            showfield6_6_textbox.setVisibility(View.GONE);
                            field6type_multiline = false;
                            showfield6_6_textboxmultiline.setVisibility(View.GONE);
                            field6type_down = false;
                            showfield6_6_dropdown.setVisibility(View.GONE);
                            field6type_file = false;
                            showfield6_6_file.setVisibility(View.GONE);
                        }

                        // To support Dynamic field as Text Field
                        showfield7_7_textbox = (LinearLayout) findViewById(R.id.showfield7_7_textbox);
                        // Slot 7's views are rebound and cleared.
                        showfield7_textbox = (EditText) findViewById(R.id.showfield7_textbox);
                        showfield7_textbox.setText("");
                        error_showfield7_textbox = (TextView) findViewById(R.id.error_showfield7_textbox);

                        // To support Dynamic field as Text MultiLineField
                        showfield7_7_textboxmultiline = (LinearLayout) findViewById(R.id.showfield7_7_textboxmultiline);
                        showfield7_textboxmultiline = (EditText) findViewById(R.id.showfield7_textboxmultiline);
                        showfield7_textboxmultiline.setText("");
                        error_showfield7_textboxmultiline = (TextView) findViewById(R.id.error_showfield7_textboxmultiline);

                        // To support Dynamic field as dropdown
                        showfield7_7_dropdown = (LinearLayout) findViewById(R.id.showfield7_7_dropdown);
                        showfield7_dropdown = (EditText) findViewById(R.id.showfield7_dropdown);
                        showfield7_dropdown.setText("");
                        // Slot 7's search icon, backed by Constant.SEVEN.
                        View image_search7 = findViewById(R.id.showfield7_dropdown_search);
                        image_search7.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield7_7_file = (LinearLayout) findViewById(R.id.showfield7_7_file);
                        showfield7_file = (TextView) findViewById(R.id.showfield7_file);
                        showfield7_file.setText("");
                        // Slot 7's camera and PDF buttons use request codes 107 and 117.
                        View image_search72 = findViewById(R.id.showfield7_image_search);
                        image_search72.setOnClickListener(this);
                        View file_search72 = findViewById(R.id.showfield7_file_search);
                        file_search72.setOnClickListener(this);
                        field7_file = (ImageView) findViewById(R.id.field7_file);

                        // Show the field in the form its type asks for
                        if (Constant.OP.get(j).getShowfield7().equals("true") && Constant.OP.get(j).getField7type().equals("textbox")) {
                            showfield7 = true;
                            field7type_text = true;
                            showfield7_7_textbox.setVisibility(View.VISIBLE);
                            showfield7_textbox.setHint(Constant.OP.get(j).getField7label());
                            if (Constant.OP.get(j).getField7datatype().equals("ALPHANUMERIC")) {
                                showfield7_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(j).getField7datatype().equals("NUMERIC")) {
                                showfield7_textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                showfield7_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Slot 7's mandatory flag, read for validatedField7.
                            field7ismandatory = Constant.OP.get(j).isField7ismandatory();
                        } else if (Constant.OP.get(j).getShowfield7().equals("true") && Constant.OP.get(j).getField7type().equals("textboxmultiline")) {
                            showfield7 = true;
                            field7type_multiline = true;
                            showfield7_7_textboxmultiline.setVisibility(View.VISIBLE);
                            showfield7_textboxmultiline.setHint(Constant.OP.get(j).getField7label());
                            field7ismandatory = Constant.OP.get(j).isField7ismandatory();
                        } else if (Constant.OP.get(j).getShowfield7().equals("true") && Constant.OP.get(j).getField7type().equals("dropdown")) {
                            showfield7 = true;
                            field7type_down = true;
                            showfield7_7_dropdown.setVisibility(View.VISIBLE);
                            select_drop7 = Constant.OP.get(j).getField7label();
                            showfield7_dropdown.setHint(select_drop7);
                            // Fills _array_7 for slot 7's dialog.
                            getArray7();
                            field7ismandatory = Constant.OP.get(j).isField7ismandatory();
                        } else if (Constant.OP.get(j).getShowfield7().equals("true") && Constant.OP.get(j).getField7type().equals("file")) {
                            showfield7 = true;
                            field7type_file = true;
                            showfield7_7_file.setVisibility(View.VISIBLE);
                            showfield7_file.setHint(Constant.OP.get(j).getField7label());
                            field7ismandatory = Constant.OP.get(j).isField7ismandatory();
                            field7_file.setVisibility(View.GONE);
                        } else {
                            // Slot 7 is off: containers hidden, flags cleared.
                            showfield7 = false;
                            field7type_text = false;
                            showfield7_7_textbox.setVisibility(View.GONE);
                            field7type_multiline = false;
                            showfield7_7_textboxmultiline.setVisibility(View.GONE);
                            field7type_down = false;
                            showfield7_7_dropdown.setVisibility(View.GONE);
                            field7type_file = false;
                            showfield7_7_file.setVisibility(View.GONE);
                        }

                        // To support Dynamic field as Text Field
                        showfield8_8_textbox = (LinearLayout) findViewById(R.id.showfield8_8_textbox);
                        // Slot 8's views are rebound and cleared.
                        showfield8_textbox = (EditText) findViewById(R.id.showfield8_textbox);
                        showfield8_textbox.setText("");
                        error_showfield8_textbox = (TextView) findViewById(R.id.error_showfield8_textbox);

                        // To support Dynamic field as Text MultiLineField
                        showfield8_8_textboxmultiline = (LinearLayout) findViewById(R.id.showfield8_8_textboxmultiline);
                        showfield8_textboxmultiline = (EditText) findViewById(R.id.showfield8_textboxmultiline);
                        showfield8_textboxmultiline.setText("");
                        error_showfield8_textboxmultiline = (TextView) findViewById(R.id.error_showfield8_textboxmultiline);

                        // To support Dynamic field as dropdown
                        showfield8_8_dropdown = (LinearLayout) findViewById(R.id.showfield8_8_dropdown);
                        showfield8_dropdown = (EditText) findViewById(R.id.showfield8_dropdown);
                        showfield8_dropdown.setText("");
                        // Slot 8's search icon, backed by Constant.EIGHT.
                        View image_search8 = findViewById(R.id.showfield8_dropdown_search);
                        image_search8.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield8_8_file = (LinearLayout) findViewById(R.id.showfield8_8_file);
                        showfield8_file = (TextView) findViewById(R.id.showfield8_file);
                        showfield8_file.setText("");
                        // Slot 8's camera and PDF buttons use request codes 108 and 118.
                        View image_search82 = findViewById(R.id.showfield8_image_search);
                        image_search82.setOnClickListener(this);
                        View file_search82 = findViewById(R.id.showfield8_file_search);
                        file_search82.setOnClickListener(this);
                        field8_file = (ImageView) findViewById(R.id.field8_file);

                        // Show the field in the form its type asks for
                        if (Constant.OP.get(j).getShowfield8().equals("true") && Constant.OP.get(j).getField8type().equals("textbox")) {
                            showfield8 = true;
                            field8type_text = true;
                            showfield8_8_textbox.setVisibility(View.VISIBLE);
                            showfield8_textbox.setHint(Constant.OP.get(j).getField8label());
                            if (Constant.OP.get(j).getField8datatype().equals("ALPHANUMERIC")) {
                                showfield8_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(j).getField8datatype().equals("NUMERIC")) {
                                showfield8_textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                showfield8_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Slot 8's mandatory flag, used by validatedField8.
                            field8ismandatory = Constant.OP.get(j).isField8ismandatory();
                        } else if (Constant.OP.get(j).getShowfield8().equals("true") && Constant.OP.get(j).getField8type().equals("textboxmultiline")) {
                            showfield8 = true;
                            field8type_multiline = true;
                            showfield8_8_textboxmultiline.setVisibility(View.VISIBLE);
                            showfield8_textboxmultiline.setHint(Constant.OP.get(j).getField8label());
                            field8ismandatory = Constant.OP.get(j).isField8ismandatory();
                        } else if (Constant.OP.get(j).getShowfield8().equals("true") && Constant.OP.get(j).getField8type().equals("dropdown")) {
                            showfield8 = true;
                            field8type_down = true;
                            showfield8_8_dropdown.setVisibility(View.VISIBLE);
                            select_drop8 = Constant.OP.get(j).getField8label();
                            showfield8_dropdown.setHint(select_drop8);
                            // Fills _array_8 for slot 8's dialog.
                            getArray8();
                            field8ismandatory = Constant.OP.get(j).isField8ismandatory();
                        } else if (Constant.OP.get(j).getShowfield8().equals("true") && Constant.OP.get(j).getField8type().equals("file")) {
                            showfield8 = true;
                            field8type_file = true;
                            showfield8_8_file.setVisibility(View.VISIBLE);
                            showfield8_file.setHint(Constant.OP.get(j).getField8label());
                            field8ismandatory = Constant.OP.get(j).isField8ismandatory();
                            field8_file.setVisibility(View.GONE);
                        } else {
                            // Slot 8 is off for this operator.
                            showfield8 = false;
                            field8type_text = false;
                            showfield8_8_textbox.setVisibility(View.GONE);
                            field8type_multiline = false;
                            showfield8_8_textboxmultiline.setVisibility(View.GONE);
                            field8type_down = false;
                            showfield8_8_dropdown.setVisibility(View.GONE);
                            field8type_file = false;
                            showfield8_8_file.setVisibility(View.GONE);
                        }

                        // To support Dynamic field as Text Field
                        showfield9_9_textbox = (LinearLayout) findViewById(R.id.showfield9_9_textbox);
                        // Slot 9's views are rebound and cleared.
                        showfield9_textbox = (EditText) findViewById(R.id.showfield9_textbox);
                        showfield9_textbox.setText("");
                        error_showfield9_textbox = (TextView) findViewById(R.id.error_showfield9_textbox);

                        // To support Dynamic field as Text MultiLineField
                        showfield9_9_textboxmultiline = (LinearLayout) findViewById(R.id.showfield9_9_textboxmultiline);
                        showfield9_textboxmultiline = (EditText) findViewById(R.id.showfield9_textboxmultiline);
                        showfield9_textboxmultiline.setText("");
                        error_showfield9_textboxmultiline = (TextView) findViewById(R.id.error_showfield9_textboxmultiline);

                        // To support Dynamic field as dropdown
                        showfield9_9_dropdown = (LinearLayout) findViewById(R.id.showfield9_9_dropdown);
                        showfield9_dropdown = (EditText) findViewById(R.id.showfield9_dropdown);
                        showfield9_dropdown.setText("");
                        // Slot 9's search icon, backed by Constant.NINE.
                        View image_search9 = findViewById(R.id.showfield9_dropdown_search);
                        image_search9.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield9_9_file = (LinearLayout) findViewById(R.id.showfield9_9_file);
                        showfield9_file = (TextView) findViewById(R.id.showfield9_file);
                        showfield9_file.setText("");
                        // Slot 9's camera and PDF buttons use request codes 109 and 119.
                        View image_search92 = findViewById(R.id.showfield9_image_search);
                        image_search92.setOnClickListener(this);
                        View file_search92 = findViewById(R.id.showfield9_file_search);
                        file_search92.setOnClickListener(this);
                        field9_file = (ImageView) findViewById(R.id.field9_file);

                        // Show the field in the form its type asks for
                        if (Constant.OP.get(j).getShowfield9().equals("true") && Constant.OP.get(j).getField9type().equals("textbox")) {
                            showfield9 = true;
                            field9type_text = true;
                            showfield9_9_textbox.setVisibility(View.VISIBLE);
                            showfield9_textbox.setHint(Constant.OP.get(j).getField9label());
                            if (Constant.OP.get(j).getField9datatype().equals("ALPHANUMERIC")) {
                                showfield9_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(j).getField9datatype().equals("NUMERIC")) {
                                showfield9_textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                showfield9_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Slot 9's mandatory flag, used by validatedField9.
                            field9ismandatory = Constant.OP.get(j).isField9ismandatory();
                        } else if (Constant.OP.get(j).getShowfield9().equals("true") && Constant.OP.get(j).getField9type().equals("textboxmultiline")) {
                            showfield9 = true;
                            field9type_multiline = true;
                            showfield9_9_textboxmultiline.setVisibility(View.VISIBLE);
                            showfield9_textboxmultiline.setHint(Constant.OP.get(j).getField9label());
                            field9ismandatory = Constant.OP.get(j).isField9ismandatory();
                        } else if (Constant.OP.get(j).getShowfield9().equals("true") && Constant.OP.get(j).getField9type().equals("dropdown")) {
                            showfield9 = true;
                            field9type_down = true;
                            showfield9_9_dropdown.setVisibility(View.VISIBLE);
                            select_drop9 = Constant.OP.get(j).getField9label();
                            showfield9_dropdown.setHint(select_drop9);
                            // Fills _array_9 for slot 9's dialog.
                            getArray9();
                            field9ismandatory = Constant.OP.get(j).isField9ismandatory();
                        } else if (Constant.OP.get(j).getShowfield9().equals("true") && Constant.OP.get(j).getField9type().equals("file")) {
                            showfield9 = true;
                            field9type_file = true;
                            showfield9_9_file.setVisibility(View.VISIBLE);
                            showfield9_file.setHint(Constant.OP.get(j).getField9label());
                            field9ismandatory = Constant.OP.get(j).isField9ismandatory();
                            field9_file.setVisibility(View.GONE);
                        } else {
                            // Slot 9 is off: everything hidden.
                            showfield9 = false;
                            field9type_text = false;
                            showfield9_9_textbox.setVisibility(View.GONE);
                            field9type_multiline = false;
                            showfield9_9_textboxmultiline.setVisibility(View.GONE);
                            field9type_down = false;
                            showfield9_9_dropdown.setVisibility(View.GONE);
                            field9type_file = false;
                            showfield9_9_file.setVisibility(View.GONE);
                        }

                        // To support Dynamic field as Text Field
                        showfield10_10_textbox = (LinearLayout) findViewById(R.id.showfield10_10_textbox);
                        // Slot 10's views are rebound and cleared.
                        showfield10_textbox = (EditText) findViewById(R.id.showfield10_textbox);
                        showfield10_textbox.setText("");
                        error_showfield10_textbox = (TextView) findViewById(R.id.error_showfield10_textbox);

                        // To support Dynamic field as Text MultiLineField
                        showfield10_10_textboxmultiline = (LinearLayout) findViewById(R.id.showfield10_10_textboxmultiline);
                        showfield10_textboxmultiline = (EditText) findViewById(R.id.showfield10_textboxmultiline);
                        showfield10_textboxmultiline.setText("");
                        error_showfield10_textboxmultiline = (TextView) findViewById(R.id.error_showfield10_textboxmultiline);

                        // To support Dynamic field as dropdown
                        showfield10_10_dropdown = (LinearLayout) findViewById(R.id.showfield10_10_dropdown);
                        showfield10_dropdown = (EditText) findViewById(R.id.showfield10_dropdown);
                        showfield10_dropdown.setText("");
                        // Slot 10's search icon, backed by Constant.TEN.
                        View image_search10 = findViewById(R.id.showfield10_dropdown_search);
                        image_search10.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield10_10_file = (LinearLayout) findViewById(R.id.showfield10_10_file);
                        showfield10_file = (TextView) findViewById(R.id.showfield10_file);
                        showfield10_file.setText("");
                        // Slot 10's camera and PDF buttons use request codes 1010 and 1110.
                        View image_search102 = findViewById(R.id.showfield10_image_search);
                        image_search102.setOnClickListener(this);
                        View file_search102 = findViewById(R.id.showfield10_file_search);
                        file_search102.setOnClickListener(this);
                        field10_file = (ImageView) findViewById(R.id.field10_file);

                        // Show the field in the form its type asks for
                        if (Constant.OP.get(j).getShowfield10().equals("true") && Constant.OP.get(j).getField10type().equals("textbox")) {
                            showfield10 = true;
                            field10type_text = true;
                            showfield10_10_textbox.setVisibility(View.VISIBLE);
                            showfield10_textbox.setHint(Constant.OP.get(j).getField10label());
                            if (Constant.OP.get(j).getField10datatype().equals("ALPHANUMERIC")) {
                                showfield10_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(j).getField10datatype().equals("NUMERIC")) {
                                showfield10_textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                showfield10_textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Slot 10's mandatory flag, used by validatedField10.
                            field10ismandatory = Constant.OP.get(j).isField10ismandatory();
                        } else if (Constant.OP.get(j).getShowfield10().equals("true") && Constant.OP.get(j).getField10type().equals("textboxmultiline")) {
                            showfield10 = true;
                            field10type_multiline = true;
                            showfield10_10_textboxmultiline.setVisibility(View.VISIBLE);
                            showfield10_textboxmultiline.setHint(Constant.OP.get(j).getField10label());
                            field10ismandatory = Constant.OP.get(j).isField10ismandatory();
                        } else if (Constant.OP.get(j).getShowfield10().equals("true") && Constant.OP.get(j).getField10type().equals("dropdown")) {
                            showfield10 = true;
                            field10type_down = true;
                            showfield10_10_dropdown.setVisibility(View.VISIBLE);
                            select_drop10 = Constant.OP.get(j).getField10label();
                            showfield10_dropdown.setHint(select_drop10);
                            // Fills _array_10 for slot 10's dialog.
                            getArray10();
                            field10ismandatory = Constant.OP.get(j).isField10ismandatory();
                        } else if (Constant.OP.get(j).getShowfield10().equals("true") && Constant.OP.get(j).getField10type().equals("file")) {
                            showfield10 = true;
                            field10type_file = true;
                            showfield10_10_file.setVisibility(View.VISIBLE);
                            showfield10_file.setHint(Constant.OP.get(j).getField10label());
                            field10ismandatory = Constant.OP.get(j).isField10ismandatory();
                            field10_file.setVisibility(View.GONE);
                        } else {
                            // Slot 10 is off for this operator.
                            showfield10 = false;
                            field10type_text = false;
                            showfield10_10_textbox.setVisibility(View.GONE);
                            field10type_multiline = false;
                            showfield10_10_textboxmultiline.setVisibility(View.GONE);
                            field10type_down = false;
                            showfield10_10_dropdown.setVisibility(View.GONE);
                            field10type_file = false;
                            showfield10_10_file.setVisibility(View.GONE);
                        }
                        // These messages are built from every label, even for hidden slots; only
                        // shown mandatory slots ever display them.
                        invalidnumber = "invalid " + Constant.OP.get(j).getMnlabel();
                        invalidamt = "invalid " + Constant.OP.get(j).getAmtlabel();
                        invalidf1 = "invalid " + Constant.OP.get(j).getField1label();
                        invalidf2 = "invalid " + Constant.OP.get(j).getField2label();
                        invalidf3 = "invalid " + Constant.OP.get(j).getField3label();
                        invalidf4 = "invalid " + Constant.OP.get(j).getField4label();
                        invalidf5 = "invalid " + Constant.OP.get(j).getField5label();
                        invalidf6 = "invalid " + Constant.OP.get(j).getField6label();
                        invalidf7 = "invalid " + Constant.OP.get(j).getField7label();
                        invalidf8 = "invalid " + Constant.OP.get(j).getField8label();
                        invalidf9 = "invalid " + Constant.OP.get(j).getField9label();
                        invalidf10 = "invalid " + Constant.OP.get(j).getField10label();

                        // A bill-lookup operator starts with only the View Bill button. The amount
                        // row, its error and the pay button stay hidden until onStatus receives a
                        // bill amount.
                        if (Constant.OP.get(j).isEnablefetchbill()) {
                            enablefetchbill = true;
                            findViewById(R.id.view_bill).setVisibility(View.VISIBLE);
                            findViewById(R.id.Amt).setVisibility(View.GONE);
                            findViewById(R.id.errorinputAmount).setVisibility(View.GONE);
                            findViewById(R.id.recharge).setVisibility(View.GONE);
                        } else {
                            // Without a bill lookup, the amount is typed directly and paid with
                            // the recharge button.
                            enablefetchbill = false;
                            findViewById(R.id.view_bill).setVisibility(View.GONE);
                            findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                            findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // The customer-number row appears only on Electricity screens with the session flag
            // on; validateCustomerNumber checks the same two conditions.
            if (session.getShowElectNo().equals("true") && Type.equals("Electricity")) {
                findViewById(R.id.show_cust_no).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.show_cust_no).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while shaping the form is reported under TAG plus "UI", and the form is
            // left as far as it got.
            FirebaseCrashlytics.getInstance().log(TAG + "UI");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Dispatches every click registered with this activity, by view id. Pay runs the full
     * validator chain and then branches on the session's default payment mode. View Bill runs the
     * same chain without the amount check. Each slot's buttons open the camera, the PDF picker or
     * the searchable dropdown for that slot.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // The && chain stops at the first failing check, so a tap shows one error
                        // at most. The checks run in this order: operator, number, customer
                        // number, slots 1 to 10, amount.
                        if (validateOP() && validateNumber() && validateCustomerNumber()
                                && validatedField1() && validatedField2() && validatedField3() && validatedField4() && validatedField5()
                                && validatedField6() && validatedField7() && validatedField8() && validatedField9() && validatedField10() &&
                                validateAmount()) {
                            // gateway mode: when neither the payment gateway nor native UPI is
                            // enabled in the session, the user is asked to enable one; otherwise
                            // MoneyDialog opens for the full amount.
                            if (session.defaultpaymentmode().equals("gateway")) {
                                if (!session.getPrefenablepg().equals("true") && !session.enableupinative().equals("true")) {
                                    Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                } else {
                                    MoneyDialog(Double.valueOf(inputAmount.getText().toString().trim()));
                                }
                            } else if (session.defaultpaymentmode().equals("walletandgatewayseparate")) {
                                // walletandgatewayseparate behaves like gateway mode here; the
                                // difference shows inside MoneyDialog, which keeps the wallet
                                // option visible.
                                if (!session.getPrefenablepg().equals("true") && !session.enableupinative().equals("true")) {
                                    Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                } else {
                                    MoneyDialog(Double.valueOf(inputAmount.getText().toString().trim()));
                                }
                            } else if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                                // Combine mode needs a gateway too, because any shortfall is paid
                                // through one.
                                if (!session.getPrefenablepg().equals("true") && !session.enableupinative().equals("true")) {
                                    Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                } else {
                                    // Wallet balance too low: pay the difference through the gateway
                                    if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                                        // Example: an amount of 500 with BALANCE 320 opens
                                        // MoneyDialog for 180.0, which it shows as 180.00.
                                        MoneyDialog(Double.parseDouble(inputAmount.getText().toString().trim()) - BALANCE);
                                    } else {
                                        // The wallet covers the whole amount, so the user confirms
                                        // and pays from the wallet without the chooser.
                                        PopupDialog.getInstance(CONTEXT).setStyle(Styles.STANDARD).setHeading(selectoperator + "\n" + mnlabel.getText().toString().trim()
                                                        + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                                .setDescription(getString(R.string.bill_confirm))
                                                .setPopupDialogIcon(icon_img.getDrawable())
                                                .setPositiveButtonText(getResources().getString(R.string.positive))
                                                .setNegativeButtonText(getResources().getString(R.string.negative))
                                                .setCancelable(false)
                                                .showDialog(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public void onPositiveClicked(Dialog dialog) {
                                                        super.onPositiveClicked(dialog);
                                                        // Confirming submits the current form values;
                                                        // declining just closes the popup.
                                                        RechargeCallService();
                                                    }

                                                    @Override
                                                    public void onNegativeClicked(Dialog dialog) {
                                                        super.onNegativeClicked(dialog);
                                                    }
                                                });
                                    }
                                }
                            } else {
                                // Any other mode skips the chooser and asks only for confirmation
                                // before submitting.
                                PopupDialog.getInstance(CONTEXT).setStyle(Styles.STANDARD).setHeading(selectoperator + "\n" + mnlabel.getText().toString().trim()
                                                + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                        .setDescription(getString(R.string.bill_confirm))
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
                                            }
                                        });
                            }
                        }
                        // The keyboard is hidden after every tap, whether or not validation
                        // passed.
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        // A failure in the pay path is reported under its own marker so it can be
                        // told apart from setup errors.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.view_bill:
                    try {
                        if (validateOP() && validateNumber() && validateCustomerNumber() && validatedField1() && validatedField2()
                                && validatedField3() && validatedField4() && validatedField5() && validatedField6() && validatedField7() &&
                                validatedField8() && validatedField9() && validatedField10()) {
                            // The operator code goes in the second argument and the ten slot
                            // values follow in order.
                            getViewBill(mnlabel.getText().toString().trim(), opCode, Field1_Value(), Field2_Value(), Field3_Value(), Field4_Value(), Field5_Value(), Field6_Value(), Field7_Value(), Field8_Value(), Field9_Value(), Field10_Value());
                        }
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is closed after a lookup attempt too.
                        inputManager.hideSoftInputFromWindow(mnlabel.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;

                case R.id.showfield1_image_search:
                    try {
                        // Each field's camera picker uses its own request code.
                        pickCameraImage(CAPTURE_IMAGE_REQUEST_CODE_1);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield1_file_search:
                    try {
                        // Asks for any document of type application/pdf through
                        // ACTION_GET_CONTENT.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        // Each field's file picker uses its own request code so that the chosen
                        // PDF can be matched to that field.
                        startActivityForResult(intent, CAPTURE_FILE_REQUEST_CODE_1);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield1_dropdown_search:
                    try {
                        // The dialog opens only when Constant.ONE holds any entries at all.
                        // Entries for other operators are filtered out inside the dialog, so it
                        // can still open empty.
                        if (Constant.ONE != null && Constant.ONE.size() > 0) {
                            createCustomDialog1(CONTEXT);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;

                case R.id.showfield2_image_search:
                    try {
                        // Slot 2's camera result comes back under CAPTURE_IMAGE_REQUEST_CODE_2.
                        pickCameraImage(CAPTURE_IMAGE_REQUEST_CODE_2);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield2_file_search:
                    try {
                        // Slot 2's PDF pick; the Uri comes back under CAPTURE_FILE_REQUEST_CODE_2.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, CAPTURE_FILE_REQUEST_CODE_2);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield2_dropdown_search:
                    try {
                        // Slot 2's dialog is opened only when Constant.TWO has entries.
                        if (Constant.TWO != null && Constant.TWO.size() > 0) {
                            createCustomDialog2(CONTEXT);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;
                case R.id.showfield3_image_search:
                    try {
                        // Slot 3's camera result comes back under code 103.
                        pickCameraImage(CAPTURE_IMAGE_REQUEST_CODE_3);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield3_file_search:
                    try {
                        // Slot 3's PDF pick comes back under code 113.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, CAPTURE_FILE_REQUEST_CODE_3);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield3_dropdown_search:
                    try {
                        // Slot 3's dialog needs a non-empty Constant.THREE.
                        if (Constant.THREE != null && Constant.THREE.size() > 0) {
                            createCustomDialog3(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;
                case R.id.showfield4_image_search:
                    try {
                        // Slot 4's camera result comes back under code 104.
                        pickCameraImage(CAPTURE_IMAGE_REQUEST_CODE_4);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield4_file_search:
                    try {
                        // Slot 4's PDF pick comes back under code 114.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, CAPTURE_FILE_REQUEST_CODE_4);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield4_dropdown_search:
                    try {
                        // Slot 4's dialog needs a non-empty Constant.FOUR.
                        if (Constant.FOUR != null && Constant.FOUR.size() > 0) {
                            createCustomDialog4(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield5_image_search:
                    try {
                        // Slot 5's camera result comes back under code 105.
                        pickCameraImage(CAPTURE_IMAGE_REQUEST_CODE_5);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield5_file_search:
                    try {
                        // Slot 5's PDF pick comes back under code 115.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, CAPTURE_FILE_REQUEST_CODE_5);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield5_dropdown_search:
                    try {
                        // Slot 5's dialog needs a non-empty Constant.FIVE.
                        if (Constant.FIVE != null && Constant.FIVE.size() > 0) {
                            createCustomDialog5(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield6_image_search:
                    try {
                        // Slot 6's camera result comes back under code 106.
                        pickCameraImage(CAPTURE_IMAGE_REQUEST_CODE_6);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield6_file_search:
                    try {
                        // Slot 6's PDF pick comes back under code 116.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, CAPTURE_FILE_REQUEST_CODE_6);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield6_dropdown_search:
                    try {
                        // Slot 6's dialog needs a non-empty Constant.SIX.
                        if (Constant.SIX != null && Constant.SIX.size() > 0) {
                            createCustomDialog6(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield7_image_search:
                    try {
                        // Slot 7's camera result comes back under code 107.
                        pickCameraImage(CAPTURE_IMAGE_REQUEST_CODE_7);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield7_file_search:
                    try {
                        // Slot 7's PDF pick comes back under code 117.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, CAPTURE_FILE_REQUEST_CODE_7);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield7_dropdown_search:
                    try {
                        // Slot 7's dialog needs a non-empty Constant.SEVEN.
                        if (Constant.SEVEN != null && Constant.SEVEN.size() > 0) {
                            createCustomDialog7(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;
                case R.id.showfield8_image_search:
                    try {
                        // Slot 8's camera result comes back under code 108.
                        pickCameraImage(CAPTURE_IMAGE_REQUEST_CODE_8);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield8_file_search:
                    try {
                        // Slot 8's PDF pick comes back under code 118.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, CAPTURE_FILE_REQUEST_CODE_8);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield8_dropdown_search:
                    try {
                        // Slot 8's dialog needs a non-empty Constant.EIGHT.
                        if (Constant.EIGHT != null && Constant.EIGHT.size() > 0) {
                            createCustomDialog8(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield9_image_search:
                    try {
                        // Slot 9's camera result comes back under code 109.
                        pickCameraImage(CAPTURE_IMAGE_REQUEST_CODE_9);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield9_file_search:
                    try {
                        // Slot 9's PDF pick comes back under code 119.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, CAPTURE_FILE_REQUEST_CODE_9);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield9_dropdown_search:
                    try {
                        // Slot 9's dialog needs a non-empty Constant.NINE.
                        if (Constant.NINE != null && Constant.NINE.size() > 0) {
                            createCustomDialog9(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield10_image_search:
                    try {
                        // Slot 10's camera result comes back under code 1010.
                        pickCameraImage(CAPTURE_IMAGE_REQUEST_CODE_10);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield10_file_search:
                    try {
                        // Slot 10's PDF pick comes back under code 1110.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, CAPTURE_FILE_REQUEST_CODE_10);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id.showfield10_dropdown_search:
                    try {
                        // Slot 10's dialog needs a non-empty Constant.TEN.
                        if (Constant.TEN != null && Constant.TEN.size() > 0) {
                            createCustomDialog10(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;


            }
        } catch (Exception e) {
            // Catches anything the per-case handlers let through and reports it under the onClk
            // marker.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks the trimmed main number's length against mnlengthmin and mnlengthmax, both ends
     * included. Example with limits 10 and 10: "98765" fails as too short, "98765432101" fails as
     * too long, and any 10-character entry passes and hides the error. Focus is requested in every
     * case, which also brings up the keyboard.
     */
    private boolean validateNumber() {
        try {
            if (mnlabel.getText().toString().trim().length() < mnlengthmin) {
                errormnlabel.setText(invalidnumber);
                errormnlabel.setVisibility(View.VISIBLE);
                requestFocus(mnlabel);
                return false;
            } else if (mnlabel.getText().toString().trim().length() > mnlengthmax) {
                errormnlabel.setText(invalidnumber);
                errormnlabel.setVisibility(View.VISIBLE);
                requestFocus(mnlabel);
                return false;
            } else {
                errormnlabel.setVisibility(View.GONE);
                requestFocus(mnlabel);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Only Electricity screens with the session's show-number flag ask for the customer number,
     * and it must be at least ten trimmed characters: an empty entry shows one message and 1 to 9
     * characters show another. On every other screen the field is cleared and the check passes.
     * Any exception counts as a failure.
     */
    public final boolean validateCustomerNumber() {

        try {

            if ((session.getShowElectNo().equals("true")) && Type.equals("Electricity")) {

                if (mnno.getText().toString().trim().length() < 1) {
                    errormnno.setText(getString(R.string.err_msg_cust_number));
                    errormnno.setVisibility(View.VISIBLE);
                    requestFocus(mnno);
                    return false;
                } else if (mnno.getText().toString().trim().length() <= 9) {
                    errormnno.setText(getString(R.string.err_msg_cust_numberp));
                    errormnno.setVisibility(View.VISIBLE);
                    requestFocus(mnno);
                    return false;
                } else {
                    errormnno.setVisibility(View.GONE);
                    return true;
                }

            } else {
                // Clearing the field here keeps CUSTMN empty in requests from screens that never
                // show it.
                mnno.setText("");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VN");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;

        }

    }


    /**
     * Requires a non-empty amount and checks it against minamt and maxamt, both ends included,
     * after widening the two int limits to double. Example with minamt 10 and maxamt 5000: "5" and
     * "5000.5" fail, "10" and "5000" pass, and an empty field fails with the same message.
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
                requestFocus(inputAmount);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Fails with a warning popup when no operator code reached this screen. Both the pay chain and
     * the lookup chain run this check first.
     */
    private boolean validateOP() {
        try {
            if (opCode == null || opCode.equals("")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(CONTEXT.getResources().getString(R.string.select_op_again)).show();

                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }


    /**
     * Passes at once for a hidden or optional slot. For a mandatory shown slot it checks the input
     * that matches the slot's type flag and shows invalidf1 in a popup when that input is empty
     * after trimming. A dropdown is judged by the name it displays and an attachment by its Base64
     * text. Any exception is reported and counts as a failure.
     */
    public final boolean validatedField1() {
        try {
            if (showfield1 && field1ismandatory) {
                if (field1type_text) {
                    if (showfield1_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf1).show();
                        return false;
                    }
                    return true;
                } else if (field1type_multiline) {
                    if (showfield1_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf1).show();
                        return false;
                    }
                    return true;
                } else if (field1type_down) {
                    if (showfield1_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf1).show();
                        return false;
                    }
                    return true;
                } else if (field1type_file) {
                    if (field1_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf1).show();
                        return false;
                    }
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        // Reached only when the slot is shown and mandatory but none of its four type flags is
        // set.
        return true;
    }

    /**
     * Returns what slot 1 sends to the server: trimmed text for the two text styles, the picked
     * item's value (not its shown name) for a dropdown, and the Base64 attachment for a file. A
     * hidden slot gives an empty string.
     */
    public final String Field1_Value() {
        try {
            if (showfield1) {
                if (field1type_text) {
                    return showfield1_textbox.getText().toString().trim();
                } else if (field1type_multiline) {
                    return showfield1_textboxmultiline.getText().toString().trim();
                } else if (field1type_down) {
                    return drop1;
                } else if (field1type_file) {
                    return field1_file_base64;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }


    /**
     * Same checks as validatedField1, applied to slot 2's inputs and reporting invalidf2.
     */
    public final boolean validatedField2() {
        try {
            if (showfield2 && field2ismandatory) {
                if (field2type_text) {
                    if (showfield2_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf2).show();
                        return false;
                    }
                    return true;
                } else if (field2type_multiline) {
                    if (showfield2_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf2).show();
                        return false;
                    }
                    return true;
                } else if (field2type_down) {
                    if (showfield2_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf2).show();
                        return false;
                    }
                    return true;
                } else if (field2type_file) {
                    if (field2_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf2).show();
                        return false;
                    }
                    return true;
                }
            } else {
                return true;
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
     * Slot 2's outgoing value, chosen by its type flag in the same way as Field1_Value.
     */
    public final String Field2_Value() {
        try {
            if (showfield2) {
                if (field2type_text) {
                    return showfield2_textbox.getText().toString().trim();
                } else if (field2type_multiline) {
                    return showfield2_textboxmultiline.getText().toString().trim();
                } else if (field2type_down) {
                    return drop2;
                } else if (field2type_file) {
                    return field2_file_base64;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }


    /**
     * Slot 3's mandatory check; an empty text, an unpicked dropdown or a missing attachment shows
     * invalidf3.
     */
    public final boolean validatedField3() {
        try {
            if (showfield3 && field3ismandatory) {
                if (field3type_text) {
                    if (showfield3_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf3).show();
                        return false;
                    }
                    return true;
                } else if (field3type_multiline) {
                    if (showfield3_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf3).show();
                        return false;
                    }
                    return true;
                } else if (field3type_down) {
                    if (showfield3_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf3).show();
                        return false;
                    }
                    return true;
                } else if (field3type_file) {
                    if (field3_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf3).show();
                        return false;
                    }
                    return true;
                }
            } else {
                return true;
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
     * Slot 3's outgoing value: text, drop3 or its Base64 attachment, or an empty string when
     * hidden.
     */
    public final String Field3_Value() {
        try {
            if (showfield3) {
                if (field3type_text) {
                    return showfield3_textbox.getText().toString().trim();
                } else if (field3type_multiline) {
                    return showfield3_textboxmultiline.getText().toString().trim();
                } else if (field3type_down) {
                    return drop3;
                } else if (field3type_file) {
                    return field3_file_base64;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }


    /**
     * Slot 4's mandatory check, reporting invalidf4 in a warning popup.
     */
    public final boolean validatedField4() {
        try {
            if (showfield4 && field4ismandatory) {
                if (field4type_text) {
                    if (showfield4_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf4).show();
                        return false;
                    }
                    return true;
                } else if (field4type_multiline) {
                    if (showfield4_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf4).show();
                        return false;
                    }
                    return true;
                } else if (field4type_down) {
                    if (showfield4_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf4).show();
                        return false;
                    }
                    return true;
                } else if (field4type_file) {
                    if (field4_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf4).show();
                        return false;
                    }
                    return true;
                }
            } else {
                return true;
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
     * Slot 4's outgoing value, selected by whichever type flag loadUI set.
     */
    public final String Field4_Value() {
        try {
            if (showfield4) {
                if (field4type_text) {
                    return showfield4_textbox.getText().toString().trim();
                } else if (field4type_multiline) {
                    return showfield4_textboxmultiline.getText().toString().trim();
                } else if (field4type_down) {
                    return drop4;
                } else if (field4type_file) {
                    return field4_file_base64;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }


    /**
     * Slot 5's mandatory check, reporting invalidf5.
     */
    public final boolean validatedField5() {
        try {
            if (showfield5 && field5ismandatory) {
                if (field5type_text) {
                    if (showfield5_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf5).show();
                        return false;
                    }
                    return true;
                } else if (field5type_multiline) {
                    if (showfield5_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf5).show();
                        return false;
                    }
                    return true;
                } else if (field5type_down) {
                    if (showfield5_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf5).show();
                        return false;
                    }
                    return true;
                } else if (field5type_file) {
                    if (field5_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf5).show();
                        return false;
                    }
                    return true;
                }
            } else {
                return true;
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
     * Slot 5's outgoing value; the dropdown style returns drop5, not the shown name.
     */
    public final String Field5_Value() {
        try {
            if (showfield5) {
                if (field5type_text) {
                    return showfield5_textbox.getText().toString().trim();
                } else if (field5type_multiline) {
                    return showfield5_textboxmultiline.getText().toString().trim();
                } else if (field5type_down) {
                    return drop5;
                } else if (field5type_file) {
                    return field5_file_base64;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }


    /**
     * Slot 6's mandatory check, reporting invalidf6.
     */
    public final boolean validatedField6() {
        try {
            if (showfield6 && field6ismandatory) {
                if (field6type_text) {
                    if (showfield6_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf6).show();
                        return false;
                    }
                    return true;
                } else if (field6type_multiline) {
                    if (showfield6_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf6).show();
                        return false;
                    }
                    return true;
                } else if (field6type_down) {
                    if (showfield6_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf6).show();
                        return false;
                    }
                    return true;
                } else if (field6type_file) {
                    if (field6_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf6).show();
                        return false;
                    }
                    return true;
                }
            } else {
                return true;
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
     * Slot 6's outgoing value; the file style returns field6_file_base64.
     */
    public final String Field6_Value() {
        try {
            if (showfield6) {
                if (field6type_text) {
                    return showfield6_textbox.getText().toString().trim();
                } else if (field6type_multiline) {
                    return showfield6_textboxmultiline.getText().toString().trim();
                } else if (field6type_down) {
                    return drop6;
                } else if (field6type_file) {
                    return field6_file_base64;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }


    /**
     * Slot 7's mandatory check, reporting invalidf7.
     */
    public final boolean validatedField7() {
        try {
            if (showfield7 && field7ismandatory) {
                if (field7type_text) {
                    if (showfield7_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf7).show();
                        return false;
                    }
                    return true;
                } else if (field7type_multiline) {
                    if (showfield7_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf7).show();
                        return false;
                    }
                    return true;
                } else if (field7type_down) {
                    if (showfield7_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf7).show();
                        return false;
                    }
                    return true;
                } else if (field7type_file) {
                    if (field7_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf7).show();
                        return false;
                    }
                    return true;
                }
            } else {
                return true;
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
     * Slot 7's outgoing value, or an empty string when the slot is hidden.
     */
    public final String Field7_Value() {
        try {
            if (showfield7) {
                if (field7type_text) {
                    return showfield7_textbox.getText().toString().trim();
                } else if (field7type_multiline) {
                    return showfield7_textboxmultiline.getText().toString().trim();
                } else if (field7type_down) {
                    return drop7;
                } else if (field7type_file) {
                    return field7_file_base64;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }


    /**
     * Slot 8's mandatory check, reporting invalidf8.
     */
    public final boolean validatedField8() {
        try {
            if (showfield8 && field8ismandatory) {
                if (field8type_text) {
                    if (showfield8_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf8).show();
                        return false;
                    }
                    return true;
                } else if (field8type_multiline) {
                    if (showfield8_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf8).show();
                        return false;
                    }
                    return true;
                } else if (field8type_down) {
                    if (showfield8_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf8).show();
                        return false;
                    }
                    return true;
                } else if (field8type_file) {
                    if (field8_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf8).show();
                        return false;
                    }
                    return true;
                }
            } else {
                return true;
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
     * Slot 8's outgoing value, selected by its type flag.
     */
    public final String Field8_Value() {
        try {
            if (showfield8) {
                if (field8type_text) {
                    return showfield8_textbox.getText().toString().trim();
                } else if (field8type_multiline) {
                    return showfield8_textboxmultiline.getText().toString().trim();
                } else if (field8type_down) {
                    return drop8;
                } else if (field8type_file) {
                    return field8_file_base64;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }

    }

    /**
     * Slot 9's mandatory check. Each failing branch returns false, and every passing branch falls
     * through to one shared return true. The trailing return false is reached only after an
     * exception.
     */
    public final boolean validatedField9() {
        try {
            if (showfield9 && field9ismandatory) {
                if (field9type_text) {
                    if (showfield9_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf9)
                                .show();
                        return false;
                    }
                } else if (field9type_multiline) {
                    if (showfield9_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf9)
                                .show();
                        return false;
                    }
                } else if (field9type_down) {
                    if (showfield9_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf9)
                                .show();
                        return false;
                    }
                } else if (field9type_file) {
                    // An attachment that was never picked (null) and an empty one both fail here
                    // with invalidf9.
                    if (field9_file_base64 == null || field9_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf9)
                                .show();
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * Same mapping as the other slots; here the catch falls through to the shared empty-string
     * return.
     */
    public final String Field9_Value() {
        try {
            if (showfield9) {
                if (field9type_text) {
                    return showfield9_textbox.getText().toString().trim();
                } else if (field9type_multiline) {
                    return showfield9_textboxmultiline.getText().toString().trim();
                } else if (field9type_down) {
                    return drop9;
                } else if (field9type_file) {
                    return field9_file_base64;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    /**
     * Slot 10's mandatory check, with the same fall-through layout as validatedField9.
     */
    public final boolean validatedField10() {
        try {
            if (showfield10 && field10ismandatory) {
                if (field10type_text) {
                    if (showfield10_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf10)
                                .show();
                        return false;
                    }
                } else if (field10type_multiline) {
                    if (showfield10_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf10)
                                .show();
                        return false;
                    }
                } else if (field10type_down) {
                    if (showfield10_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf10)
                                .show();
                        return false;
                    }
                } else if (field10type_file) {
                    // A null or empty attachment both fail with invalidf10.
                    if (field10_file_base64 == null || field10_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf10)
                                .show();
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * Slot 10's outgoing value; an exception is reported and yields an empty string.
     */
    public final String Field10_Value() {
        try {
            if (showfield10) {
                if (field10type_text) {
                    return showfield10_textbox.getText().toString().trim();
                } else if (field10type_multiline) {
                    return showfield10_textboxmultiline.getText().toString().trim();
                } else if (field10type_down) {
                    return drop10;
                } else if (field10type_file) {
                    return field10_file_base64;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    /**
     * Moves focus to the view and, only when the view accepts it, asks for the keyboard to be
     * shown. The validators call this to point the user at the bad input.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //last 10 number
    private void loadLastTen(final boolean showProgress) {
        try {
            // A busy dialog appears only when showProgress is true; otherwise the list loads
            // silently. The reply comes back to onStatus as type "LAST".
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                if (showProgress) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }
                // The request carries the user's API token, the provider type id from the Intent
                // and the JSON format flag.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.PROVIDERTYPEID, provdertypeid);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                LastTenListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.LASTTEN_URL, params);

            } else {
                // Offline: a warning is shown and no request is sent, so the recent strip stays
                // empty.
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
     * Requests the bill details for the given number and operator.
     */
    public final void getViewBill(String mnno, String selectoperator, String Mobile_no, String Account_no, String Previous_Mobileno, String customer_id, String LandLineNo, String Card_no, String LifeInsure_Policy_number, String Authenticator, String Subscriber_id, String iBall_BB) {
        // Shows the busy dialog, then posts the number, the operator, the customer number and the
        // ten slot values. The reply arrives in onStatus as type BILL, which closes the dialog.
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The parameter named mnno is the main number; this.mnno below is the
                // customer-number field.
                params.put(AppConfig.MN, mnno);
                params.put(AppConfig.OP, selectoperator);
                params.put(AppConfig.CUSTMN, this.mnno.getText().toString().trim());
                // The ten trailing arguments are the slot values in order and go out as FIELD1 to
                // FIELD10.
                params.put(AppConfig.FIELD1, Mobile_no);
                params.put(AppConfig.FIELD2, Account_no);
                params.put(AppConfig.FIELD3, Previous_Mobileno);
                params.put(AppConfig.FIELD4, customer_id);
                params.put(AppConfig.FIELD5, LandLineNo);
                params.put(AppConfig.FIELD6, Card_no);
                params.put(AppConfig.FIELD7, LifeInsure_Policy_number);
                params.put(AppConfig.FIELD8, Authenticator);
                params.put(AppConfig.FIELD9, Subscriber_id);
                params.put(AppConfig.FIELD10, iBall_BB);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // requestListener is this activity, so the reply comes back to onStatus.
                ViewBillRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.Bill, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " GETALOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Receive call back in string from post method
     */
    @Override
    public void onStatus(String type, String Status) {
        // Handles replies from the bill lookup and the recent-transactions request. The busy
        // dialog is closed first for every reply, errors included.
        try {
            hideDialog();

            // For BILL, a Status of "true" with data fills the bill card from the first
            // Constant.BILL entry, "false" shows that entry's status message, and any other status
            // shows a generic error.
            if (type.equals("BILL")) {
                try {
                    if (Status.equals("true")) {
                        if (Constant.BILL != null && Constant.BILL.size() > 0) {//check if Bill data is not empty

                            if (Constant.BILL.get(0).getResponse() != null) {
                                // The raw response is saved so that the PIN screen can receive it
                                // along with the payment.
                                VIEWBILLDATA_JSON = Constant.BILL.get(0).getResponse();
                            } else {
                                VIEWBILLDATA_JSON = "";
                            }
                            findViewById(R.id.txt).setVisibility(View.VISIBLE);

                            //set customer name
                            if (Constant.BILL.get(0).getCustomername() != null && !Constant.BILL.get(0).getCustomername().equals("null") && Constant.BILL.get(0).getCustomername().length() > 0) {
                                cust_name.setText(Constant.BILL.get(0).getCustomername());
                            } else {
                                cust_name.setText("");
                                cust_name.setVisibility(View.GONE);
                            }
                            // Each optional value is shown only when it is non-null, is not the
                            // text "null" and is not empty; otherwise its view is hidden.
                            if (Constant.BILL.get(0).getBillnumber() != null && !Constant.BILL.get(0).getBillnumber().equals("null") && Constant.BILL.get(0).getBillnumber().length() > 0) {
                                bill_number.setText("Bill Number : " + Constant.BILL.get(0).getBillnumber());
                            } else {
                                bill_number.setText("Bill Number : ");
                                bill_number.setVisibility(View.GONE);
                            }
                            //set Bill Amount
                            if (Constant.BILL.get(0).getBillAmount() != null && !Constant.BILL.get(0).getBillAmount().equals("null") && Constant.BILL.get(0).getBillAmount().length() > 0) {
                                amt.setText("\u20b9 " + Constant.BILL.get(0).getBillAmount());
                                // The bill amount is copied into the amount field, the cursor
                                // moves to its end and the pay button appears. Setting the text
                                // also fires MyTextWatcher, which validates the amount and writes
                                // it onto the button.
                                inputAmount.setText(Constant.BILL.get(0).getBillAmount());
                                inputAmount.setSelection(Constant.BILL.get(0).getBillAmount().length());
                                requestFocus(inputAmount);
                                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                            } else {
                                // With no amount, the pay button stays hidden, so such a bill
                                // cannot be paid from this card.
                                amt.setText("N/A");
                                amt.setVisibility(View.GONE);
                                inputAmount.setText("");
                                findViewById(R.id.recharge).setVisibility(View.GONE);
                            }

                            if (Constant.BILL.get(0).getBilldate() != null && !Constant.BILL.get(0).getBilldate().equals("null") && Constant.BILL.get(0).getBilldate().length() > 0) {
                                billdate.setText("Bill Date : " + Constant.BILL.get(0).getBilldate());
                            } else {
                                billdate.setText("Bill Date : ");
                                billdate.setVisibility(View.GONE);
                            }

                            if (Constant.BILL.get(0).getBillperiod() != null && !Constant.BILL.get(0).getBillperiod().equals("null") && Constant.BILL.get(0).getBillperiod().length() > 0) {
                                billperiod.setText("Bill Period : " + Constant.BILL.get(0).getBillperiod());
                            } else {
                                billperiod.setText("Bill Period : ");
                                billperiod.setVisibility(View.GONE);
                            }

                            // billStatus, acceptPayment and acceptPartPayment are always hidden for a
                            // fetched bill.
                            billStatus.setVisibility(View.GONE);
                            // A due date of "NA" is also treated as missing.
                            if (Constant.BILL.get(0).getDueDate() != null && !Constant.BILL.get(0).getDueDate().equals("null") && !Constant.BILL.get(0).getDueDate().equals("NA") && Constant.BILL.get(0).getDueDate().length() > 0) {
                                String duedate = Constant.BILL.get(0).getDueDate();
                                billDueDate.setText("Bill Due Date : " + Constant.BILL.get(0).getDueDate());
                            } else {
                                billDueDate.setText("");
                                billDueDate.setVisibility(View.GONE);
                            }

                            String maxAmount = Constant.BILL.get(0).getMaxBillAmount();
                            // The maximum amount is shown for information only; nothing here
                            // compares it with the typed amount.
                            if (Constant.BILL.get(0).getMaxBillAmount() != null && !Constant.BILL.get(0).getMaxBillAmount().equals("null") && Constant.BILL.get(0).getMaxBillAmount().length() > 0) {
                                maxBillAmount.setText("Max Bill Amt : " + Constant.BILL.get(0).getMaxBillAmount());
                            } else {
                                maxBillAmount.setText("");
                                maxBillAmount.setVisibility(View.GONE);
                            }

                            acceptPayment.setVisibility(View.GONE);
                            acceptPartPayment.setVisibility(View.GONE);

                            // A bill that accepts part payment shows the amount row so the user
                            // can change the amount. Otherwise the row stays hidden and the
                            // fetched amount is paid. Both cases label the button with the current
                            // amount.
                            if (Constant.BILL.get(0).getAcceptPartPay() != null && !Constant.BILL.get(0).getAcceptPartPay().equals("null") && Constant.BILL.get(0).getAcceptPartPay().length() > 0) {
                                if (Constant.BILL.get(0).getAcceptPartPay().equals("true")) {
                                    findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                                    recharge.setText(getString(R.string.rech_pay) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                                } else {
                                    findViewById(R.id.Amt).setVisibility(View.GONE);
                                    recharge.setText(getString(R.string.rech_pay) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                                }
                            }

                            // Extra name and value pairs are listed one per line, for example
                            // "Zone : North" followed by a newline.
                            if (Constant.ADDINFO.size() > 0) {
                                findViewById(R.id.addinfo).setVisibility(View.VISIBLE);
                                String addInfoText = "";
                                for (int i = 0; i < Constant.ADDINFO.size(); i++) {
                                    addInfoText = addInfoText + Constant.ADDINFO.get(i).getName() + " : " + Constant.ADDINFO.get(i).getValue() + "\n";
                                }
                                addinfo.setText(addInfoText);
                            }
                        }
                    } else if (Status.equals("false")) {
                        // The false case reads its message from the first Constant.BILL entry.
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(Constant.BILL.get(0).getStatusMessage())
                                .show();
                    } else {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(getString(R.string.something))
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " BILL ST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (type.equals("LAST")) {
                // Builds a fresh adapter and layout manager over Constant.LASTTEN for every reply.
                lasthorizontaladapter = new LastHorizontalAdapter(Constant.LASTTEN);
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(CONTEXT, LinearLayoutManager.HORIZONTAL, false);
                lastten_horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
                lastten_horizontal_recycler_view.setAdapter(lasthorizontaladapter);
            } else {
                // ERROR and any other unrecognised type both show the Status text in a warning.
                if (type.equals("ERROR")) {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(Status)
                            .show();
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(Status)
                            .show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * RECHARGE
     */

    public final void onRechargeCall(String mnno, String amt, String selectoperator, String Mobile_no, String Account_no, String Previous_Mobileno, String customer_id, String LandLineNo, String Card_no, String LifeInsure_Policy_number, String Authenticator, String Subscriber_id, String iBall_BB) {
        // Submits the payment. When the session enables a PIN and Common.getEnablePinCode allows
        // it for this Type, everything is handed to TransactionPinActivity. Otherwise the request
        // goes straight to the server and its reply returns in onRecharge.
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                if (session.enablepin().equals("true") && Common.getEnablePinCode(Type).equals("true")) {
                    // this.selectoperator is the operator name from the Intent, while the
                    // parameter with the same name holds opCode.
                    String text = "Operator : " + this.selectoperator +
                            "\nNumber : " + mnno + "\nAmount " + AppConfig.RUPEE_SIGN + amt;

                    // Every value the direct request would send travels as an extra, together with
                    // the icon URL, the summary text and any fetched bill data.
                    Intent intent = new Intent(CONTEXT, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.TYPE, Type);
                    intent.putExtra(AppConfig.MN, mnno);
                    intent.putExtra(AppConfig.OP, selectoperator);
                    intent.putExtra(AppConfig.AMT, amt);
                    intent.putExtra(AppConfig.CUSTMN, this.mnno.getText().toString().trim());
                    intent.putExtra(AppConfig.FIELD1, Mobile_no);
                    intent.putExtra(AppConfig.FIELD2, Account_no);
                    intent.putExtra(AppConfig.FIELD3, Previous_Mobileno);
                    intent.putExtra(AppConfig.FIELD4, customer_id);
                    intent.putExtra(AppConfig.FIELD5, LandLineNo);
                    intent.putExtra(AppConfig.FIELD6, Card_no);
                    intent.putExtra(AppConfig.FIELD7, LifeInsure_Policy_number);
                    intent.putExtra(AppConfig.FIELD8, Authenticator);
                    intent.putExtra(AppConfig.FIELD9, Subscriber_id);
                    intent.putExtra(AppConfig.FIELD10, iBall_BB);

                    intent.putExtra(AppConfig.OPICON, url_icon);
                    intent.putExtra(AppConfig.TEXT, text);
                    intent.putExtra(AppConfig.VIEWBILLDATA, VIEWBILLDATA_JSON);
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    //clear the inputs and reload the UI
                    mnlabel.setText("");
                    inputAmount.setText("");
                    // loadUI also blanks every slot, so returning from the PIN screen shows an
                    // empty form.
                    loadUI();
                } else {
                    // Direct path: the busy dialog stays up until onRecharge closes it.
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();

                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    params.put(AppConfig.MN, mnno);
                    params.put(AppConfig.OP, selectoperator);
                    params.put(AppConfig.AMT, amt);
                    // The customer number is read from the field at submit time, and is empty on
                    // screens that cleared it.
                    params.put(AppConfig.CUSTMN, this.mnno.getText().toString().trim());
                    params.put(AppConfig.FIELD1, Mobile_no);
                    params.put(AppConfig.FIELD2, Account_no);
                    params.put(AppConfig.FIELD3, Previous_Mobileno);
                    params.put(AppConfig.FIELD4, customer_id);
                    params.put(AppConfig.FIELD5, LandLineNo);
                    params.put(AppConfig.FIELD6, Card_no);
                    params.put(AppConfig.FIELD7, LifeInsure_Policy_number);
                    params.put(AppConfig.FIELD8, Authenticator);
                    params.put(AppConfig.FIELD9, Subscriber_id);
                    params.put(AppConfig.FIELD10, iBall_BB);
                    params.put(AppConfig.FORMAT, AppConfig.JSON);
                    // rechargeListener is this activity, so the result comes back to onRecharge.
                    RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
                }
            } else {
                // Offline: nothing is sent and the form keeps its values.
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
     * Shows the payment result. For a RECHARGE reply with a bean, SUCCESS and PENDING get a
     * success dialog and FAILED an error dialog, each after storing the balance the server
     * returned. Any other status shows an error dialog and leaves the balance alone. Tapping OK,
     * or waiting ten seconds, closes the dialog and finishes the screen. ERROR replies show their
     * message, and anything else shows a generic server warning.
     */
    @Override
    public void onRecharge(String type, String message, RechargeBean bean) {
        try {
            hideDialog();
            if (type.equals("RECHARGE") && bean != null) {
                if (bean.getStatus().equals("SUCCESS")) {
                    // Stores the server's new balance so that reloadBalance shows it when loadUI
                    // runs below.
                    session.setBalance(bean.getBalance());
                    dialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();

                } else if (bean.getStatus().equals("PENDING")) {
                    // A pending payment is shown with the success style and also updates the
                    // balance.
                    session.setBalance(bean.getBalance());
                    dialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();

                } else if (bean.getStatus().equals("FAILED")) {
                    // A failed payment still stores the returned balance before showing the error.
                    session.setBalance(bean.getBalance());
                    dialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();

                } else {
                    // An unrecognised status keeps the stored balance unchanged.
                    dialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                }

                // Close the result dialog and the screen automatically after ten seconds
                closeTimer = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // This dismisses whatever the dialog field holds when the ten seconds run
                        // out. onDestroy cancels the timer if the screen was closed first.
                        dialog.dismissWithAnimation();
                        finish();
                    }
                }.start();
                // The form is reset at once, behind the result dialog.
                mnlabel.setText("");
                inputAmount.setText("");
                loadUI();
            } else if (type.equals("ERROR")) {
                // ERROR replies carry their own message text.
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
     * Shows the shared busy dialog unless it is already up, so repeated calls never stack it.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only while showing, so every reply handler can call it without checking first.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Rebuilds _array_1 from the Constant.ONE entries whose id equals opCode, keeping their order.
     * index always equals the list size, so add(index, name) appends. Example: entries (A, op1),
     * (B, op2), (C, op1) with opCode op1 give [A, C]. A null or empty source leaves an empty list.
     */
    public final void getArray1() {
        _array_1 = new ArrayList<>();
        if (Constant.ONE != null && Constant.ONE.size() > 0) {
            int index = 0;
            for (int i = 0; i < Constant.ONE.size(); i++) {
                if (Constant.ONE.get(i).getId().equals(opCode)) {
                    _array_1.add(index, Constant.ONE.get(i).getName());
                    index++;
                }
            }
        }
    }

    /**
     * Opens a search-and-pick dialog for slot 1. The list starts with this operator's names, and
     * typing filters them by a case-insensitive substring match. Tapping an item writes its name
     * into the slot field and its value into drop1. Both buttons only close the dialog, because
     * the pick is stored on tap.
     */
    public void createCustomDialog1(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_unit, null);

            getArray1();

            select_value = (TextView) view.findViewById(R.id.ifsc_select);
            list_1 = view.findViewById(R.id.banklist);
            arrayAdapter_1 = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _array_1);

            SEARCH_FIELD = (EditText) view.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop1);

            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable edit) {
                }

                public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence cs, int start, int count, int before) {
                    // Every keystroke starts again from the full list, so deleting letters widens
                    // the result. Example: names [Abc, Xyz, Cab] with the text "ab" give [Abc,
                    // Cab].
                    if (cs.length() == 0) {
                        getArray1();
                        list_1.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_1));
                    } else {
                        getArray1();
                        ArrayList<String> copy = new ArrayList<>(_array_1.size());
                        for (int i = 0; i < _array_1.size(); i++) {
                            String text = _array_1.get(i);
                            if (text.toLowerCase().contains(cs.toString().toLowerCase())) {
                                copy.add(text);
                            }
                        }
                        // clear empties the freshly built list just before the filtered copy takes
                        // its place.
                        _array_1.clear();
                        _array_1 = copy;
                        // A new adapter is set on each keystroke; the original adapter is still
                        // notified below.
                        list_1.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_1));
                    }
                    arrayAdapter_1.notifyDataSetChanged();
                }
            });

            list_1.setAdapter(arrayAdapter_1);
            list_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the tapped row back to its entry by name, searching all of Constant.ONE
                    // and not only this operator's entries, and stops at the first equal name.
                    // position indexes the current, possibly filtered, _array_1.
                    if (Constant.ONE != null && Constant.ONE.size() > 0) {
                        for (int i = 0; i < Constant.ONE.size(); i++) {
                            if (Constant.ONE.get(i).getName().equals(_array_1.get(position))) {
                                showfield1_dropdown.setText(Constant.ONE.get(i).getName());
                                drop1 = Constant.ONE.get(i).getValue();
                                // The dialog's select_value label echoes the picked value.
                                select_value.setText(Constant.ONE.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Both buttons have empty handlers and simply dismiss the dialog.
            builder = new AlertDialog.Builder(context).setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // User cancelled the dialog
                        }
                    });

            AlertDialog dialog1 = builder.create();
            dialog1.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Slot 2's names, taken from the Constant.TWO entries whose id equals opCode, in source order.
     */
    public final void getArray2() {
        _array_2 = new ArrayList<>();
        if (Constant.TWO != null && Constant.TWO.size() > 0) {
            int index = 0;
            for (int i = 0; i < Constant.TWO.size(); i++) {
                if (Constant.TWO.get(i).getId().equals(opCode)) {
                    _array_2.add(index, Constant.TWO.get(i).getName());
                    index++;
                }
            }
        }
    }

    /**
     * Slot 2's search dialog, built the same way as slot 1's, storing the pick in
     * showfield2_dropdown and drop2.
     */
    public void createCustomDialog2(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_unit, null);

            getArray2();

            select_value = (TextView) view.findViewById(R.id.ifsc_select);
            list_2 = view.findViewById(R.id.banklist);
            arrayAdapter_2 = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _array_2);

            SEARCH_FIELD = (EditText) view.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop2);

            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable edit) {
                }

                public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence cs, int start, int count, int before) {
                    // Each change rebuilds _array_2 before filtering, so the filter always runs
                    // against the full list.
                    if (cs.length() == 0) {
                        getArray2();
                        list_2.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_2));
                    } else {
                        getArray2();
                        ArrayList<String> copy = new ArrayList<>(_array_2.size());
                        for (int i = 0; i < _array_2.size(); i++) {
                            String text = _array_2.get(i);
                            if (text.toLowerCase().contains(cs.toString().toLowerCase())) {
                                copy.add(text);
                            }
                        }
                        _array_2.clear();
                        _array_2 = copy;
                        list_2.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_2));
                    }
                    arrayAdapter_2.notifyDataSetChanged();
                }
            });

            list_2.setAdapter(arrayAdapter_2);
            list_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Resolves the tapped name in Constant.TWO; the first entry with that name
                    // supplies drop2.
                    if (Constant.TWO != null && Constant.TWO.size() > 0) {
                        for (int i = 0; i < Constant.TWO.size(); i++) {
                            if (Constant.TWO.get(i).getName().equals(_array_2.get(position))) {
                                showfield2_dropdown.setText(Constant.TWO.get(i).getName());
                                drop2 = Constant.TWO.get(i).getValue();
                                select_value.setText(Constant.TWO.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            builder = new AlertDialog.Builder(context).setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // User cancelled the dialog
                        }
                    });

            AlertDialog dialog1 = builder.create();
            dialog1.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Slot 3's names from Constant.THREE, limited to the current opCode.
     */
    public final void getArray3() {
        _array_3 = new ArrayList<>();
        if (Constant.THREE != null && Constant.THREE.size() > 0) {
            int index = 0;
            for (int i = 0; i < Constant.THREE.size(); i++) {
                if (Constant.THREE.get(i).getId().equals(opCode)) {
                    _array_3.add(index, Constant.THREE.get(i).getName());
                    index++;
                }
            }
        }
    }

    /**
     * Slot 3's search dialog; a tap fills showfield3_dropdown and drop3.
     */
    public void createCustomDialog3(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_unit, null);

            getArray3();

            select_value = (TextView) view.findViewById(R.id.ifsc_select);
            list_3 = view.findViewById(R.id.banklist);
            arrayAdapter_3 = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _array_3);

            SEARCH_FIELD = (EditText) view.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop3);

            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable edit) {
                }

                public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence cs, int start, int count, int before) {

                    // An empty search restores the full list of this operator's names.
                    if (cs.length() == 0) {
                        getArray3();
                        list_3.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_3));
                    } else {
                        getArray3();
                        ArrayList<String> copy = new ArrayList<>(_array_3.size());
                        for (int i = 0; i < _array_3.size(); i++) {
                            String text = _array_3.get(i);
                            if (text.toLowerCase().contains(cs.toString().toLowerCase())) {
                                copy.add(text);
                            }
                        }
                        _array_3.clear();
                        _array_3 = copy;
                        list_3.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_3));
                    }
                    arrayAdapter_3.notifyDataSetChanged();
                }
            });

            list_3.setAdapter(arrayAdapter_3);
            list_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The first Constant.THREE entry whose name equals the tapped row supplies
                    // drop3.
                    if (Constant.THREE != null && Constant.THREE.size() > 0) {
                        for (int i = 0; i < Constant.THREE.size(); i++) {
                            if (Constant.THREE.get(i).getName().equals(_array_3.get(position))) {
                                showfield3_dropdown.setText(Constant.THREE.get(i).getName());
                                drop3 = Constant.THREE.get(i).getValue();
                                select_value.setText(Constant.THREE.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            builder = new AlertDialog.Builder(context).setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // User cancelled the dialog
                        }
                    });

            AlertDialog dialog1 = builder.create();
            dialog1.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Slot 4's names from Constant.FOUR, limited to the current opCode.
     */
    public final void getArray4() {
        _array_4 = new ArrayList<>();
        if (Constant.FOUR != null && Constant.FOUR.size() > 0) {
            int index = 0;
            for (int i = 0; i < Constant.FOUR.size(); i++) {
                if (Constant.FOUR.get(i).getId().equals(opCode)) {
                    _array_4.add(index, Constant.FOUR.get(i).getName());
                    index++;
                }
            }
        }
    }

    /**
     * Slot 4's search dialog; it keeps the builder in this.builder and shows the dialog it
     * creates.
     */
    public void createCustomDialog4(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, null);
            this.getArray4();
            this.select_value = inflate.findViewById(R.id.ifsc_select);
            this.list_4 = inflate.findViewById(R.id.banklist);
            this.arrayAdapter_4 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this._array_4);
            this.SEARCH_FIELD = inflate.findViewById(R.id.search_field);
            this.SEARCH_FIELD.setHint(this.select_drop4);
            this.SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Empty text restores the full list; any other text keeps only the names
                    // containing it, ignoring case.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.this.getArray4();
                        DyanmicActivity.this.list_4.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.CONTEXT,
                                android.R.layout.simple_list_item_1, DyanmicActivity.this._array_4));
                    } else {
                        DyanmicActivity.this.getArray4();
                        ArrayList<String> new_array = new ArrayList<>(DyanmicActivity.this._array_4.size());
                        for (int i4 = 0; i4 < DyanmicActivity.this._array_4.size(); i4++) {
                            String bank_name = DyanmicActivity.this._array_4.get(i4);
                            if (bank_name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                new_array.add(bank_name);
                            }
                        }
                        DyanmicActivity.this._array_4.clear();
                        DyanmicActivity.this._array_4 = new_array;
                        DyanmicActivity.this.list_4.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.CONTEXT,
                                android.R.layout.simple_list_item_1, DyanmicActivity.this._array_4));
                    }
                    DyanmicActivity.this.arrayAdapter_4.notifyDataSetChanged();
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                public void afterTextChanged(Editable editable) {

                }
            });

            this.list_4.setAdapter(this.arrayAdapter_4);
            this.list_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // The first Constant.FOUR entry with the tapped name sets showfield4_dropdown
                    // and drop4, and the handler returns at once.
                    if (Constant.FOUR != null) {
                        if (Constant.FOUR.size() > 0) {
                            for (int i2 = 0; i2 < Constant.FOUR.size(); i2++) {
                                if (Constant.FOUR.get(i2).getName().equals(DyanmicActivity.this._array_4.get(i))) {
                                    DyanmicActivity.this.showfield4_dropdown.setText(Constant.FOUR.get(i2).getName());
                                    DyanmicActivity.this.drop4 = Constant.FOUR.get(i2).getValue();
                                    DyanmicActivity.this.select_value.setText(Constant.FOUR.get(i2).getValue());
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            this.builder = new AlertDialog.Builder(context).setView(inflate)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            this.builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Slot 5's names from Constant.FIVE that carry the current opCode, appended in order.
     */
    public final void getArray5() {
        this._array_5 = new ArrayList<>();
        if (Constant.FIVE != null) {
            if (Constant.FIVE.size() > 0) {
                int i_ = 0;
                for (int i = 0; i < Constant.FIVE.size(); i++) {
                    if (Constant.FIVE.get(i).getId().equals(opCode)) {
                        this._array_5.add(i_, Constant.FIVE.get(i).getName());
                        i_++;
                    }
                }
            }
        }
    }

    /**
     * Slot 5's search dialog, with the same filter and pick rules as the other slots.
     */
    public void createCustomDialog5(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, null);
            this.getArray5();
            this.select_value = inflate.findViewById(R.id.ifsc_select);
            this.list_5 = inflate.findViewById(R.id.banklist);
            this.arrayAdapter_5 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this._array_5);
            this.SEARCH_FIELD = inflate.findViewById(R.id.search_field);
            this.SEARCH_FIELD.setHint(this.select_drop5);
            this.SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Filtering again starts from a fresh _array_5, so earlier keystrokes never
                    // narrow later ones.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.this.getArray5();
                        DyanmicActivity.this.list_5.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.CONTEXT,
                                android.R.layout.simple_list_item_1, DyanmicActivity.this._array_5));
                    } else {
                        DyanmicActivity.this.getArray5();
                        ArrayList<String> new_array = new ArrayList<>(DyanmicActivity.this._array_5.size());
                        for (int i4 = 0; i4 < DyanmicActivity.this._array_5.size(); i4++) {
                            String bank_name = DyanmicActivity.this._array_5.get(i4);
                            if (bank_name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                new_array.add(bank_name);
                            }
                        }
                        DyanmicActivity.this._array_5.clear();
                        DyanmicActivity.this._array_5 = new_array;
                        DyanmicActivity.this.list_5.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.CONTEXT,
                                android.R.layout.simple_list_item_1, DyanmicActivity.this._array_5));
                    }
                    DyanmicActivity.this.arrayAdapter_5.notifyDataSetChanged();
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                public void afterTextChanged(Editable editable) {

                }
            });

            this.list_5.setAdapter(this.arrayAdapter_5);
            this.list_5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // The tap resolves the shown name in Constant.FIVE and stores that entry's
                    // value in drop5.
                    if (Constant.FIVE != null) {
                        if (Constant.FIVE.size() > 0) {
                            for (int i2 = 0; i2 < Constant.FIVE.size(); i2++) {
                                if (Constant.FIVE.get(i2).getName().equals(DyanmicActivity.this._array_5.get(i))) {
                                    DyanmicActivity.this.showfield5_dropdown.setText(Constant.FIVE.get(i2).getName());
                                    DyanmicActivity.this.drop5 = Constant.FIVE.get(i2).getValue();
                                    DyanmicActivity.this.select_value.setText(Constant.FIVE.get(i2).getValue());
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            this.builder = new AlertDialog.Builder(context).setView(inflate)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            this.builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Slot 6's names from Constant.SIX that carry the current opCode.
     */
    public final void getArray6() {
        this._array_6 = new ArrayList<>();
        if (Constant.SIX != null) {
            if (Constant.SIX.size() > 0) {
                int i_ = 0;
                for (int i = 0; i < Constant.SIX.size(); i++) {
                    if (Constant.SIX.get(i).getId().equals(opCode)) {
                        this._array_6.add(i_, Constant.SIX.get(i).getName());
                        i_++;
                    }
                }
            }
        }
    }

    /**
     * Slot 6's search dialog; a pick fills showfield6_dropdown and drop6.
     */
    public void createCustomDialog6(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, null);
            this.getArray6();
            this.select_value = inflate.findViewById(R.id.ifsc_select);
            this.list_6 = inflate.findViewById(R.id.banklist);
            this.arrayAdapter_6 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this._array_6);
            this.SEARCH_FIELD = inflate.findViewById(R.id.search_field);
            this.SEARCH_FIELD.setHint(this.select_drop6);
            this.SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Case-insensitive substring filter over this operator's slot 6 names.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.this.getArray6();
                        DyanmicActivity.this.list_6.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.CONTEXT,
                                android.R.layout.simple_list_item_1, DyanmicActivity.this._array_6));
                    } else {
                        DyanmicActivity.this.getArray6();
                        ArrayList<String> new_array = new ArrayList<>(DyanmicActivity.this._array_6.size());
                        for (int i4 = 0; i4 < DyanmicActivity.this._array_6.size(); i4++) {
                            String bank_name = DyanmicActivity.this._array_6.get(i4);
                            if (bank_name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                new_array.add(bank_name);
                            }
                        }
                        DyanmicActivity.this._array_6.clear();
                        DyanmicActivity.this._array_6 = new_array;
                        DyanmicActivity.this.list_6.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.CONTEXT,
                                android.R.layout.simple_list_item_1, DyanmicActivity.this._array_6));
                    }
                    DyanmicActivity.this.arrayAdapter_6.notifyDataSetChanged();
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                public void afterTextChanged(Editable editable) {

                }
            });

            this.list_6.setAdapter(this.arrayAdapter_6);
            this.list_6.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // The first matching name in Constant.SIX supplies drop6.
                    if (Constant.SIX != null) {
                        if (Constant.SIX.size() > 0) {
                            for (int i2 = 0; i2 < Constant.SIX.size(); i2++) {
                                if (Constant.SIX.get(i2).getName().equals(DyanmicActivity.this._array_6.get(i))) {
                                    DyanmicActivity.this.showfield6_dropdown.setText(Constant.SIX.get(i2).getName());
                                    DyanmicActivity.this.drop6 = Constant.SIX.get(i2).getValue();
                                    DyanmicActivity.this.select_value.setText(Constant.SIX.get(i2).getValue());
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            this.builder = new AlertDialog.Builder(context)
                    .setView(inflate)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            this.builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Slot 7's names from Constant.SEVEN that carry the current opCode.
     */
    public final void getArray7() {
        this._array_7 = new ArrayList<>();
        if (Constant.SEVEN != null) {
            if (Constant.SEVEN.size() > 0) {
                int i_ = 0;
                for (int i = 0; i < Constant.SEVEN.size(); i++) {
                    if (Constant.SEVEN.get(i).getId().equals(opCode)) {
                        this._array_7.add(i_, Constant.SEVEN.get(i).getName());
                        i_++;
                    }
                }
            }
        }
    }

    /**
     * Slot 7's search dialog; a pick fills showfield7_dropdown and drop7.
     */
    public void createCustomDialog7(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, null);
            this.getArray7();
            this.select_value = inflate.findViewById(R.id.ifsc_select);
            this.list_7 = inflate.findViewById(R.id.banklist);
            this.arrayAdapter_7 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this._array_7);
            this.SEARCH_FIELD = inflate.findViewById(R.id.search_field);
            this.SEARCH_FIELD.setHint(this.select_drop7);
            this.SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // The list is rebuilt on every keystroke before the filter is applied.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.this.getArray7();
                        DyanmicActivity.this.list_7.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.CONTEXT,
                                android.R.layout.simple_list_item_1, DyanmicActivity.this._array_7));
                    } else {
                        DyanmicActivity.this.getArray7();
                        ArrayList<String> new_array = new ArrayList<>(DyanmicActivity.this._array_7.size());
                        for (int i4 = 0; i4 < DyanmicActivity.this._array_7.size(); i4++) {
                            String bank_name = DyanmicActivity.this._array_7.get(i4);
                            if (bank_name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                new_array.add(bank_name);
                            }
                        }
                        DyanmicActivity.this._array_7.clear();
                        DyanmicActivity.this._array_7 = new_array;
                        DyanmicActivity.this.list_7.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.CONTEXT,
                                android.R.layout.simple_list_item_1, DyanmicActivity.this._array_7));
                    }
                    DyanmicActivity.this.arrayAdapter_7.notifyDataSetChanged();
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                public void afterTextChanged(Editable editable) {

                }
            });

            this.list_7.setAdapter(this.arrayAdapter_7);
            this.list_7.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // The first Constant.SEVEN entry with the tapped name supplies drop7.
                    if (Constant.SEVEN != null) {
                        if (Constant.SEVEN.size() > 0) {
                            for (int i2 = 0; i2 < Constant.SEVEN.size(); i2++) {
                                if (Constant.SEVEN.get(i2).getName().equals(DyanmicActivity.this._array_7.get(i))) {
                                    DyanmicActivity.this.showfield7_dropdown.setText(Constant.SEVEN.get(i2).getName());
                                    DyanmicActivity.this.drop7 = Constant.SEVEN.get(i2).getValue();
                                    DyanmicActivity.this.select_value.setText(Constant.SEVEN.get(i2).getValue());
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            this.builder = new AlertDialog.Builder(context)
                    .setView(inflate)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            this.builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Slot 8's names from Constant.EIGHT that carry the current opCode.
     */
    public final void getArray8() {
        this._array_8 = new ArrayList<>();
        if (Constant.EIGHT != null) {
            if (Constant.EIGHT.size() > 0) {
                int i_ = 0;
                for (int i = 0; i < Constant.EIGHT.size(); i++) {
                    if (Constant.EIGHT.get(i).getId().equals(this.opCode)) {
                        this._array_8.add(i_, Constant.EIGHT.get(i).getName());
                        i_++;
                    }
                }
            }
        }
    }

    /**
     * Slot 8's search dialog; a pick fills showfield8_dropdown and drop8.
     */
    public void createCustomDialog8(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, null);
            this.getArray8();
            this.select_value = inflate.findViewById(R.id.ifsc_select);
            this.list_8 = inflate.findViewById(R.id.banklist);
            this.arrayAdapter_8 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this._array_8);
            this.SEARCH_FIELD = inflate.findViewById(R.id.search_field);
            this.SEARCH_FIELD.setHint(this.select_drop8);
            this.SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Empty text shows all of this operator's slot 8 names; other text narrows
                    // them by substring.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.this.getArray8();
                        DyanmicActivity.this.list_8.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.CONTEXT,
                                android.R.layout.simple_list_item_1, DyanmicActivity.this._array_8));
                    } else {
                        DyanmicActivity.this.getArray8();
                        ArrayList<String> new_array = new ArrayList<>(DyanmicActivity.this._array_8.size());
                        for (int i4 = 0; i4 < DyanmicActivity.this._array_8.size(); i4++) {
                            String bank_name = DyanmicActivity.this._array_8.get(i4);
                            if (bank_name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                new_array.add(bank_name);
                            }
                        }
                        DyanmicActivity.this._array_8.clear();
                        DyanmicActivity.this._array_8 = new_array;
                        DyanmicActivity.this.list_8.setAdapter(new ArrayAdapter<>(DyanmicActivity.this.CONTEXT,
                                android.R.layout.simple_list_item_1, DyanmicActivity.this._array_8));
                    }
                    DyanmicActivity.this.arrayAdapter_8.notifyDataSetChanged();
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                public void afterTextChanged(Editable editable) {

                }
            });

            this.list_8.setAdapter(this.arrayAdapter_8);
            this.list_8.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // The first Constant.EIGHT entry with the tapped name supplies drop8.
                    if (Constant.EIGHT != null) {
                        if (Constant.EIGHT.size() > 0) {
                            for (int i2 = 0; i2 < Constant.EIGHT.size(); i2++) {
                                if (Constant.EIGHT.get(i2).getName().equals(DyanmicActivity.this._array_8.get(i))) {
                                    DyanmicActivity.this.showfield8_dropdown.setText(Constant.EIGHT.get(i2).getName());
                                    DyanmicActivity.this.drop8 = Constant.EIGHT.get(i2).getValue();
                                    DyanmicActivity.this.select_value.setText(Constant.EIGHT.get(i2).getValue());
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            this.builder = new AlertDialog.Builder(context)
                    .setView(inflate)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            this.builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Collects the names of the NINE entries that belong to the current operator code
    public final void getArray9() {
        // a tracks the next insert position and always equals the list size, so names are appended
        // in source order.
        _array_9 = new ArrayList<String>();
        if (Constant.NINE != null && Constant.NINE.size() > 0){
            for (int i = 0, a = 0; i < Constant.NINE.size(); i++) {
                if (Constant.NINE.get(i).getId().equals(opCode)) {
                    _array_9.add(a, Constant.NINE.get(i).getName());
                    a++;
                }
            }
        }

    }





    /**
     * Slot 9's search dialog; a pick fills showfield9_dropdown and drop9.
     */
    public void createCustomDialog9(final Context context) {
        try{
            final View view = View.inflate(context, R.layout.abc_unit, null);
            getArray9();
            select_value = (TextView) view.findViewById(R.id.ifsc_select);
            list_9 = (ListView) view.findViewById(R.id.banklist);
            arrayAdapter_9 = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _array_9);
            SEARCH_FIELD = (EditText) view.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop9);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    CharSequence text = s;
                    ArrayList<String> tempArrayList;
                    // Empty text restores the operator's full slot 9 list; other text filters it,
                    // ignoring case.
                    if (text.length() == 0) {
                        getArray9();
                        list_9.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_9));
                    } else {
                        getArray9();
                        tempArrayList = new ArrayList<String>(_array_9.size());
                        for (int i = 0; i < _array_9.size(); i++) {
                            String temp = _array_9.get(i);
                            if (temp.toLowerCase().contains(text.toString().toLowerCase())) {
                                tempArrayList.add(temp);
                            }
                        }
                        _array_9.clear();
                        _array_9 = tempArrayList;
                        list_9.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_9));
                    }
                    arrayAdapter_9.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            list_9.setAdapter(arrayAdapter_9);
            list_9.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position refers to the current, possibly filtered, _array_9; the first equal
                    // name in Constant.NINE wins.
                    if (Constant.NINE != null && Constant.NINE.size() > 0) {
                        for (int i = 0; i < Constant.NINE.size(); i++) {
                            if (Constant.NINE.get(i).getName().equals(_array_9.get(position))) {
                                showfield9_dropdown.setText(Constant.NINE.get(i).getName());

                                drop9 = Constant.NINE.get(i).getValue();
                                select_value.setText(Constant.NINE.get(i).getValue());
                                break;
                            }
                        }
                    }


                }
            });

            builder = new AlertDialog.Builder(context).setView(view)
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

            final AlertDialog alertDialog = builder.create();
        
            alertDialog.show();

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }



    }

    // Collects the names of the TEN entries that belong to the current operator code
    public final void getArray10() {
        // Appends, in order, the names of the TEN entries whose id equals opCode.
        _array_10 = new ArrayList<String>();
        if (Constant.TEN != null && Constant.TEN.size() > 0){
            for (int i = 0, a = 0; i < Constant.TEN.size(); i++) {
                if (Constant.TEN.get(i).getId().equals(opCode)) {
                    _array_10.add(a, Constant.TEN.get(i).getName());
                    a++;
                }
            }
        }

    }





    /**
     * Slot 10's search dialog; a pick fills showfield10_dropdown and drop10.
     */
    public void createCustomDialog10(final Context context) {
        try{
            final View view = View.inflate(context, R.layout.abc_unit, null);
            getArray10();
            select_value = (TextView) view.findViewById(R.id.ifsc_select);
           

            list_10 = (ListView) view.findViewById(R.id.banklist);
            arrayAdapter_10 = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _array_10);
            SEARCH_FIELD = (EditText) view.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop10);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    CharSequence text = s;
                    ArrayList<String> tempArrayList;
                    // Each change rebuilds _array_10 and then keeps only the names containing the
                    // typed text.
                    if (text.length() == 0) {
                        getArray10();
                        list_10.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_10));
                    } else {
                        getArray10();
                        tempArrayList = new ArrayList<String>(_array_10.size());
                        for (int i = 0; i < _array_10.size(); i++) {
                            String temp = _array_10.get(i);
                            if (temp.toLowerCase().contains(text.toString().toLowerCase())) {
                                tempArrayList.add(temp);
                            }
                        }
                        _array_10.clear();
                        _array_10 = tempArrayList;
                        list_10.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_10));
                    }
                    arrayAdapter_10.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            list_10.setAdapter(arrayAdapter_10);
            list_10.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The first Constant.TEN entry with the tapped name supplies drop10.
                    if (Constant.TEN != null && Constant.TEN.size() > 0) {
                        for (int i = 0; i < Constant.TEN.size(); i++) {
                            if (Constant.TEN.get(i).getName().equals(_array_10.get(position))) {
                                showfield10_dropdown.setText(Constant.TEN.get(i).getName());

                                drop10 = Constant.TEN.get(i).getValue();
                                select_value.setText(Constant.TEN.get(i).getValue());
                                break;
                            }
                        }
                    }


                }
            });

            builder = new AlertDialog.Builder(context).setView(view)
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

            final AlertDialog alertDialog = builder.create();
      
            alertDialog.show();

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }



    }




    /**
     * code comes back as requestCode in onActivityResult and decides which field gets the photo.
     * Field n passes CAPTURE_IMAGE_REQUEST_CODE_n.
     */
    public void pickCameraImage(int code){
        try{
            // Builder options: crop after capture, camera only, compress(1024), and a result no
            // larger than 1080 by 1080. saveDir is called several times in a row with different
            // folders before start.
            ImagePicker.Companion.with(this)
                    .crop()
                    .cameraOnly()//User can only capture image using Camera
                    .compress(1024)
                    .maxResultSize(1080, 1080)
                    .saveDir(getExternalFilesDir(null))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                    .saveDir(getExternalFilesDir("ImagePicker"))
                    .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                    .saveDir(new File(getCacheDir(), "ImagePicker"))
                    .saveDir(new File(getFilesDir(), "ImagePicker"))
                    .start(code);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }




    /**
     * Routes a finished camera or PDF pick to its slot by requestCode. A camera result is loaded
     * into the slot's hidden image view, read back as a bitmap and re-encoded as JPEG Base64. A
     * PDF result is read byte for byte and Base64-encoded. In both cases the slot's label shows
     * the file name, and a result that is not RESULT_OK changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            Uri fileUri = data.getData();
            super.onActivityResult(requestCode, resultCode, data);
            // 10x codes carry a camera image, 11x codes a picked file
            if (requestCode == CAPTURE_IMAGE_REQUEST_CODE_1) {
                try {
                    // getFileName returns an empty string when no display name can be found.
                    String displayName = getFileName(fileUri);
                    showfield1_file.setText((displayName));
                    field1_file.setImageURI(fileUri);
                    // Decoding goes through the image view's own Uri loading. Any failure,
                    // including a drawable that is not a BitmapDrawable, is reported and leaves
                    // field1_file_base64 unchanged.
                    Bitmap bitmap = ((BitmapDrawable) field1_file.getDrawable()).getBitmap();
                    field1_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == CAPTURE_FILE_REQUEST_CODE_1) {
                if(resultCode == RESULT_OK){
                    try{
                        String displayName = getFileName(fileUri);
                        showfield1_file.setText(displayName);
                        // The PDF is read whole from the content resolver; an IOException gives an
                        // empty string.
                        field1_file_base64 = getBase64FromFilePath(fileUri);
                        // A toast echoes the picked file name.
                        Toast.makeText(DyanmicActivity.this, showfield1_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else{
                    Toast.makeText(DyanmicActivity.this, getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }

            }


            // Slot 2's camera result, handled the same way as slot 1's.
            if (requestCode == CAPTURE_IMAGE_REQUEST_CODE_2) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield2_file.setText((displayName));
                    field2_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field2_file.getDrawable()).getBitmap();
                    field2_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == CAPTURE_FILE_REQUEST_CODE_2) {
                // Slot 2's PDF result; the label shows its name and the bytes become
                // field2_file_base64.
                try{
                    String displayName = getFileName(fileUri);
                    showfield2_file.setText(displayName);
                    field2_file_base64 = getBase64FromFilePath(fileUri);
                    Toast.makeText(DyanmicActivity.this, showfield2_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            // Slot 3's camera result becomes JPEG Base64 in field3_file_base64.
            if (requestCode == CAPTURE_IMAGE_REQUEST_CODE_3) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield3_file.setText((displayName));
                    field3_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field3_file.getDrawable()).getBitmap();
                    field3_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == CAPTURE_FILE_REQUEST_CODE_3) {
                // Slot 3's PDF result is encoded into field3_file_base64.
                try{
                    String displayName = getFileName(fileUri);
                    showfield3_file.setText(displayName);
                    field3_file_base64 = getBase64FromFilePath(fileUri);
                    Toast.makeText(DyanmicActivity.this, showfield3_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            // Slot 4's camera result, decoded through field4_file.
            if (requestCode == CAPTURE_IMAGE_REQUEST_CODE_4) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield4_file.setText((displayName));
                    field4_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field4_file.getDrawable()).getBitmap();
                    field4_file_base64 = getStringImage(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == CAPTURE_FILE_REQUEST_CODE_4) {
                // Slot 4's PDF result is encoded into field4_file_base64.
                try{
                    String displayName = getFileName(fileUri);
                    showfield4_file.setText(displayName);
                    field4_file_base64 = getBase64FromFilePath(fileUri);
                    Toast.makeText(DyanmicActivity.this, showfield4_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            // Slot 5's camera result, decoded through field5_file.
            if (requestCode == CAPTURE_IMAGE_REQUEST_CODE_5) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield5_file.setText((displayName));
                    field5_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field5_file.getDrawable()).getBitmap();
                    field5_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == CAPTURE_FILE_REQUEST_CODE_5) {
                // Slot 5's PDF result is encoded into field5_file_base64.
                try{
                    String displayName = getFileName(fileUri);
                    showfield5_file.setText(displayName);
                    field5_file_base64 = getBase64FromFilePath(fileUri);
                    Toast.makeText(DyanmicActivity.this, showfield5_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }


            // Slot 6's camera result, decoded through field6_file.
            if (requestCode == CAPTURE_IMAGE_REQUEST_CODE_6) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield6_file.setText((displayName));
                    field6_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field6_file.getDrawable()).getBitmap();
                    field6_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == CAPTURE_FILE_REQUEST_CODE_6) {
                // Slot 6's PDF result is encoded into field6_file_base64.
                try{
                    String displayName = getFileName(fileUri);
                    showfield6_file.setText(displayName);
                    field6_file_base64 = getBase64FromFilePath(fileUri);
                    Toast.makeText(DyanmicActivity.this, showfield6_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            // Slot 7's camera result, decoded through field7_file.
            if (requestCode == CAPTURE_IMAGE_REQUEST_CODE_7) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield7_file.setText((displayName));
                    field7_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field7_file.getDrawable()).getBitmap();
                    field7_file_base64 = getStringImage(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == CAPTURE_FILE_REQUEST_CODE_7) {
                // Slot 7's PDF result is encoded into field7_file_base64.
                try{
                    String displayName = getFileName(fileUri);
                    showfield7_file.setText(displayName);
                    field7_file_base64 = getBase64FromFilePath(fileUri);
                    Toast.makeText(DyanmicActivity.this, showfield7_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }


            // Slot 8's camera result, decoded through field8_file.
            if (requestCode == CAPTURE_IMAGE_REQUEST_CODE_8) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield8_file.setText((displayName));
                    field8_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field8_file.getDrawable()).getBitmap();
                    field8_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == CAPTURE_FILE_REQUEST_CODE_8) {
                // Slot 8's PDF result is encoded into field8_file_base64.
                try{
                    String displayName = getFileName(fileUri);
                    showfield8_file.setText(displayName);
                    field8_file_base64 = getBase64FromFilePath(fileUri);
                    Toast.makeText(DyanmicActivity.this, showfield8_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            // Slot 9's camera result, decoded through field9_file.
            if (requestCode == CAPTURE_IMAGE_REQUEST_CODE_9) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield9_file.setText((displayName));
                    field9_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field9_file.getDrawable()).getBitmap();
                    field9_file_base64 = getStringImage(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == CAPTURE_FILE_REQUEST_CODE_9) {
                // Slot 9's PDF result is encoded into field9_file_base64.
                try{
                    String displayName = getFileName(fileUri);
                    showfield9_file.setText(displayName);
                    field9_file_base64 = getBase64FromFilePath(fileUri);
                    Toast.makeText(DyanmicActivity.this, showfield9_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            // Slot 10's camera result arrives under 1010.
            if (requestCode == CAPTURE_IMAGE_REQUEST_CODE_10) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield10_file.setText((displayName));
                    field10_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field10_file.getDrawable()).getBitmap();
                    field10_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == CAPTURE_FILE_REQUEST_CODE_10) {
                // Slot 10's PDF result arrives under 1110.
                try{
                    String displayName = getFileName(fileUri);
                    showfield10_file.setText(displayName);
                    field10_file_base64 = getBase64FromFilePath(fileUri);
                    Toast.makeText(DyanmicActivity.this, showfield10_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

        }
    }

    @SuppressLint("Range")
    public String getFileName(Uri uri) {
        try {
            String result = uri.toString();
            File myFile = new File(result);
            if (result.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    } else {
                        result = "";
                    }
                } finally {
                    cursor.close();
                }
            } else if (result.startsWith("file://")) {
                result = URLDecoder.decode(myFile.getName(), "UTF-8");
            } else {
                result = "";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 80 and returns the Base64 text with no line breaks. A
     * null bitmap or an error gives an empty string.
     */
    public String getStringImage(Bitmap bmp) {
        try {
            if (bmp != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes = baos.toByteArray();
                String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                return encodedImage.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }

    }

    /**
     * Reads the whole document behind the Uri in 8192-byte chunks into memory and returns its
     * Base64 text with no line breaks. try-with-resources closes the stream on every path, and an
     * IOException gives an empty string.
     */
    public String getBase64FromFilePath(Uri fileUri) {
        try (InputStream inputStream = getContentResolver().openInputStream(fileUri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and each pass writes only the bytes
            // actually read.
            for (int read; (read = inputStream.read(buffer)) != -1; ) bytes.write(buffer, 0, read);
            String encodeString = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            return encodeString;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }






    /**
     * Called through the PIN listener. It only refreshes the balance label from the given
     * session's main balance, whichever wallet this screen uses; the pin, type and map arguments
     * are not read.
     */
    @Override
    public void PinAuth(SessionManager sessionManager, String pin, String type, Map<String, String> mapdata) {
        try {
            balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(sessionManager.getUSER_BALANCE()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Lets the user pick the wallet or a payment gateway for the given amount, then confirms and starts the payment.
    @SuppressLint("SetTextI18n")
    private void MoneyDialog(Double amt) {

        try {
            // Nothing is chosen when the chooser opens, so Pay refuses until the wallet or a
            // gateway is tapped.
            SELECT_CHECK = "";
            // Formats to two decimals for the gateway and the list text, e.g. 180.0 gives
            // "180.00". Below one there is no leading zero, so 0.5 gives ".50".
            final String UPI_AMT = new DecimalFormat("#.00").format(amt);

            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setContentView(R.layout.pay_alert_gate);

            ((TextView) dialog.findViewById(R.id.text_wallet)).setText(getString(R.string.app_name) + " Wallet");
            ((TextView) dialog.findViewById(R.id.wallet_balance)).setText(AppConfig.RUPEE_SIGN + BALANCE);

            // gateway mode hides the wallet option entirely.
            if (session.defaultpaymentmode().equals("gateway")) {
                dialog.findViewById(R.id.wallet).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.wallet).setVisibility(View.VISIBLE);

            }

            // In combine mode the wallet tick shows even when the balance is short, since only the
            // shortfall is being paid. In the other modes a short balance hides the tick and shows
            // the low-balance notice. The comparison uses the typed amount, not amt.
            if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(ViewGroup.GONE);

            } else if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(ViewGroup.VISIBLE);

            } else {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(ViewGroup.GONE);

            }


            // The gateway list comes from PaymentSession with the argument 500000. The wallet
            // button passes the same argument to reset the list, while a gateway tap passes that
            // gateway's id.
            final List<PaymentTabBean> LIST = new PaymentSession(CONTEXT).getUPIList(500000);
            final RecyclerView view = (RecyclerView) dialog.findViewById(R.id.recycler_view);
            final GatewayAdapter adapter = new GatewayAdapter(CONTEXT, LIST,
                    AppConfig.RUPEE_SIGN + UPI_AMT);
            view.setLayoutManager(new LinearLayoutManager(CONTEXT));
            view.setItemAnimator(new DefaultItemAnimator());
            view.setAdapter(adapter);

            view.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, view,
                    new RecyclerTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // A gateway tap refilters the list by its id and records its select
                            // name. Only combine mode keeps the wallet tick visible after a
                            // gateway is chosen.
                            adapter.filter(new PaymentSession(CONTEXT).getUPIList(LIST.get(position).getId()));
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
                public void onClick(View view) {
                    // Choosing the wallet resets the gateway list and marks the wallet as the
                    // choice.
                    adapter.filter(new PaymentSession(CONTEXT).getUPIList(500000));
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    SELECT_CHECK = "Wallet";
                }
            });
            dialog.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both tests catch an empty choice.
                    if (SELECT_CHECK.equals("") || SELECT_CHECK.length() <= 0) {
                        Toast.makeText(CONTEXT, "Please Select gateway..", Toast.LENGTH_SHORT).show();
                    } else {
                        // The chooser closes before the confirm popup opens.
                        dialog.dismiss();
                        PopupDialog.getInstance(CONTEXT).setStyle(Styles.STANDARD)
                                .setHeading(selectoperator + "\n" + mnlabel.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                .setDescription(getString(R.string.bill_confirm))
                                .setPopupDialogIcon(icon_img.getDrawable())
                                .setPositiveButtonText(getResources().getString(R.string.positive))
                                .setNegativeButtonText(getResources().getString(R.string.negative))
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {

                                    @Override
                                    public void onPositiveClicked(Dialog dialog) {
                                        super.onPositiveClicked(dialog);
                                        // Wallet pays directly with the form values. A gateway
                                        // choice instead opens PaymentManager with the gateway
                                        // name, the formatted amount and TYPE_WALLET.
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
                                        super.onNegativeClicked(dialog);
                                    }
                                });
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
     * Validates the watched field on every change, choosing the check by the id of the view it was
     * built with. Clearing a field hides its error instead of validating. The amount watcher also
     * keeps the pay button labelled with the typed amount.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {
                case R.id.mnno:
                    try {
                        if (!mnno.getText().toString().trim().isEmpty()) {
                            // Only a non-empty customer number is validated while typing, so
                            // clearing the field removes the error.
                            validateCustomerNumber();
                        } else {
                            errormnno.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mnlabel:

                    try {
                        if (!mnlabel.getText().toString().trim().isEmpty()) {
                            // Number length is rechecked on each keystroke, which also keeps focus
                            // and the keyboard on the field.
                            validateNumber();
                        } else {
                            errormnlabel.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is erased. setText fires this watcher again with empty text,
                        // which hides the error and resets the button to the plain label.
                        if (inputAmount.getText().toString().trim().equals("0")) {
                            inputAmount.setText("");
                        } else {
                            // Typing 199, for example, makes the button read the pay label, two
                            // spaces, RUPEE_SIGN and 199.
                            recharge.setText(getString(R.string.rech_pay) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                        }
                    } else {
                        errorinputAmount.setVisibility(View.GONE);
                        recharge.setText(getString(R.string.rech_pay));

                    }
                    break;

            }
        }


        @Override
        public void afterTextChanged(Editable editable) {

        }

    }

    /**
     * Releases the static listener slots only if they still point at this instance, so a newer
     * screen that has registered since keeps its slot. It also cancels the auto-close timer.
     */
    @Override
    protected void onDestroy() {
        if (AppConfig.MPIN == this) AppConfig.MPIN = null;
        if (PaymentSession.CALLBACKLISTENER == this) PaymentSession.CALLBACKLISTENER = null;
        if (closeTimer != null) closeTimer.cancel();
        super.onDestroy();
    }

    /**
     * Invoked through the CallBackListener registered in onCreate. The arguments are not
     * inspected; each call submits the recharge with the form values as they stand.
     */
    @Override
    public void callback(String TYPE, String status, String msg, JsonObject resobj) {

        try {

            RechargeCallService();

        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }

    }

    /**
     * Draws the recent transactions as a horizontal strip. Each row shows amount, number, status,
     * provider and time. The status picks the text colour and, for pending rows, shows a spinner.
     */
    public class LastHorizontalAdapter extends RecyclerView.Adapter<LastHorizontalAdapter.MyViewHolder> {
        public List<LastTenBean> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mn, amt, status_first, provider, time;
            public ProgressBar loading;
            public ImageView provider_icon;

            /**
             * Binds the row's views once, so onBindViewHolder only sets text, colour and images.
             */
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
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated from hori_view_last without attaching them; the RecyclerView
            // attaches them itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view_last, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Binds one row. The four known statuses differ only in status colour and spinner, and any
         * other status is drawn in black. The time is parsed and reformatted by DateTimeHelper
         * unless it equals AppConfig.NULL, and it falls back to the raw text on a parse error.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                if (horizontalList.size() > 0) {
                    if (horizontalList.get(position).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                        holder.loading.setVisibility(View.GONE);

                        // Double.valueOf normalises the amount text, so "100" shows as "100.0".
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        // The provider icon URL is built as IMG_URL + the session icon path + the
                        // provider name + ICON_FORMAT.
                        String url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, url, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date DATE = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(DATE));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.PENDING_TEXT)) {
                        // Pending rows are the only ones that show the loading spinner.
                        holder.loading.setVisibility(View.VISIBLE);
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.PENDING));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, url, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date DATE = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(DATE));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.FAILED_TEXT)) {
                        // Failed rows hide the spinner and take the FAILED colour.
                        holder.loading.setVisibility(View.GONE);
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.FAILED));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, url, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date DATE = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(DATE));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.REFUND_TEXT)) {
                        // Refunded rows hide the spinner and take the REFUND colour.
                        holder.loading.setVisibility(View.GONE);
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.REFUND));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, url, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date DATE = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(DATE));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {

                        // An unrecognised status is drawn in plain black with no spinner.
                        holder.loading.setVisibility(View.GONE);
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.BLACK);
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, url, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date DATE = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(DATE));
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
                // A bad row is reported and left as the recycled view last showed it.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public int getItemCount() {
            if (horizontalList.size() > 4) {
                return 3;
            } else {

                return horizontalList.size();
            }
        }
    }
}
