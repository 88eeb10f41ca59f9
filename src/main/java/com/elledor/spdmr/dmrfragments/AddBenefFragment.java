/*
 * A form collects a customer number, beneficiary name, account number and IFSC code, checks them,
 * and posts them through AddBenefRequest; the reply comes back to onStatus because this fragment
 * registers itself as the listener. A status code of "0" opens SPOTCActivity with the returned
 * status as the OTC code and finishes the host activity, while every other code shows a warning
 * with the server text. The IFSC field can also be filled from a searchable dialog of bank names
 * read from Constant.BANKIFSC. A non-cancelable progress dialog is shown before each request and
 * closed in onStatus, and AppConfig.IFSC is global state set here to "IFSC" on creation and to the
 * submitted code on each send.
 */
package com.elledor.spdmr.dmrfragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.spdmr.sprequestdmr.AddBenefRequest;
import com.elledor.spdmr.sptransfer.SPOTCActivity;
import com.elledor.utils.Constant;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AddBenefFragment extends Fragment implements View.OnClickListener, RequestListener {
    public static final String TAG = AddBenefFragment.class.getSimpleName();
    public EditText inputName, inputNumber, inputUserName, inputIfsc, SEARCH_FIELD;
    public TextInputLayout inputLayoutName, inputLayoutNumber, inputLayoutIfsc, inputLayoutUsername;
    public CoordinatorLayout coordinatorLayout;
    public View view;
    public SessionManager session;
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public ListView lv;
    public ArrayAdapter<String> stringArrayAdapter;
    public ArrayList<String> ifsclist;
    public TextView ifsc_select;
    public Common common;
    public AlertDialog.Builder builder;

    public AddBenefFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        // AddBenefRequest reports back through this reference, so onStatus on this fragment
        // receives the reply.
        requestListener = this;

        // Reset on every creation, so a code left by an earlier send does not carry into this
        // screen.
        AppConfig.IFSC = "IFSC";

        session = new SessionManager(getActivity());

        common = new Common(getActivity());
        pDialog = new ProgressDialog(getActivity());
        // The user cannot dismiss the wait dialog; only hideDialog in onStatus closes it, so every
        // request path must end in onStatus.
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_spaddbenef, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinator);

        inputLayoutUsername = (TextInputLayout) view.findViewById(R.id.input_layout_username);
        inputUserName = (EditText) view.findViewById(R.id.input_username);
        inputLayoutName = (TextInputLayout) view.findViewById(R.id.input_layout_name);
        inputName = (EditText) view.findViewById(R.id.input_name);
        inputLayoutNumber = (TextInputLayout) view.findViewById(R.id.input_layout_number);
        inputNumber = (EditText) view.findViewById(R.id.input_number);
        inputLayoutIfsc = (TextInputLayout) view.findViewById(R.id.input_layout_ifsc);
        inputIfsc = (EditText) view.findViewById(R.id.input_ifsc);

        view.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        view.findViewById(R.id.mdi_ifsc).setOnClickListener(this);

        // The customer number is prefilled from the session and is kept after submit, unlike the
        // other fields.
        inputUserName.setText(session.getPrefCustomer());
        return view;
    }


    /********* Validating Username **********/
    private boolean validateUserName() {
        try {


            // Trimmed length 0 gives the "required" message and 1 to 9 give the length message, so
            // at least 10 characters pass; e.g. "98765" has length 5 and is rejected.
            if (inputUserName.getText().toString().trim().length() < 1) {
                inputLayoutUsername.setError(getString(R.string.err_msg_usernamep));
                requestFocus(inputUserName);
                return false;
            } else if (inputUserName.getText().toString().trim().length() <= 9) {
                inputLayoutUsername.setError(getString(R.string.err_v_msg_usernamep));
                requestFocus(inputUserName);
                return false;
            } else {
                inputLayoutUsername.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            // A failure while checking returns false, which blocks the submit instead of sending
            // unchecked data.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /********* Validating name **********/
    private boolean validateName() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {
                inputLayoutName.setError(getString(R.string.err_msg_acount_name));
                requestFocus(inputName);
                return false;
            } else {
                inputLayoutName.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /********* Validating Number **********/
    private boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                inputLayoutNumber.setError(getString(R.string.err_msg_acount_number));
                requestFocus(inputNumber);
                return false;
            } else {
                inputLayoutNumber.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /********* Validating ifsc code **********/
    private boolean validateifsc() {
        try {
            if (inputIfsc.getText().toString().trim().length() < 1) {
                inputLayoutIfsc.setError(getString(R.string.err_msg_ifsc_code));
                requestFocus(inputIfsc);
                return false;
            } else {
                inputLayoutIfsc.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }


    /********* Focus **********/
    private void requestFocus(View view) {
        // The keyboard is forced open only when the field actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_addbenef:
                    try {
                        // The || chain stops at the first failing check, so only that field gets
                        // an error and focus; fields after it are not re-checked until it passes.
                        if (!validateUserName() || !validateName() || !validateNumber() || !validateifsc()) {
                            return;
                        } else {
                            addBenef(inputUserName.getText().toString().trim(), inputName.getText().toString().trim(), inputNumber.getText().toString().trim(), inputIfsc.getText().toString().trim());
                            // Fields are cleared as soon as the request is queued, before the
                            // server answers, so a failed add must be typed again.
                            inputName.setText("");
                            inputNumber.setText("");
                            inputIfsc.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.mdi_ifsc:
                    try {
                        createCustomDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /********* Getting values and sending to server  **********/
    public final void addBenef(String user, String name, String number, String ifsc) {
        try {
            // With no network a warning is shown and no request or wait dialog is started.
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                AppConfig.IFSC = ifsc;
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> postparam = new HashMap<>();

                postparam.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // "d" followed by the current time in milliseconds gives each submit its own
                // session value.
                postparam.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                postparam.put(AppConfig.NUMBER, user);
                postparam.put(AppConfig.BENACCOUNTNUMBER, number);
                // Nickname and mobile are always sent as empty strings.
                postparam.put(AppConfig.BENNICK, "");
                postparam.put(AppConfig.BENIFSC, ifsc);
                postparam.put(AppConfig.BENNAME, name);
                postparam.put(AppConfig.BENMOBILE, "");
                postparam.put(AppConfig.FORMAT, AppConfig.JSON);

                // The request object is shared, so this fragment becomes the one listener for its
                // next reply.
                AddBenefRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.ADDBENEFICIARY_URL, postparam);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String statuscode, String status) {
        try {
            hideDialog();
            // Only "0" counts as success; "FAILED", "ERROR" and any other code all show the same
            // warning with the status text.
            if (statuscode.equals("0")) {

                Intent intent = new Intent(getActivity(), SPOTCActivity.class);
                intent.putExtra(AppConfig.OTC_CODE, status);
                intent.putExtra(AppConfig.CUST, session.getPrefCustomer());
                intent.putExtra(AppConfig.IFSC, "");
                startActivity(intent);
                // Finishing the host activity means going back from the OTC screen does not return
                // to this form.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (statuscode.equals("FAILED")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status).show();
            } else if (statuscode.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status).show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds ifsclist from scratch with bank names in Constant.BANKIFSC order, leaving it empty
     * when that list is null or empty.
     */
    private void getBankArray() {
        ifsclist = new ArrayList<>();
        if (Constant.BANKIFSC != null) {
            if (Constant.BANKIFSC.size() > 0) {
                for (int i = 0; i < Constant.BANKIFSC.size(); i++) {
                    ifsclist.add(i, Constant.BANKIFSC.get(i).getBankname());
                }
            }
        }
    }

    /**
     * Builds the bank picker: a search field filters the names, and tapping a name copies its IFSC
     * into the form field and the dialog label.
     */
    public void createCustomDialog(Context context) {
        try {
            View alertLayout = View.inflate(context, R.layout.abc_dialog, null);
            getBankArray();
            ifsc_select = alertLayout.findViewById(R.id.ifsc_select);
            lv = (ListView) alertLayout.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ifsclist);
            SEARCH_FIELD = (EditText) alertLayout.findViewById(R.id.search_field);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Each keystroke starts again from the full list, so deleting characters
                    // widens the result again instead of filtering the previous result.
                    if (s.length() == 0) {
                        getBankArray();
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));
                    } else {
                        getBankArray();
                        ArrayList<String> temp = new ArrayList<>(ifsclist.size());
                        for (int i = 0; i < ifsclist.size(); i++) {
                            String text = ifsclist.get(i);

                            // Case-insensitive substring match; e.g. typing "NA" keeps every name
                            // containing "na" in any case.
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                temp.add(text);
                            }

                        }
                        ifsclist.clear();
                        // ifsclist now points at the filtered list, which the item click handler
                        // relies on to turn a tapped position into a bank name.
                        ifsclist = temp;
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));
                    }
                    stringArrayAdapter.notifyDataSetChanged();

                }
            });

            lv.setAdapter(stringArrayAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    if (Constant.BANKIFSC != null) {
                        if (Constant.BANKIFSC.size() > 0) {
                            for (int i = 0; i < Constant.BANKIFSC.size(); i++) {
                                // The tapped position indexes the currently shown ifsclist and is
                                // matched back to the first BANKIFSC entry with that exact name,
                                // so duplicate names resolve to the first entry.
                                if (Constant.BANKIFSC.get(i).getBankname().equals(ifsclist.get(position))) {
                                    inputIfsc.setText(Constant.BANKIFSC.get(i).getIfsc());
                                    ifsc_select.setText(Constant.BANKIFSC.get(i).getIfsc());
                                    break;
                                }
                            }
                        }
                    }
                }
            });


// this is set the view from XML inside AlertDialog

            builder =
                    new AlertDialog.Builder(context)
                            .setView(alertLayout)
                            .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                // Both buttons only close the dialog; the choice was already
                                // applied when the row was tapped.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });

            builder.create().show();


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so a second send does not show the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so onStatus can call this even when no dialog is showing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
