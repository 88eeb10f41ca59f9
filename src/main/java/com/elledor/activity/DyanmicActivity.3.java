package com.elledor.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.payment.CallBackListener;
import com.elledor.popupdialoglib.PopupDialog;
import com.elledor.popupdialoglib.Styles;
import com.elledor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.elledor.secure.PinListener;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import sweet.SweetAlertDialog;

/**
 * This screen handles a recharge or bill payment with up to ten extra fields. After validation,
 * session.defaultpaymentmode() decides whether payment goes through the gateway or through a
 * confirmation popup that calls RechargeCallService.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, RequestListener, PinListener, CallBackListener {

    public static final String TAG = DyanmicActivity.class.getSimpleName();


    public EditText inputAmount;
    public Button recharge;
    public TextView errorinputAmount;

    public EditText mnno;
    public TextView errormnno;

    public ImageView icon_img;

    public SessionManager session;
    // Type stays "Recharge" unless it is changed, and in that case validateCustomerNumber skips
    // its check and clears mnno.
    public String Type = "Recharge";

    public Context CONTEXT;


    public String selectoperator = "";
    public String opCode = "";


    public EditText mnlabel;
    public TextView errormnlabel;
    public SweetAlertDialog dialog;

    // These are the defaults used by validateNumber. The amount range below feeds validateAmount.
    public int mnlengthmin = 1, mnlengthmax = 9;
    public String invalidnumber = "invalid ";
    public int minamt = 1, maxamt = 100000;
    public String invalidamt = "invalid ";


    // With the default 0.0, combined mode sends the whole amount to the gateway.
    public double BALANCE = 0.0;


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id_2.recharge:
                    try {
                        // The checks short-circuit in this order. The first one that fails shows
                        // its own error and takes focus, and the later checks never run, so the
                        // user sees one error at a time. The amount is checked last.
                        if (validateOP() && validateNumber() && validateCustomerNumber()
                                && validatedField1() && validatedField2() && validatedField3() && validatedField4() && validatedField5()
                                && validatedField6() && validatedField7() && validatedField8() && validatedField9() && validatedField10() &&
                                validateAmount()) {
                            if (session.defaultpaymentmode().equals("gateway")) {
                                // Gateway mode needs either the payment gateway or native UPI
                                // enabled. With both off, the click only shows a toast and goes no
                                // further.
                                if (!session.getPrefenablepg().equals("true") && !session.enableupinative().equals("true")) {
                                    Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                } else {
                                    // The full entered amount goes through the gateway, and the
                                    // wallet balance is not consulted in this mode.
                                    MoneyDialog(Double.valueOf(inputAmount.getText().toString().trim()));
                                }
                            } else if (session.defaultpaymentmode().equals("walletandgatewayseparate")) {
                                // This follows the same rule as gateway mode. Separate mode also
                                // sends the full amount, never a share reduced by the wallet
                                // balance.
                                if (!session.getPrefenablepg().equals("true") && !session.enableupinative().equals("true")) {
                                    Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                } else {
                                    MoneyDialog(Double.valueOf(inputAmount.getText().toString().trim()));
                                }
                            } else if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                                if (!session.getPrefenablepg().equals("true") && !session.enableupinative().equals("true")) {
                                    Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                } else {
                                    // Wallet balance too low: pay the difference through the gateway
                                    if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                                        // Combined mode charges only the shortfall through the
                                        // gateway. For example, BALANCE 40 and an amount of 100
                                        // send 60 to MoneyDialog.
                                        MoneyDialog(Double.parseDouble(inputAmount.getText().toString().trim()) - BALANCE);
                                    } else {
                                        // The balance covers the whole amount, so there is no
                                        // gateway step here. Confirming goes straight to
                                        // RechargeCallService.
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
                                                        // Only the positive button starts the recharge; the
                                                        // negative button just closes the popup.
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
                                // Any other payment mode skips the gateway and goes straight to
                                // the confirmation popup.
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
                        // The keyboard is hidden after every recharge click, whether or not
                        // validation passed.
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        // ALWAYS_HIDDEN keeps the keyboard from coming back when the window
                        // regains focus.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only this handler and the outer one report to Crashlytics. The per-field
                        // branches below only print the stack trace.
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id_2.view_bill:
                    try {
                        // This is the same chain as recharge without validateAmount, so a bill can
                        // be fetched before any amount is entered.
                        if (validateOP() && validateNumber() && validateCustomerNumber() && validatedField1() && validatedField2()
                                && validatedField3() && validatedField4() && validatedField5() && validatedField6() && validatedField7() &&
                                validatedField8() && validatedField9() && validatedField10()) {
                            // Sends the trimmed number, the operator code and all ten field
                            // values, in field order.
                            getViewBill(mnlabel.getText().toString().trim(), opCode, Field1_Value(), Field2_Value(), Field3_Value(), Field4_Value(), Field5_Value(), Field6_Value(), Field7_Value(), Field8_Value(), Field9_Value(), Field10_Value());
                        }
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(mnlabel.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;

                case R.id_2.showfield1_image_search:
                    try {
                        // Each field's camera picker uses its own request code. Fields 1 to 9 use
                        // 101 to 109, and field 10 uses 1010.
                        pickCameraImage(101);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield1_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        // Each field's file picker uses its own request code so that the chosen
                        // PDF can be matched to that field. Fields 1 to 9 use 111 to 119, and
                        // field 10 uses 1110.
                        startActivityForResult(intent, 111);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield1_dropdown_search:
                    try {
                        // The options dialog opens only when this field's list is non-null and
                        // non-empty. Otherwise the click does nothing.
                        if (Constant.ONE != null && Constant.ONE.size() > 0) {
                            createCustomDialog1(CONTEXT);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;

                case R.id_2.showfield2_image_search:
                    try {
                        pickCameraImage(102);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield2_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 112);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield2_dropdown_search:
                    try {
                        if (Constant.TWO != null && Constant.TWO.size() > 0) {
                            createCustomDialog2(CONTEXT);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;
                case R.id_2.showfield3_image_search:
                    try {
                        pickCameraImage(103);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield3_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 113);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield3_dropdown_search:
                    try {
                        if (Constant.THREE != null && Constant.THREE.size() > 0) {
                            createCustomDialog3(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;
                case R.id_2.showfield4_image_search:
                    try {
                        pickCameraImage(104);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield4_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 114);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield4_dropdown_search:
                    try {
                        if (Constant.FOUR != null && Constant.FOUR.size() > 0) {
                            createCustomDialog4(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield5_image_search:
                    try {
                        pickCameraImage(105);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield5_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 115);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield5_dropdown_search:
                    try {
                        if (Constant.FIVE != null && Constant.FIVE.size() > 0) {
                            createCustomDialog5(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield6_image_search:
                    try {
                        pickCameraImage(106);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield6_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 116);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield6_dropdown_search:
                    try {
                        if (Constant.SIX != null && Constant.SIX.size() > 0) {
                            createCustomDialog6(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield7_image_search:
                    try {
                        pickCameraImage(107);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield7_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 117);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield7_dropdown_search:
                    try {
                        if (Constant.SEVEN != null && Constant.SEVEN.size() > 0) {
                            createCustomDialog7(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;
                case R.id_2.showfield8_image_search:
                    try {
                        pickCameraImage(108);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield8_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 118);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield8_dropdown_search:
                    try {
                        if (Constant.EIGHT != null && Constant.EIGHT.size() > 0) {
                            createCustomDialog8(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield9_image_search:
                    try {
                        pickCameraImage(109);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield9_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 119);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield9_dropdown_search:
                    try {
                        if (Constant.NINE != null && Constant.NINE.size() > 0) {
                            createCustomDialog9(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield10_image_search:
                    try {
                        pickCameraImage(1010);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield10_file_search:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 1110);


                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;

                case R.id_2.showfield10_dropdown_search:
                    try {
                        if (Constant.TEN != null && Constant.TEN.size() > 0) {
                            createCustomDialog10(CONTEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    break;


            }
        } catch (Exception e) {
            // Catches anything the inner handlers let through, so that a failing click is logged
            // instead of ending the activity.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // The trimmed length must be between mnlengthmin and mnlengthmax inclusive, which is 1 to 9 by
    // default. Both bounds show the same invalidnumber text. Focus is moved to mnlabel even when
    // the input is valid.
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

    // This check applies only when Type is Electricity and the session flag is "true". In that
    // case the trimmed number needs at least 10 characters; 9 digits fail with the shorter-number
    // message, and an empty field gets its own message. The method returns false if anything
    // throws.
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
                // When the check does not apply, the field is cleared so that no stale customer
                // number stays in it.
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


    // Accepts trimmed amounts from minamt to maxamt inclusive, which is 1 to 100000 by default.
    // Empty input fails. For example, 0.5 fails the minimum and 100000.01 fails the maximum.
    private boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() > 0) {
                // Integer.toString followed by parseDouble only widens minamt to a double; for
                // example, 1 becomes 1.0.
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

}
