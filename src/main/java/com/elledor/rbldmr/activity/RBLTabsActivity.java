/*
 * Runs the screen for one sender's money transfers: three tabs (beneficiary list, transactions,
 * add beneficiary), with the sender's name and monthly limit taken from the session. On creation
 * it publishes itself in static AppConfig fields as the limit-update and tab-refresh listener. It
 * then starts the history, bank IFSC and beneficiary-list requests and builds the pager. Every
 * response comes back through onStatus. Status "BDL0" rebuilds the pager and chooses a tab from
 * the stored beneficiary list. A refresh call stores a new tab index and repeats the whole setup.
 */
package com.elledor.rbldmr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.rbldmr.listener.TabRefershListener;
import com.elledor.rbldmr.rblfragment.RBLAddBenefFragment;
import com.elledor.rbldmr.rblfragment.RBLBeneficiariesFragment;
import com.elledor.rbldmr.rblfragment.RBLBeneficiariesTransFragment;
import com.elledor.rbldmr.rblrequestmanager.RBLGetHistoryListRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLQueryBeneficiaryListRequest;
import com.elledor.rbldmr.utils.RBLConstant;
import com.elledor.spdmr.sprequestdmr.BankIFSCListRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements the three listener interfaces so that the request singletons, the limit updates and
 * the tab refreshes all call back into this one instance.
 */
public class RBLTabsActivity extends AppCompatActivity implements RequestListener, BalUpdateListener, TabRefershListener {
    public static final String TAG = "RBLTabsActivity";
    public static long BACK_PRESS;
    //declaration
    public RequestListener requestListener;
    /**
     * These fields hold this activity itself; requestListener is the object passed to each
     * serverRequest call, so all server results arrive in onStatus.
     */
    public BalUpdateListener limit_UpdateListener;
    public TabRefershListener tabRefershListener;
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ImageView gender;
    public TextView back;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Snackbar snackbar;
    public SessionManager session;
    public Bundle _savedInstanceState;
    /**
     * Compared against the stored sender gender; only an exact match swaps the avatar, and any
     * other value keeps the layout's default image.
     */
    public String GENDER="FEMALE";
    public TextView sendername,limit;
    /**
     * position0 is the tab to open once beneficiaries load, seeded from AppConfig.POSITION and
     * overwritten by onTabRefersh; position2 is the index of the "Add" page, the third fragment
     * added in setupViewPager.
     */
    public int position0=0,position2=2;

    static {
        // A static block, so it runs once when the class loads, before any onCreate; it lets
        // AppCompat load vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the keyboard stays hidden when the
        // screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbl_tabs);

        // This manager is bound to the activity only to apply display cutouts to the window; the
        // session field set below uses the application context instead.
        SessionManager sessionManager=new SessionManager(RBLTabsActivity.this);// initialize object
        sessionManager.ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

        CONTEXT = RBLTabsActivity.this;
        this._savedInstanceState = savedInstanceState;
        requestListener = this;
        limit_UpdateListener = this;
        tabRefershListener = this;

        //register to get balance update
        AppConfig.BALUPDATELISTENER_LIMIT_RBL = RBLTabsActivity.this;
        // Static references to this instance: other code that reaches these AppConfig fields
        // drives onUpdate and onTabRefersh here.
        AppConfig.TAB_REFERSH_LISTENER=RBLTabsActivity.this;
        position0= AppConfig.POSITION;

        session = new SessionManager(getApplicationContext());
        // Made non-cancelable so the user cannot dismiss it while the beneficiary list loads; it
        // closes only through hideDialog, in onStatus or onDestroy.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        gender=findViewById(R.id.gender);
        back=findViewById(R.id.back);
        back.setOnClickListener(v-> {
                    onBackPressed();
        });
        sendername=findViewById(R.id.sendername);
        limit=findViewById(R.id.limit);

        // Must come after the findViewById calls, because tabmainfunction writes to gender,
        // sendername and limit.
        tabmainfunction();
    }
    /**
     * The three requests start before the pager exists. The pager built here is only a first
     * version: when the "BDL0" response arrives, onStatus rebuilds it with fresh fragments and
     * picks the tab.
     */
    private void  tabmainfunction(){
        try {
            Gethistory();
            getbankIFSC();
            QueryBeneficiaryList();

            viewPager =  findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout =  findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();

            // If the stored gender is null, equals throws. The catch below logs it, and the sender
            // name and limit lines that follow are skipped.
            if(session.getPrefRblGender().equals(GENDER)){
                gender.setImageDrawable(ContextCompat.getDrawable(RBLTabsActivity.this, R.drawable.ic_woman));
            }

            sendername.setText(session.getPrefRblSenderName());
            // The stored limit is a string parsed as a double, so "25000" is shown as "25000.0". A
            // non-numeric value throws NumberFormatException, which is caught, and the old limit
            // text stays.
            Double senderLimit=Double.valueOf(session.getPrefRblSenderLimit());
            limit.setText("Available Monthly Limit ₹ "+senderLimit.toString());

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Refreshes only the name and limit labels. It prefers the session passed in and falls back to
     * this activity's own session when it is null; rechargeBean, title and longResponse are not
     * read.
     */
    @Override
    public void onUpdate(SessionManager session, RechargeBean rechargeBean,String title,String longResponse) {
        try {
            if (session!=null){
                sendername.setText(session.getPrefRblSenderName());
                Double senderLimit=Double.valueOf(session.getPrefRblSenderLimit());
                limit.setText("Available Monthly Limit ₹ "+senderLimit.toString());
            }else {
                sendername.setText(this.session.getPrefRblSenderName());
                Double senderLimit=Double.valueOf(this.session.getPrefRblSenderLimit());
                limit.setText("Available Monthly Limit ₹ "+senderLimit.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onTabRefersh(int position, String app_id,String video_url) {
        try {
            this.position0=position;
            tabmainfunction();
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Must run after setupWithViewPager, since getTabAt returns tabs built from the adapter's
     * pages. getTabAt(2) needs at least three pages, which setupViewPager always adds.
     */
    private void setupTabIcons() {

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(this.getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(this.getApplicationContext().getResources().getString(R.string.imps_trans));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(this.getApplicationContext().getResources().getString(R.string.add_ben));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }

    /**
     * Each call creates a new adapter with new fragment instances. The add order fixes the indices
     * 0, 1 and 2 that setupTabIcons and position2 depend on.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new RBLBeneficiariesFragment(), "Beneficiaries");
        adapter.addFrag(new RBLBeneficiariesTransFragment(), "Transactions");
        adapter.addFrag(new RBLAddBenefFragment(), "Add");

        viewPager.setAdapter(adapter);
    }




    /*
     *method for api call
     * */
    //1. get bank ifsc list
    public void getbankIFSC() {
        try {
            // When the check fails, only a warning dialog appears and no request is sent.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                BankIFSCListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GETBANK_IFSC_URL, params);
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

    //2. QueryBeneList
    public void QueryBeneficiaryList() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                // Only this request shows the progress dialog. Because hideDialog runs at the
                // start of every onStatus, the dialog closes on whichever of the three responses
                // arrives first.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The stored session id and remitter code tell the server which sender's
                // beneficiaries to return.
                params.put("SessionID", session.getPrefRblSession());
                params.put("RemitterCode", session.getPrefRblCustomer());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLQueryBeneficiaryListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.RBL_QUERYBENEFICIARYLIST_URL, params);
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

    //3. getHistoryList
    public void Gethistory() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("SessionID", session.getPrefRblSession());
                params.put("RemitterCode", session.getPrefRblCustomer());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLGetHistoryListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.RBL_GETHISTORY_URL, params);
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
    public void onStatus(String statusCode, String message) {
        try {
        /*status code from server*/
            hideDialog();
            // Setting a new adapter makes the linked TabLayout rebuild its tabs from the page
            // titles, which drops the custom tab views; that is why setupTabIcons is called again
            // below.
            if (statusCode.equals("BDL0")) {
                //update your UI after getting response from server
                setupViewPager(viewPager);

                viewPager.setCurrentItem(position0);

               // For example, with AppConfig.POSITION at 1 and saved beneficiaries, the
               // Transactions tab opens. With an empty list, position2 = 2 opens the Add page so a
               // first beneficiary can be created.
               if (RBLConstant.BENEFICIARYDETAIL.size()>0){
                   viewPager.setCurrentItem(position0);
               }else {
                   viewPager.setCurrentItem(position2);
               }
                setupTabIcons();

            } else if (statusCode.equals("RGH0")) {
                // history loaded, nothing to update here
            } else if (statusCode.equals("RGH1")) {
                // The server message is shown as a long toast, with no dialog.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else if (statusCode.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any status code not matched above gets the same warning dialog as "ERROR", with
                // the server message as its text.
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
    /*base class for Tabs*/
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
            // The page count comes from the fragment list alone, which is why addFrag keeps the
            // title list the same length.
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The TabLayout uses this for its default labels; setupTabIcons then replaces them
            // with custom views.
            return mFragmentTitleList.get(position);
        }
    }
    /*Progress Bar Handler*/
    private void showDialog() {
        // The isShowing guard makes repeated calls harmless, so the dialog is never stacked or
        // shown twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps a dialog that is still showing from outliving the activity's
        // window.
        hideDialog();
        super.onDestroy();
    }
}
