/*
 * Shows and edits the session user's profile: first and last name, email, date of birth, and
 * Aadhaar, PAN and GSTIN numbers, with photo copies of the Aadhaar and PAN documents. onCreate
 * fills every field from SessionManager and locks any document the session marks verified; unless
 * SHOWHOME is set it also asks the server to refresh the session through userLogin. Tapping the
 * right-hand icon of an editable document field starts an image pick, and onActivityResult stores
 * the result in bitmap_aadhaar or bitmap_pan by request code. The save button validates according
 * to which fields are still editable and a session setting, then userupdate posts the form, and
 * onStatus handles each server reply, reloading the form from the session after a successful
 * refresh.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.UserUpdateRequest;
import com.elledor.utilities.ValidationUtils;
import com.elledor.utils.ImageUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imagepicker.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click handler and as the RequestListener passed to both server calls, so the
 * replies to userupdate and userLogin both arrive in onStatus on this same instance.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = ProfileActivity.class.getSimpleName();
    public static final int PERMISSION_REQUEST_CODE = 1;
    public static long BACK_PRESS;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputUsername, inputNumber, inputEmail, inputFirst, inputLast, inputAadhaar, inputPancard, inputDBO, inputGSTIN;
    public TextView skip;
    public TextInputLayout inputLayoutUsername, inputLayoutNumber, inputLayoutEmail, inputLayoutFirst, inputLayoutLast, inputLayoutAadhaar, inputLayoutPancard, inputLayoutDBO, inputLayoutGSTIN;
    public SessionManager session;
    public Common common;
    public Context CONTEXT;
    public TextView view_attachment_aadhaar, view_attachment_pan;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public Intent intent;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE = 101;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO = 102;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Set by getPickImageIntent before the camera runs and read back in onActivityResult when a
     * successful result carries no data Uri; onSaveInstanceState keeps it across recreation
     * because the camera app may cause this activity to be rebuilt.
     */
    public Uri fileUri; // file url to store image/video
    /**
     * The chosen document images, already scaled to 700 by 500. Null means nothing was picked in
     * this instance; validateAadhaarImg and validatePanCardImg reject that, and getStringImage
     * turns it into an empty string when sending.
     */
    public Bitmap bitmap_aadhaar = null, bitmap_pan = null;
    public ImageView profile_image;
    /**
     * True only when the starting intent carries that flag. It skips the startup refresh and the
     * success dialog after an update, and makes a successful refresh move on to CustomActivity
     * instead of staying on the form.
     */
    public boolean SHOWHOME = false;
    /**
     * Copied from AppConfig at creation and may be null, which onStatus checks before notifying
     * it.
     */
    public BalUpdateListener custom_balUpdateListener;
    static{
        // Lets AppCompat load vector drawable resources on older platform versions; being static,
        // it runs once when the class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; requestFocus later switches the window to always
        // showing it when a validation error moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_profile);

        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = ProfileActivity.this;
        requestListener = this;
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        session = new SessionManager(getApplicationContext());
        common  = new Common(getApplicationContext());
        // Not cancelable, so the wait indicator cannot be dismissed by the user while a request
        // runs; only hideDialog, called at the start of onStatus, closes it.
        pDialog = new ProgressDialog(ProfileActivity.this);
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        inputLayoutAadhaar = findViewById(R.id.input_layout_aadhaar);
        inputLayoutPancard = findViewById(R.id.input_layout_pancard);
        inputLayoutGSTIN = findViewById(R.id.input_layout_gstin);
        inputLayoutUsername = findViewById(R.id.input_layout_username);
        inputLayoutNumber = findViewById(R.id.input_layout_number);
        inputLayoutEmail = findViewById(R.id.input_layout_email);
        inputLayoutFirst = findViewById(R.id.input_layout_first);
        inputLayoutLast = findViewById(R.id.input_layout_last);
        inputLayoutDBO = findViewById(R.id.input_layout_dbo);
        inputAadhaar = findViewById(R.id.input_aadhaar);
        inputPancard = findViewById(R.id.input_pancard);
        inputGSTIN = findViewById(R.id.input_gstin);
        view_attachment_aadhaar = findViewById(R.id.view_attachment_aadhaar);
        view_attachment_pan = findViewById(R.id.view_attachment_pan);
        skip = findViewById(R.id.btn_skip);

        // The skip button shows only when the session setting is exactly the string "true"; any
        // other value hides it. It is hidden again further down whenever SHOWHOME is false,
        // whatever this setting says.
        if (session.getPrefSettingsAllowgstskip().equals("true")) {
            skip.setVisibility(View.VISIBLE);
        }else {
            skip.setVisibility(View.GONE);
        }

        inputAadhaar.setText(session.getPrefAadhaarNumber());
        // A verified Aadhaar number is disabled and marked with a check icon; its attachment link
        // shows only when the stored file path is longer than one character, so an empty or
        // one-character path hides it. An unverified number stays editable and shows the solid
        // attachment icon only when the stored number has exactly 12 characters, otherwise the
        // transparent one.
        if (session.getPrefIsaadharverified().equals("true")){
            inputAadhaar.setFocusableInTouchMode(false);
            inputAadhaar.setClickable(false);
            inputAadhaar.setEnabled(false);
            inputAadhaar.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check, 0);
            if (session.getPrefAadhaarFilepath().length() > 1){
                view_attachment_aadhaar.setVisibility(View.VISIBLE);
            }else {
                view_attachment_aadhaar.setVisibility(View.INVISIBLE);
            }
        }else {
            inputAadhaar.setFocusableInTouchMode(true);
            inputAadhaar.setClickable(true);
            inputAadhaar.setEnabled(true);
            // In a freshly created instance bitmap_aadhaar is still null, so this always hides the
            // link here; the same block in onStatus can see an image picked before saving.
            // INVISIBLE keeps the link's space in the layout.
            if (bitmap_aadhaar != null){
                view_attachment_aadhaar.setVisibility(View.VISIBLE);
            }else {
                view_attachment_aadhaar.setVisibility(View.INVISIBLE);
            }
            if (session.getPrefAadhaarNumber().length() == 12){
                inputAadhaar.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment, 0);
            }else {
                inputAadhaar.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }

        inputPancard.setText(session.getPrefPanCard());
        // Same locking rules as the Aadhaar block, except that the solid attachment icon needs the
        // stored PAN to be exactly 10 characters long.
        if (session.getPrefIspancardverified().equals("true")){
            inputPancard.setFocusableInTouchMode(false);
            inputPancard.setClickable(false);
            inputPancard.setEnabled(false);
            inputPancard.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check, 0);
            if (session.getPrefPancardFilepath().length() > 1){
                view_attachment_pan.setVisibility(View.VISIBLE);
            }else {
                view_attachment_pan.setVisibility(View.INVISIBLE);
            }
        }else {
            inputPancard.setFocusableInTouchMode(true);
            inputPancard.setClickable(true);
            inputPancard.setEnabled(true);
            if (bitmap_pan != null){
                view_attachment_pan.setVisibility(View.VISIBLE);
            }else {
                view_attachment_pan.setVisibility(View.INVISIBLE);
            }
            if (session.getPrefPanCard().length() == 10){
                inputPancard.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment, 0);
            }else {
                inputPancard.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }

        inputGSTIN.setText(session.getPrefGstin());
        // GSTIN has no image: when verified it is locked with a check, otherwise it stays editable
        // with the transparent icon, and no touch listener or text watcher is attached to it.
        if (session.getPrefIsgstinverified().equals("true")){
            inputGSTIN.setFocusableInTouchMode(false);
            inputGSTIN.setClickable(false);
            inputGSTIN.setEnabled(false);
            inputGSTIN.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check, 0);
        } else {
            inputGSTIN.setFocusableInTouchMode(true);
            inputGSTIN.setClickable(true);
            inputGSTIN.setEnabled(true);
            inputGSTIN.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment_transparent, 0);
        }

        // Username and number are display-only and both are filled from getUSER_NAME;
        // validateNumber is not part of any save path.
        inputUsername = findViewById(R.id.input_username);
        inputUsername.setEnabled(false);
        inputUsername.setCursorVisible(false);
        inputUsername.setText(session.getUSER_NAME());
        inputNumber = findViewById(R.id.input_number);
        inputNumber.setCursorVisible(false);
        inputNumber.setEnabled(false);
        inputNumber.setText(session.getUSER_NAME());
        inputEmail = findViewById(R.id.input_email);
        inputEmail.setText(session.getUSER_EMAIL());
        inputFirst = findViewById(R.id.input_first);
        inputFirst.setText(session.getUSER_FIRST());
        inputLast = findViewById(R.id.input_last);
        inputLast.setText(session.getUSER_LAST());
        inputDBO = findViewById(R.id.input_dbo);
        // The stored date of birth, as onStatus also shows it, so a save without the reload keeps it.
        inputDBO.setText(session.getUSER_DBO());

        // Both watchers revalidate on every keystroke and switch the right-hand icon between the
        // solid and transparent attachment drawables.
        inputAadhaar.addTextChangedListener(new MyTextWatcher(inputAadhaar));
        inputPancard.addTextChangedListener(new MyTextWatcher(inputPancard));

        try {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The flag is read from the extras under the AppConfig.PANCARD_NO key and cast to
                // Boolean; with no extras at all SHOWHOME keeps its false default.
                SHOWHOME = (Boolean) extras.get(AppConfig.PANCARD_NO);
            }
            // Without the flag the activity fetches fresh session data, whose reply reloads the
            // form in onStatus, and the skip button is hidden regardless of the session setting.
            if (!SHOWHOME){
                userLogin();
                skip.setVisibility(View.GONE);
            }

            inputAadhaar.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a finger lift counts, and only when its raw screen X falls within the
                    // drawable's width of the field's right edge: with a right edge at 1000 and a
                    // 48-pixel icon, lifts at X 952 or more qualify. A disabled (verified) field
                    // does not pass touches to this listener. Returning true consumes the lift;
                    // any other touch, or a failed validation, returns false so the field handles
                    // it normally.
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // index 2 is the right-hand compound drawable
                        if(event.getRawX() >= (inputAadhaar.getRight() - inputAadhaar.getCompoundDrawables()[2].getBounds().width())) {
                            // The icon responds even when drawn transparent, but a pick starts
                            // only after validateAadhaar passes. Any camera leads to the camera
                            // picker, otherwise the gallery; both use request code ONE so
                            // onActivityResult stores the result as the Aadhaar image.
                            if(validateAadhaar()){
                                if (isDeviceSupportCamera()){
                                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE);
                                }else {
                                    pickGalleryImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE);
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            inputPancard.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // index 2 is the right-hand compound drawable
                        if(event.getRawX() >= (inputPancard.getRight() - inputPancard.getCompoundDrawables()[2].getBounds().width())) {
                            // Mirrors the Aadhaar listener, but uses validatePanCard and request
                            // code TWO so the picked image lands in bitmap_pan.
                            if(validatePanCard()){
                                if (isDeviceSupportCamera()){
                                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO);
                                }else {
                                    pickGalleryImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO);
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            // A failure anywhere in this block, including reading the extras, skips the remaining
            // listener setup in it, but the click listeners below are still attached afterwards.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        findViewById(R.id.view_attachment_aadhaar).setOnClickListener(this);
        findViewById(R.id.view_attachment_pan).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_reg:
                    // An editable field means the session does not mark that document verified.
                    // With both editable and the setting "true", both numbers and both images are
                    // required; with "false", each number that is filled in must be valid and
                    // carry an image, and if neither is filled the full chain runs and stops on
                    // the empty Aadhaar field, so at least one document is needed. Any other
                    // setting value requires both.
                    if (inputAadhaar.isClickable() && inputAadhaar.isEnabled() && inputAadhaar.isFocusableInTouchMode()){
                        if (inputPancard.isClickable() && inputPancard.isEnabled() && inputPancard.isFocusableInTouchMode()){
                            if (session.getPrefAadhaarandPanValidation().equals("true")) {
                                // Each && chain stops at the first failing check, so only that
                                // field shows its error and takes focus; the personal fields are
                                // always checked last, after the document checks.
                                if(validateAadhaar() && validateAadhaarImg() && validatePanCard() && validatePanCardImg() && validateFirstName() && validateLastName() && validateEmail() && validateDateDOB()) {
                                    userupdate(bitmap_aadhaar, bitmap_pan);
                                }
                            } else if (session.getPrefAadhaarandPanValidation().equals("false")) {
                                if (inputAadhaar.getText().toString().trim().length() > 0 ){
                                    if (inputPancard.getText().toString().trim().length() > 0 ){
                                        if(validateAadhaar() && validateAadhaarImg() && validatePanCard() && validatePanCardImg() && validateFirstName() && validateLastName() && validateEmail() && validateDateDOB()) {
                                            userupdate(bitmap_aadhaar, bitmap_pan);
                                        }
                                    }else {
                                        if(validateAadhaar() && validateAadhaarImg() && validateFirstName() && validateLastName() && validateEmail() && validateDateDOB()) {
                                            userupdate(bitmap_aadhaar, bitmap_pan);
                                        }
                                    }
                                }else {
                                    if (inputPancard.getText().toString().trim().length() > 0 ){
                                        if(validatePanCard() && validatePanCardImg() && validateFirstName() && validateLastName() && validateEmail() && validateDateDOB()) {
                                            userupdate(bitmap_aadhaar, bitmap_pan);
                                        }
                                    }else {
                                        if(validateAadhaar() && validateAadhaarImg() && validatePanCard() && validatePanCardImg() && validateFirstName() && validateLastName() && validateEmail() && validateDateDOB()) {
                                            userupdate(bitmap_aadhaar, bitmap_pan);
                                        }
                                    }
                                }
                            }else {
                                if(validateAadhaar() && validateAadhaarImg() && validatePanCard() && validatePanCardImg() && validateFirstName() && validateLastName() && validateEmail() && validateDateDOB()) {
                                    userupdate(bitmap_aadhaar, bitmap_pan);
                                }
                            }
                        }else {
                            // Aadhaar editable but PAN verified: the setting "true" requires a
                            // valid Aadhaar number and image, while any other value lets the save
                            // go through with only the personal fields checked.
                            if (session.getPrefAadhaarandPanValidation().equals("true")) {
                                if(validateAadhaar() && validateAadhaarImg() && validateFirstName() && validateLastName() && validateEmail() && validateDateDOB()) {
                                    userupdate(bitmap_aadhaar, bitmap_pan);
                                }
                            }else {
                                if(validateFirstName() && validateLastName() && validateEmail() && validateDateDOB()) {
                                    userupdate(bitmap_aadhaar, bitmap_pan);
                                }
                            }
                        }
                    }else {
                        // Aadhaar verified but PAN editable: same choice as above, with the PAN
                        // number and image taking the Aadhaar's place.
                        if (inputPancard.isClickable() && inputPancard.isEnabled() && inputPancard.isFocusableInTouchMode()){
                            if (session.getPrefAadhaarandPanValidation().equals("true")) {
                                if(validatePanCard() && validatePanCardImg() && validateFirstName() && validateLastName() && validateEmail() && validateDateDOB()) {
                                    userupdate(bitmap_aadhaar, bitmap_pan);
                                }
                            }else {
                                if(validateFirstName() && validateLastName() && validateEmail() && validateDateDOB()) {
                                    userupdate(bitmap_aadhaar, bitmap_pan);
                                }
                            }
                        }else {
                            // Both documents verified: only the personal fields are checked, and
                            // the bitmaps, usually null here, are still passed and become empty
                            // strings in userupdate.
                            if(validateFirstName() && validateLastName() && validateEmail() && validateDateDOB()) {
                                userupdate(bitmap_aadhaar, bitmap_pan);
                            }
                        }
                    }
                    break;
                case R.id.view_attachment_aadhaar:
                    // An image picked in this instance takes precedence over the stored copy;
                    // otherwise the server copy is shown by joining session.filesdomain() with the
                    // stored file path.
                    if (bitmap_aadhaar != null){
                        alertDialogImg(bitmap_aadhaar);
                    }else {
                        String filepath = session.filesdomain() + session.getPrefAadhaarFilepath();
                        alertDialogPath(filepath);
                    }
                    break;
                case R.id.view_attachment_pan:
                    if (bitmap_pan != null){
                        alertDialogImg(bitmap_pan);
                    }else {
                        String filepath = session.filesdomain() + session.getPrefPancardFilepath();
                        alertDialogPath(filepath);
                    }
                    break;
                case R.id.btn_skip:
                    // Leaves for CustomActivity without validating or saving anything, and
                    // finishes so back does not return to this form.
                    startActivity(new Intent(ProfileActivity.this, CustomActivity.class));
                    ProfileActivity.this.finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fails whenever no image was picked in this instance, even if the server already holds a
     * copy. It shares inputLayoutAadhaar with the number check, so passing clears any number error
     * shown there too.
     */
    public final boolean validateAadhaarImg() {
        if (bitmap_aadhaar == null) {
            inputLayoutAadhaar.setError(getString(R.string.err_msg_aadhaar_img));
            requestFocus(inputAadhaar);
            return false;
        } else {
            inputLayoutAadhaar.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Three checks on the trimmed text in order: empty, rejected by ValidationUtils, then fewer
     * than 12 characters, the last two sharing one message. An 11-character value that
     * ValidationUtils accepts still fails on length; 12 or more characters that it accepts pass.
     * Each failure moves focus to the field, which also raises the keyboard.
     */
    private boolean validateAadhaar() {
        if (inputAadhaar.getText().toString().trim().length() < 1) {
            inputLayoutAadhaar.setError(getString(R.string.err_msg_aadhaar));
            requestFocus(inputAadhaar);
            return false;
        } else if (!ValidationUtils.validateAadharNumber(inputAadhaar.getText().toString().trim())) {
            inputLayoutAadhaar.setError(getString(R.string.err_msg_v_aadhaar));
            requestFocus(inputAadhaar);
            return false;
        } else if (inputAadhaar.getText().toString().trim().length() < 12) {
            inputLayoutAadhaar.setError(getString(R.string.err_msg_v_aadhaar));
            requestFocus(inputAadhaar);
            return false;
        } else {
            inputLayoutAadhaar.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same rule as validateAadhaarImg for bitmap_pan, on the layout shared with the PAN number
     * check.
     */
    public final boolean validatePanCardImg() {
        if (bitmap_pan == null) {
            inputLayoutPancard.setError(getString(R.string.err_msg_pan_img));
            requestFocus(inputPancard);
            return false;
        } else {
            inputLayoutPancard.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only emptiness and ValidationUtils are checked here; there is no separate length test,
     * although onCreate and onStatus use a length of 10 to pick the icon.
     */
    private boolean validatePanCard() {
        if (inputPancard.getText().toString().trim().length() < 1) {
            inputLayoutPancard.setError(getString(R.string.err_msg_pan));
            requestFocus(inputPancard);
            return false;
        } else if (!ValidationUtils.validatePanNumber(inputPancard.getText().toString().trim())) {
            inputLayoutPancard.setError(getString(R.string.err_msg_v_pan));
            requestFocus(inputPancard);
            return false;
        } else {
            inputLayoutPancard.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Needs at least 10 trimmed characters: 9 fails with the second message, 10 passes.
     */
    private boolean validateNumber() {
        if (inputNumber.getText().toString().trim().length() < 1) {
            inputLayoutNumber.setError(getString(R.string.err_msg_number));
            requestFocus(inputNumber);
            return false;
        }else if (inputNumber.getText().toString().trim().length() <= 9) {
            inputLayoutNumber.setError(getString(R.string.err_v_msg_number));
            requestFocus(inputNumber);
            return false;
        } else {
            inputLayoutNumber.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty and malformed addresses share one message; trimming happens before the check, so
     * surrounding spaces never cause a failure.
     */
    private boolean validateEmail() {
        String email = inputEmail.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            inputLayoutEmail.setError(getString(R.string.err_v_msg_email));
            requestFocus(inputEmail);
            return false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * matches() requires the whole string to fit the platform's EMAIL_ADDRESS pattern, so text
     * with an address followed by other words fails.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Only emptiness after trimming is checked; any non-blank text passes.
     */
    private boolean validateFirstName() {
        if (inputFirst.getText().toString().trim().length() < 1) {
            inputLayoutFirst.setError(getString(R.string.err_msg_firsttname));
            requestFocus(inputFirst);
            return false;
        } else {
            inputLayoutFirst.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same rule as the first name, with its own message shown on inputLayoutLast.
     */
    private boolean validateLastName() {
        if (inputLast.getText().toString().trim().length() < 1) {
            inputLayoutLast.setError(getString(R.string.err_msg_lastname));
            requestFocus(inputLast);
            return false;
        } else {
            inputLayoutLast.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Needs at least 10 characters after trimming, so a 9-character value fails, and must also
     * pass common.isBeforeToday.
     */
    private boolean validateDateDOB() {
        if (inputDBO.getText().toString().trim().length() < 1) {
            inputLayoutDBO.setError(getString(R.string.err_msg_date));
            requestFocus(inputDBO);
            return false;
        }else if (inputDBO.getText().toString().trim().length() <= 9) {
            inputLayoutDBO.setError(getString(R.string.err_msg_datedob));
            requestFocus(inputDBO);
            return false;
        } else if (!common.isBeforeToday(inputDBO.getText().toString().trim())) {
            inputLayoutDBO.setError(getString(R.string.err_msg_datedob));
            requestFocus(inputDBO);
            return false;
        } else {
            inputLayoutDBO.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The window switches to showing the keyboard only when the view actually takes focus; the
     * mode then stays set, so later focus changes keep the keyboard up.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Sends the profile details and the document images to the server
    public final void userupdate(final Bitmap bitmap_aadhaar, Bitmap bitmap_pan) {
        try {
            // Without a connection nothing is sent and the wait dialog never appears, so no
            // onStatus call follows; the user sees only the warning dialog.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                // The parameters shadow the fields of the same names, and onClick always passes
                // the fields. Each bitmap becomes Base64 text of a JPEG, or an empty string when
                // null, so both image keys are always present in the request.
                String imageurl_aadhaar = getStringImage(bitmap_aadhaar);
                String imageurl_pan = getStringImage(bitmap_pan);

                // Every text value is taken trimmed from the form, including disabled verified
                // fields, so locked numbers are resent as they were loaded.
                Map<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                nameValuePairs.put(AppConfig.FNAME, inputFirst.getText().toString().trim());
                nameValuePairs.put(AppConfig.LNAME, inputLast.getText().toString().trim());
                nameValuePairs.put(AppConfig.EMAIL, inputEmail.getText().toString().trim());
                nameValuePairs.put(AppConfig.DOB, inputDBO.getText().toString().trim());
                nameValuePairs.put(AppConfig.AADHAAR_NUMBER, inputAadhaar.getText().toString().trim());
                nameValuePairs.put(AppConfig.PANCARD_NO, inputPancard.getText().toString().trim());
                nameValuePairs.put(AppConfig.GSTIN, inputGSTIN.getText().toString().trim());
                nameValuePairs.put(AppConfig.AADHAARCOPY, imageurl_aadhaar);
                nameValuePairs.put(AppConfig.PANCOPY, imageurl_pan);
                nameValuePairs.put(AppConfig.FORMAT, AppConfig.JSON);
                // The activity is passed as the listener, so the outcome arrives in onStatus,
                // which also closes the wait dialog shown above.
                UserUpdateRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.USER_UPDATE_URL, nameValuePairs);
            }else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests VERIFYTOKE_URL with the stored username and an empty field map; this activity is
     * the listener, so the reply is delivered to onStatus.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> nameValuePairs = new HashMap<>();
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1" , true, AppConfig.VERIFYTOKE_URL, nameValuePairs);
            }else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (status.equals("UPDATE")) {
                // A successful update triggers a session refresh so the reloaded form shows what
                // the server stored; with SHOWHOME set the success dialog is skipped, since the
                // refresh then moves on to CustomActivity.
                userLogin();
                if (!SHOWHOME){
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.success))
                            .setContentText(message)
                            .show();
                }
            } else if (status.equals("SUCCESS")) {
                // Repeats onCreate's setup using the refreshed session; unlike at creation, the
                // bitmap checks may see images picked before saving, so their links stay visible
                // for documents that remain unverified.
                inputEmail.setText(session.getUSER_EMAIL());
                inputFirst.setText(session.getUSER_FIRST());
                inputLast.setText(session.getUSER_LAST());
                inputDBO.setText(session.getUSER_DBO());
                inputAadhaar.setText(session.getPrefAadhaarNumber());
                if (session.getPrefIsaadharverified().equals("true")){
                    inputAadhaar.setFocusableInTouchMode(false);
                    inputAadhaar.setClickable(false);
                    inputAadhaar.setEnabled(false);
                    inputAadhaar.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check, 0);
                    if (session.getPrefAadhaarFilepath().length() > 1){
                        view_attachment_aadhaar.setVisibility(View.VISIBLE);
                    }else {
                        view_attachment_aadhaar.setVisibility(View.INVISIBLE);
                    }
                }else {
                    inputAadhaar.setFocusableInTouchMode(true);
                    inputAadhaar.setClickable(true);
                    inputAadhaar.setEnabled(true);
                    if (bitmap_aadhaar != null){
                        view_attachment_aadhaar.setVisibility(View.VISIBLE);
                    }else {
                        view_attachment_aadhaar.setVisibility(View.INVISIBLE);
                    }
                    if (session.getPrefAadhaarNumber().length() == 12){
                        inputAadhaar.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment, 0);
                    }else {
                        inputAadhaar.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment_transparent, 0);
                    }
                }

                inputPancard.setText(session.getPrefPanCard());
                if (session.getPrefIspancardverified().equals("true")){
                    inputPancard.setFocusableInTouchMode(false);
                    inputPancard.setClickable(false);
                    inputPancard.setEnabled(false);
                    inputPancard.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check, 0);
                    if (session.getPrefPancardFilepath().length() > 1){
                        view_attachment_pan.setVisibility(View.VISIBLE);
                    }else {
                        view_attachment_pan.setVisibility(View.INVISIBLE);
                    }
                }else {
                    inputPancard.setFocusableInTouchMode(true);
                    inputPancard.setClickable(true);
                    inputPancard.setEnabled(true);
                    if (bitmap_pan != null){
                        view_attachment_pan.setVisibility(View.VISIBLE);
                    }else {
                        view_attachment_pan.setVisibility(View.INVISIBLE);
                    }
                    if (session.getPrefPanCard().length() == 10){
                        inputPancard.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment, 0);
                    }else {
                        inputPancard.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment_transparent, 0);
                    }
                }

                inputGSTIN.setText(session.getPrefGstin());
                if (session.getPrefIsgstinverified().equals("true")){
                    inputGSTIN.setFocusableInTouchMode(false);
                    inputGSTIN.setClickable(false);
                    inputGSTIN.setEnabled(false);
                    inputGSTIN.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check, 0);
                } else {
                    inputGSTIN.setFocusableInTouchMode(true);
                    inputGSTIN.setClickable(true);
                    inputGSTIN.setEnabled(true);
                    inputGSTIN.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment_transparent, 0);
                }
                // Notifies the listener taken from AppConfig, only if one was registered.
                if (custom_balUpdateListener != null){
                    custom_balUpdateListener.onUpdate(session,null,"1", "2");
                }
                // With SHOWHOME set, a completed refresh ends this screen and opens
                // CustomActivity.
                if (SHOWHOME){
                    startActivity(new Intent(ProfileActivity.this, CustomActivity.class));
                    ProfileActivity.this.finish();
                }
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks let these be called repeatedly without showing or dismissing the dialog
     * twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Just finishes, and the toolbar's back arrow calls this too; unlike the skip button,
        // nothing else is started.
        finish();
    }

    /**
     * Builds one chooser offering every activity that can pick from the gallery and every activity
     * that can take a photo, each as a copy targeted at its package. The camera copies write to
     * fileUri, which onActivityResult decodes when no data Uri returns. Returns null when no
     * activity matches either intent.
     */
    public Intent getPickImageIntent(Context context) {
        Intent chooserIntent = null;
        // Set before the camera intent is built so its EXTRA_OUTPUT and the later decode in
        // onActivityResult refer to the same file.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        List<Intent> intentList = new ArrayList<>();
        //Pick from Gallery
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentList = addIntentsToList(context, intentList, pickIntent);

        //Take Picture
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra("return-data", true);
        takePhotoIntent.putExtra( MediaStore.EXTRA_OUTPUT, fileUri);
        intentList = addIntentsToList(context, intentList, takePhotoIntent);

        if (intentList.size() > 0) {
            // The last collected intent becomes the chooser's main target and the rest become
            // EXTRA_INITIAL_INTENTS; with two gallery apps and one camera app, the camera intent
            // is the target and the two gallery intents are extra entries. Removing it first keeps
            // it from being listed twice.
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                    context.getString(R.string.app_name));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        }
        return chooserIntent;
    }

    /**
     * Adds to and returns the same list it is given, one targeted copy per resolving activity, so
     * a package with two matching activities contributes two copies with the same package.
     */
    public final List<Intent> addIntentsToList(Context context, List<Intent> list, Intent intent) {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent targetedIntent = new Intent(intent);
            targetedIntent.setPackage(packageName);
            list.add(targetedIntent);
            Log.d(TAG, "Intent: " + intent.getAction() + " package: " + packageName);
        }
        return list;
    }

    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    public final boolean isDeviceSupportCamera() {
        // FEATURE_CAMERA_ANY is reported for a camera facing any direction, so a device with only
        // a front camera still takes the camera route.
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * Here we store the file url as it will be null after returning from camera
     * app
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only fileUri is kept; the picked bitmaps are not, so after recreation the image checks
        // fail until new images are picked.
        super.onSaveInstanceState(outState);
        // save file url in bundle as it will be null on screen orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same "file_uri" key written in onSaveInstanceState; the two keys must stay
        // identical.
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Request code ONE fills bitmap_aadhaar and TWO fills bitmap_pan; other codes are ignored.
        // A data Uri is loaded through the content resolver, while RESULT_OK without one is
        // treated as the camera having written to fileUri. Any other result code shows a toast and
        // keeps the previous image.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE){
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri photoUri = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        // Scales to exactly 700 by 500 regardless of the source proportions and
                        // without filtering, so a 1080 by 1080 pick is stretched into 700 by 500.
                        // A failure leaves the previous bitmap and link unchanged.
                        bitmap_aadhaar = Bitmap.createScaledBitmap(bitmap, 700, 500, false);
                        if (bitmap_aadhaar != null) {
                            view_attachment_aadhaar.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (resultCode == RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 8 decodes at one eighth of each dimension, so a 4000 by
                        // 3000 photo comes in at 500 by 375 before the same 700 by 500 scaling.
                        options.inSampleSize = 8;
                        Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                        bitmap_aadhaar = Bitmap.createScaledBitmap(bitmap, 700, 500, false);
                        if (bitmap_aadhaar != null) {
                            view_attachment_aadhaar.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            }else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO){
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri photoUri = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        // Same handling as the Aadhaar branch, storing into bitmap_pan and
                        // revealing the PAN link.
                        bitmap_pan = Bitmap.createScaledBitmap(bitmap, 700, 500, false);
                        if (bitmap_pan != null) {
                            view_attachment_pan.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (resultCode == RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                        bitmap_pan = Bitmap.createScaledBitmap(bitmap, 700, 500, false);
                        if (bitmap_pan != null) {
                            view_attachment_pan.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returning  file Uri
     */
    public Uri getOutputMediaFileUri(int type) {
        // Wraps the path from getOutputMediaFile in a file-scheme Uri; the file itself is not
        // created here.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image /video
     */
    @SuppressLint("SimpleDateFormat")
    public static File getOutputMediaFile(int type) {
        // Builds a timestamped path under ".recharge/Images" at the external storage root,
        // creating the directory when missing. Returns null when the directory cannot be made,
        // when the type is not MEDIA_TYPE_IMAGE, or when anything throws. Names have one-second
        // resolution, so two calls within the same second give the same path.
        try {
            // External sdcard file location
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath(),".recharge/Images");
            // Create storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(AppConfig.DIRECTORY_CREATE_ERROR));
                    if (AppConfig.LOG) {Log.d(TAG, AppConfig.DIRECTORY_CREATE_ERROR);}
                    return null;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File mediaFile;
            // MEDIA_TYPE_IMAGE is the only type accepted; any other value returns null.
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + AppConfig.ICON_FORMAT_JPG);
            }else {
                return null;
            }

            return mediaFile;
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * Compresses at JPEG quality 80 and encodes with Base64.DEFAULT, which inserts line breaks
     * into the text. A null bitmap or any failure returns an empty string, so the caller always
     * gets a string.
     */
    public String getStringImage(Bitmap bmp) {
        try {
            if (bmp != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes = baos.toByteArray();
                String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                return encodedImage;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    @SuppressLint("InflateParams")
    public final void alertDialogImg(Bitmap bitmap){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(R.layout.alert_dialog_img, null);
        profile_image = dialogView.findViewById(R.id.dialog_imageview);
        profile_image.setImageBitmap(bitmap);
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    @SuppressLint("InflateParams")
    public final void alertDialogPath(String bitmap){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(R.layout.alert_dialog_img, null);
        profile_image = dialogView.findViewById(R.id.dialog_imageview);
        ImageUtil.displayImage(profile_image, bitmap, null);
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    @SuppressWarnings("deprecation")
    public void pickCameraImage(int requestCode) {
        try {
            ImagePicker.with(this)                         //  Initialize ImagePicker with activity or fragment context
                    .crop()                              //  Crop Image(User can choose Aspect Ratio)
                    .cameraOnly()
                    .compress(1024)
                    .maxResultSize(1080, 1080)                 //  Final image resolution will be less than 1080 x 1080(Optional)
                    .saveDir(getExternalFilesDir(null))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                    .saveDir(getExternalFilesDir("ImagePicker"))
                    .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                    .saveDir(new File(getCacheDir(), "ImagePicker"))
                    .saveDir(new File(getFilesDir(), "ImagePicker"))
                    .start(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressWarnings("deprecation")
    public void pickGalleryImage(int requestCode) {
        try {
            ImagePicker.with(this)                         //  Initialize ImagePicker with activity or fragment context
                    .crop()                              //  Crop Image(User can choose Aspect Ratio)
                    .galleryOnly()                           // only gallery
                    .galleryMimeTypes(new String[]{
                            "image/png",
                            "image/jpg",
                            "image/jpeg"
                    })
                    .maxResultSize(1080, 1920)                 //  Final image resolution will be less than 1080 x 1920(Optional)
                    .start(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Keeps the field it watches and branches on that field's id; only onTextChanged does any
     * work.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;
        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_aadhaar:
                    try {
                        // Emptying the field clears its error without validating, so a blank field
                        // shows no message until save is pressed.
                        if (inputAadhaar.getText().toString().trim().length() == 0){
                            inputLayoutAadhaar.setErrorEnabled(false);
                        }else {
                            // Typing in one document field also clears a leftover error on the
                            // other when that one is empty, since either may be left blank when
                            // the setting is "false".
                            if (inputPancard.getText().toString().trim().length() == 0){
                                inputLayoutPancard.setErrorEnabled(false);
                            }
                            // Each keystroke runs the full validator, which sets an error and
                            // refocuses while the number is incomplete; the solid icon appears
                            // only once it passes and the field is still editable.
                            if (validateAadhaar()){
                                if (inputAadhaar.isClickable() && inputAadhaar.isEnabled() && inputAadhaar.isFocusableInTouchMode()){
                                    inputAadhaar.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment, 0);
                                }else {
                                    inputAadhaar.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment_transparent, 0);
                                }
                            }else {
                                inputAadhaar.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_pancard:
                    try {
                        // Mirrors the Aadhaar branch for the PAN field, clearing a leftover
                        // Aadhaar error when that field is empty.
                        if (inputPancard.getText().toString().trim().length() == 0) {
                            inputLayoutPancard.setErrorEnabled(false);
                        } else {
                            if (inputAadhaar.getText().toString().trim().length() == 0){
                                inputLayoutAadhaar.setErrorEnabled(false);
                            }
                            if(validatePanCard()){
                                if (inputPancard.isClickable() && inputPancard.isEnabled() && inputPancard.isFocusableInTouchMode()){
                                    inputPancard.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment, 0);
                                }else {
                                    inputPancard.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment_transparent, 0);
                                }
                            }else {
                                inputPancard.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {

        }
    }
}
