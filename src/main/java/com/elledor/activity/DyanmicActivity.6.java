package com.elledor.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.payment.CallBackListener;
import com.elledor.secure.PinListener;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;

import sweet.SweetAlertDialog;

/**
 * Recharge screen whose three pick-lists are filled from Constant.ONE, TWO and THREE, filtered by
 * the current opCode. The chosen values go to drop1, drop2 and drop3. It also receives the
 * recharge result through onRecharge.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, RequestListener, PinListener, CallBackListener {

    public SessionManager session;
    public static final String TAG;
    public Context CONTEXT;
    public String opCode = "", drop1, drop2, drop3;
    public AlertDialog.Builder builder;
    public EditText mnlabel, SEARCH_FIELD;
    public ListView list_1, list_2, list_3;
    public TextView select_value;
    public EditText showfield1_dropdown, showfield2_dropdown, showfield3_dropdown, inputAmount;
    public ArrayList<String> _array_1, _array_2, _array_3, _array_4;
    public ArrayAdapter<String> arrayAdapter_1, arrayAdapter_2, arrayAdapter_3;
    public String select_drop1 = "", select_drop2 = "", select_drop3 = "";
    public SweetAlertDialog dialog;

    public ProgressDialog pDialog;
    public View view;

    @Override
    public void onRecharge(String type, String message, RechargeBean bean) {
        // Any exception here is caught and sent to Crashlytics with TAG. That includes a null
        // type, a null status or a null bean field. When that happens no result dialog appears.
        try {
            // The progress spinner is closed before any branch, so it never stays up behind the
            // result or error dialog.
            hideDialog();
            // A RECHARGE result with a null bean does not reach the ERROR branch. It falls through
            // to the last else and shows the generic server message.
            if (type.equals("RECHARGE") && bean != null) {
                // Status matching is exact and case-sensitive. Any other status string, including
                // a lower-case one, goes to the final else.
                if (bean.getStatus().equals("SUCCESS")) {
                    session.setBalance(bean.getBalance());
                    // SUCCESS and PENDING both use dialog type 2. FAILED and unrecognised statuses
                    // use type 1.
                    dialog = new SweetAlertDialog(CONTEXT, 2);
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
                    session.setBalance(bean.getBalance());
                    dialog = new SweetAlertDialog(CONTEXT, 2);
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
                    session.setBalance(bean.getBalance());
                    dialog = new SweetAlertDialog(CONTEXT, 1);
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
                    dialog = new SweetAlertDialog(CONTEXT, 1);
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
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // This dismisses whatever the dialog field holds when the ten seconds run
                        // out. It still calls finish() if the user already closed the screen with
                        // OK.
                        dialog.dismissWithAnimation();
                        finish();
                    }
                }.start();
                // The inputs are cleared and the UI reloaded as soon as the result dialog is
                // shown, not when it is dismissed.
                mnlabel.setText("");
                inputAmount.setText("");
                loadUI();
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, 3)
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
     * The isShowing guard lets callers invoke this repeatedly without stacking show calls.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes this callable whether or not the spinner is currently visible.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Rebuilds _array_1 from scratch each call. It keeps only the names of Constant.ONE entries
     * whose id equals opCode. A null or empty Constant.ONE, or no matching id, leaves an empty
     * list.
     */
    public final void getArray1() {
        _array_1 = new ArrayList<>();
        if (Constant.ONE != null && Constant.ONE.size() > 0) {
            int index = 0;
            for (int i = 0; i < Constant.ONE.size(); i++) {
                if (Constant.ONE.get(i).getId().equals(opCode)) {
                    // index always equals the current size, so this appends and keeps the source
                    // order.
                    _array_1.add(index, Constant.ONE.get(i).getName());
                    index++;
                }
            }
        }
    }

    /**
     * Opens a searchable pick-list for the first dropdown. Tapping a row stores the choice in
     * showfield1_dropdown and drop1.
     */
    public void createCustomDialog1(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_unit, null);

            // The list must be built before the adapter below is created over it.
            getArray1();

            // select_value and SEARCH_FIELD are shared fields. Each createCustomDialog call
            // overwrites them, so they refer to the most recently opened dialog.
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

                // Every keystroke rebuilds the full list for opCode and then keeps the names
                // containing the typed text, ignoring case. For example, typing "ba" keeps "Bank
                // A" and drops "City".
                public void onTextChanged(CharSequence cs, int start, int count, int before) {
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
                        _array_1.clear();
                        // _array_1 now points at the filtered list. The item click below indexes
                        // into it, so a tapped position refers to the filtered row, not the
                        // original one.
                        _array_1 = copy;
                        list_1.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_1));
                    }
                    arrayAdapter_1.notifyDataSetChanged();
                }
            });

            list_1.setAdapter(arrayAdapter_1);
            list_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (Constant.ONE != null && Constant.ONE.size() > 0) {
                        for (int i = 0; i < Constant.ONE.size(); i++) {
                            // The tapped name is matched back against all of Constant.ONE without
                            // checking opCode. The first entry with an equal name wins.
                            if (Constant.ONE.get(i).getName().equals(_array_1.get(position))) {
                                showfield1_dropdown.setText(Constant.ONE.get(i).getName());
                                // drop1 holds the entry's value, not its display name. The name
                                // only goes into showfield1_dropdown.
                                drop1 = Constant.ONE.get(i).getValue();
                                select_value.setText(Constant.ONE.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Both buttons have empty handlers, and AlertDialog closes itself on either press. The
            // selection is already stored when a row is tapped, so Cancel does not undo it.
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
            // A failure while inflating or wiring the dialog is only logged. No dialog is shown
            // and drop1 keeps its previous value.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same filtering as getArray1, over Constant.TWO. A null or empty source, or no id matching
     * opCode, gives an empty list.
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
     * Pick-list for the second dropdown, built the same way as createCustomDialog1. The selection
     * goes to showfield2_dropdown and drop2, matched by name against all of Constant.TWO.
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
     * Same filtering as getArray1, over Constant.THREE. A null or empty source, or no id matching
     * opCode, gives an empty list.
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
     * Pick-list for the third dropdown, built the same way as createCustomDialog1. The selection
     * goes to showfield3_dropdown and drop3, matched by name against all of Constant.THREE.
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
     * Same filtering over Constant.FOUR into _array_4. None of the dialogs in this class read
     * _array_4.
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

}
