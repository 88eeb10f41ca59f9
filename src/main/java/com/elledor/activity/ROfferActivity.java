/*
 * Runs a prepaid mobile recharge screen for one operator whose code, icon and name arrive as
 * intent extras. onCreate wires the views and calls loadAmt, which parses the operator's JSON
 * amount list from Constant.OP into Constant.AMT_CONT and the amt spinner. The spinner listener
 * turns the chosen label into inputAmount. A click on recharge runs the three validators, shows a
 * confirmation dialog, then onRechargeCall posts the request with this activity as the
 * RechargeListener. onRecharge receives the outcome, refreshes the balance and reloads the
 * amounts, while onActivityResult fills the number from a picked contact.
 */
package com.elledor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonCustomDialog;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.AmtContent;
import com.elledor.model.RechargeBean;
import com.elledor.requestmanager.RechargeRequest;
import com.elledor.utils.Constant;
import com.elledor.utils.ImageUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fancydialog.FancyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener and its own RechargeListener, so both the buttons and the server
 * reply land in methods of this class and share its fields.
 */
public class ROfferActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {

    public EditText inputPrepaid;
    public TextView errorprepaidNumber;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public Button recharge;
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public SessionManager session;
    public Common common;
    public RechargeListener rechargeListener;
    public Context CONTEXT;
    public Spinner amt;
    public TextView balance;
    public TextView marqueetext;
    /**
     * Holds the amount sent to the server; it stays empty until the spinner listener derives it,
     * and validateAmount blocks the recharge while it is empty.
     */
    public String inputAmount="";
    public String selectname="";
    public ArrayList<String> amtlist;
    public String Type="Recharge";
    public TextView input_op;
    public String selectoperator="";
    /**
     * Provider code taken from the intent extras; it selects the amount list in loadAmt and is
     * sent as the operator parameter.
     */
    public String opCode="";
    public ImageView icon_img;
    public String url_icon="";
    public String TYPE = "MOBILE";
    public String OPCODE ="";
    public String OPNAME="";
    public String SIMPLE="";
    public String ROFFER="";

    /**
     * Refers to the same list object that is stored in Constant.AMT_CONT, because every assignment
     * sets both at once.
     */
    public List<AmtContent> amtContent;
    public static final String TAG = ROfferActivity.class.getSimpleName();
    /**
     * Matched in onActivityResult, so only replies to the contact picker started in onClick are
     * handled there.
     */
    public static final int REQUEST_CODE_PICK_CONTACTS = 1;
    public View view;
    public Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the keyboard starts hidden; the requestFocus call at the
        // end of onCreate can switch this to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roffer);
        SessionManager sessionManager = new SessionManager(ROfferActivity.this);
        sessionManager.ApplyDisplayCutouts(ROfferActivity.this.getWindow(), ROfferActivity.this.getWindow().getDecorView());
        CONTEXT = ROfferActivity.this;
        rechargeListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(ROfferActivity.this);
        pDialog.setCancelable(false);
       try
       {
           // Each extra is cast to String, so an absent key yields null; opCode being null is
           // later caught by validateOP.
           Bundle extras = getIntent().getExtras();
           if(extras != null)
           {
               Type = (String) extras.get(AppConfig.SELECTTYPE);
               opCode = (String) extras.get(AppConfig.OPCODE);
               url_icon = (String) extras.get(AppConfig.OPICON);
               selectoperator = (String) extras.get(AppConfig.OPNAME);
               // Resets the shared amount list to empty, but only when extras exist, so a stale
               // list from an earlier screen is not shown if no entry in Constant.OP matches
               // opCode.
               Constant.AMT_CONT= amtContent = new ArrayList<AmtContent>();
           }
       } catch (Exception e)
       {
           e.printStackTrace();
           FirebaseCrashlytics.getInstance().log(TAG);
           FirebaseCrashlytics.getInstance().recordException(e);
       }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.CASHBACK);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueetext = (TextView) findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // The session notice is rendered as HTML and, being single line and selected, scrolls as a
        // marquee.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);
        balance = (TextView) findViewById(R.id.balance);
        // Parsing the stored balance through Double formats it with a decimal part, for example a
        // stored "150" shows as "150.0" after the rupee sign.
        balance.setText( AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

//      ---------------------     For Operator Icon   --------------------------------

        icon_img = (ImageView) findViewById(R.id.icon);
        ImageUtil.displayImage(icon_img,url_icon,null);
        input_op = (TextView) findViewById(R.id.input_op);
        input_op.setText(selectoperator);

        inputPrepaid = (EditText) findViewById(R.id.input_prepaidnumber);
        errorprepaidNumber = (TextView) findViewById(R.id.errorprepaidNumber);
        amt = (Spinner) findViewById(R.id.amt);
        recharge = (Button) findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        inputPrepaid.addTextChangedListener(new ROfferActivity.MyTextWatcher(inputPrepaid));
        // Must run after amt is assigned above, because loadAmt sets the adapter on that spinner.
        loadAmt(opCode);

        // Setting an adapter makes the spinner select its first item, so this listener also fires
        // after each loadAmt call and refreshes inputAmount.
        amt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // When loadAmt falls back to the single "Select" placeholder, that label is
                    // what gets passed on to paymentAmt here.
                    selectname = amt.getSelectedItem().toString();

                    if (selectname != null && selectname.length() > 0)
                    {
                        // Any exception from paymentAmt is recorded and leaves inputAmount at its
                        // previous value.
                        inputAmount =common.paymentAmt(CONTEXT, selectname);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Puts focus on the number field at startup, which also makes the keyboard visible.
        requestFocus(inputPrepaid);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.recharge:
                    try {
                        // The checks short-circuit in this order, so only the first failing check
                        // shows its message: operator, then number, then amount.
                        if(validateOP() && validateNumber()  && validateAmount()){
                            // The confirmation shows the operator icon, the amount as title, the
                            // operator name as subtitle and the trimmed number as body; nothing is
                            // sent until Continue is pressed.
                            new FancyAlertDialog.Builder(ROfferActivity.this)
                                    .setImageDrawable(icon_img.getDrawable())
                                    .setTextTitle(AppConfig.RUPEE_SIGN+inputAmount)
                                    .setTextSubTitle(selectoperator)
                                    .setBody(inputPrepaid.getText().toString().trim())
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
                                            // Area and connection type are passed as the literal
                                            // four-letter text "null", not as Java null, so the
                                            // map gets real string values.
                                            onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount,opCode,"null","null");
                                        }
                                    })
                                    .build()
                                    .show();


                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;

                case R.id.mdi_clipboard_account:
                    try {
                        // Opens the system phone-number picker; the chosen row comes back in
                        // onActivityResult under REQUEST_CODE_PICK_CONTACTS.
                        Intent getContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(getContact, REQUEST_CODE_PICK_CONTACTS);
                        // Clears the field at once, so the old number is gone even if the picker
                        // is cancelled.
                        inputPrepaid.setText("");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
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
     * Checks the trimmed number length, shows or hides the inline error text, and moves focus back
     * to the field on failure; it is also called on every keystroke by MyTextWatcher.
     */
    private boolean validateNumber() {
        try
        {
            // An empty field gets the missing-number message, and any length from 1 to 9 gets the
            // invalid-number message, for example "98765" fails with length 5 while a ten-digit
            // number passes and hides the error.
            if (inputPrepaid.getText().toString().trim().length() < 1) {
                errorprepaidNumber.setText(getString(R.string.err_msg_number));
                errorprepaidNumber.setVisibility(View.VISIBLE);
                requestFocus(inputPrepaid);
                return false;
            }
            else if(inputPrepaid.getText().toString().trim().length() <= 9)
            {
                errorprepaidNumber.setText(getString(R.string.err_v_msg_number));
                errorprepaidNumber.setVisibility(View.VISIBLE);
                requestFocus(inputPrepaid);
                return false;
            }
            else {
                errorprepaidNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    private boolean validateAmount() {
        try
        {
            // Uses a modal warning instead of the inline error, because the amount comes from the
            // spinner and not from a text field.
            if (inputAmount.length()<1) {

                SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(CONTEXT.getResources().getString(R.string.err_msg_selamount));
                pDialog.show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    private boolean validateOP() {
        try {
            // opCode can be null when the extra was missing and empty when it was sent blank; both
            // ask the user to choose the operator again.
            if (opCode == null || opCode.equals(""))
            {

                SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(CONTEXT.getResources().getString(R.string.select_op_again));
                pDialog.show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            // Unlike the other validators, an exception here counts as a failed check.
            return false;
        }
        return true;
    }

    /**
     * Changes the soft input mode only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Revalidates the number while it is typed; the other two callbacks are left empty on purpose.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count)
        {
            // The id check keeps this watcher bound to the number field even though it stores a
            // generic View.
            if(view.getId()==R.id.input_prepaidnumber)
            {
                try
                {
                    // Clearing the field hides the error instead of showing the missing-number
                    // message, so an emptied field is not flagged until recharge is pressed.
                    if(!inputPrepaid.getText().toString().trim().isEmpty()){validateNumber();}
                    else errorprepaidNumber.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        }

        public void afterTextChanged(Editable editable) {
        }

    }

    /**
     * Sends one recharge request; the reply comes back asynchronously in onRecharge, which is also
     * where the progress dialog is closed.
     */
    private void onRechargeCall(final String number,
                                final String amount,
                                final String operator,
                                final String area,
                                final String connection_type)
    {
        try {
            // Without a connection no dialog is shown and no request is made, only a warning.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT))
            {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                // Every value is a string; the token ties the request to the logged-in session and
                // the format key asks for JSON.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, number);
                params.put(AppConfig.OP, operator);
                params.put(AppConfig.AMT, amount);
                params.put(AppConfig.FIELD1, area);
                params.put(AppConfig.FIELD2, connection_type);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // rechargeListener was set to this activity in onCreate, so the shared
                // RechargeRequest instance calls back into onRecharge.
                RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
            }
            else {
                // This local dialog hides the pDialog field, which stays untouched.
                SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn));
                pDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRecharge(String type, String Message, RechargeBean rechargeBean) {
        try {
            // Runs first so the progress dialog closes on every outcome, including the error
            // branches.
            hideDialog();
            // Only a RECHARGE reply that carries a bean is read for a status; any other reply uses
            // Message or a generic server text.
            if (type.equals("RECHARGE") && rechargeBean != null)
            {
                // SUCCESS, PENDING and FAILED each store the balance returned by the server and
                // redraw the label, because the server reports the balance even for a failed
                // recharge.
                if (rechargeBean.getStatus().equals("SUCCESS"))
                {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN+Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc())).setContentText(rechargeBean.getRemark()).show();
                }
                else if (rechargeBean.getStatus().equals("PENDING"))
                {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN+Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.pending)).setContentText(rechargeBean.getRemark()).show();
                }

                else if (rechargeBean.getStatus().equals("FAILED"))
                {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN+Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc())).setContentText(rechargeBean.getRemark()).show();
                }

                else {
                    // Any other status shows the mapped error code and remark but keeps the old
                    // balance.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc())).setContentText(rechargeBean.getRemark()).show();
                }
                // After any bean reply the number is cleared and the amount list reloaded, which
                // resets the spinner to its first item and recomputes inputAmount.
                inputPrepaid.setText("");
                loadAmt(opCode);
            }
            else if (type.equals("ERROR")) {
                // The listener's own message is shown as given.
                SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops)).setContentText(Message);
                pDialog.show();

            }
            else {
                // Covers any other type, and a RECHARGE reply whose bean is null.
                SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server));
                pDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The isShowing guard stops a second show while a request is already in progress.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Guarded so a reply arriving after the dialog was closed does not dismiss it twice.
     */
    private void hideDialog()
    {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled picker returns a non-OK result and leaves the cleared field empty.
            if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK)
            {
                Uri contactUri = data.getData();
                // Starts as the text "null" so an empty cursor leaves a value that the check below
                // skips.
                String number = "null";
                Cursor cursor = CONTEXT.getContentResolver()
                        .query(contactUri, null, null, null, null);
                // Only the first row of the returned contact URI is read.
                if (cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    number = cursor.getString(column);
                }

                cursor.close();

                // Spaces and dashes are removed before measuring, so "+91 98765-43210" becomes
                // "+919876543210", thirteen characters.
                if (!number.equals("null")) {
                    number = number.replace(" ", "");
                    number = number.replace("-", "");
                    // Requiring more than eight characters also makes the three- and
                    // four-character prefixes below safe to take; shorter numbers are rejected
                    // with a toast.
                    if (number.length() > 8) {
                        // "+910" is tested before "+91" so a number written with both prefix and
                        // trunk zero loses all four characters; with the earlier example, "+919"
                        // is not "+910" and "+91" is cut, leaving "9876543210".
                        String firstChar = number.substring(0, 1);
                        String firstThree = number.substring(0, 3);
                        String firstFour = number.substring(0, 4);
                        // Strip a leading trunk zero or the +91 country prefix
                        if (firstChar.equals("0")) {
                            number = number.substring(1);
                        }
                        else if (firstFour.equals("+910")) {
                            number = number.substring(4);
                        }
                        else if (firstThree.equals("+91")) {
                            number = number.substring(3);
                        }
                        // Setting the text fires MyTextWatcher, so the picked number is validated
                        // at once.
                        inputPrepaid.setText(number);
                    } else {
                        // The rejected number is appended to the message so the user can see what
                        // the contact held.
                        Toast.makeText(CONTEXT, getString(R.string.err_msg_number_contact) + number, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds the spinner from the amount JSON of the operator whose provider code matches; it is
     * called on start and after each recharge reply.
     */
    public final void loadAmt(String providerCode)
    {
        try
        {
            // With no operator list, no parsing happens and the spinner shows whatever
            // Constant.AMT_CONT already holds.
            if (Constant.OP!= null && Constant.OP.size() > 0)
            {
                for (int j = 0; j < Constant.OP.size(); j++)
                {
                    // Every entry is checked without stopping, so if several share the code, the
                    // last match's amounts win.
                    if(Constant.OP.get(j).getProvidercode().equals(providerCode))
                    {
                        String amtcontent = Constant.OP.get(j).getAmtcontent();
                        // The list is replaced, not cleared, so any earlier list object keeps its
                        // old items.
                        Constant.AMT_CONT= amtContent = new ArrayList<AmtContent>();

                        if (!amtcontent.equalsIgnoreCase("")  && amtcontent.length() > 0)
                        {
                            JSONArray mainarray;
                            // Expects an array of objects with "name" and "value" keys; a
                            // malformed entry throws, and the catch below records it and skips the
                            // spinner update.
                            mainarray = new JSONArray(amtcontent);
                            for (int i1 = 0; i1 < mainarray.length(); i1++) {
                                JSONObject subarray = mainarray.getJSONObject(i1);
                                AmtContent response=new AmtContent();
                                response.setName(subarray.getString("name"));
                                response.setValue(subarray.getString("value"));
                                amtContent.add(response);
                            }
                        }
                        // Re-stores the filled list, the same object assigned before parsing.
                        Constant.AMT_CONT=amtContent;
                    }
                }
            }


            // Only names are shown, for example '[{"name":"A","value":"10"}]' gives one spinner
            // item "A"; the values stay in Constant.AMT_CONT.
            if (Constant.AMT_CONT != null && Constant.AMT_CONT.size() > 0)
            {
                amtlist = new ArrayList<String>();
                for (int i = 0; i < Constant.AMT_CONT.size(); i++) {
                    amtlist.add(i, Constant.AMT_CONT.get(i).getName());
                }
                ArrayAdapter adapter3 = new ArrayAdapter(CONTEXT, android.R.layout.simple_list_item_1, amtlist);
                adapter3.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amt.setAdapter(adapter3);
            }
            else
            {
                // An empty or missing list gives a single "Select" item, so the spinner is never
                // left without an adapter.
                amtlist = new ArrayList<String>();
                amtlist.add(0, "Select");
                ArrayAdapter adapter3 = new ArrayAdapter(CONTEXT, android.R.layout.simple_list_item_1, amtlist);
                adapter3.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amt.setAdapter(adapter3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
