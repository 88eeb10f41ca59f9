/*
 * Shows a numeric keypad dialog and passes the entered PIN to an EnterPinListener once four digits
 * are in. GetGlobalPin builds the dialog and stores it, the listener, the code view and the delete
 * button in static fields that the three shared click listeners read. It must therefore run before
 * any key can act, and each call replaces the state of the previous dialog. Digit keys append to
 * the code view, a click on delete removes one digit, and a long press clears them all. Each
 * change goes through configureRightButton to show or hide the delete button.
 */
package com.elledor.secure;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elledor.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class EnterPinAPI {
    public static Dialog dialog;
    public static EnterPinListener enterPinListener;
    public static PinPFCodeView mCodeView;
    public static View mDeleteButton;

    public static final View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Keys are TextViews whose one-character label is the digit. Any other label length
            // returns early. Example: pressing 1, 2, 3 and 4 gives lengths 1 to 4, and at 4 the
            // listener receives "1234".
            if (view instanceof TextView) {
                String number = ((TextView) view).getText().toString();

                if(number.length()!=1)
                    return;

                int codeLength = mCodeView.input(number);
                configureRightButton(codeLength);
            }

            // Runs after every click, including clicks on views that are not TextViews. A length
            // above 3 means four or more characters. If no listener is set, the dialog stays open.
            if(mCodeView.getCode().length()>3)
            {
                if(enterPinListener!=null) {
                    // The second and third arguments are always empty strings from this keypad.
                    enterPinListener.currentPin(mCodeView.getCode(),"","");
                    dialog.dismiss();
                }
            }
        }
    };

    public static final View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The value returned by delete() is used as the new code length.
            configureRightButton(mCodeView.delete());
        }
    };

    public static final View.OnLongClickListener mOnDeleteButtonOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press empties the code, and passing 0 then hides the delete button.
            mCodeView.clearCode();

            configureRightButton(0);

            return true;
        }
    };

    public static void GetGlobalPin(Context context, EnterPinListener listener) {

        try{

            enterPinListener = listener;

            dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Closing with the back button dismisses the dialog without calling the listener.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_pin);

            mCodeView = (PinPFCodeView) dialog.findViewById(R.id.code_view);

            View button0 = dialog.findViewById(R.id.button_0);
            button0.setOnClickListener(mOnKeyClickListener);
            final View button1 = dialog.findViewById(R.id.button_1);
            button1.setOnClickListener(mOnKeyClickListener);
            final View button2 = dialog.findViewById(R.id.button_2);
            button2.setOnClickListener(mOnKeyClickListener);
            final View button3 = dialog.findViewById(R.id.button_3);
            button3.setOnClickListener(mOnKeyClickListener);
            final View button4 = dialog.findViewById(R.id.button_4);
            button4.setOnClickListener(mOnKeyClickListener);
            final View button5 = dialog.findViewById(R.id.button_5);
            button5.setOnClickListener(mOnKeyClickListener);
            final View button6 = dialog.findViewById(R.id.button_6);
            button6.setOnClickListener(mOnKeyClickListener);
            final View button7 = dialog.findViewById(R.id.button_7);
            button7.setOnClickListener(mOnKeyClickListener);
            final View button8 = dialog.findViewById(R.id.button_8);
            button8.setOnClickListener(mOnKeyClickListener);
            final View button9 = dialog.findViewById(R.id.button_9);
            button9.setOnClickListener(mOnKeyClickListener);
            mDeleteButton = dialog.findViewById(R.id.button_delete);
            // Hidden until the first digit, since an empty code has nothing to delete.
            mDeleteButton.setVisibility(View.GONE);
            mDeleteButton.setOnClickListener(mOnDeleteButtonClickListener);
            mDeleteButton.setOnLongClickListener(mOnDeleteButtonOnLongClickListener);

            dialog.show();

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log("PinCodeAPI");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Shows and enables the delete button for any length above 0, and removes it from the layout
     * at 0. Exceptions are swallowed, for example when it is called before GetGlobalPin has set
     * mDeleteButton.
     */
    public static void configureRightButton(int codeLength) {

        try{
            if (codeLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }

            if (codeLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
                mDeleteButton.setEnabled(true);
            }

        }catch (Exception e){e.printStackTrace();}

    }

}
