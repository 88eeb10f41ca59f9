/*
 * Shows a three-page tab screen (add beneficiary, beneficiary list, transactions) and, on
 * creation, asks the server for the bank list and the customer's recipients. The activity is
 * handed to both requests as their RequestListener, so onStatus handles their replies. A "0"
 * status rebuilds the pager and opens the beneficiary page when Constant.EKO_BENEFICIARIES has
 * entries. It also registers itself in the static AppConfig.BALUPDATELISTENER_REMAINING, so
 * balance updates arrive in onUpdate, which recomputes the remaining limit from
 * Constant.EKO_CUST_LIMIT through setLimit.
 */
package com.elledor.ekodmr.eko;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.ekodmr.ekofragment.AddBenefFragment;
import com.elledor.ekodmr.ekofragment.BeneficiariesFragment;
import com.elledor.ekodmr.ekofragment.TransactionsFragment;
import com.elledor.ekodmr.ekorequestmanager.GetAllRecipientRequest;
import com.elledor.ekodmr.ekorequestmanager.GetBankListRequest;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AddBeneMain extends AppCompatActivity implements RequestListener, BalUpdateListener {

    public static long BACK_PRESS;
    public TextView text, ekolimit;
    public TextView back;
    public Bundle _savedInstanceState;
    public static final String TAG = "AddBeneMain";
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Snackbar snackbar;
    /**
     * Page indices used when choosing the start page: 0 is the Add page and 1 the Beneficiaries
     * page, matching the order in setupViewPager.
     */
    public int position = 0;
    public int position1 = 1;
    public Context CONTEXT;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public Toolbar toolbar;
    public BalUpdateListener balUpdateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_addben_benlist_tabs);
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = AddBeneMain.this;
        _savedInstanceState = savedInstanceState;
        balUpdateListener = AddBeneMain.this;
        // Registers this instance globally for balance updates; onDestroy removes it only if it is
        // still the registered one.
        AppConfig.BALUPDATELISTENER_REMAINING = this;
        requestListener = AddBeneMain.this;
        // session and requestListener must be set before the try block below, because getbankIFSC,
        // getAllReceipents and setLimit all read them.
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        text = findViewById(R.id.text);
        text.setText(AppConfig.EKO_LIMIT);
        ekolimit = findViewById(R.id.ekolimit);
        AddBeneMain.this.back = findViewById(R.id.back);

        AddBeneMain.this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The order matters: the adapter must be on the pager before setupWithViewPager creates
        // the tabs, and the tabs must exist before setupTabIcons asks for tabs 0 to 2, where a
        // missing tab makes requireNonNull throw. Any exception here stops the remaining steps and
        // is only logged.
        try {
            getbankIFSC();
            getAllReceipents();
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(position);
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            // Shows the limit from whatever Constant.EKO_CUST_LIMIT holds now; if that list is
            // empty the label keeps its layout text.
            setLimit(session);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's registration from being cleared when an
        // older instance is destroyed after it.
        if (AppConfig.BALUPDATELISTENER_REMAINING == this) {
            AppConfig.BALUPDATELISTENER_REMAINING = null;
        }
        super.onDestroy();
    }


    /**
     * Replaces the default text of each tab with an inflated custom_tab view carrying a label and
     * a top icon; tab indices follow the page order from setupViewPager. It must run again
     * whenever the adapter is replaced, since the linked TabLayout then rebuilds its tabs from the
     * page titles.
     */
    private void setupTabIcons() {
        @SuppressLint("InflateParams") TextView addben = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        addben.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        addben.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        Objects.requireNonNull(AddBeneMain.this.tabLayout.getTabAt(0)).setCustomView(addben);

        @SuppressLint("InflateParams") TextView benlist = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        benlist.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        benlist.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        Objects.requireNonNull(AddBeneMain.this.tabLayout.getTabAt(1)).setCustomView(benlist);

        @SuppressLint("InflateParams") TextView impstrans = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        impstrans.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        impstrans.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        Objects.requireNonNull(AddBeneMain.this.tabLayout.getTabAt(2)).setCustomView(impstrans);


    }

    /**
     * Builds a new adapter with three new fragment instances on each call; it is called from
     * onCreate and again from onStatus after recipients load.
     */
    private void setupViewPager(ViewPager viewPager) {
        AddBeneMain.ViewPagerAdapter adapter = new AddBeneMain.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new AddBenefFragment(), "Add");
        adapter.addFrag(new BeneficiariesFragment(), "Beneficiaries");
        adapter.addFrag(new TransactionsFragment(), "Transactions");
        viewPager.setAdapter(adapter);
    }


    /**
     * Requests the bank list without a progress dialog, so the screen stays usable while it loads;
     * without a network only a warning dialog is shown and nothing is sent.
     */
    public void getbankIFSC() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                // arguments
                Map<String, String> paramString = new HashMap<String, String>();
                paramString.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                paramString.put(AppConfig.FORMAT, AppConfig.JSON);
                // requesting
                GetBankListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GETBANKLIST_IFSC_URL, paramString);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Shows the non-cancelable progress dialog before sending, and onStatus hides it, so the user
     * waits for the reply. When offline the dialog is never shown and only the warning appears.
     */
    public void getAllReceipents() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                pDialog.setMessage("Please wait Loading.....");
                showDialog();

                // arguments
                Map<String, String> paramString = new HashMap<String, String>();
                paramString.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The customer id comes from the session, so recipients are fetched for the
                // customer stored there.
                paramString.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
                paramString.put(AppConfig.FORMAT, AppConfig.JSON);

                // requesting
                GetAllRecipientRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GETALLRECEIPENTS, paramString);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    @Override
    public void onStatus(String response_status, String message) {

        try {
            // The dialog is hidden first so it closes on every outcome, including the error
            // branches.
            hideDialog();
            if (response_status.equals("0")) {
                // For example, after a "0" reply with three beneficiaries in
                // Constant.EKO_BENEFICIARIES, the pager is rebuilt and opens on page 1; with none
                // it stays on page 0, the Add page.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(position);
                if (Constant.EKO_BENEFICIARIES.size() > 0) {
                    viewPager.setCurrentItem(position1);
                } else {
                    viewPager.setCurrentItem(position);
                }
                setupTabIcons();
            } else if (response_status.equals("ERROR")) {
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Keeps fragments and titles in two parallel lists filled only by addFrag, so index i of each
     * list describes page i and both always have the same length.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * The TabLayout uses these titles as the default tab text before setupTabIcons puts in
         * custom views.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Uses the SessionManager passed in when there is one, otherwise this activity's own session,
     * to store and show the new limit.
     */
    @Override
    public void onUpdate(SessionManager messageReceiver, RechargeBean messageSender, String response, String bal) {
         if (messageReceiver != null) {
             setLimit(messageReceiver);

         } else {
             setLimit(session);
         }
    }

    /**
     * Sums the remaining amount of every entry whose status is "1", stores the total in the
     * session as text and shows it, read back from the session, after AppConfig.RUPEE_SIGN. For
     * example, entries ("1", "25000"), ("0", "10000") and ("1", "5000.5") give 30000.5. A
     * non-numeric or null amount or a null status throws, is only printed, and leaves both session
     * and label unchanged.
     */
    public final void setLimit(SessionManager sessionManager){
        try {
            // total remaining limit over all active ("1") limit entries
            if(Constant.EKO_CUST_LIMIT.size() >0) {
                double lim=0;
            for (int i = 0; i< Constant.EKO_CUST_LIMIT.size(); i++){
                if (Constant.EKO_CUST_LIMIT.get(i).getStatus().equals("1")) {
                    lim += Double.parseDouble(Constant.EKO_CUST_LIMIT.get(i).getRemaining());
                }

            }
            // Stored with Double.toString, so a whole total reads "25000.0", and the label
            // re-parses this stored text before showing it.
            sessionManager.setEKOLimit(Double.toString(lim));
            ekolimit.setText(AppConfig.RUPEE_SIGN + "  " + Double.valueOf(sessionManager.getEKOLimit()).toString());
            }
            }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


}
