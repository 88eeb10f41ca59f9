/*
 * Shows a grid of the enabled operators for one service type, lets the user narrow it by typing,
 * and opens the matching recharge or bill screen when an operator is picked. onCreate reads the
 * title and service type from the launching intent, builds the OPERATOR list from the shared
 * Constant.OP catalogue through getOperatorBeen, and hands that list to a new adapter in
 * setAdapter. A tap on the grid looks up the tapped entry's code, icon, name and id by position,
 * then branches on Type to start the next activity with those values as extras.
 * getAutoLoadOperators sends a number to the auto-load endpoint, and onStatus passes the returned
 * operator id to getOperatorServer, which narrows OPERATOR to that operator, opens its screen and
 * has the grid rebuilt. Both paths write the shared CODE, ICON and ICONNAME fields, and OPERATOR
 * must be rebuilt before setAdapter so the adapter and the position lookups work on the same list.
 */
package com.elledor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.adapter.OperatorAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.model.ClickOperatorBean;
import com.elledor.requestmanager.AutoLoadOperatorRequest;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements RequestListener so the auto-load reply is delivered to onStatus on this activity.
 * View.OnClickListener is implemented as well, with an empty onClick.
 */
public class OperatorsActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * Written to the Crashlytics log just before each recorded exception, so crash reports raised
     * from this screen carry the same marker and can be grouped.
     */
    public static final String TAG = "OperatorsActivity";
    /**
     * Set to this activity in onCreate. The tap handler and getOperatorServer cast it back to
     * Activity to start screens and set transitions, so it has to hold the activity itself and not
     * the application context, or those casts would throw.
     */
    public Context CONTEXT;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    /**
     * Search field whose text drives the adapter's filter. None of the launch paths read its text:
     * they send an empty NUMBER extra, and getAutoLoadOperators takes its number as a parameter.
     */
    public EditText number;
    /**
     * Replaced by every setAdapter call. The text watcher calls filter on whichever instance is in
     * this field at the moment the text changes.
     */
    public OperatorAdapter adapter;
    public GridView gridview;
    /**
     * title labels the toolbar and, for the traffic challan type, is forwarded as the next
     * screen's title; Type selects both the operator subset and the screen opened on a tap; OP is
     * handed to the adapter constructor; CODE, ICON, ICONNAME and ID hold the details of the most
     * recently chosen operator. The defaults for title and Type remain only when the launching
     * intent carries no extras bundle at all.
     */
    public String title = "Operator", Type = "Recharge", OP = "Prepaid", CODE = "", ICON = "", ICONNAME = "", ID = "";
    /**
     * The list currently behind the grid. getOperatorBeen fills it, getOperatorServer replaces it,
     * and the four getProvider lookups index it by grid position. Each rebuild assigns a new list
     * object instead of clearing the old one.
     */
    public List<ClickOperatorBean> OPERATOR;
    public Snackbar snackbar;
    public RecyclerView recyclerView;
    /**
     * Built on the application context and used for the API token sent with the auto-load request.
     */
    public SessionManager session;
    /**
     * Compared with each catalogue entry's enabled value through String.equals, so the match is
     * exact and case-sensitive: only the lowercase text true counts as enabled, and a value such
     * as TRUE is filtered out.
     */
    public String ENABLE = "true";
    /**
     * Holds this activity once onCreate runs. getAutoLoadOperators hands it to the request object
     * so that the server reply comes back to onStatus here.
     */
    public RequestListener requestListener;
    /**
     * Progress dialog shown while the auto-load request is in flight and closed at the start of
     * onStatus. It is made non-cancelable in onCreate so the user cannot dismiss it while a reply
     * is still pending.
     */
    public ProgressDialog pDialog;

    static {
        // Runs once when the class is loaded, before any instance inflates its layout, so
        // AppCompat widgets on this screen can use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Sets up the window, toolbar, search field and grid, then loads the operators for the
     * requested type. Everything after the grid lookup sits in one try block: a failure there is
     * printed and sent to Crashlytics, and the activity stays open with whatever had been set up
     * before the failing step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, so the operator grid is visible
        // first even though the layout contains a text field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Has to come before every findViewById below, because those lookups return null until the
        // layout is inflated.
        setContentView(R.layout.activity_operators);
        // Passes the window and its decor view to SessionManager.ApplyDisplayCutouts. This
        // SessionManager is built on the activity, while the one stored in session further down is
        // built on the application context.
        new SessionManager(OperatorsActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        // CONTEXT and requestListener are assigned before anything that relies on them: the
        // progress dialog, the tap handler and the auto-load request.
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        // Created once here and reused by showDialog and hideDialog for every request made from
        // this screen.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        // Shows the default type as a placeholder title; it is replaced by the title from the
        // intent once the extras have been read further down.
        toolbar.setTitle(Type);
        // Registers the toolbar as the action bar before the navigation icon and its listener are
        // attached.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The navigation arrow routes to onBackPressed, which finishes the activity, so the arrow
        // and the system back key close the screen the same way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        number = findViewById(R.id.number);
        // Filters the operator grid while the user types
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The text is lowercased with the device's default locale before it reaches the
                // adapter's filter. adapter is only assigned later in onCreate, by setAdapter, so
                // the watcher depends on that call having run before the first edit.
                adapter.filter(number.getText().toString().toLowerCase(Locale.getDefault()));
            }

            // Only afterTextChanged does any work; this callback and onTextChanged are required by
            // TextWatcher and left empty.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        gridview = findViewById(R.id.gridview);


        try {

            // When the bundle exists, both title and Type are overwritten with Bundle.get and a
            // String cast, so a launching screen is expected to supply both keys together.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                title = (String) extras.get(AppConfig.TITLE);
                Type = (String) extras.get(AppConfig.SELECTTYPE);

            }

            // Set after the extras are read so the intent's title replaces the placeholder shown
            // earlier.
            toolbar.setTitle(title);
            // Rebuilds OPERATOR for the chosen type. The returned list is not kept here because
            // the method already stores it in OPERATOR, and this call has to come before
            // setAdapter, which hands OPERATOR to the adapter.
            getOperatorBeen(Type);
            setAdapter();

            // The view with id no is hidden for the prepaid, DTH and postpaid types and shown for
            // every other type. This runs after the adapter is set, so a failure while building
            // the list or adapter does not stop it.
            if (Type.equals(AppConfig.Prepaid) || Type.equals(AppConfig.DTH) || Type.equals(AppConfig.Postpaid)) {
                findViewById(R.id.no).setVisibility(View.GONE);
            } else {
                findViewById(R.id.no).setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Errors are printed, tagged and recorded with Crashlytics instead of being rethrown,
            // so a problem with the extras or the layout leaves the screen open rather than
            // closing it.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Wraps the current OPERATOR list in a new adapter, attaches it to the grid and installs the
     * tap handler. It runs from onCreate and again from onStatus after the list has been narrowed,
     * and each call replaces the previous adapter and listener on the grid.
     */
    private void setAdapter() {

        try {

            // OP is passed unchanged as the adapter's third argument, together with the list that
            // the tap handler's position lookups also read.
            adapter = new OperatorAdapter(CONTEXT, OPERATOR, OP);
            adapter.notifyDataSetChanged();
            gridview.setAdapter(adapter);
            // The tap handler reads the tapped operator by position from OPERATOR, stores its
            // details in the shared fields, then opens the screen that belongs to Type.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    // All four lookups index OPERATOR with the same position. Each returns an
                    // empty string when OPERATOR is empty or the position is past its end, so a
                    // launch can still go ahead with blank values. For example, tapping the third
                    // cell reads OPERATOR.get(2) for the code, icon, name and id in turn.
                    CODE = getProviderCode(position);
                    ICON = getProviderCodeIcon(position);
                    ICONNAME = getProviderCodeName(position);
                    ID = getProviderTypeid(position);

                    // Type is compared against each AppConfig constant in turn and the first match
                    // opens its screen; a type that matches none of them makes the tap do nothing.
                    // This branch opens ROfferActivity and is the only one in the chain that sends
                    // no PROVIDERTYPE extra.
                    if (Type.equals(AppConfig.R_OFFER)) {
                        Intent i = new Intent(CONTEXT, ROfferActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.Prepaid)) {
                        // Prepaid opens its own screen with empty NUMBER and AMOUNT extras, so no
                        // number or amount is carried over from this screen; the DTH branch below
                        // does the same.
                        Intent i = new Intent(CONTEXT, PrepaidActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.NUMBER, "");
                        i.putExtra(AppConfig.AMOUNT, "");
                        // The catalogue id read at tap time by getProviderTypeid travels under the
                        // PROVIDERTYPE key.
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.DTH)) {
                        // DTH opens DthActivity with exactly the same extras as the prepaid
                        // branch, including the empty number and amount.
                        Intent i = new Intent(CONTEXT, DthActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.NUMBER, "");
                        i.putExtra(AppConfig.AMOUNT, "");
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.Data_Card)) {
                        // Data card and most of the types after it open DyanmicActivity with the
                        // same selection extras; they differ only in the string resource sent as
                        // TITLE. Adding a type here also needs a branch in getOperatorServer for
                        // the auto-detect path to open it.
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        // The title is looked up from the context's resources at tap time, so it
                        // follows the current resource configuration rather than this screen's own
                        // title.
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_DATACARD_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.Broadband)) {

                        // Broadband, postpaid, landline, electricity, gas, water and insurance
                        // repeat the data card pattern, each sending its own title resource and
                        // the tapped entry's id.
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.Postpaid)) {

                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.Landline)) {

                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.Electricity)) {

                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.Gas)) {

                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_GAS_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.Water)) {

                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_WATER_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.Insurance)) {

                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.DTHCONNS)) {
                        // DTHCONNS is one of four branches that open a dedicated screen instead of
                        // DyanmicActivity, alongside the R offer, prepaid and DTH branches; like
                        // those, it sends no TITLE extra.
                        Intent i = new Intent(CONTEXT, DTHCActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.UTILITIES)) {
                        // Utilities and wallet recharge follow the DyanmicActivity pattern, each
                        // with its own title resource.
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_UTILITIES_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.WALLET_RECHARGE)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_WALLET_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (Type.equals(AppConfig.TRAFFIC_CHALLAN)) {
                        // Traffic challan is the only branch that forwards this screen's own
                        // title, as read from the intent, rather than a fixed string resource.
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, title);
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.LOAN)) {
                        // Loan and every type below it down to subscription fees open
                        // DyanmicActivity, each sending its own title resource together with the
                        // tapped entry's code, icon, name and id.
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_LOAN_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.FASTag)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_FASTAG_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Cable_TV)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_CABLETV_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Clubs_and_Associations)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Credit_Card)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Education_Fees)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Health_Insurance)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Hospital)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Housing_Society)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Life_Insurance)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.LPG_Gas)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_LPGGAS_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Municipal_Services)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Municipal_Taxes)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Mutual_Fund)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (Type.equals(AppConfig.Subscription_Fees)) {
                        Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                        i.putExtra(AppConfig.SELECTTYPE, Type);
                        i.putExtra(AppConfig.OPCODE, CODE);
                        i.putExtra(AppConfig.OPICON, ICON);
                        i.putExtra(AppConfig.OPNAME, ICONNAME);
                        i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                        i.putExtra(AppConfig.PROVIDERTYPE, ID);
                        ((Activity) CONTEXT).startActivity(i);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                }
            });

        } catch (Exception e) {
            // A failure while creating the adapter or wiring the grid is logged; the grid then
            // keeps whatever adapter and listener it had before this call.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Copies each enabled catalogue entry whose provider type equals opType into a fresh OPERATOR
     * list, keeping catalogue order, and returns that same list. For example, with Constant.OP
     * holding A (type X, enabled true), B (type X, enabled false) and C (type Y, enabled true),
     * opType X yields a list holding only A.
     */
    public final List<ClickOperatorBean> getOperatorBeen(String opType) {
        // A new list is assigned before the try, so OPERATOR is not null afterwards even if the
        // loop fails; it then keeps the entries copied up to the failure.
        OPERATOR = new ArrayList<>();
        try {

            // A null or empty catalogue leaves OPERATOR empty, which gives an empty grid and makes
            // every position lookup return an empty string.
            if (Constant.OP != null && Constant.OP.size() > 0) {
                for (int j = 0; j < Constant.OP.size(); j++) {
                    // Both tests call equals on the entry's own values, so an entry whose type or
                    // enabled value is null throws here, and the catch below ends the loop with
                    // only the entries gathered before it.
                    if (Constant.OP.get(j).getProvidertype().equals(opType) && Constant.OP.get(j).getIsenabled().equals(ENABLE)) {
                        // Fields are copied into a new ClickOperatorBean rather than storing the
                        // catalogue object; the id copied here is what the tap handler later sends
                        // as PROVIDERTYPE.
                        ClickOperatorBean operatorBean = new ClickOperatorBean();
                        operatorBean.setProvidercode(Constant.OP.get(j).getProvidercode());
                        operatorBean.setProvidername(Constant.OP.get(j).getProvidername());
                        operatorBean.setProvidericon(Constant.OP.get(j).getProvidericon());
                        operatorBean.setProvidersmscode(Constant.OP.get(j).getProvidersmscode());
                        operatorBean.setIsenabled(Constant.OP.get(j).getIsenabled());
                        operatorBean.setProvidertype(Constant.OP.get(j).getProvidertype());
                        operatorBean.setId(Constant.OP.get(j).getId());
                        OPERATOR.add(operatorBean);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The returned list is the same object now held in OPERATOR, so callers and the field see
        // the same entries.
        return OPERATOR;
    }

    /**
     * Returns the provider code at pos in OPERATOR, or an empty string when the list is null or
     * empty. A position outside the list throws inside the try; the exception is logged and the
     * method falls through to the empty string at the end, so a stale position gives a blank code
     * instead of an exception in the tap handler.
     */
    public final String getProviderCode(int pos) {
        try {

            if (OPERATOR != null && OPERATOR.size() > 0) {
                return OPERATOR.get(pos).getProvidercode();
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when an exception was caught above.
        return "";
    }

    /**
     * Same pattern as getProviderCode, returning the entry's icon value; an empty list or an
     * out-of-range position gives an empty string.
     */
    public final String getProviderCodeIcon(int pos) {
        try {

            if (OPERATOR != null && OPERATOR.size() > 0) {
                return OPERATOR.get(pos).getProvidericon();
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    /**
     * Same pattern again for the entry's display name, which the launch paths send as OPNAME.
     */
    public final String getProviderCodeName(int pos) {
        try {

            if (OPERATOR != null && OPERATOR.size() > 0) {
                return OPERATOR.get(pos).getProvidername();
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    /**
     * Returns the id of the entry at pos, which the tap handler sends under the PROVIDERTYPE key;
     * as with the other lookups, failures and an empty list give an empty string.
     */
    public final String getProviderTypeid(int pos) {
        try {

            if (OPERATOR != null && OPERATOR.size() > 0) {
                return OPERATOR.get(pos).getId();
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    /**
     * Required by View.OnClickListener and does nothing; none of the views set up in onCreate are
     * given this activity as their click listener.
     */
    @Override
    public void onClick(View v) {
    }


    /**
     * Finishes the activity directly, so both the toolbar arrow and the back key close this screen
     * and return to the one beneath it in the task.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Keeps the view passed to its constructor; all three callbacks are empty, so attaching it to
     * a field changes neither the text nor the grid.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
        }

    }

    /**
     * Asks the server which operator serves the given number. The request goes out only when the
     * network check passes, and the reply is handled asynchronously in onStatus, which also closes
     * the progress dialog shown here. The number parameter shadows the EditText field of the same
     * name.
     */
    public final void getAutoLoadOperators(final String number) {
        try {
            // When the check fails, a warning dialog is shown and neither the progress dialog nor
            // the request is started.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // The message is set before show so the dialog opens with the please-wait text
                // already in place.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> map = new HashMap<String, String>();
                // The API token comes from the session built in onCreate; MN carries the number
                // passed in, not the text of the search field.
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.MN, number);
                // Only the DTH type adds a provider type of dth; every other type sends the token,
                // the number and the format alone.
                if (Type.equals(AppConfig.DTH)) {
                    map.put(AppConfig.PROVIDERTYPE, "dth");
                }
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                // The request object is obtained through getInstance and given requestListener, so
                // its reply is delivered to this activity's onStatus.
                AutoLoadOperatorRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.AUTO_LOAD_OPERATORS_URL, map);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            // A failure while building or sending the request is logged; if it happens after
            // showDialog, the progress dialog stays on screen because onStatus is what closes it.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Handles the auto-load reply. The progress dialog is closed first, so it goes away whether
     * the reply succeeds, reports an error or cannot be parsed.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // Status OPCODE means message carries the detected operator as JSON; any other status
            // shows the generic server warning instead.
            if (status.equals("OPCODE")) {

                try {

                    // The texts null, empty and [] are treated as no result and skipped without
                    // any dialog; for example, a message of [] leaves OPERATOR and the grid as
                    // they were.
                    if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {

                        // A message that is not a JSON object throws here and is caught by the
                        // inner catch, which only prints the stack trace and records nothing to
                        // Crashlytics.
                        JSONObject jobj = new JSONObject(message);

                        // The response must carry all of these keys; a missing one aborts the lookup
                        jobj.getString("code");
                        jobj.getString("provider");
                        jobj.getString("state");
                        // opid, not code, is the value matched against each catalogue entry's
                        // provider code in getOperatorServer.
                        String OPCODE = jobj.getString("opid");

                        // getOperatorServer narrows OPERATOR to the matching enabled entries and
                        // starts the next screen before returning. Only when at least one entry
                        // matched is the grid rebuilt, so a user who comes back to this screen
                        // sees just the detected operator.
                        if (getOperatorServer(Type, OPCODE).size() > 0) {
                            setAdapter();
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Any status other than OPCODE is reported with the generic server warning; the
                // text in message is not shown to the user.
                SweetAlertDialog dialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog only if it is not already visible, so a second request while one
     * is pending does not call show again.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only a visible dialog, so onStatus can call it even when nothing was shown, for
     * example after the offline branch.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    // Rebuilds the list from the operator detected by the server and opens its screen
    public final List<ClickOperatorBean> getOperatorServer(String opType, String opcode) {
        // OPERATOR is replaced by a fresh list on entry, so the type's full list is dropped as
        // soon as this runs, even when nothing matches.
        OPERATOR = new ArrayList<>();
        try {

            // Each entry must match the code, the type and the enabled flag at once. For example,
            // with opcode P and Type X, an entry with code P, type X and enabled true is copied
            // and its screen opened, while one with code P and type Y is skipped.
            if (Constant.OP != null && Constant.OP.size() > 0) {
                for (int j = 0; j < Constant.OP.size(); j++) {
                    if (Constant.OP.get(j).getProvidercode().equals(opcode) && Constant.OP.get(j).getProvidertype().equals(opType) && Constant.OP.get(j).getIsenabled().equals(ENABLE)) {

                        // The bean gets the same fields as in getOperatorBeen apart from the id.
                        ClickOperatorBean operatorBean = new ClickOperatorBean();
                        operatorBean.setProvidercode(Constant.OP.get(j).getProvidercode());
                        operatorBean.setProvidername(Constant.OP.get(j).getProvidername());
                        operatorBean.setProvidericon(Constant.OP.get(j).getProvidericon());
                        operatorBean.setProvidersmscode(Constant.OP.get(j).getProvidersmscode());
                        operatorBean.setIsenabled(Constant.OP.get(j).getIsenabled());
                        operatorBean.setProvidertype(Constant.OP.get(j).getProvidertype());
                        OPERATOR.add(operatorBean);
                        // CODE, ICON and ICONNAME are set from the matched entry so the branch
                        // below sends that entry's details.
                        CODE = Constant.OP.get(j).getProvidercode();
                        ICON = Constant.OP.get(j).getProvidericon();
                        ICONNAME = Constant.OP.get(j).getProvidername();

                        // The screen is opened inside the loop, once for each matching entry, so
                        // two catalogue entries with the same code, type and enabled flag would
                        // each start a screen. The branches follow the same order and targets as
                        // the tap handler.
                        if (Type.equals(AppConfig.R_OFFER)) {
                            Intent i = new Intent(CONTEXT, ROfferActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Type.equals(AppConfig.Prepaid)) {
                            // Prepaid again gets empty NUMBER and AMOUNT extras, as in the tap
                            // handler, and the DTH branch below does the same.
                            Intent i = new Intent(CONTEXT, PrepaidActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.NUMBER, "");
                            i.putExtra(AppConfig.AMOUNT, "");
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (Type.equals(AppConfig.DTH)) {
                            Intent i = new Intent(CONTEXT, DthActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.NUMBER, "");
                            i.putExtra(AppConfig.AMOUNT, "");
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (Type.equals(AppConfig.Data_Card)) {
                            // From data card onward the matched operator opens DyanmicActivity
                            // with a title string resource, mirroring the tap handler's choice of
                            // screen for each type.
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_DATACARD_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Type.equals(AppConfig.Broadband)) {

                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Type.equals(AppConfig.Postpaid)) {

                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Type.equals(AppConfig.Landline)) {

                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Type.equals(AppConfig.Electricity)) {

                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Type.equals(AppConfig.Gas)) {

                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_GAS_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Type.equals(AppConfig.Water)) {

                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_WATER_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Type.equals(AppConfig.Insurance)) {

                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Type.equals(AppConfig.DTHCONNS)) {
                            // DTHCONNS opens DTHCActivity with the code, icon and name only, as in
                            // the tap handler.
                            Intent i = new Intent(CONTEXT, DTHCActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Type.equals(AppConfig.UTILITIES)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Type.equals(AppConfig.WALLET_RECHARGE)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_WALLET_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.LOAN)) {
                            // Loan and the types below it down to subscription fees open
                            // DyanmicActivity with their own title resources, again matching the
                            // tap handler's branches.
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_LOAN_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.FASTag)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_FASTAG_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Cable_TV)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_CABLETV_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Clubs_and_Associations)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Credit_Card)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Education_Fees)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Health_Insurance)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Hospital)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Housing_Society)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Life_Insurance)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.LPG_Gas)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Municipal_Services)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Municipal_Taxes)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Mutual_Fund)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (Type.equals(AppConfig.Subscription_Fees)) {
                            Intent i = new Intent(CONTEXT, DyanmicActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, Type);
                            i.putExtra(AppConfig.OPCODE, CODE);
                            i.putExtra(AppConfig.OPICON, ICON);
                            i.putExtra(AppConfig.OPNAME, ICONNAME);
                            i.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }

                }

            }

        } catch (Exception e) {
            // A failure in the loop or while starting a screen is logged, and the list returned
            // holds the entries added before it.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Returns the same list now held in OPERATOR; onStatus uses its size to decide whether to
        // rebuild the grid.
        return OPERATOR;
    }

}
