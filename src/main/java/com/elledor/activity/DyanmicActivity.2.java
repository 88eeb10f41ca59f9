package com.elledor.activity;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.payment.CallBackListener;
import com.elledor.secure.PinListener;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Form built from the operator entries in Constant.OP. It has a main number, an amount, a note,
 * and up to ten extra slots, each shown as one of four kinds of input. The activity acts as its
 * own click, recharge, request, PIN and callback listener.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, RequestListener, PinListener, CallBackListener {

    /**
     * Prefix of the Crashlytics log line written when loadUI fails.
     */
    public static final String TAG;
    public SessionManager session;

    /**
     * Form kind, starting as "Recharge". loadUI compares it with AppConfig.FASTag and with
     * "Electricity", exact and case-sensitive.
     */
    public String Type = "Recharge";
    public EditText mnlabel;
    public EditText inputAmount;
    public TextView note;

    /**
     * There are ten slots, and the slot number appears in every view name. Each slot has four
     * container layouts (textbox, multiline, dropdown, file); loadUI shows at most one of them per
     * slot.
     */
    public LinearLayout showfield1_1_textbox;
    public LinearLayout showfield2_2_textbox;
    public LinearLayout showfield3_3_textbox;
    public LinearLayout showfield4_4_textbox;
    public LinearLayout showfield5_5_textbox;
    public LinearLayout showfield6_6_textbox;
    public LinearLayout showfield7_7_textbox;
    public LinearLayout showfield8_8_textbox;
    public LinearLayout showfield9_9_textbox;
    public LinearLayout showfield10_10_textbox;

    public LinearLayout showfield1_1_textboxmultiline;
    public LinearLayout showfield2_2_textboxmultiline;
    public LinearLayout showfield3_3_textboxmultiline;
    public LinearLayout showfield4_4_textboxmultiline;
    public LinearLayout showfield5_5_textboxmultiline;
    public LinearLayout showfield6_6_textboxmultiline;
    public LinearLayout showfield7_7_textboxmultiline;
    public LinearLayout showfield8_8_textboxmultiline;
    public LinearLayout showfield9_9_textboxmultiline;
    public LinearLayout showfield10_10_textboxmultiline;

    public LinearLayout showfield1_1_dropdown;
    public LinearLayout showfield2_2_dropdown;
    public LinearLayout showfield3_3_dropdown;
    public LinearLayout showfield4_4_dropdown;
    public LinearLayout showfield5_5_dropdown;
    public LinearLayout showfield6_6_dropdown;
    public LinearLayout showfield7_7_dropdown;
    public LinearLayout showfield8_8_dropdown;
    public LinearLayout showfield9_9_dropdown;
    public LinearLayout showfield10_10_dropdown;

    public LinearLayout showfield1_1_file;
    public LinearLayout showfield2_2_file;
    public LinearLayout showfield3_3_file;
    public LinearLayout showfield4_4_file;
    public LinearLayout showfield5_5_file;
    public LinearLayout showfield6_6_file;
    public LinearLayout showfield7_7_file;
    public LinearLayout showfield8_8_file;
    public LinearLayout showfield9_9_file;
    public LinearLayout showfield10_10_file;

    /**
     * Text views of the file slots. They get the slot label as hint and are cleared on every
     * loadUI call.
     */
    public TextView showfield1_file;
    public TextView showfield2_file;
    public TextView showfield3_file;
    public TextView showfield4_file;
    public TextView showfield5_file;
    public TextView showfield6_file;
    public TextView showfield7_file;
    public TextView showfield8_file;
    public TextView showfield9_file;
    public TextView showfield10_file;

    /**
     * Input views inside the containers above. loadUI clears their text on every call and sets the
     * label as hint on the one it shows.
     */
    public EditText showfield1_textbox;
    public EditText showfield2_textbox;
    public EditText showfield3_textbox;
    public EditText showfield4_textbox;
    public EditText showfield5_textbox;
    public EditText showfield6_textbox;
    public EditText showfield7_textbox;
    public EditText showfield8_textbox;
    public EditText showfield10_textbox;

    public EditText showfield1_textboxmultiline;
    public EditText showfield2_textboxmultiline;
    public EditText showfield3_textboxmultiline;
    public EditText showfield4_textboxmultiline;
    public EditText showfield5_textboxmultiline;
    public EditText showfield6_textboxmultiline;
    public EditText showfield7_textboxmultiline;
    public EditText showfield8_textboxmultiline;
    public EditText showfield10_textboxmultiline;

    public EditText showfield1_dropdown;
    public EditText showfield2_dropdown;
    public EditText showfield3_dropdown;
    public EditText showfield4_dropdown;
    public EditText showfield5_dropdown;
    public EditText showfield6_dropdown;
    public EditText showfield7_dropdown;
    public EditText showfield8_dropdown;
    public EditText showfield9_dropdown;
    public EditText showfield10_dropdown;

    /**
     * One image per file slot; loadUI hides it whenever the file section is shown.
     */
    public ImageView field1_file;
    public ImageView field2_file;
    public ImageView field3_file;
    public ImageView field4_file;
    public ImageView field5_file;
    public ImageView field6_file;
    public ImageView field7_file;
    public ImageView field8_file;
    public ImageView field9_file;
    public ImageView field10_file;

    /**
     * Error views per slot, looked up in loadUI but not written there.
     */
    public TextView error_showfield10_textboxmultiline;
    public TextView error_showfield9_textboxmultiline;
    public TextView error_showfield8_textboxmultiline;
    public TextView error_showfield7_textboxmultiline;
    public TextView error_showfield6_textboxmultiline;
    public TextView error_showfield5_textboxmultiline;
    public TextView error_showfield4_textboxmultiline;
    public TextView error_showfield3_textboxmultiline;
    public TextView error_showfield2_textboxmultiline;
    public TextView error_showfield1_textboxmultiline;

    public TextView error_showfield10_textbox;
    public TextView error_showfield9_textbox;
    public TextView error_showfield8_textbox;
    public TextView error_showfield7_textbox;
    public TextView error_showfield6_textbox;
    public TextView error_showfield5_textbox;
    public TextView error_showfield4_textbox;
    public TextView error_showfield3_textbox;
    public TextView error_showfield2_textbox;
    public TextView error_showfield1_textbox;

    /**
     * Fills the form from the enabled operator entry whose provider code equals opCode: hints,
     * input types, limits, the fixed price, ten extra slots and the fetch-bill switch. It can run
     * more than once. Slot text is cleared each time, but some state is only ever set, never
     * reset; see the notes inside.
     */
    public final void loadUI() {
        // Everything sits in one try block. The first exception stops the setup at that point, for
        // example a null string from the operator entry reaching .equals. Views already changed
        // stay changed, and everything after the failure is not updated, including the
        // customer-number row.
        try {
            // The balance reload comes first, so it runs even when no operator matches or the
            // setup below fails. If it throws, though, none of the form setup runs.
            reloadBalance();
            // A null or empty operator list skips all form setup; only the customer-number row
            // below is still set.
            if (Constant.OP != null && Constant.OP.size() > 0) {
                // The loop has no break, so every enabled entry whose provider code equals opCode
                // is applied in turn. With duplicate entries, the last match decides every hint,
                // limit, flag and visibility. With no match at all, nothing in the loop body runs,
                // and the form keeps whatever state an earlier call left it in.
                for (int j = 0; j < Constant.OP.size(); j++) {
                    // Both checks use exact, case-sensitive string equality, so an entry whose
                    // enabled flag is "True" doesn't count. The getters are called on the entry
                    // first, so a null provider code or flag throws instead of being skipped.
                    if (Constant.OP.get(j).getProvidercode().equals(opCode) && Constant.OP.get(j).getIsenabled().equals("true")) {
                        mnlabel.setHint(Constant.OP.get(j).getMnlabel());
                        // The length limits, and the amount limits below, are only stored in
                        // fields here; this method doesn't check any input against them.
                        mnlengthmin = Constant.OP.get(j).getMnlengthmin();
                        mnlengthmax = Constant.OP.get(j).getMnlengthmax();
                        // 1 is InputType.TYPE_CLASS_TEXT and 2 is InputType.TYPE_CLASS_NUMBER. Any
                        // other datatype leaves the main number field's input type as it was. The
                        // extra slots differ: they fall back to text.
                        if (Constant.OP.get(j).getMndatatype().equals("ALPHANUMERIC")) {
                            mnlabel.setInputType(1);
                        } else if (Constant.OP.get(j).getMndatatype().equals("NUMERIC")) {
                            mnlabel.setInputType(2);
                        }
                        // This runs after the datatype check. For FASTag it replaces the input
                        // type just chosen rather than adding to it; the value set is the caps
                        // flag on its own.
                        if (Type.equals(AppConfig.FASTag)) {
                            mnlabel.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                        }
                        inputAmount.setHint(Constant.OP.get(j).getAmtlabel());
                        minamt = Constant.OP.get(j).getMinamt();
                        maxamt = Constant.OP.get(j).getMaxamt();
                        // A fixed-price entry prefills the amount and locks it. Each call closes a
                        // different way in: focus, enabled state, cursor, and the key listener
                        // (null stops key input). The transparent background makes the field read
                        // as plain text. Nothing here unlocks it again, so a later call for a
                        // non-fixed operator leaves the amount field locked with the old price.
                        if (Constant.OP.get(j).getIsfixedprice().equals("true")) {
                            inputAmount.setText(Constant.OP.get(j).getPrice());
                            inputAmount.setFocusable(false);
                            inputAmount.setEnabled(false);
                            inputAmount.setCursorVisible(false);
                            inputAmount.setKeyListener(null);
                            inputAmount.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // The note text comes from the entry as a hint only; the note's own text
                        // is not cleared here.
                        note.setHint(Constant.OP.get(j).getNote());

                        // To support Dynamic field as Text Field
                        showfield1_1_textbox = (LinearLayout) findViewById(R.id.showfield1_1_textbox);
                        // Every slot's views are looked up and cleared on each call, hidden ones
                        // too, so text typed for one operator doesn't carry over to the next. The
                        // error TextView is only looked up here, never written.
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
                        View image_search = findViewById(R.id.showfield1_dropdown_search);
                        // This activity is the click listener for the search icons of every slot,
                        // registered whether or not the slot ends up shown.
                        image_search.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield1_1_file = (LinearLayout) findViewById(R.id.showfield1_1_file);
                        showfield1_file = (TextView) findViewById(R.id.showfield1_file);
                        showfield1_file.setText("");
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
                            // Unlike the main number field, an unknown datatype here falls back to
                            // text (1).
                            if (Constant.OP.get(j).getField1datatype().equals("ALPHANUMERIC")) {
                                showfield1_textbox.setInputType(1);
                            } else if (Constant.OP.get(j).getField1datatype().equals("NUMERIC")) {
                                showfield1_textbox.setInputType(2);
                            } else {
                                showfield1_textbox.setInputType(1);
                            }
                            // Only field 1 gets the FASTag caps override. Slots 2 to 10 keep the
                            // type chosen from their datatype.
                            if (Type.equals(AppConfig.FASTag)) {
                                showfield1_textbox.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                            }
                            // The mandatory flag is assigned only when the slot is shown. The else
                            // branch doesn't touch field1ismandatory, so a hidden slot keeps the
                            // value an earlier call gave it. The same holds for every slot.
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
                            // The label doubles as the dropdown hint and is kept in select_drop1
                            // beyond this call. getArray1 runs only after the section has been
                            // made visible.
                            select_drop1 = Constant.OP.get(j).getField1label();
                            showfield1_dropdown.setHint(select_drop1);
                            getArray1();
                            field1ismandatory = Constant.OP.get(j).isField1ismandatory();
                        } else if (Constant.OP.get(j).getShowfield1().equals("true") && Constant.OP.get(j).getField1type().equals("file")) {
                            showfield1 = true;
                            field1type_file = true;
                            showfield1_1_file.setVisibility(View.VISIBLE);
                            showfield1_file.setHint(Constant.OP.get(j).getField1label());
                            field1ismandatory = Constant.OP.get(j).isField1ismandatory();
                            // The preview image is hidden every time the file section is shown.
                            field1_file.setVisibility(View.GONE);
                        } else {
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
                        // As for slot 1, these views are looked up and cleared on every call,
                        // whether or not slot 2 ends up shown.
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
                        View image_search2 = findViewById(R.id.showfield2_dropdown_search);
                        image_search2.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield2_2_file = (LinearLayout) findViewById(R.id.showfield2_2_file);
                        showfield2_file = (TextView) findViewById(R.id.showfield2_file);
                        showfield2_file.setText("");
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
                            showfield2_textbox.setHint(Constant.OP.get(j).getField2label());
                            if (Constant.OP.get(j).getField2datatype().equals("ALPHANUMERIC")) {
                                showfield2_textbox.setInputType(1);
                            } else if (Constant.OP.get(j).getField2datatype().equals("NUMERIC")) {
                                showfield2_textbox.setInputType(2);
                            } else {
                                showfield2_textbox.setInputType(1);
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
                            select_drop2 = Constant.OP.get(j).getField2label();
                            showfield2_dropdown.setHint(select_drop2);
                            // getArray2 runs only for a dropdown slot, after the section is
                            // visible and the hint is set.
                            getArray2();
                            field2ismandatory = Constant.OP.get(j).isField2ismandatory();
                        } else if (Constant.OP.get(j).getShowfield2().equals("true") && Constant.OP.get(j).getField2type().equals("file")) {
                            showfield2 = true;
                            field2type_file = true;
                            showfield2_2_file.setVisibility(View.VISIBLE);
                            showfield2_file.setHint(Constant.OP.get(j).getField2label());
                            field2ismandatory = Constant.OP.get(j).isField2ismandatory();
                            // The preview image starts hidden whenever this file section is shown.
                            field2_file.setVisibility(View.GONE);
                        } else {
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
                        View image_search3 = findViewById(R.id.showfield3_dropdown_search);
                        image_search3.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield3_3_file = (LinearLayout) findViewById(R.id.showfield3_3_file);
                        showfield3_file = (TextView) findViewById(R.id.showfield3_file);
                        showfield3_file.setText("");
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
                                showfield3_textbox.setInputType(1);
                            } else if (Constant.OP.get(j).getField3datatype().equals("NUMERIC")) {
                                showfield3_textbox.setInputType(2);
                            } else {
                                showfield3_textbox.setInputType(1);
                            }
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
                            select_drop3 = Constant.OP.get(j).getField3label();
                            showfield3_dropdown.setHint(select_drop3);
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
                        View image_search4 = findViewById(R.id.showfield4_dropdown_search);
                        image_search4.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield4_4_file = (LinearLayout) findViewById(R.id.showfield4_4_file);
                        showfield4_file = (TextView) findViewById(R.id.showfield4_file);
                        showfield4_file.setText("");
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
                                showfield4_textbox.setInputType(1);
                            } else if (Constant.OP.get(j).getField4datatype().equals("NUMERIC")) {
                                showfield4_textbox.setInputType(2);
                            } else {
                                showfield4_textbox.setInputType(1);
                            }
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
                            getArray4();
                            field4ismandatory = Constant.OP.get(j).isField4ismandatory();
                        } else if (Constant.OP.get(j).getShowfield4().equals("true") && Constant.OP.get(j).getField4type().equals("file")) {
                            showfield4 = true;
                            field4type_file = true;
                            showfield4_4_file.setVisibility(View.VISIBLE);
                            showfield4_file.setHint(Constant.OP.get(j).getField4label());
                            field4ismandatory = Constant.OP.get(j).isField4ismandatory();
                            field4_file.setVisibility(View.GONE);
                        } else {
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
                        View image_search5 = findViewById(R.id.showfield5_dropdown_search);
                        image_search5.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield5_5_file = (LinearLayout) findViewById(R.id.showfield5_5_file);
                        showfield5_file = (TextView) findViewById(R.id.showfield5_file);
                        showfield5_file.setText("");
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
                                showfield5_textbox.setInputType(1);
                            } else if (Constant.OP.get(j).getField5datatype().equals("NUMERIC")) {
                                showfield5_textbox.setInputType(2);
                            } else {
                                showfield5_textbox.setInputType(1);
                            }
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
                        View image_search6 = findViewById(R.id.showfield6_dropdown_search);
                        image_search6.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield6_6_file = (LinearLayout) findViewById(R.id.showfield6_6_file);
                        showfield6_file = (TextView) findViewById(R.id.showfield6_file);
                        showfield6_file.setText("");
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
                                showfield6_textbox.setInputType(1);
                            } else if (Constant.OP.get(j).getField6datatype().equals("NUMERIC")) {
                                showfield6_textbox.setInputType(2);
                            } else {
                                showfield6_textbox.setInputType(1);
                            }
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
                        View image_search7 = findViewById(R.id.showfield7_dropdown_search);
                        image_search7.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield7_7_file = (LinearLayout) findViewById(R.id.showfield7_7_file);
                        showfield7_file = (TextView) findViewById(R.id.showfield7_file);
                        showfield7_file.setText("");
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
                                showfield7_textbox.setInputType(1);
                            } else if (Constant.OP.get(j).getField7datatype().equals("NUMERIC")) {
                                showfield7_textbox.setInputType(2);
                            } else {
                                showfield7_textbox.setInputType(1);
                            }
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
                        View image_search8 = findViewById(R.id.showfield8_dropdown_search);
                        image_search8.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield8_8_file = (LinearLayout) findViewById(R.id.showfield8_8_file);
                        showfield8_file = (TextView) findViewById(R.id.showfield8_file);
                        showfield8_file.setText("");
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
                                showfield8_textbox.setInputType(1);
                            } else if (Constant.OP.get(j).getField8datatype().equals("NUMERIC")) {
                                showfield8_textbox.setInputType(2);
                            } else {
                                showfield8_textbox.setInputType(1);
                            }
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
                        View image_search9 = findViewById(R.id.showfield9_dropdown_search);
                        image_search9.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield9_9_file = (LinearLayout) findViewById(R.id.showfield9_9_file);
                        showfield9_file = (TextView) findViewById(R.id.showfield9_file);
                        showfield9_file.setText("");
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
                                showfield9_textbox.setInputType(1);
                            } else if (Constant.OP.get(j).getField9datatype().equals("NUMERIC")) {
                                showfield9_textbox.setInputType(2);
                            } else {
                                showfield9_textbox.setInputType(1);
                            }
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
                        View image_search10 = findViewById(R.id.showfield10_dropdown_search);
                        image_search10.setOnClickListener(this);

                        // To support Dynamic field as File Upload
                        showfield10_10_file = (LinearLayout) findViewById(R.id.showfield10_10_file);
                        showfield10_file = (TextView) findViewById(R.id.showfield10_file);
                        showfield10_file.setText("");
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
                                showfield10_textbox.setInputType(1);
                            } else if (Constant.OP.get(j).getField10datatype().equals("NUMERIC")) {
                                showfield10_textbox.setInputType(2);
                            } else {
                                showfield10_textbox.setInputType(1);
                            }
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
                        // Error texts are built for all ten slots, shown or not. String
                        // concatenation turns a null label into the word "null": a label "Account
                        // Number" gives "invalid Account Number", and a null label gives "invalid
                        // null".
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

                        // Fetch-bill operators hide the amount entry, its error view and the
                        // recharge button, and show the bill view in their place.
                        if (Constant.OP.get(j).isEnablefetchbill()) {
                            enablefetchbill = true;
                            findViewById(R.id.view_bill).setVisibility(View.VISIBLE);
                            // Hiding the amount entry here is undone only by a later call for an
                            // operator without fetch bill.
                            findViewById(R.id.Amt).setVisibility(View.GONE);
                            findViewById(R.id.errorinputAmount).setVisibility(View.GONE);
                            findViewById(R.id.recharge).setVisibility(View.GONE);
                        } else {
                            // This branch shows the amount and recharge views again but leaves
                            // errorinputAmount's visibility as the previous call set it.
                            enablefetchbill = false;
                            findViewById(R.id.view_bill).setVisibility(View.GONE);
                            findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                            // The recharge button shows only when fetch bill is off for the
                            // matched entry.
                            findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // This runs after the loop whether or not an operator matched. Both comparisons are
            // exact strings. Type is compared with the literal "Electricity" here, but with
            // AppConfig.FASTag above.
            if (session.getShowElectNo().equals("true") && Type.equals("Electricity")) {
                findViewById(R.id.show_cust_no).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.show_cust_no).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // The stack trace goes to the device log as well as to Crashlytics.
            e.printStackTrace();
            // The log line, TAG followed by "UI", marks where the failure came from.
            // recordException reports the exception while the activity keeps running.
            FirebaseCrashlytics.getInstance().log(TAG + "UI");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
