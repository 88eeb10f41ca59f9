package com.elledor.activity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.payment.CallBackListener;
import com.elledor.requestmanager.LastTenListRequest;
import com.elledor.requestmanager.RechargeRequest;
import com.elledor.requestmanager.ViewBillRequest;
import com.elledor.secure.PinListener;
import com.elledor.secure.TransactionPinActivity;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.HashMap;
import java.util.Map;

import sweet.SweetAlertDialog;

/**
 * Screen for a recharge or bill payment driven by operator settings. Bill and last-ten replies
 * arrive through onStatus, recharge replies through rechargeListener. Each handler catches every
 * exception and logs it to Crashlytics with a short tag, so failures never leave the screen.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, RequestListener, PinListener, CallBackListener {

    public static final String TAG;
    public Context CONTEXT;
    public SessionManager session;

    public ProgressDialog pDialog;

    public Button recharge;
    public TextView cust_name, max, amt, addinfo, p, du, pp, b, billperiod, bill_number, billdate;
    public EditText mnno, inputAmount, mnlabel;

    public RecyclerView lastten_horizontal_recycler_view;
    public LastHorizontalAdapter lasthorizontaladapter;

    public RequestListener requestListener;
    public RechargeListener rechargeListener;

    /**
     * Type is the key for the per-type PIN setting and is passed as the TYPE extra to the PIN
     * screen.
     */
    public String Type = "Recharge", selectoperator = "", url_icon = "", provdertypeid = "";

    /**
     * A shown extra field should have one type flag set. Validation and value lookup test them in
     * the order text, multiline, dropdown, file, and the first true flag wins.
     */
    public boolean showfield9 = false, field9type_text = false, field9type_multiline = false, field9type_down = false, field9type_file = false;
    public boolean showfield10 = false, field10type_text = false, field10type_multiline = false, field10type_down = false, field10type_file = false;
    public String invalidf9 = "invalid ", invalidf10 = "invalid ";
    public EditText showfield9_textbox, showfield9_textboxmultiline, showfield10_textbox, showfield10_textboxmultiline;
    public EditText showfield9_dropdown, showfield10_dropdown;
    public String drop9, drop10;

    public boolean field9ismandatory = false, field10ismandatory = false;

    /**
     * Holds the raw bill response from the last successful bill fetch. It is forwarded to the PIN
     * screen and stays "" until a bill with a response arrives.
     */
    public String VIEWBILLDATA_JSON = "";

    /**
     * Returns true when field 9 is hidden or optional, whatever its content. Blank text (after
     * trim) or a missing file payload shows invalidf9 and returns false. Any exception also
     * returns false, so a failure blocks submission.
     */
    public final boolean validatedField9() {
        try {
            if (showfield9 && field9ismandatory) {
                if (field9type_text) {
                    if (showfield9_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf9)
                                .show();
                        return false;
                    }
                } else if (field9type_multiline) {
                    if (showfield9_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf9)
                                .show();
                        return false;
                    }
                } else if (field9type_down) {
                    // The dropdown check reads the text of showfield9_dropdown, while Field9_Value
                    // returns drop9.
                    if (showfield9_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf9)
                                .show();
                        return false;
                    }
                } else if (field9type_file) {
                    if (field9_file_base64 == null || field9_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3)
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

    public String field9_file_base64 = null;

    /**
     * Returns "" when field 9 is hidden or no type flag is set. The dropdown and file branches
     * return drop9 or field9_file_base64 as they are, so these can be null if never assigned. Text
     * values are trimmed.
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
     * Same rules as validatedField9, applied to field 10 with invalidf10.
     */
    public final boolean validatedField10() {
        try {
            if (showfield10 && field10ismandatory) {
                if (field10type_text) {
                    if (showfield10_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf10)
                                .show();
                        return false;
                    }
                } else if (field10type_multiline) {
                    if (showfield10_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf10)
                                .show();
                        return false;
                    }
                } else if (field10type_down) {
                    if (showfield10_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(invalidf10)
                                .show();
                        return false;
                    }
                } else if (field10type_file) {
                    if (field10_file_base64 == null || field10_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3)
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

    public String field10_file_base64 = null;

    /**
     * Same rules as Field9_Value, applied to field 10.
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
     * The soft keyboard is forced open only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //last 10 number
    private void loadLastTen(final boolean requestwithparams) {
        try {
            // A busy dialog appears only when requestwithparams is true; otherwise the list loads
            // silently. The reply comes back to onStatus as type "LAST".
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                if (requestwithparams) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.PROVIDERTYPEID, provdertypeid);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                LastTenListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.LASTTEN_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, 3)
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
        // The mnno parameter shadows the EditText field. MN takes the parameter, while CUSTMN
        // always reads the on-screen field. Extra values map to FIELD1..FIELD10 by position. The
        // reply comes back to onStatus as type "BILL".
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, mnno);
                params.put(AppConfig.OP, selectoperator);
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

                ViewBillRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.Bill, params);

            } else {
                new SweetAlertDialog(CONTEXT, 3)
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
        try {
            // Runs before any type check, so every reply, including errors and the silent last-ten
            // load, dismisses the busy dialog.
            hideDialog();

            if (type.equals("BILL")) {
                try {
                    if (Status.equals("true")) {
                        // A "true" status with an empty BILL list leaves the screen unchanged,
                        // with no message.
                        if (Constant.BILL != null && Constant.BILL.size() > 0) {//check if Bill data is not empty

                            if (Constant.BILL.get(0).getResponse() != null) {
                                VIEWBILLDATA_JSON = Constant.BILL.get(0).getResponse();
                            } else {
                                VIEWBILLDATA_JSON = "";
                            }
                            // Each optional bill value below counts as absent when it is null,
                            // empty, or the literal string "null". Absent values are hidden with
                            // GONE, and nothing in this method makes them visible again. A later
                            // bill therefore cannot bring back a row an earlier bill hid.
                            findViewById(R.id.txt).setVisibility(View.VISIBLE);

                            //set customer name
                            if (Constant.BILL.get(0).getCustomername() != null && !Constant.BILL.get(0).getCustomername().equals("null") && Constant.BILL.get(0).getCustomername().length() > 0) {
                                cust_name.setText(Constant.BILL.get(0).getCustomername());
                            } else {
                                cust_name.setText("");
                                cust_name.setVisibility(View.GONE);
                            }
                            if (Constant.BILL.get(0).getBillnumber() != null && !Constant.BILL.get(0).getBillnumber().equals("null") && Constant.BILL.get(0).getBillnumber().length() > 0) {
                                bill_number.setText("Bill Number : " + Constant.BILL.get(0).getBillnumber());
                            } else {
                                bill_number.setText("Bill Number : ");
                                bill_number.setVisibility(View.GONE);
                            }
                            //set Bill Amount
                            if (Constant.BILL.get(0).getBillAmount() != null && !Constant.BILL.get(0).getBillAmount().equals("null") && Constant.BILL.get(0).getBillAmount().length() > 0) {
                                // The bill amount prefills the amount box with the cursor at its
                                // end and shows the pay button. Without an amount the button is
                                // hidden, so no payment can start from this bill.
                                amt.setText("\u20b9 " + Constant.BILL.get(0).getBillAmount());
                                inputAmount.setText(Constant.BILL.get(0).getBillAmount());
                                inputAmount.setSelection(Constant.BILL.get(0).getBillAmount().length());
                                requestFocus(inputAmount);
                                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                            } else {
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

                            // b, p and pp are always hidden for a fetched bill.
                            b.setVisibility(View.GONE);
                            // The due date also counts as absent when it is "NA".
                            if (Constant.BILL.get(0).getDueDate() != null && !Constant.BILL.get(0).getDueDate().equals("null") && !Constant.BILL.get(0).getDueDate().equals("NA") && Constant.BILL.get(0).getDueDate().length() > 0) {
                                String duedate = Constant.BILL.get(0).getDueDate();
                                du.setText("Bill Due Date : " + Constant.BILL.get(0).getDueDate());
                            } else {
                                du.setText("");
                                du.setVisibility(View.GONE);
                            }

                            String maxAmount = Constant.BILL.get(0).getMaxBillAmount();
                            if (Constant.BILL.get(0).getMaxBillAmount() != null && !Constant.BILL.get(0).getMaxBillAmount().equals("null") && Constant.BILL.get(0).getMaxBillAmount().length() > 0) {
                                max.setText("Max Bill Amt : " + Constant.BILL.get(0).getMaxBillAmount());
                            } else {
                                max.setText("");
                                max.setVisibility(View.GONE);
                            }

                            p.setVisibility(View.GONE);
                            pp.setVisibility(View.GONE);

                            // When AcceptPartPay is "true", the amount box stays visible so the
                            // user can change the prefilled amount. Any other value hides it. Both
                            // cases label the button with the current amount, e.g. "<rech_pay>
                            // ₹250". When AcceptPartPay is absent, the button label is not
                            // updated.
                            if (Constant.BILL.get(0).getAcceptPartPay() != null && !Constant.BILL.get(0).getAcceptPartPay().equals("null") && Constant.BILL.get(0).getAcceptPartPay().length() > 0) {
                                if (Constant.BILL.get(0).getAcceptPartPay().equals("true")) {
                                    findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                                    recharge.setText(getString(R.string.rech_pay) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                                } else {
                                    findViewById(R.id.Amt).setVisibility(View.GONE);
                                    recharge.setText(getString(R.string.rech_pay) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                                }
                            }

                            // Builds one "name : value" line per entry, e.g. two entries give
                            // "Plan : Basic\nZone : North\n". An empty ADDINFO list leaves the
                            // addinfo view and its earlier text as they were.
                            if (Constant.ADDINFO.size() > 0) {
                                findViewById(R.id.addinfo).setVisibility(View.VISIBLE);
                                String StringBuilder = "";
                                for (int i = 0; i < Constant.ADDINFO.size(); i++) {
                                    StringBuilder = StringBuilder + Constant.ADDINFO.get(i).getName() + " : " + Constant.ADDINFO.get(i).getValue() + "\n";
                                }
                                addinfo.setText(StringBuilder);
                            }
                        }
                    } else if (Status.equals("false")) {
                        // The message comes from the first BILL entry. If BILL is empty, get(0)
                        // throws, and the inner catch only logs it, so no dialog appears.
                        new SweetAlertDialog(CONTEXT, 3)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(Constant.BILL.get(0).getStatusMessage())
                                .show();
                    } else {
                        new SweetAlertDialog(CONTEXT, 3)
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
                // A new adapter is built from Constant.LASTTEN on every "LAST" reply, replacing
                // the previous list.
                lasthorizontaladapter = new LastHorizontalAdapter(Constant.LASTTEN);
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(CONTEXT, LinearLayoutManager.HORIZONTAL, false);
                lastten_horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
                lastten_horizontal_recycler_view.setAdapter(lasthorizontaladapter);
            } else {
                // "ERROR" and every other unknown type both show Status as the message text.
                if (type.equals("ERROR")) {
                    new SweetAlertDialog(CONTEXT, 3)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(Status)
                            .show();
                } else {
                    new SweetAlertDialog(CONTEXT, 3)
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
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                // The PIN screen is used only when both the session setting and the setting for
                // this Type equal the exact string "true". Any other value sends the recharge
                // request directly.
                if (session.enablepin().equals("true") && Common.getEnablePinCode(Type).equals("true")) {
                    // The summary uses the selectoperator field, but the OP extra uses the
                    // parameter, so the two can differ. Example text: "Operator : X\nNumber :
                    // 9876543210\nAmount ₹100".
                    String text = "Operator : " + this.selectoperator +
                            "\nNumber : " + mnno + "\nAmount " + AppConfig.RUPEE_SIGN + amt;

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
                    // Forwards the bill data fetched earlier, or "" if no bill was fetched, so the
                    // PIN screen gets the same bill context.
                    intent.putExtra(AppConfig.VIEWBILLDATA, VIEWBILLDATA_JSON);
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    //clear the inputs and reload the UI
                    mnlabel.setText("");
                    // The inputs are cleared and the UI reloaded right after the PIN screen
                    // starts, without waiting for its result. The direct branch below clears
                    // nothing.
                    inputAmount.setText("");
                    loadUI();
                } else {
                    // This branch sends the same fields as the PIN extras except OPICON, TEXT and
                    // VIEWBILLDATA. The result goes to rechargeListener, not to onStatus.
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();

                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    params.put(AppConfig.MN, mnno);
                    params.put(AppConfig.OP, selectoperator);
                    params.put(AppConfig.AMT, amt);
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
                    RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
                }
            } else {
                new SweetAlertDialog(CONTEXT, 3)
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

}
