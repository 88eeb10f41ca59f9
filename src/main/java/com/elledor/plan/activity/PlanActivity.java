/*
 * onCreate reads the plan kind, operator code and number from the launching intent. In SIMPLE
 * mobile mode it fills a circle spinner whose selection calls loadPlans; otherwise it calls
 * loadPlans once with the DTH or R-offer template. loadPlans queues a GET tagged with this
 * activity, and either onResponse or onErrorResponse dismisses the wait dialog. plans and the list
 * rows are built side by side, so a tapped position indexes plans directly. onDestroy cancels
 * whatever is still queued under the tag.
 */
package com.elledor.plan.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.plan.planlistener.SelectListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Plans of an operator from the plan service at MPLAN_URL: mobile plans of a circle (SIMPLE), the
 * R-offers of a number (ROFFER) or DTH plans. A tapped plan's amount goes back through
 * AppConfig.SELECTLISTENER_MOBILE or SELECTLISTENER_DTH, and the screen closes.
 */
public class PlanActivity extends AppCompatActivity implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = PlanActivity.class.getSimpleName();
    // URL templates after MPLAN_URL; the MPLAN_* words are replaced as in DthActivity.
    private static final String URL_SIMPLE = "mobileplans?apiToken=MPLAN_TOKEN&operator=MPLAN_OP&circle=MPLAN_CIRCLE&format=json";
    private static final String URL_ROFFER = "roffer?apiToken=MPLAN_TOKEN&operator=MPLAN_OP&tel=MPLAN_NO&format=json";
    private static final String URL_DTH = "dthplans?apiToken=MPLAN_TOKEN&operator=MPLAN_OP&tel=MPLAN_NO&format=json";
    public SessionManager session;
    public ProgressDialog pDialog;
    /**
     * These are read once in onCreate and may be null if the caller left an extra out. The equals
     * checks put the constant first, so a null type falls to the R-offer branch.
     */
    public String type = "", simpleRoffer = "", opCode = "", number = "";
    /**
     * Circle codes are kept in spinner order and filled together with the spinner's names, so a
     * spinner position picks the matching code.
     */
    public List<String> circleCodes = new ArrayList<>();
    /**
     * Holds one {amount, description} pair per list row, in row order; onResponse replaces it on
     * each answer.
     */
    public List<String[]> plans = new ArrayList<>();
    public Spinner circle;
    public ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        session = new SessionManager(this);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        type = getIntent().getStringExtra(AppConfig.SELECTTYPE);
        simpleRoffer = getIntent().getStringExtra(AppConfig.SIMPLE_ROFFER);
        opCode = getIntent().getStringExtra(AppConfig.OPCODE);
        number = getIntent().getStringExtra(AppConfig.INPUT_NUMBER);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(AppConfig.OPNAME));
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.plan_number)).setText(number);
        circle = findViewById(R.id.plan_circle);
        list = findViewById(R.id.plan_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback is read from AppConfig at tap time, so whatever was stored there
                // last receives the plan. With none set, the screen just closes.
                SelectListener listener = AppConfig.TYPE_DTH.equals(type) ? AppConfig.SELECTLISTENER_DTH : AppConfig.SELECTLISTENER_MOBILE;
                if (listener != null) {
                    // The third argument is always empty from this screen.
                    listener.onSelect(plans.get(position)[0], plans.get(position)[1], "");
                }
                finish();
            }
        });
        if (AppConfig.TYPE_MOBILE.equals(type) && AppConfig.SIMPLE.equals(simpleRoffer)) {
            // Mobile plans depend on the circle: one is picked from MPLAN_CIRCLE.
            List<String> names = new ArrayList<>();
            try {
                // MPLAN_CIRCLE is a JSON array of {circle, code}. If it does not parse at all, the
                // spinner stays empty and this screen never sends a request.
                JSONArray circles = new JSONArray(session.getTariffsMPLAN_CIRCLE());
                for (int i = 0; i < circles.length(); i++) {
                    names.add(circles.getJSONObject(i).getString("circle"));
                    circleCodes.add(circles.getJSONObject(i).getString("code"));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            circle.setVisibility(View.VISIBLE);
            circle.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner reports its first item once laid out, so the first circle's
                    // plans load without a tap. Each new pick reloads the list for that circle.
                    loadPlans(URL_SIMPLE, circleCodes.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // DTH and R-offer pass an empty circle; their templates contain no MPLAN_CIRCLE word,
            // so it goes unused.
            loadPlans(AppConfig.TYPE_DTH.equals(type) ? URL_DTH : URL_ROFFER, "");
        }
    }

    public final void loadPlans(String template, String circleCode) {
        // The token, operator, circle and number words are swapped in, then any space becomes %20.
        // For example, a number given as "98 76" goes out as tel=98%2076.
        String url = session.getTariffsMPLAN_URL() + template
                .replaceAll(AppConfig.MPLAN_TOKEN_R, session.getUSER_API_TOKEN())
                .replaceAll(AppConfig.MPLAN_OP_R, opCode)
                .replaceAll(AppConfig.MPLAN_CIRCLE_R, circleCode)
                .replaceAll(AppConfig.MPLAN_NO_R, number).replaceAll(" ", "%20");
        pDialog.setMessage(AppConfig.PLEASEWAIT);
        pDialog.show();
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(Request.Method.GET, url, this, this);
        // Tagging with the activity lets onDestroy cancel just this screen's requests.
        request.setTag(this);
        // Sets a 300 s timeout and one retry. With a multiplier of 1, Volley doubles the timeout,
        // so the retry may wait 600 s.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        CustomVolleyRequestQueue.getInstance(this).getRequestQueue().add(request);
    }

    /** {status:1, records:[{rs, desc, validity}]} lists the plans; anything else shows its message. */
    @Override
    public void onResponse(String response) {
        if (pDialog.isShowing()) pDialog.dismiss();
        // A fresh list comes first, so a failed or empty answer leaves nothing tappable from an
        // earlier circle.
        plans = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        String message = getString(R.string.recharge_no_plans);
        try {
            JSONObject obj = new JSONObject(response);
            // The message prefers "message", then "status", then the no-plans text.
            // {"status":"0","message":"Bad token"} gives "Bad token"; {"status":"0"} gives "0".
            message = obj.optString("message", obj.optString("status", message));
            // optString also turns a numeric status into text, so both "1" and 1 qualify.
            if ("1".equals(obj.optString("status")) && obj.has("records")) {
                JSONArray records = obj.getJSONArray("records");
                for (int i = 0; i < records.length(); i++) {
                    JSONObject r = records.getJSONObject(i);
                    // rs is read before either list grows, so a record without rs throws before
                    // adding anything and the lists stay aligned. {rs:"199", desc:"Talk",
                    // validity:"28 days"} shows as RUPEE_SIGN + "199  Talk  28 days".
                    plans.add(new String[] {r.getString("rs"), r.optString("desc")});
                    rows.add(AppConfig.RUPEE_SIGN + r.getString("rs") + "  " + r.optString("desc") + "  " + r.optString("validity"));
                }
            }
        } catch (Exception e) {
            // The whole body is logged; rows parsed before the error stay listed.
            FirebaseCrashlytics.getInstance().recordException(new Exception(TAG + " " + response));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The warning appears only when no row was built: a refusal, an empty records array or an
        // early parse failure.
        if (rows.isEmpty()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(message)
                    .show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (pDialog.isShowing()) pDialog.dismiss();
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(getString(R.string.network_conn))
                .show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag keeps late callbacks from reaching a destroyed screen's views.
        // Dismissing the dialog avoids leaving its window behind.
        CustomVolleyRequestQueue.getInstance(this).getRequestQueue().cancelAll(this);
        if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
        super.onDestroy();
    }
}
