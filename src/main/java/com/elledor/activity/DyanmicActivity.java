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

import sweet.SweetAlertDialog;

/**
 * Payment screen built from operator extras, with up to ten configurable fields. It serves as its
 * own click, recharge, request, PIN and payment-result listener.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener,
        RequestListener, PinListener, CallBackListener {

    public static final String TAG = DyanmicActivity.class.getSimpleName();
    public static final int CAPTURE_IMAGE_REQUEST_CODE_1 = 101;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_2 = 102;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_3 = 103;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_4 = 104;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_5 = 105;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_6 = 106;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_7 = 107;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_8 = 108;
    public static final int CAPTURE_IMAGE_REQUEST_CODE_9 = 109;
    /**
     * Every request code here and below must stay distinct, because each result is matched back to
     * its field by code alone. Field 10 uses 1010 and 1110 rather than 110 and 120.
     */
    public static final int CAPTURE_IMAGE_REQUEST_CODE_10 = 1010;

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

    /**
     * Must not equal any of the image or file request codes above.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    public Uri mCameraUri;
    public Context CONTEXT;

    public SessionManager session;
    public Common common;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public RechargeListener rechargeListener;
    public CallBackListener callbacklistener;

    public EditText inputAmount, mnlabel, mnno, SEARCH_FIELD;
    public TextView balance, amt, input_op,
            b, du, p, cust_name, bill_number, billdate, billperiod, bill_no, addinfo, pp, marqueetext, max, select_value;
    public ImageView icon_img;
    public Button recharge;
    public ArrayList<ItemData> oplist;
    public TextView errormnlabel, errorinputAmount, note,
            errormnno;

    public View view;
    public String provdertypeid = "";
    public Spinner operator;

    public String title = "Pay";

    public boolean enablefetchbill = false;

    public String Type = "Recharge", selectoperator = "", opCode = "", url_icon = "";

    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public Snackbar snackbar;

    public SweetAlertDialog dialog;
    public AlertDialog.Builder builder;

    public ListView list_1, list_2, list_3, list_4, list_5, list_6, list_7, list_8, list_9, list_10;
    public ArrayAdapter<String> arrayAdapter_1, arrayAdapter_2, arrayAdapter_3, arrayAdapter_4,
            arrayAdapter_5, arrayAdapter_6, arrayAdapter_7, arrayAdapter_8, arrayAdapter_9, arrayAdapter_10;

    public ArrayList<String> _array_1, _array_2, _array_3, _array_4,
            _array_5, _array_6, _array_7, _array_8, _array_9, _array_10;

    public TextView showfield1_file, showfield2_file, showfield3_file, showfield4_file
            , showfield5_file, showfield6_file, showfield7_file, showfield8_file
            , showfield9_file, showfield10_file;

    public ImageView field1_file, field2_file, field3_file, field4_file
            , field5_file, field6_file, field7_file, field8_file
            , field9_file, field10_file;

    public EditText showfield1_textbox, showfield2_textbox, showfield3_textbox, showfield4_textbox,
            showfield5_textbox, showfield6_textbox, showfield7_textbox, showfield8_textbox,
            showfield9_textbox, showfield10_textbox;

    public EditText showfield1_dropdown, showfield2_dropdown, showfield3_dropdown, showfield4_dropdown,
            showfield5_dropdown, showfield6_dropdown, showfield7_dropdown, showfield8_dropdown,
            showfield9_dropdown, showfield10_dropdown;

    public EditText showfield1_textboxmultiline, showfield2_textboxmultiline, showfield3_textboxmultiline, showfield4_textboxmultiline,
            showfield5_textboxmultiline, showfield6_textboxmultiline, showfield7_textboxmultiline, showfield8_textboxmultiline,
            showfield9_textboxmultiline, showfield10_textboxmultiline;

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

    public LastHorizontalAdapter lasthorizontaladapter;
    public RecyclerView lastten_horizontal_recycler_view;

    /**
     * Defaults for number length and amount range, used until something overwrites them.
     */
    public int mnlengthmin = 1, mnlengthmax = 9, minamt = 1, maxamt = 100000;

    /**
     * Message prefixes for the validation errors of the number, the amount and fields 1 to 10.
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

    public String drop1, drop2, drop3, drop4, drop5
            , drop6, drop7, drop8, drop9, drop10;

    public String select_drop1 = "", select_drop2 = "", select_drop3 = "", select_drop4 = ""
            , select_drop5 = "", select_drop6 = "", select_drop7 = "", select_drop8 = ""
            , select_drop9 = "", select_drop10 = "";

    /**
     * Null means no file has been captured yet for that field.
     */
    public String field1_file_base64 = null, field2_file_base64 = null, field3_file_base64 = null
            , field4_file_base64 = null, field5_file_base64 = null
            , field6_file_base64 = null, field7_file_base64 = null, field8_file_base64 = null
            , field9_file_base64 = null, field10_file_base64 = null;

    public PinListener pinListener = null;

    public String VIEWBILLDATA_JSON = "";
    public double BALANCE = 0;
    /**
     * Either "main" or "dmr", chosen by reloadBalance together with BALANCE.
     */
    public String TYPE_WALLET = "main";

    /**
     * Default payment source for this screen.
     */
    public String SELECT_CHECK = "Wallet";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the window first appears. It
        // is set again once the views are bound.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyanmic);
        // Any exception here is logged to Crashlytics and the screen stays partly set up. Views
        // bound after the failing step remain null.
        try {
            SessionManager manager = new SessionManager(this);
            manager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
            CONTEXT = this;

            requestListener = this;
            rechargeListener = this;
            pinListener = this;
            // These are static, so the most recently created instance replaces any earlier one as
            // the PIN and payment receiver.
            AppConfig.MPIN = this;

            callbacklistener = this;
            PaymentSession.CALLBACKLISTENER = this;

            Bundle bn = getIntent().getExtras();

            // Without extras the defaults stay ("Recharge", "Pay", empty codes). A missing key
            // returns null and overwrites its default. A value that is not a String throws
            // ClassCastException.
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

            pDialog = new ProgressDialog(DyanmicActivity.this);
            pDialog.setCancelable(false);

            coordinatorLayout = findViewById(R.id_2.coordinatorprepaid);

            toolbar = findViewById(R.id_2.toolbar);
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            // Not null here, because setSupportActionBar has just installed the toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            marqueetext = findViewById(R.id_2.marqueetext);
            marqueetext.setSingleLine(true);
            marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
            // A single-line marquee only scrolls while the view is selected.
            marqueetext.setSelected(true);

            balance = findViewById(R.id_2.balance);
            // Needs session and the balance view, both set just above.
            reloadBalance();

            icon_img = findViewById(R.id_2.icon);

            ImageUtil.displayImage(icon_img, url_icon, null);

            input_op = findViewById(R.id_2.input_op);
            input_op.setText(selectoperator);

            mnlabel = findViewById(R.id_2.mnlabel);
            requestFocus(mnlabel);
            errormnlabel = findViewById(R.id_2.errormnlabel);
            mnlabel.addTextChangedListener(new MyTextWatcher(mnlabel));

            inputAmount = findViewById(R.id_2.input_amount);
            errorinputAmount = findViewById(R.id_2.errorinputAmount);
            note = findViewById(R.id_2.note);
            inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));

            mnno = findViewById(R.id_2.mnno);
            // Focus ends on mnno, since it is requested after mnlabel.
            requestFocus(mnno);
            errormnno = findViewById(R.id_2.errormnno);
            mnno.addTextChangedListener(new MyTextWatcher(mnno));

            recharge = findViewById(R.id_2.recharge);

            findViewById(R.id_2.recharge).setOnClickListener(this);

            findViewById(R.id_2.view_bill).setOnClickListener(this);
            lastten_horizontal_recycler_view = findViewById(R.id_2.lastten_horizontal_recycler_view);
            RecyclerView.LayoutManager lastmanager = new LinearLayoutManager(CONTEXT,
                    LinearLayoutManager.HORIZONTAL, false);
            lastten_horizontal_recycler_view.setLayoutManager(lastmanager);
            loadLastTen(false);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            bill_no = findViewById(R.id_2.ca_text);
            cust_name = findViewById(R.id_2.bill_cust_name);
            bill_number = findViewById(R.id_2.bill_number);
            amt = findViewById(R.id_2.b_amt);
            billdate = findViewById(R.id_2.billdate);
            billperiod = findViewById(R.id_2.billperiod);
            b = findViewById(R.id_2.b_status);

            du = findViewById(R.id_2.b_due);
            max = findViewById(R.id_2.b_max);
            p = findViewById(R.id_2.ac_pay);
            pp = findViewById(R.id_2.ac_part_ment);
            addinfo = findViewById(R.id_2.addinfo);
            findViewById(R.id_2.view_bill).setOnClickListener(this);

            findViewById(R.id_2.txt).setVisibility(View.GONE);


            // Runs last, after every view it may touch has been bound.
            loadUI();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * Picks the wallet for this Type and shows its balance. A balance of "250" is shown as the
     * rupee sign plus "250.0", because Double.toString is used. A non-numeric balance throws, is
     * only printed, and leaves BALANCE and the text unchanged.
     */
    @SuppressLint("SetTextI18n")
    public void reloadBalance() {
        try {
            // When provider types are loaded and none matches Type, nothing is updated, so
            // TYPE_WALLET and BALANCE keep their earlier values.
            if (Constant.PROVIDER_TYPES != null && Constant.PROVIDER_TYPES.size() > 0) {
                for (int i = 0; i < Constant.PROVIDER_TYPES.size(); i++) {
                    // The loop does not stop at a match, so the last matching entry decides. A
                    // null Type never matches.
                    if (Constant.PROVIDER_TYPES.get(i).getProvidertype().equals(Type)) {
                        // Only the exact lowercase "true" selects the main wallet. Any other value
                        // selects the dmr wallet.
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
                // Used only when no provider types are loaded. The same exact "true" rule decides
                // whether the dmr balance is shown.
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
     * Collects the entered values and hands them to onRechargeCall with opCode. It does no
     * validation of its own.
     */
    @SuppressLint("SetTextI18n")
    public void RechargeCallService() {
        try {
            // The number is read from mnlabel, not mnno. Both values are trimmed, so surrounding
            // spaces are never sent.
            String number = mnlabel.getText().toString().trim();
            String amount = inputAmount.getText().toString().trim();
            // Values are passed by position, so field1 to field10 must keep this order to match
            // onRechargeCall's parameters.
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

}
