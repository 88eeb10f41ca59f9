/*
 * Shows a money-transfer screen for the remitter held in the session. It has three pager tabs
 * (beneficiary list, transactions, add beneficiary) under a header with the remitter's name,
 * session validity and transfer limits. On creation it sends a history request and, for the two
 * recognised DMR types, a discount request, then builds the pager and fills the header from
 * session values. Server replies come back through onStatus, which rebuilds the pager after a
 * successful history load and stores the discount total. onUpdate, registered in AppConfig,
 * refreshes the header or closes the screen. Leaving needs two back presses within two seconds.
 */
package com.elledor.ipaydmr.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.ipaydmr.ipayfragment.IPayAddBenefFragment;
import com.elledor.ipaydmr.ipayfragment.IPayBeneficiariesFragment;
import com.elledor.ipaydmr.ipayfragment.IPayBeneficiariesTransFragment;
import com.elledor.ipaydmr.ipayrequestmanager.IPayGetHistoryListRequest;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.requestmanager.CalculatediscountRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

@SuppressLint("SetTextI18n")
@SuppressWarnings("ALL")
public class IPayTabsActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, BalUpdateListener {

    /**
     * Used as the Crashlytics log message in every catch block of this class.
     */
    public static final String TAG = "IPayTabsActivity";
    public SessionManager session;
    public Context CONTEXT;
    /**
     * Static, so the time of the last back press is shared by every instance of this activity and
     * survives recreation.
     */
    public static long BACK_PRESS;
    public CoordinatorLayout coordinatorLayout;
    public TextView sendername;
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    public TextView totallimit, totalconsumed, totalremaining, validitysession;
    public Bundle _savedInstanceState;
    public ImageView gender;
    public String GENDER = "FEMALE";
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Both listener fields point at this activity once onCreate has run. Requests are given
     * requestListener, so their replies arrive in onStatus.
     */
    public RequestListener requestListener;
    public BalUpdateListener limit_UpdateListener;
    /**
     * Page indexes that follow the order of addFrag in setupViewPager: 0 is the beneficiary list
     * and 2 is the add-beneficiary page.
     */
    public int position0 = 0;
    public int position2 = 2;

    static {
        // Runs once when the class loads, before any instance exists, so compat views can use
        // vector drawables referenced by resource id.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and setContentView so the keyboard is already hidden when the
        // window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_tabs);
        new SessionManager(IPayTabsActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = IPayTabsActivity.this;
        this._savedInstanceState = savedInstanceState;
        requestListener = this;
        limit_UpdateListener = this;
        // Registering here lets code elsewhere push limit and session changes to onUpdate through
        // AppConfig.
        AppConfig.BALUPDATELISTENER_LIMIT_IPAY = this;
        position0 = 0;

        // Session Manager
        session = new SessionManager(getApplicationContext());
        // Not cancelable, so once shown it stays until hideDialog runs at the start of onStatus.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);

        sendername = findViewById(R.id.sendername);
        validitysession = findViewById(R.id.validitysession);

        totallimit = findViewById(R.id.totallimit);
        totalconsumed = findViewById(R.id.totalconsumed);
        totalremaining = findViewById(R.id.totalremaining);

        tabmainfunction();
    }

    /**
     * The two requests are only started here; their replies arrive later in onStatus, which relies
     * on viewPager having been assigned further down this method.
     */
    private void tabmainfunction() {
        try {
            Gethistory();
            // The DMR type chooses the discount opcode, always with amount "1". Any other type
            // sends no discount request.
            if (session.getDMRType().equals(AppConfig.IPAY_TYPE))
                Calculatediscount("1", "504");
            else if (session.getDMRType().equals(AppConfig.DMR6_TYPE))
                Calculatediscount("1", "DMR6ACVERIFY");
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            // The first call is overridden at once by the branch below. An empty
            // IPAY_BENEFICIARYDETAIL opens the Add page (index 2), so a remitter with no
            // beneficiaries lands on the add form.
            viewPager.setCurrentItem(position0);
            if (!IPayConstant.IPAY_BENEFICIARYDETAIL.isEmpty())
                viewPager.setCurrentItem(position0);
            else {
                viewPager.setCurrentItem(position2);
            }
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Must follow setupWithViewPager, because the tabs that getTabAt returns exist only
            // after that call.
            setupTabIcons();

            // Limits are stored as strings and must be whole numbers. For example, remaining
            // "20000" and consumed "5000" give 25000, shown as "25000.0" through Double. A
            // non-integer throws NumberFormatException, which is only logged, so the header stays
            // unfilled.
            int total_limit = Integer.parseInt(session.getPref_IPAY_REMAININGLIMIT()) + Integer.parseInt(session.getPref_IPAY_CONSUMEDLIMIT());
            sendername.setText(session.getPref_IPAY_NAME() + " ( " + AppConfig.PLUS_NINEONE + session.getPrefIPayCustomer() + " )");
            validitysession.setText("Session valid till : " + session.getValiditySession());

            totallimit.setText(AppConfig.TOTAL_LIMIT + Double.valueOf(total_limit).toString());
            totalconsumed.setText(AppConfig.TOTAL_CONS + Double.valueOf(session.getPref_IPAY_CONSUMEDLIMIT()).toString());
            totalremaining.setText(AppConfig.TOTAL_REMAIN + Double.valueOf(session.getPref_IPAY_REMAININGLIMIT()).toString());

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        // Exit only when the previous press was under 2000 ms ago. For example, presses at 10000
        // and 11500 exit because 12000 > 11500. Otherwise a snackbar asks for a second press.
        if (BACK_PRESS + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        // Updated on every press, so a slow second press restarts the two-second window.
        BACK_PRESS = System.currentTimeMillis();
    }

    @Override
    public void onUpdate(SessionManager session, RechargeBean rechargeBean, String limit, String tab) {
        try {
            if (session != null) {
                int total_limit = Integer.parseInt(session.getPref_IPAY_REMAININGLIMIT()) + Integer.parseInt(session.getPref_IPAY_CONSUMEDLIMIT());
                sendername.setText(session.getPref_IPAY_NAME() + " ( " + AppConfig.PLUS_NINEONE + session.getPrefIPayCustomer() + " )");
                validitysession.setText("Session valid till : " + session.getValiditySession());

                totallimit.setText(AppConfig.TOTAL_LIMIT + Double.valueOf(total_limit).toString());
                totalconsumed.setText(AppConfig.TOTAL_CONS + Double.valueOf(session.getPref_IPAY_CONSUMEDLIMIT()).toString());
                totalremaining.setText(AppConfig.TOTAL_REMAIN + Double.valueOf(session.getPref_IPAY_REMAININGLIMIT()).toString());
            } else {

                int total_limit = Integer.parseInt(this.session.getPref_IPAY_REMAININGLIMIT()) + Integer.parseInt(this.session.getPref_IPAY_CONSUMEDLIMIT());
                sendername.setText(this.session.getPref_IPAY_NAME() + " ( " + AppConfig.PLUS_NINEONE + this.session.getPrefIPayCustomer() + " )");
                validitysession.setText("Session valid till : " + this.session.getValiditySession());
                totallimit.setText(AppConfig.TOTAL_LIMIT + Double.valueOf(total_limit).toString());
                totalconsumed.setText(AppConfig.TOTAL_CONS + Double.valueOf(this.session.getPref_IPAY_CONSUMEDLIMIT()).toString());
                totalremaining.setText(AppConfig.TOTAL_REMAIN + Double.valueOf(this.session.getPref_IPAY_REMAININGLIMIT()).toString());
            }

            if (tab.equals("VAL"))
                validitysession.setText("Session valid till : " + limit);

            if (tab.equals("OUT")) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void setupTabIcons() {

        // The custom_tab layout must have a TextView as its root because of this cast. The icon is
        // placed above the text.
        TextView benlist = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        benlist.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        benlist.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        // Indexes 0 to 2 match the three pages added in setupViewPager. getTabAt returns null for
        // an index with no tab.
        tabLayout.getTabAt(0).setCustomView(benlist);

        TextView impstrans = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        impstrans.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        impstrans.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(impstrans);

        TextView addben = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        addben.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        addben.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(addben);

    }

    /**
     * Creates a new adapter and new fragments on each call. It runs at start-up and again in
     * onStatus after a successful history load.
     */
    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new IPayBeneficiariesFragment(), "Beneficiaries");
        adapter.addFrag(new IPayBeneficiariesTransFragment(), "Transactions");
        adapter.addFrag(new IPayAddBenefFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFrag appends to both, so one position
     * indexes the same page in each.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Page order is the order of calls, which the fixed tab indexes in setupTabIcons depend
         * on.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Sends the API token, remitter id from the session and JSON format. The URL depends on the
     * DMR type, and other types send nothing. Without a network connection only a warning dialog
     * is shown.
     */
    public void Gethistory() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("remitter_id", session.getPrefIPayCustomer());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                if (session.getDMRType().equals(AppConfig.IPAY_TYPE))
                    IPayGetHistoryListRequest.getInstance(CONTEXT).serverRequest(this.requestListener, AppConfig.IPAY_GET_HISTORY_URL, params);
                else if (session.getDMRType().equals(AppConfig.DMR6_TYPE))
                    IPayGetHistoryListRequest.getInstance(CONTEXT).serverRequest(this.requestListener, AppConfig.DMR6_GET_HISTORY_URL, params);
            } else
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The reply comes back to onStatus with status "DIS", where its total is saved to the session.
     */
    public final void Calculatediscount(String amount, String opcode) {

        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OP, opcode);
                params.put(AppConfig.AMT, amount);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                CalculatediscountRequest.getInstance(CONTEXT).serverRequest(IPayTabsActivity.this.requestListener, AppConfig.CALCULATE_DISCOUNT_LIST_URL, params);
            } else
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Dismisses the progress dialog first so it never outlives a reply, whatever the status.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (status.equals("IPAYH0")) {
                // A successful history reply rebuilds the pager and tab views, so the tabs are
                // recreated and reselects the page using the same beneficiary rule as start-up.
                setupViewPager(viewPager);
                if (!IPayConstant.IPAY_BENEFICIARYDETAIL.isEmpty())
                    viewPager.setCurrentItem(position0);
                else {
                    viewPager.setCurrentItem(position2);
                }
                setupTabIcons();
            } else if (status.equals("IPAYH1")) {
                // no action for an empty history
            } else if (status.equals("RGH1"))
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            else if (status.equals("DIS")) {
                // The message must be a JSON object with a "total" key. Otherwise a JSONException
                // is thrown and only logged. The total is stored through setIPay504 for both
                // discount opcodes.
                JSONObject jsondata = new JSONObject(message);
                String total = jsondata.getString("total");
                session.setIPay504(total);
            } else
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showDialog() {
        // The isShowing checks make repeated show or hide calls harmless.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
