/*
 * Runs one UPI payment on its own screen: it asks the server for an order, hands the returned
 * deeplink to a payment app, then, when that app returns, posts the order id to the order's
 * callback URL and shows the final status. onCreate reads the gateway, type and amount from the
 * launching intent and calls MroboQRCode or AllUPI. The request methods share the same request map
 * and response parsing, filling ORDER_ID, DEEPLINK and CALLBACK_URL before launching through
 * startActivityIntent, whose result handler reads those fields afterwards. BACKON is the shared
 * gate on leaving: back presses finish the screen only after some response branch has set it true.
 * A SUCCESS outcome reaches the caller through the listener that PaymentSession holds in a static
 * field.
 */
package com.elledor.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.NetWorkCheck;
import com.elledor.popupdialoglib.PopupDialog;
import com.elledor.popupdialoglib.Styles;
import com.elledor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.elledor.usingupi.UPIOrderIDRequest;
import com.elledor.utils.OkhttpUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all payment state in instance fields: the request callbacks write them, and the launcher's
 * result handler, running later, reads them to build the status request.
 */
public class PaymentManager extends AppCompatActivity {

    /**
     * Static, so one checker is shared by every instance; each request method asks it for
     * connectivity before showing any progress popup, and shows a network alert instead when it
     * reports no connection.
     */
    public static NetWorkCheck networkCheck = new NetWorkCheck();
    public SessionManager session;
    public Context CONTEXT;
    public static String TAG="PaymentManager";
    /**
     * Overwritten in onCreate from the intent extras; the cast yields null when an extra is
     * missing, which is why onCreate tests INTENT_UPI_PG for null before choosing a gateway.
     */
    public String INTENT_UPI_PG ="0";
    public String INTENT_TYPE ="0";
    /**
     * Passed to the order request exactly as received, with no parsing or range check here.
     */
    public String INTENT_AMT ="0";
    /**
     * False while an order request or payment is in flight; the error and status branches of the
     * response handlers set it true, and the back handler registered in onCreate finishes the
     * screen only then.
     */
    public boolean BACKON = false;
    /**
     * Both values come from the order response and are saved in onSaveInstanceState, so the result
     * handler can still post the order to the callback after the activity is recreated.
     */
    public String ORDER_ID = "0";
    public String CALLBACK_URL = "";
    /**
     * Taken from PaymentSession's static listener in onCreate and replaced by whatever each
     * request method is given; only a SUCCESS status from the callback URL calls it.
     */
    public CallBackListener CALLBACKLISTENER;
    public TextView title;
    public TextView msg;
    public ProgressBar progressBar;
    public String apiendpoint="";
    public String checksum="";
    public String base64body="";
    public String appid="";
    public String mid="";
    public String environment="";
    /**
     * Progress popup of the latest request; hideDialog closes it as soon as that request's
     * response arrives.
     */
    public PopupDialog dialog;
    public String DEEPLINK ="0";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentmanager);

        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = PaymentManager.this;
        session = new SessionManager(CONTEXT);
        // A copy taken at creation, so the caller must set PaymentSession.CALLBACKLISTENER before
        // starting this activity; a later change to the static field is not seen here.
        CALLBACKLISTENER = PaymentSession.CALLBACKLISTENER;
        try {

            // Keys are PaymentSession's UPI_PG_TYPE, TYPE and AMT ("upi_pg_type", "type", "amt");
            // without any extras the three fields keep their "0" defaults.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                INTENT_UPI_PG = (String) bundle.get(PaymentSession.UPI_PG_TYPE);
                INTENT_TYPE = (String) bundle.get(PaymentSession.TYPE);
                INTENT_AMT = (String) bundle.get(PaymentSession.AMT);

            }

            // Each getString falls back to the current field value when its key is absent, so a
            // partial bundle leaves the defaults in place.
            if (savedInstanceState != null) {
                ORDER_ID = savedInstanceState.getString("ORDER_ID", ORDER_ID);
                CALLBACK_URL = savedInstanceState.getString("CALLBACK_URL", CALLBACK_URL);
            }

            // Only "mrobo" and "icici" start a request here, unless an order was already restored.
            // Any other value leaves the screen idle, with back still blocked.
            if (INTENT_UPI_PG != null && CALLBACK_URL.isEmpty()) {
               if (INTENT_UPI_PG.equals("mrobo")){
                    MroboQRCode(CONTEXT, INTENT_TYPE, INTENT_AMT, CALLBACKLISTENER);
                }else if (INTENT_UPI_PG.equals("icici")){
                    // AllUPI is given AppConfig.GENERATE_ORORDER_UPI_URL as its order URL, while
                    // MroboQRCode always uses its own fixed URL.
                    AllUPI(CONTEXT, INTENT_TYPE, INTENT_AMT, AppConfig.GENERATE_ORORDER_UPI_URL, CALLBACKLISTENER);
                }
            }

            // The callback replaces the default back action for the whole life of the screen:
            // until BACKON is set, back only shows the processing note.
            onBackPressed(() -> {
                if (BACKON){
                    finish();
                }else {
                    Toast.makeText(CONTEXT,R.string.processing_note,Toast.LENGTH_SHORT).show();
                }
            });


            title = findViewById(R.id.title);
            progressBar = findViewById(R.id.progressBar);
            msg = findViewById(R.id.msg);

        }catch (Exception e){
            Log.e("Exception"," == "+e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the order id and callback URL are stored; the gateway, type and amount are read
        // again from the intent extras, which the platform keeps across recreation.
        super.onSaveInstanceState(outState);
        outState.putString("ORDER_ID", ORDER_ID);
        outState.putString("CALLBACK_URL", CALLBACK_URL);
    }

    /**
     * Not an override of the platform back method, since it takes a Runnable: it adds an
     * always-enabled callback to the dispatcher, tied to this activity's lifecycle, that runs the
     * Runnable on every back press.
     */
    public void onBackPressed(Runnable Callback) {
        try {
            getOnBackPressedDispatcher().addCallback(this,new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    Callback.run();
                }
            });
        }catch (Exception e){
            Log.e("Exception"," == "+e);
        }
    }


    /**
     * dialog is null until a request has shown its progress popup.
     */
    private void hideDialog() {
        if (dialog != null){
            dialog.dismissDialog();
        }
    }

    /**
     * Requests an order for the mrobo QR flow and, when the server returns one, opens
     * MobRobQRActivity with its deeplink; whatever that screen returns goes to startActivityIntent
     * like the other flows.
     */
    public void MroboQRCode(Context context, String type, String amt, CallBackListener callBackListener) {
        if (context!= null){
            // A non-null context replaces CONTEXT for popups, Toasts and the request singleton,
            // but the network check below uses the argument as given.
            CONTEXT = context;
        }
        CALLBACKLISTENER = callBackListener;
        if (networkCheck.checkNow(context)){
                dialog = session.showProgressPopup(CONTEXT, Styles.PROGRESS,0,false);
                // Request body: the user's API token from the session, the payment type and amount
                // as passed, and AppConfig.FORMAT set to AppConfig.JSON.
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.TYPE, type);
                map.put(AppConfig.AMT, amt);
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                    @Override
                    public void onStatus(String status, String response) {
                        try {
                            // Closing the popup first means it goes away on every outcome,
                            // including the exception path at the end of this handler.
                            hideDialog();
                            // The status "ORDERID" marks an order response; any other status is
                            // treated as an error whose text is carried in response.
                            if (status.equals("ORDERID")) {
                                // The literal texts "null" and "[]" and an empty body count as no
                                // order and lead to the generic alert below.
                                if (!response.equals("null") && !response.isEmpty() && !response.equals("[]")) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    ORDER_ID = jsonObject.has("orderid") ? jsonObject.getString("orderid") : "";
                                    DEEPLINK = jsonObject.has("deeplink") ? jsonObject.getString("deeplink") : "upi://pay";
                                    CALLBACK_URL = jsonObject.has("callback") ? jsonObject.getString("callback") : "";
                                    if (!DEEPLINK.isEmpty()){

                                        Intent intent = new Intent(CONTEXT, MobRobQRActivity.class);
                                        // The deeplink travels under PaymentSession.TYPE, the key
                                        // "type".
                                        intent.putExtra(PaymentSession.TYPE,DEEPLINK);
                                        startActivityIntent.launch(intent);

                                    }else {
                                        // No payment screen is opened on this branch, so back is
                                        // released to let the user leave.
                                        Toast.makeText(CONTEXT,CONTEXT.getString(R.string.something_try),Toast.LENGTH_LONG).show();
                                        BACKON = true;
                                    }


                                } else {

                                    // Alert set not cancelable, whose dismiss button finishes the
                                    // screen.
                                    PopupDialog.getInstance(CONTEXT)
                                            .setStyle(Styles.ALERT)
                                            .setHeading(CONTEXT.getString(R.string.oops))
                                            .setDescription(CONTEXT.getString(R.string.something_try))
                                            .setCancelable(false)
                                            .showDialog(new OnDialogButtonClickListener() {
                                                @Override
                                                public void onDismissClicked(Dialog dialog) {
                                                    super.onDismissClicked(dialog);
                                                    finish();
                                                }
                                            });
                                    // Set right after the alert is shown, so back also closes the
                                    // screen while the alert is up.
                                    BACKON = true;
                                }

                            } else {

                                // Error path: the status becomes the title in the FAILED colour,
                                // the spinner hides, and the server's text is shown both on screen
                                // and in the alert.
                                title.setText(status);
                                title.setTextColor(Color.parseColor(AppConfig.FAILED));
                                progressBar.setVisibility(View.INVISIBLE);
                                msg.setText(response);
                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.ALERT)
                                        .setHeading(status)
                                        .setDescription(response)
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                                finish();
                                            }
                                        });
                                BACKON = true;
                            }
                        }catch (Exception e){
                            // Errors here are logged, a message is shown and back is allowed.
                            Log.e(TAG,e.toString());
                            Toast.makeText(CONTEXT,CONTEXT.getString(R.string.something_try),Toast.LENGTH_LONG).show();
                            BACKON = true;
                        }
                    }
                },AppConfig.GENERATE_ORORDER_M_ROB_UPI_URL,map);
        } else {
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), CONTEXT.getString(R.string.network_conn));
        }
    }


    /**
     * Same order request as the other flows but to a caller-given URL, and the link is read from a
     * nested "upi_intent" value rather than from "deeplink"; it then opens like AllUPI, through a
     * chooser.
     */
    public void MroboUPIIntent(Context context, String type, String amt, String URL, CallBackListener callBackListener) {
        if (context!= null){
            CONTEXT = context;
        }
        CALLBACKLISTENER = callBackListener;
        if (networkCheck.checkNow(context)){
            dialog = session.showProgressPopup(CONTEXT, Styles.PROGRESS,0,false);
            Map<String, String> map = new HashMap<>();
            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            map.put(AppConfig.TYPE, type);
            map.put(AppConfig.AMT, amt);
            map.put(AppConfig.FORMAT, AppConfig.JSON);
            UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                @Override
                public void onStatus(String status, String response) {
                    try {
                        hideDialog();
                        if (status.equals("ORDERID")) {
                            if (!response.equals("null") && !response.isEmpty() && !response.equals("[]")) {
                                JSONObject jsonObject = new JSONObject(response);

                                ORDER_ID = jsonObject.has("orderid") ? jsonObject.getString("orderid") : "";
                                DEEPLINK = jsonObject.has("deeplink") ? jsonObject.getString("deeplink") : "upi://pay";
                                CALLBACK_URL = jsonObject.has("callback") ? jsonObject.getString("callback") : "";


                                // upi_intent arrives as JSON text inside a string, so it is parsed
                                // a second time; for example "upi_intent":"{\"bhim_link\":\"L\"}"
                                // yields the link L.
                                String modelUPI = jsonObject.has("upi_intent") ? jsonObject.getString("upi_intent") : "";
                                // The has() test and the length check together skip both a missing
                                // key and an empty string.
                                if (jsonObject.has("upi_intent") && modelUPI.length()>0) {
                                    JSONObject jsonObjectUPI = new JSONObject(modelUPI);
                                    String deeplink = jsonObjectUPI.has("bhim_link") ? jsonObjectUPI.getString("bhim_link") : "";
                                    // An empty or missing bhim_link gets the generic message and
                                    // releases back instead of opening anything.
                                    if (deeplink.length()>0){

                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(deeplink));
                                        // A chooser asks the user each time which installed app
                                        // should handle the ACTION_VIEW link.
                                        Intent chooser = Intent.createChooser(intent, "Pay with...");
                                        startActivityIntent.launch(chooser);

                                    }else {
                                        Toast.makeText(CONTEXT,R.string.something_try,Toast.LENGTH_LONG).show();
                                        BACKON = true;
                                    }

                                }
                            } else {

                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.ALERT)
                                        .setHeading(CONTEXT.getString(R.string.oops))
                                        .setDescription(CONTEXT.getString(R.string.something_try))
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                                finish();
                                            }
                                        });
                                BACKON = true;
                            }

                        } else {

                            title.setText(status);
                            title.setTextColor(Color.parseColor(AppConfig.FAILED));
                            progressBar.setVisibility(View.INVISIBLE);
                            msg.setText(response);
                            PopupDialog.getInstance(CONTEXT)
                                    .setStyle(Styles.ALERT)
                                    .setHeading(status)
                                    .setDescription(response)
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                            finish();
                                        }
                                    });
                            BACKON = true;
                        }
                    }catch (Exception e){
                        Log.e(TAG,e.toString());
                        Toast.makeText(CONTEXT,CONTEXT.getString(R.string.something_try),Toast.LENGTH_LONG).show();
                        BACKON = true;
                    }
                }
            },URL,map);
        } else {
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), CONTEXT.getString(R.string.network_conn));
        }
    }

    public void AllUPI(Context context, String type, String amt, String URL, CallBackListener callBackListener) {
        if (context!= null){
            CONTEXT = context;
        }
        CALLBACKLISTENER = callBackListener;
        if (networkCheck.checkNow(context)){
            dialog = session.showProgressPopup(CONTEXT, Styles.PROGRESS,0,false);
            Map<String, String> map = new HashMap<>();
            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            map.put(AppConfig.TYPE, type);
            map.put(AppConfig.AMT, amt);
            map.put(AppConfig.FORMAT, AppConfig.JSON);
            UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                @Override
                public void onStatus(String status, String response) {
                    try {
                        hideDialog();
                        if (status.equals("ORDERID")) {
                            if (!response.equals("null") && !response.isEmpty() && !response.equals("[]")) {
                                // Fields are filled in the same way as in MroboQRCode, so the
                                // result handler sees the same ORDER_ID and CALLBACK_URL whichever
                                // flow ran.
                                JSONObject jsonObject = new JSONObject(response);
                                ORDER_ID = jsonObject.has("orderid") ? jsonObject.getString("orderid") : "";
                                DEEPLINK = jsonObject.has("deeplink") ? jsonObject.getString("deeplink") : "upi://pay";
                                CALLBACK_URL = jsonObject.has("callback") ? jsonObject.getString("callback") : "";
                                if (!DEEPLINK.isEmpty()){
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(DEEPLINK));
                                    Intent chooser = Intent.createChooser(intent, "Pay with...");
                                    startActivityIntent.launch(chooser);
                                }else {
                                    Toast.makeText(CONTEXT,CONTEXT.getString(R.string.something_try),Toast.LENGTH_LONG).show();
                                    BACKON = true;
                                }


                            } else {

                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.ALERT)
                                        .setHeading(CONTEXT.getString(R.string.oops))
                                        .setDescription(CONTEXT.getString(R.string.something_try))
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                                finish();
                                            }
                                        });
                                BACKON = true;
                            }

                        } else {

                            title.setText(status);
                            title.setTextColor(Color.parseColor(AppConfig.FAILED));
                            progressBar.setVisibility(View.INVISIBLE);
                            msg.setText(response);
                            PopupDialog.getInstance(CONTEXT)
                                    .setStyle(Styles.ALERT)
                                    .setHeading(status)
                                    .setDescription(response)
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                            finish();
                                        }
                                    });
                            BACKON = true;
                        }
                    }catch (Exception e){
                        Log.e(TAG,e.toString());
                        Toast.makeText(CONTEXT,CONTEXT.getString(R.string.something_try),Toast.LENGTH_LONG).show();
                        BACKON = true;
                    }
                }
            },URL,map);
        } else {
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), CONTEXT.getString(R.string.network_conn));
        }
    }


    /**
     * Registered in a field initializer, during construction and before the activity starts, as
     * AndroidX requires; this also lets a result that arrives after recreation reach the new
     * instance, which then relies on the saved ORDER_ID and CALLBACK_URL.
     */
    public ActivityResultLauncher<Intent> startActivityIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult o) {
                    // The result code and data are not read: any return from the payment screen, a
                    // cancel included, goes on to ask the callback URL for the final status.
                    title.setText(R.string.please_wait);
                    Toast toast = Toast.makeText(CONTEXT, AppConfig.PLEASEWAIT, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The body is built and the call queued on a new thread; OkHttp then calls
                    // back on its own threads, so every view change below goes through
                    // runOnUiThread.
                    Thread tsThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject map = new JSONObject();
                            try {
                                // Only these gateway names add orderId; for any other value the
                                // posted body is the empty object {}. For icici with ORDER_ID "A1"
                                // the body is {"orderId":"A1"}.
                                if (INTENT_UPI_PG.equals("payumoney") || INTENT_UPI_PG.equals("icici") || INTENT_UPI_PG.equals("mrobo") || INTENT_UPI_PG.equals("lordafen")||INTENT_UPI_PG.equals("cashfree")){
                                    map.put("orderId",ORDER_ID);
                               }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            // Request and response bodies are logged only when AppConfig.LOG is
                            // on.
                            if (AppConfig.LOG) {
                                Log.e("map : ",map.toString());
                            }
                            // The call built by RawRequest for CALLBACK_URL, with the JSON text as
                            // its body, is run asynchronously and reports to one of the two
                            // methods below.
                            OkhttpUtil.getInstance().RawRequest(CALLBACK_URL,map.toString()).enqueue(new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    // A Toast needs a Looper, so it is shown on the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(CONTEXT, "failed......", Toast.LENGTH_SHORT).show();
                                            progressBar.setVisibility(View.INVISIBLE);
                                            BACKON = true;
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                                    // An OkHttp body can be read only once, so its text is kept in
                                    // res for every check below.
                                    String res = response.body().string();
                                    if (AppConfig.LOG) {
                                        Log.e("success........", "success" + res);
                                    }

                                    // The same "null", empty and "[]" texts as in the order
                                    // response count as no status; nothing on screen changes for
                                    // them.
                                    if (!res.equals("null") && !res.equals("") && !res.equals("[]")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(res);
                                            // Missing keys become empty strings, so a body without
                                            // statuscode falls through to the failed branch below.
                                            String statuscode = jsonObject.has("statuscode") ? jsonObject.getString("statuscode") : "";
                                            String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // For {"statuscode":"SUCCESS","status":"Paid"} the
                                                    // title shows SUCCESS in the SUCCESS colour and the
                                                    // message shows Paid.
                                                    if (statuscode.equals("SUCCESS")) {
                                                        title.setText(statuscode);
                                                        title.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        msg.setText(status);
                                                        // The listener receives the status code, the status
                                                        // text, an empty string and null; the screen closes
                                                        // here only when a listener is set.
                                                        if (CALLBACKLISTENER != null) {
                                                            CALLBACKLISTENER.callback(statuscode, status, "", null);
                                                            finish();
                                                        }

                                                    } else if (statuscode.equals("PENDING")) {

                                                        // PENDING is shown in the PENDING colour with a
                                                        // SUCCESS-styled popup whose dismiss finishes the
                                                        // screen; the listener is not called.
                                                        title.setText(statuscode);
                                                        title.setTextColor(Color.parseColor(AppConfig.PENDING));
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        msg.setText(status);
                                                        PopupDialog.getInstance(CONTEXT)
                                                                .setStyle(Styles.SUCCESS)
                                                                .setHeading(statuscode)
                                                                .setDescription(status)
                                                                .setCancelable(false)
                                                                .showDialog(new OnDialogButtonClickListener() {
                                                                    @Override
                                                                    public void onDismissClicked(Dialog dialog) {
                                                                        super.onDismissClicked(dialog);
                                                                        finish();
                                                                    }
                                                                });

                                                    } else {

                                                        // Any other code, the empty one included, is shown
                                                        // as failed with an alert; the listener is not
                                                        // called.
                                                        title.setText(statuscode);
                                                        title.setTextColor(Color.parseColor(AppConfig.FAILED));
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        msg.setText(status);
                                                        PopupDialog.getInstance(CONTEXT)
                                                                .setStyle(Styles.ALERT)
                                                                .setHeading(statuscode)
                                                                .setDescription(status)
                                                                .setCancelable(false)
                                                                .showDialog(new OnDialogButtonClickListener() {
                                                                    @Override
                                                                    public void onDismissClicked(Dialog dialog) {
                                                                        super.onDismissClicked(dialog);
                                                                        finish();
                                                                    }
                                                                });

                                                    }
                                                    // Runs after all three branches, so back can leave
                                                    // once any status is on screen.
                                                    BACKON = true;
                                                }
                                            });
                                        } catch (JSONException e) {
                                            // A body that is not a JSON object ends here with the
                                            // generic message, a hidden spinner and back released.
                                            e.printStackTrace();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(CONTEXT, CONTEXT.getString(R.string.something_try), Toast.LENGTH_LONG).show();
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    BACKON = true;
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    });
                    tsThread.start();
                }
            }
    );



}
