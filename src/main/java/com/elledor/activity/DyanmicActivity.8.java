package com.elledor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elledor.R;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.payment.CallBackListener;
import com.elledor.secure.PinListener;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imagepicker.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Screen with up to ten file fields and two dropdowns (fields 9 and 10). Each file field keeps a
 * label, an optional preview ImageView and a base64 string of the chosen file. The dropdowns
 * choose from Constant.NINE and Constant.TEN, filtered to the current opCode.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, RequestListener, PinListener, CallBackListener {
    /**
     * A null base64 field means nothing has been picked for that slot yet. Only onActivityResult
     * assigns them, and a failed pick leaves the previous value in place.
     */
    public String opCode = "", field1_file_base64 = null, field2_file_base64 = null, field3_file_base64 = null,
            field4_file_base64 = null, field5_file_base64 = null, field6_file_base64 = null, field7_file_base64 = null,
            field8_file_base64 = null, select_drop9 = "", field9_file_base64 = null, select_drop10 = "", field10_file_base64 = null;
    public ListView list_9, list_10;
    public EditText SEARCH_FIELD;
    public AlertDialog.Builder builder;
    public Context CONTEXT;
    public ArrayList<String> _array_9, _array_10;
    public TextView select_value;
    public String drop9, drop10;
    public ArrayAdapter<String> arrayAdapter_9, arrayAdapter_10;
    public EditText showfield9_dropdown, showfield10_dropdown;
    public View view;
    public ImageView field1_file, field2_file, field3_file, field4_file, field5_file, field6_file, field7_file,
            field8_file, field9_file, field10_file;
    public TextView showfield1_file, showfield2_file, showfield3_file,
            showfield4_file, showfield5_file, showfield6_file,
            showfield7_file, showfield8_file, showfield9_file, showfield10_file;

    public static final String TAG;

    //*****************************************FIELD 9*************************************//

    // Collects the names of the NINE entries that belong to the current operator code
    public final void getArray9() {
        // A new list on every call, so lists handed to earlier adapters are never changed by later
        // rebuilds.
        _array_9 = new ArrayList<String>();
        if (Constant.NINE != null && Constant.NINE.size() > 0){
            // a always equals _array_9.size(), so add(a, …) appends, and the order follows
            // Constant.NINE. A null or empty NINE gives an empty list.
            for (int i = 0, a = 0; i < Constant.NINE.size(); i++) {
                if (Constant.NINE.get(i).getId().equals(opCode)) {
                    _array_9.add(a, Constant.NINE.get(i).getName());
                    a++;
                }
            }
        }

    }





    public void createCustomDialog9(final Context context) {
        try{
            final View view = View.inflate(context, R.layout.abc_unit, null);
            getArray9();
            select_value = (TextView) view.findViewById(R.id.ifsc_select);
            list_9 = (ListView) view.findViewById(R.id.banklist);
            arrayAdapter_9 = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _array_9);
            SEARCH_FIELD = (EditText) view.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop9);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    CharSequence text = s;
                    ArrayList<String> tempArrayList;
                    if (text.length() == 0) {
                        // Rebuilding from Constant.NINE on every keystroke lets a shorter query
                        // match entries an earlier, longer query dropped. Filtering the already
                        // filtered list would lose them.
                        getArray9();
                        // This uses the CONTEXT field, not the dialog's context argument, so
                        // CONTEXT must be non-null before the user types.
                        list_9.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_9));
                    } else {
                        getArray9();
                        tempArrayList = new ArrayList<String>(_array_9.size());
                        for (int i = 0; i < _array_9.size(); i++) {
                            String temp = _array_9.get(i);
                            // Case-insensitive substring match. For example, "ban" matches "State
                            // Bank", and so does "BAN".
                            if (temp.toLowerCase().contains(text.toString().toLowerCase())) {
                                tempArrayList.add(temp);
                            }
                        }
                        _array_9.clear();
                        // From here on _array_9 is the filtered list, which the item click relies
                        // on. The adapter made at dialog creation keeps its own earlier list.
                        _array_9 = tempArrayList;
                        list_9.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_9));
                    }
                    arrayAdapter_9.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            list_9.setAdapter(arrayAdapter_9);
            list_9.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (Constant.NINE != null && Constant.NINE.size() > 0) {
                        for (int i = 0; i < Constant.NINE.size(); i++) {
                            // position indexes _array_9, not Constant.NINE. This works only
                            // because the text watcher always reassigns _array_9 to the list the
                            // ListView is showing. The first entry with a matching name wins,
                            // whatever its id.
                            if (Constant.NINE.get(i).getName().equals(_array_9.get(position))) {
                                showfield9_dropdown.setText(Constant.NINE.get(i).getName());

                                // drop9 keeps the entry's value, while the text field shows its
                                // name.
                                drop9 = Constant.NINE.get(i).getValue();
                                select_value.setText(Constant.NINE.get(i).getValue());
                                break;
                            }
                        }
                    }


                }
            });

            // Both buttons only close the dialog. The choice is applied when a row is tapped, so
            // Cancel does not undo a tap made before it.
            builder = new AlertDialog.Builder(context).setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            final AlertDialog alertDialog = builder.create();
        
            alertDialog.show();

        }catch (Exception e){
            e.printStackTrace();
            // The TAG breadcrumb is logged before the exception is recorded, so it travels with
            // that report.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }



    }

    // Collects the names of the TEN entries that belong to the current operator code
    public final void getArray10() {
        _array_10 = new ArrayList<String>();
        if (Constant.TEN != null && Constant.TEN.size() > 0){
            // Same as field 9: a equals the list size, so entries are appended in Constant.TEN
            // order.
            for (int i = 0, a = 0; i < Constant.TEN.size(); i++) {
                if (Constant.TEN.get(i).getId().equals(opCode)) {
                    _array_10.add(a, Constant.TEN.get(i).getName());
                    a++;
                }
            }
        }

    }





    public void createCustomDialog10(final Context context) {
        try{
            final View view = View.inflate(context, R.layout.abc_unit, null);
            getArray10();
            // select_value, SEARCH_FIELD and builder are shared with dialog 9. Whichever dialog
            // was opened last owns them.
            select_value = (TextView) view.findViewById(R.id.ifsc_select);
           

            list_10 = (ListView) view.findViewById(R.id.banklist);
            arrayAdapter_10 = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, _array_10);
            SEARCH_FIELD = (EditText) view.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop10);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    CharSequence text = s;
                    ArrayList<String> tempArrayList;
                    if (text.length() == 0) {
                        getArray10();
                        // As in dialog 9, CONTEXT must already be set before any text is typed.
                        list_10.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_10));
                    } else {
                        getArray10();
                        tempArrayList = new ArrayList<String>(_array_10.size());
                        for (int i = 0; i < _array_10.size(); i++) {
                            String temp = _array_10.get(i);
                            if (temp.toLowerCase().contains(text.toString().toLowerCase())) {
                                tempArrayList.add(temp);
                            }
                        }
                        _array_10.clear();
                        _array_10 = tempArrayList;
                        list_10.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, _array_10));
                    }
                    arrayAdapter_10.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            list_10.setAdapter(arrayAdapter_10);
            list_10.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (Constant.TEN != null && Constant.TEN.size() > 0) {
                        for (int i = 0; i < Constant.TEN.size(); i++) {
                            // Matching is by name against the list currently shown, and the first
                            // TEN entry with that name is used.
                            if (Constant.TEN.get(i).getName().equals(_array_10.get(position))) {
                                showfield10_dropdown.setText(Constant.TEN.get(i).getName());

                                drop10 = Constant.TEN.get(i).getValue();
                                select_value.setText(Constant.TEN.get(i).getValue());
                                break;
                            }
                        }
                    }


                }
            });

            builder = new AlertDialog.Builder(context).setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            final AlertDialog alertDialog = builder.create();
      
            alertDialog.show();

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }



    }




    /**
     * code comes back as requestCode in onActivityResult and decides which field gets the photo.
     * Field n uses "10" followed by n, so field 3 uses 103 and field 10 uses 1010.
     */
    public void pickCameraImage(int code){
        try{
            // The camera is the only source, the result is cropped, and maxResultSize bounds both
            // width and height to 1080.
            ImagePicker.Companion.with(this)
                    .crop()
                    .cameraOnly()//User can only capture image using Camera
                    .compress(1024)
                    .maxResultSize(1080, 1080)
                    .saveDir(getExternalFilesDir(null))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                    .saveDir(getExternalFilesDir("ImagePicker"))
                    .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                    .saveDir(new File(getCacheDir(), "ImagePicker"))
                    .saveDir(new File(getFilesDir(), "ImagePicker"))
                    .start(code);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. A cancelled pick leaves the field's label, preview
        // and base64 unchanged. For RESULT_OK, data is assumed non-null.
        if (resultCode == RESULT_OK) {
            Uri fileUri = data.getData();
            super.onActivityResult(requestCode, resultCode, data);
            // 10x codes carry a camera image, 11x codes a picked file
            if (requestCode == 101) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield1_file.setText((displayName));
                    field1_file.setImageURI(fileUri);
                    // The image is encoded from what the ImageView decoded, not from the file
                    // bytes. If the drawable is not a BitmapDrawable, the cast throws, and the
                    // catch keeps the previous base64.
                    Bitmap bitmap = ((BitmapDrawable) field1_file.getDrawable()).getBitmap();
                    field1_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 111) {
                if(resultCode == RESULT_OK){
                    try{
                        String displayName = getFileName(fileUri);
                        showfield1_file.setText(displayName);
                        // The file branch sets no preview, so the field's ImageView keeps whatever
                        // it showed before.
                        field1_file_base64 = getBase64FromFilePath(fileUri.getPath());
                        // The toast repeats the label, which is empty when no display name could
                        // be read.
                        Toast.makeText(DyanmicActivity.this, showfield1_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else{
                    Toast.makeText(DyanmicActivity.this, getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }

            }


            // These are separate if chains rather than else-if, which is harmless because the
            // request codes are distinct and at most one branch runs.
            if (requestCode == 102) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield2_file.setText((displayName));
                    field2_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field2_file.getDrawable()).getBitmap();
                    field2_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == 112) {
                try{
                    String displayName = getFileName(fileUri);
                    showfield2_file.setText(displayName);
                    field2_file_base64 = getBase64FromFilePath(fileUri.getPath());
                    Toast.makeText(DyanmicActivity.this, showfield2_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            if (requestCode == 103) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield3_file.setText((displayName));
                    field3_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field3_file.getDrawable()).getBitmap();
                    field3_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == 113) {
                try{
                    String displayName = getFileName(fileUri);
                    showfield3_file.setText(displayName);
                    field3_file_base64 = getBase64FromFilePath(fileUri.getPath());
                    Toast.makeText(DyanmicActivity.this, showfield3_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            if (requestCode == 104) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield4_file.setText((displayName));
                    field4_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field4_file.getDrawable()).getBitmap();
                    field4_file_base64 = getStringImage(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == 114) {
                try{
                    String displayName = getFileName(fileUri);
                    showfield4_file.setText(displayName);
                    field4_file_base64 = getBase64FromFilePath(fileUri.getPath());
                    Toast.makeText(DyanmicActivity.this, showfield4_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            if (requestCode == 105) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield5_file.setText((displayName));
                    field5_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field5_file.getDrawable()).getBitmap();
                    field5_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == 115) {
                try{
                    String displayName = getFileName(fileUri);
                    showfield5_file.setText(displayName);
                    field5_file_base64 = getBase64FromFilePath(fileUri.getPath());
                    Toast.makeText(DyanmicActivity.this, showfield5_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }


            if (requestCode == 106) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield6_file.setText((displayName));
                    field6_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field6_file.getDrawable()).getBitmap();
                    field6_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == 116) {
                try{
                    String displayName = getFileName(fileUri);
                    showfield6_file.setText(displayName);
                    field6_file_base64 = getBase64FromFilePath(fileUri.getPath());
                    Toast.makeText(DyanmicActivity.this, showfield6_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            if (requestCode == 107) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield7_file.setText((displayName));
                    field7_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field7_file.getDrawable()).getBitmap();
                    field7_file_base64 = getStringImage(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == 117) {
                try{
                    String displayName = getFileName(fileUri);
                    showfield7_file.setText(displayName);
                    field7_file_base64 = getBase64FromFilePath(fileUri.getPath());
                    Toast.makeText(DyanmicActivity.this, showfield7_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }


            if (requestCode == 108) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield8_file.setText((displayName));
                    field8_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field8_file.getDrawable()).getBitmap();
                    field8_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == 118) {
                try{
                    String displayName = getFileName(fileUri);
                    showfield8_file.setText(displayName);
                    field8_file_base64 = getBase64FromFilePath(fileUri.getPath());
                    Toast.makeText(DyanmicActivity.this, showfield8_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            if (requestCode == 109) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield9_file.setText((displayName));
                    field9_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field9_file.getDrawable()).getBitmap();
                    field9_file_base64 = getStringImage(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == 119) {
                try{
                    String displayName = getFileName(fileUri);
                    showfield9_file.setText(displayName);
                    field9_file_base64 = getBase64FromFilePath(fileUri.getPath());
                    Toast.makeText(DyanmicActivity.this, showfield9_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            // Field 10 takes 1010 and 1110, the prefix "10" or "11" followed by the field number,
            // rather than 100 + n (which would give 110).
            if (requestCode == 1010) {
                try {
                    String displayName = getFileName(fileUri);
                    showfield10_file.setText((displayName));
                    field10_file.setImageURI(fileUri);
                    Bitmap bitmap = ((BitmapDrawable) field10_file.getDrawable()).getBitmap();
                    field10_file_base64 = getStringImage(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (requestCode == 1110) {
                try{
                    String displayName = getFileName(fileUri);
                    showfield10_file.setText(displayName);
                    field10_file_base64 = getBase64FromFilePath(fileUri.getPath());
                    Toast.makeText(DyanmicActivity.this, showfield10_file.getText().toString().trim(), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

        }
    }

    /**
     * Suppresses lint's warning that getColumnIndex can return -1 when the column is absent.
     */
    @SuppressLint("Range")
    public String getFileName(Uri uri) {
        try {
            String result = uri.toString();
            File myFile = new File(result);
            if (result.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    // Only the first row is read. A cursor with no rows gives an empty name.
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    } else {
                        result = "";
                    }
                } finally {
                    cursor.close();
                }
            } else if (result.startsWith("file://")) {
                result = URLDecoder.decode(myFile.getName(), "UTF-8");
            } else {
                // Any other scheme gives an empty name rather than the raw URI.
                result = "";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any failure gives an empty name, so the label is blanked instead of the screen
            // crashing.
            return "";
        }
    }

    public String getStringImage(Bitmap bmp) {
        try {
            if (bmp != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Every image is re-encoded as JPEG at quality 80 whatever its source format, and
                // any transparency is lost.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes = baos.toByteArray();
                // NO_WRAP keeps the whole string on one line. The length is 4 × ceil(n / 3), so
                // 30,000 JPEG bytes become 40,000 characters.
                String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                return encodedImage.toString();
            } else {
                // A null bitmap gives "", not null, so the caller's field reads as set but empty.
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }

    }



}
