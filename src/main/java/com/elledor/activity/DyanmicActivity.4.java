package com.elledor.activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;

import com.elledor.R;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.payment.CallBackListener;
import com.elledor.secure.PinListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import sweet.SweetAlertDialog;

/**
 * Holds up to eight configurable input fields. Each can be shown or hidden, marked mandatory, and
 * given one of four kinds: text, multiline, dropdown or file. validatedFieldN and FieldN_Value
 * read a field according to its flags.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener,
        RequestListener, PinListener, CallBackListener {

    public static final String TAG;
    public EditText showfield1_textbox, showfield2_textbox, showfield3_textbox, showfield4_textbox, showfield5_textbox, showfield6_textbox, showfield7_textbox, showfield8_textbox;
    public EditText showfield1_dropdown, showfield2_dropdown, showfield3_dropdown, showfield4_dropdown, showfield5_dropdown, showfield6_dropdown, showfield7_dropdown, showfield8_dropdown;
    public EditText showfield1_textboxmultiline, showfield2_textboxmultiline, showfield3_textboxmultiline, showfield4_textboxmultiline, showfield5_textboxmultiline, showfield6_textboxmultiline, showfield7_textboxmultiline, showfield8_textboxmultiline;
    /**
     * Used for every dialog and string lookup. With a null CONTEXT, the getResources() call throws
     * inside the try, and the method reports false rather than crashing.
     */
    public Context CONTEXT;
    public String opCode = "";

    public boolean showfield1 = false;
    /**
     * If more than one of these flags is true, the first one in the order text, multiline, down,
     * file decides both validation and the returned value. If none is true, a shown mandatory
     * field passes validation and its value is "".
     */
    public boolean field1type_text = false, field1type_multiline = false, field1type_down = false, field1type_file = false;
    /**
     * Body text of field 1's error dialog. It is shown as stored, with no field name added here.
     */
    public String invalidf1 = "invalid ", drop1;
    /**
     * Stays null until something assigns it. A mandatory file field that is still null throws at
     * length() in validatedField1, and the catch turns that into false. Field1_Value returns the
     * null itself, not "".
     */
    public String field1_file_base64 = null;
    public boolean field1ismandatory = false;

    /**
     * Blocks continuing until an operator code is set. Null or "" shows a dialog and returns
     * false. A whitespace-only code such as " " passes, because only equals("") is checked.
     */
    private boolean validateOP() {
        try {
            if (opCode == null || opCode.equals("")) {

                new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(CONTEXT.getResources().getString(R.string.select_op_again)).show();

                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // Any exception here, including a null CONTEXT, is reported to Crashlytics and treated
            // as invalid.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }


    /**
     * Returns true when field 1 is hidden or optional, or when its chosen kind holds something.
     * Otherwise it shows an error dialog with invalidf1 as the body and returns false. Any
     * exception, such as an unbound view, also yields false.
     */
    public final boolean validatedField1() {
        try {
            // Hidden or optional fields return before any view is touched, so their EditTexts may
            // be left unbound.
            if (showfield1 && field1ismandatory) {
                if (field1type_text) {
                    // trim() makes whitespace-only input count as empty: "   " trims to length 0
                    // and fails.
                    if (showfield1_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf1).show();
                        return false;
                    }
                    return true;
                } else if (field1type_multiline) {
                    if (showfield1_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf1).show();
                        return false;
                    }
                    return true;
                } else if (field1type_down) {
                    // Checks the text shown in the dropdown EditText, while Field1_Value returns
                    // drop1. The two are separate fields, and nothing in this class keeps them
                    // equal.
                    if (showfield1_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf1).show();
                        return false;
                    }
                    return true;
                } else if (field1type_file) {
                    // Unlike the text kinds, there is no trim here, so a non-empty string of
                    // spaces passes.
                    if (field1_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf1).show();
                        return false;
                    }
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every validatedFieldN and FieldN_Value logs this same suffix, so the Crashlytics log
            // line alone does not show which field failed.
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        // Reached only when field 1 is shown and mandatory but no type flag is set, so such a
        // field passes.
        return true;
    }

    /**
     * Gives the value to submit for field 1. Text and multiline values are trimmed, dropdown and
     * file values are returned as stored, and a hidden field gives "".
     */
    public final String Field1_Value() {
        try {
            if (showfield1) {
                if (field1type_text) {
                    return showfield1_textbox.getText().toString().trim();
                } else if (field1type_multiline) {
                    return showfield1_textboxmultiline.getText().toString().trim();
                } else if (field1type_down) {
                    // Returns drop1, not the dropdown's visible text. It is null unless something
                    // assigned it.
                    return drop1;
                } else if (field1type_file) {
                    return field1_file_base64;
                }
            }
            // Covers both a hidden field and a shown field with no type flag set.
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * *********************************************************************************************************************
     * ********************************************************************************************************************
     * Field2
     * *********************************************************************************************************************
     * *********************************************************************************************************************
     */
    public boolean showfield2 = false;
    /**
     * Field 2 follows the same flag order and null rules as field 1.
     */
    public boolean field2type_text = false, field2type_multiline = false, field2type_down = false, field2type_file = false;
    public String invalidf2 = "invalid ", drop2;
    public String field2_file_base64 = null;
    public boolean field2ismandatory = false;

    /**
     * Same rules as validatedField1, using field 2's views, flags and invalidf2. A null
     * field2_file_base64 on a mandatory file field ends in false through the catch.
     */
    public final boolean validatedField2() {
        try {
            if (showfield2 && field2ismandatory) {
                if (field2type_text) {
                    if (showfield2_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf2).show();
                        return false;
                    }
                    return true;
                } else if (field2type_multiline) {
                    if (showfield2_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf2).show();
                        return false;
                    }
                    return true;
                } else if (field2type_down) {
                    if (showfield2_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf2).show();
                        return false;
                    }
                    return true;
                } else if (field2type_file) {
                    if (field2_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf2).show();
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
     * Same rules as Field1_Value. The dropdown kind returns drop2 rather than the dropdown's text,
     * and the file kind may return null.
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
     * *********************************************************************************************************************
     * ********************************************************************************************************************
     * Field3
     * *********************************************************************************************************************
     * *********************************************************************************************************************
     */
    public boolean showfield3 = false;
    /**
     * Field 3 follows the same flag order and null rules as field 1.
     */
    public boolean field3type_text = false, field3type_multiline = false, field3type_down = false, field3type_file = false;
    public String invalidf3 = "invalid ", drop3;
    public String field3_file_base64 = null;
    public boolean field3ismandatory = false;

    /**
     * Same rules as validatedField1, using field 3's views, flags and invalidf3. A shown mandatory
     * field with no type flag passes.
     */
    public final boolean validatedField3() {
        try {
            if (showfield3 && field3ismandatory) {
                if (field3type_text) {
                    if (showfield3_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf3).show();
                        return false;
                    }
                    return true;
                } else if (field3type_multiline) {
                    if (showfield3_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf3).show();
                        return false;
                    }
                    return true;
                } else if (field3type_down) {
                    if (showfield3_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf3).show();
                        return false;
                    }
                    return true;
                } else if (field3type_file) {
                    if (field3_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf3).show();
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
     * Same rules as Field1_Value. The dropdown kind returns drop3, and the file kind may return
     * null.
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
     * *********************************************************************************************************************
     * ********************************************************************************************************************
     * Field4
     * *********************************************************************************************************************
     * *********************************************************************************************************************
     */
    public boolean showfield4 = false;
    /**
     * Field 4 follows the same flag order and null rules as field 1.
     */
    public boolean field4type_text = false, field4type_multiline = false, field4type_down = false, field4type_file = false;
    public String invalidf4 = "invalid ", drop4;
    public String field4_file_base64 = null;
    public boolean field4ismandatory = false;

    /**
     * Same rules as validatedField1, using field 4's views, flags and invalidf4. Whitespace-only
     * text fails, while a whitespace-only file string passes.
     */
    public final boolean validatedField4() {
        try {
            if (showfield4 && field4ismandatory) {
                if (field4type_text) {
                    if (showfield4_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf4).show();
                        return false;
                    }
                    return true;
                } else if (field4type_multiline) {
                    if (showfield4_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf4).show();
                        return false;
                    }
                    return true;
                } else if (field4type_down) {
                    if (showfield4_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf4).show();
                        return false;
                    }
                    return true;
                } else if (field4type_file) {
                    if (field4_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf4).show();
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
     * Same rules as Field1_Value. The dropdown kind returns drop4, and the file kind may return
     * null.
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
     * *********************************************************************************************************************
     * ********************************************************************************************************************
     * Field5
     * *********************************************************************************************************************
     * *********************************************************************************************************************
     */
    public boolean showfield5 = false;
    /**
     * Field 5 follows the same flag order and null rules as field 1.
     */
    public boolean field5type_text = false, field5type_multiline = false, field5type_down = false, field5type_file = false;
    public String invalidf5 = "invalid ", drop5;
    public String field5_file_base64 = null;
    public boolean field5ismandatory = false;

    /**
     * Same rules as validatedField1, using field 5's views, flags and invalidf5. The dropdown
     * check reads the EditText, not drop5.
     */
    public final boolean validatedField5() {
        try {
            if (showfield5 && field5ismandatory) {
                if (field5type_text) {
                    if (showfield5_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf5).show();
                        return false;
                    }
                    return true;
                } else if (field5type_multiline) {
                    if (showfield5_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf5).show();
                        return false;
                    }
                    return true;
                } else if (field5type_down) {
                    if (showfield5_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf5).show();
                        return false;
                    }
                    return true;
                } else if (field5type_file) {
                    if (field5_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf5).show();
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
     * Same rules as Field1_Value. The dropdown kind returns drop5, and the file kind may return
     * null.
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
     * *********************************************************************************************************************
     * ********************************************************************************************************************
     * Field6
     * *********************************************************************************************************************
     * *********************************************************************************************************************
     */
    public boolean showfield6 = false;
    /**
     * Field 6 follows the same flag order and null rules as field 1.
     */
    public boolean field6type_text = false, field6type_multiline = false, field6type_down = false, field6type_file = false;
    public String invalidf6 = "invalid ", drop6;
    public String field6_file_base64 = null;
    public boolean field6ismandatory = false;

    /**
     * Same rules as validatedField1, using field 6's views, flags and invalidf6. Hidden or
     * optional fields pass without touching views.
     */
    public final boolean validatedField6() {
        try {
            if (showfield6 && field6ismandatory) {
                if (field6type_text) {
                    if (showfield6_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf6).show();
                        return false;
                    }
                    return true;
                } else if (field6type_multiline) {
                    if (showfield6_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf6).show();
                        return false;
                    }
                    return true;
                } else if (field6type_down) {
                    if (showfield6_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf6).show();
                        return false;
                    }
                    return true;
                } else if (field6type_file) {
                    if (field6_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf6).show();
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
     * Same rules as Field1_Value. The dropdown kind returns drop6, and the file kind may return
     * null.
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
     * *********************************************************************************************************************
     * ********************************************************************************************************************
     * Field7
     * *********************************************************************************************************************
     * *********************************************************************************************************************
     */
    public boolean showfield7 = false;
    /**
     * Field 7 follows the same flag order and null rules as field 1.
     */
    public boolean field7type_text = false, field7type_multiline = false, field7type_down = false, field7type_file = false;
    public String invalidf7 = "invalid ", drop7;
    public String field7_file_base64 = null;
    public boolean field7ismandatory = false;

    /**
     * Same rules as validatedField1, using field 7's views, flags and invalidf7. Exceptions are
     * logged with the shared suffix and yield false.
     */
    public final boolean validatedField7() {
        try {
            if (showfield7 && field7ismandatory) {
                if (field7type_text) {
                    if (showfield7_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf7).show();
                        return false;
                    }
                    return true;
                } else if (field7type_multiline) {
                    if (showfield7_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf7).show();
                        return false;
                    }
                    return true;
                } else if (field7type_down) {
                    if (showfield7_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf7).show();
                        return false;
                    }
                    return true;
                } else if (field7type_file) {
                    if (field7_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf7).show();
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
     * Same rules as Field1_Value. The dropdown kind returns drop7, and the file kind may return
     * null.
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
     * *********************************************************************************************************************
     * ********************************************************************************************************************
     * Field8
     * *********************************************************************************************************************
     * *********************************************************************************************************************
     */
    public boolean showfield8 = false;
    /**
     * Field 8 follows the same flag order and null rules as field 1.
     */
    public boolean field8type_text = false, field8type_multiline = false, field8type_down = false, field8type_file = false;
    public String invalidf8 = "invalid ", drop8;
    public String field8_file_base64 = null;
    public boolean field8ismandatory = false;

    /**
     * Same rules as validatedField1, using field 8's views, flags and invalidf8. A shown mandatory
     * field with no type flag passes.
     */
    public final boolean validatedField8() {
        try {
            if (showfield8 && field8ismandatory) {
                if (field8type_text) {
                    if (showfield8_textbox.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf8).show();
                        return false;
                    }
                    return true;
                } else if (field8type_multiline) {
                    if (showfield8_textboxmultiline.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf8).show();
                        return false;
                    }
                    return true;
                } else if (field8type_down) {
                    if (showfield8_dropdown.getText().toString().trim().length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf8).show();
                        return false;
                    }
                    return true;
                } else if (field8type_file) {
                    if (field8_file_base64.length() < 1) {
                        new SweetAlertDialog(CONTEXT, 3).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(invalidf8).show();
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
     * Same rules as Field1_Value. The dropdown kind returns drop8, the file kind may return null,
     * and an exception gives "".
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
}
