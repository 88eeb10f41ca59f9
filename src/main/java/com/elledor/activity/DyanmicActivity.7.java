package com.elledor.activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.payment.CallBackListener;
import com.elledor.secure.PinListener;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;

/**
 * Activity that shows searchable pickers for dropdown fields 4 to 8. Each picker lists the names
 * of Constant entries whose id equals opCode, and stores the picked entry's value in the matching
 * drop field.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, RequestListener,
        PinListener, CallBackListener {

    public static final String TAG;

    public AlertDialog.Builder builder;
    public ArrayList<String> _array_5, _array_6, _array_7, _array_8;
    public Context CONTEXT;
    public EditText SEARCH_FIELD, showfield4_dropdown,
            showfield8_dropdown,
            showfield5_dropdown, showfield6_dropdown, showfield7_dropdown;
    public View view;
    /**
     * opCode decides which Constant entries appear in every picker, so it must be set before a
     * dialog is opened. Changing it affects the next rebuild, including the one on the next
     * keystroke.
     */
    public String opCode = "";
    public TextView select_value;

    //dyanmic view
    public ArrayList<String> _array_4;
    /**
     * Each list view is rebound to the newest dialog of its field, and the text watcher attaches
     * adapters to it.
     */
    public ListView list_4, list_5, list_6, list_7, list_8;
    /**
     * Each adapter wraps the list built when its dialog opened. While the user types, the list
     * view is given newer adapters instead.
     */
    public ArrayAdapter<String> arrayAdapter_4,
            arrayAdapter_5,
            arrayAdapter_6, arrayAdapter_7,
            arrayAdapter_8;

    /**
     * Each field holds the value of the row last picked in its dialog and stays null until a pick.
     */
    public String drop4, drop8,
            drop5,
            drop6,
            drop7;

    /**
     * Hints for the search field of each picker.
     */
    public String select_drop4 = "",
            select_drop8 = "",
            select_drop5 = "",
            select_drop6 = "",
            select_drop7 = "";

    /**
     * Opens the picker for field 4 over Constant.FOUR. A tapped row sets showfield4_dropdown,
     * drop4 and select_value. Each call inflates a new view and creates a new dialog.
     */
    public void createCustomDialog4(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, null);
            this.getArray4();
            // select_value, SEARCH_FIELD and builder are shared by all five pickers. They are
            // rebound to the views of whichever dialog was opened last.
            this.select_value = inflate.findViewById(R.id_2.ifsc_select);
            this.list_4 = inflate.findViewById(R.id_2.banklist);
            this.arrayAdapter_4 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this._array_4);
            this.SEARCH_FIELD = inflate.findViewById(R.id_2.search_field);
            // The hint comes from select_drop4, which is empty until it is assigned.
            this.SEARCH_FIELD.setHint(this.select_drop4);
            this.SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Every keystroke starts from a fresh getArray4() copy, so the filter always
                    // runs over the full opCode list and never narrows an earlier result. Deleting
                    // characters widens the matches again, and an empty field shows the whole
                    // list.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.this.getArray4();
                        DyanmicActivity dynamicFldActivityNew5 = DyanmicActivity.this;
                        dynamicFldActivityNew5.list_4.setAdapter(new ArrayAdapter<>(dynamicFldActivityNew5.CONTEXT,
                                android.R.layout.simple_list_item_1, dynamicFldActivityNew5._array_4));
                    } else {
                        DyanmicActivity.this.getArray4();
                        ArrayList<String> new_array = new ArrayList<>(DyanmicActivity.this._array_4.size());
                        for (int i4 = 0; i4 < DyanmicActivity.this._array_4.size(); i4++) {
                            String bank_name = DyanmicActivity.this._array_4.get(i4);
                            // This is a case-insensitive substring match: typing "ab" keeps "Abc"
                            // and "CAB" but drops "Acb". Matches keep their order from
                            // Constant.FOUR.
                            if (bank_name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                new_array.add(bank_name);
                            }
                        }
                        // This empties the copy that getArray4() has just built. The adapter
                        // created when the dialog opened holds a different list.
                        DyanmicActivity.this._array_4.clear();
                        DyanmicActivity dynamicFldActivityNew3 = DyanmicActivity.this;
                        // From here _array_4 holds only the rows on screen. The row click handler
                        // depends on this, because the tapped position indexes this list.
                        dynamicFldActivityNew3._array_4 = new_array;
                        DyanmicActivity dynamicFldActivityNew4 = DyanmicActivity.this;
                        // A new adapter is attached on each change, and it is built with CONTEXT
                        // rather than the context passed to the dialog. CONTEXT must therefore be
                        // set before the user types.
                        dynamicFldActivityNew4.list_4.setAdapter(new ArrayAdapter<>(dynamicFldActivityNew4.CONTEXT,
                                android.R.layout.simple_list_item_1, dynamicFldActivityNew4._array_4));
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
                    if (Constant.FOUR != null) {
                        if (Constant.FOUR.size() > 0) {
                            for (int i2 = 0; i2 < Constant.FOUR.size(); i2++) {
                                // The first entry in Constant.FOUR whose name equals the tapped
                                // row supplies the value, whatever its id. Duplicate names resolve
                                // to the earliest entry. If no name matches, the field, drop4 and
                                // select_value stay unchanged.
                                if (Constant.FOUR.get(i2).getName().equals(DyanmicActivity.this._array_4.get(i))) {
                                    DyanmicActivity.this.showfield4_dropdown.setText(Constant.FOUR.get(i2).getName());
                                    // drop4 keeps the entry's value while showfield4_dropdown
                                    // shows its name. showfield4_dropdown must already be bound
                                    // before a row is tapped.
                                    DyanmicActivity.this.drop4 = Constant.FOUR.get(i2).getValue();
                                    DyanmicActivity.this.select_value.setText(Constant.FOUR.get(i2).getValue());
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            // Both buttons only close the dialog. The choice is stored when a row is tapped, so
            // Cancel does not undo it.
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
            // A new dialog is created on every call, and dialogs opened earlier are not touched.
            this.builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds _array_5 from the names of Constant.FIVE entries whose id equals opCode, in source
     * order. A null or empty source, or no matching id, gives an empty list. A new list is made on
     * each call, so lists already handed to adapters are left as they were.
     */
    public final void getArray5() {
        this._array_5 = new ArrayList<>();
        if (Constant.FIVE != null) {
            if (Constant.FIVE.size() > 0) {
                int i_ = 0;
                for (int i = 0; i < Constant.FIVE.size(); i++) {
                    if (Constant.FIVE.get(i).getId().equals(opCode)) {
                        // i_ counts the names added so far, so inserting at i_ appends to the end.
                        this._array_5.add(i_, Constant.FIVE.get(i).getName());
                        i_++;
                    }
                }
            }
        }
    }

    /**
     * Same picker as field 4, over Constant.FIVE, writing drop5 and showfield5_dropdown.
     */
    public void createCustomDialog5(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, null);
            this.getArray5();
            this.select_value = inflate.findViewById(R.id_2.ifsc_select);
            this.list_5 = inflate.findViewById(R.id_2.banklist);
            this.arrayAdapter_5 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this._array_5);
            this.SEARCH_FIELD = inflate.findViewById(R.id_2.search_field);
            this.SEARCH_FIELD.setHint(this.select_drop5);
            this.SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // The list is rebuilt from Constant.FIVE before each filter, as in field 4.
                    if (charSequence.length() == 0) {
                        DyanmicActivity.this.getArray5();
                        DyanmicActivity dynamicFldActivityNew5 = DyanmicActivity.this;
                        dynamicFldActivityNew5.list_5.setAdapter(new ArrayAdapter<>(dynamicFldActivityNew5.CONTEXT,
                                android.R.layout.simple_list_item_1, dynamicFldActivityNew5._array_5));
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
                        DyanmicActivity dynamicFldActivityNew3 = DyanmicActivity.this;
                        dynamicFldActivityNew3._array_5 = new_array;
                        DyanmicActivity dynamicFldActivityNew4 = DyanmicActivity.this;
                        dynamicFldActivityNew4.list_5.setAdapter(new ArrayAdapter<>(dynamicFldActivityNew4.CONTEXT,
                                android.R.layout.simple_list_item_1, dynamicFldActivityNew4._array_5));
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
                    if (Constant.FIVE != null) {
                        if (Constant.FIVE.size() > 0) {
                            for (int i2 = 0; i2 < Constant.FIVE.size(); i2++) {
                                // Same first-name-match rule as field 4, applied to Constant.FIVE.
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
     * Builds _array_6 from Constant.SIX with the same opCode and ordering rules as getArray5().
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
     * Same picker as field 4, over Constant.SIX, writing drop6 and showfield6_dropdown.
     */
    public void createCustomDialog6(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, null);
            this.getArray6();
            this.select_value = inflate.findViewById(R.id_2.ifsc_select);
            this.list_6 = inflate.findViewById(R.id_2.banklist);
            this.arrayAdapter_6 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this._array_6);
            this.SEARCH_FIELD = inflate.findViewById(R.id_2.search_field);
            this.SEARCH_FIELD.setHint(this.select_drop6);
            this.SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    if (charSequence.length() == 0) {
                        DyanmicActivity.this.getArray6();
                        DyanmicActivity dynamicFldActivityNew5 = DyanmicActivity.this;
                        dynamicFldActivityNew5.list_6.setAdapter(new ArrayAdapter<>(dynamicFldActivityNew5.CONTEXT,
                                android.R.layout.simple_list_item_1, dynamicFldActivityNew5._array_6));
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
                        DyanmicActivity dynamicFldActivityNew3 = DyanmicActivity.this;
                        dynamicFldActivityNew3._array_6 = new_array;
                        DyanmicActivity dynamicFldActivityNew4 = DyanmicActivity.this;
                        dynamicFldActivityNew4.list_6.setAdapter(new ArrayAdapter<>(dynamicFldActivityNew4.CONTEXT,
                                android.R.layout.simple_list_item_1, dynamicFldActivityNew4._array_6));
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
                    if (Constant.SIX != null) {
                        if (Constant.SIX.size() > 0) {
                            for (int i2 = 0; i2 < Constant.SIX.size(); i2++) {
                                // Same first-name-match rule as field 4, applied to Constant.SIX.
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
     * Builds _array_7 from Constant.SEVEN with the same opCode and ordering rules as getArray5().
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
     * Same picker as field 4, over Constant.SEVEN, writing drop7 and showfield7_dropdown.
     */
    public void createCustomDialog7(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, null);
            this.getArray7();
            this.select_value = inflate.findViewById(R.id_2.ifsc_select);
            this.list_7 = inflate.findViewById(R.id_2.banklist);
            this.arrayAdapter_7 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this._array_7);
            this.SEARCH_FIELD = inflate.findViewById(R.id_2.search_field);
            this.SEARCH_FIELD.setHint(this.select_drop7);
            this.SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    if (charSequence.length() == 0) {
                        DyanmicActivity.this.getArray7();
                        DyanmicActivity dynamicFldActivityNew5 = DyanmicActivity.this;
                        dynamicFldActivityNew5.list_7.setAdapter(new ArrayAdapter<>(dynamicFldActivityNew5.CONTEXT,
                                android.R.layout.simple_list_item_1, dynamicFldActivityNew5._array_7));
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
                        DyanmicActivity dynamicFldActivityNew3 = DyanmicActivity.this;
                        dynamicFldActivityNew3._array_7 = new_array;
                        DyanmicActivity dynamicFldActivityNew4 = DyanmicActivity.this;
                        dynamicFldActivityNew4.list_7.setAdapter(new ArrayAdapter<>(dynamicFldActivityNew4.CONTEXT,
                                android.R.layout.simple_list_item_1, dynamicFldActivityNew4._array_7));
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
                    if (Constant.SEVEN != null) {
                        if (Constant.SEVEN.size() > 0) {
                            for (int i2 = 0; i2 < Constant.SEVEN.size(); i2++) {
                                // Same first-name-match rule as field 4, applied to
                                // Constant.SEVEN.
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
     * Builds _array_8 from Constant.EIGHT with the same opCode and ordering rules as getArray5().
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
     * Same picker as field 4, over Constant.EIGHT, writing drop8 and showfield8_dropdown.
     */
    public void createCustomDialog8(Context context) {
        try {
            View inflate = View.inflate(context, R.layout.abc_unit, null);
            this.getArray8();
            this.select_value = inflate.findViewById(R.id_2.ifsc_select);
            this.list_8 = inflate.findViewById(R.id_2.banklist);
            this.arrayAdapter_8 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this._array_8);
            this.SEARCH_FIELD = inflate.findViewById(R.id_2.search_field);
            this.SEARCH_FIELD.setHint(this.select_drop8);
            this.SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    if (charSequence.length() == 0) {
                        DyanmicActivity.this.getArray8();
                        DyanmicActivity dynamicFldActivityNew5 = DyanmicActivity.this;
                        dynamicFldActivityNew5.list_8.setAdapter(new ArrayAdapter<>(dynamicFldActivityNew5.CONTEXT,
                                android.R.layout.simple_list_item_1, dynamicFldActivityNew5._array_8));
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
                        DyanmicActivity dynamicFldActivityNew3 = DyanmicActivity.this;
                        dynamicFldActivityNew3._array_8 = new_array;
                        DyanmicActivity dynamicFldActivityNew4 = DyanmicActivity.this;
                        dynamicFldActivityNew4.list_8.setAdapter(new ArrayAdapter<>(dynamicFldActivityNew4.CONTEXT,
                                android.R.layout.simple_list_item_1, dynamicFldActivityNew4._array_8));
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
                    if (Constant.EIGHT != null) {
                        if (Constant.EIGHT.size() > 0) {
                            for (int i2 = 0; i2 < Constant.EIGHT.size(); i2++) {
                                // Same first-name-match rule as field 4, applied to
                                // Constant.EIGHT.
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
}
