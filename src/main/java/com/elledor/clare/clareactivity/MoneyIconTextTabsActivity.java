/*
 * Shows a three-page tabbed screen: a beneficiary list, a transaction list and an add-beneficiary
 * form. onCreate sets up the toolbar, registers this activity in AppConfig.CONTEXTDATA and then
 * calls tabmainfunction. tabmainfunction builds the pager through setupViewPager and picks the
 * starting page from whether Constant.CLARE_BENELIST has entries. It then binds the TabLayout and
 * lets setupTabIcons replace each tab's view. The order of these steps matters, because the tabs
 * that setupTabIcons edits exist only after the pager is bound. Setup exceptions are logged to
 * Crashlytics and not rethrown, so a failure leaves a partly built screen instead of a crash.
 */
package com.elledor.clare.clareactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.elledor.clare.clarefragments.BenefListFragment;
import com.elledor.clare.clarefragments.CreateBenefFragment;
import com.elledor.clare.clarefragments.TransListFragment;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class MoneyIconTextTabsActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "MoneyIconTextTabsActivity";
    public TabLayout tabLayout;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public ViewPager viewPager;
    /**
     * Page indices: 0 is the beneficiary list and 2 is the add form, matching the order in which
     * setupViewPager adds the pages.
     */
    public int position0 = 0, position2 = 2;
    public Toolbar toolbar;
    public ProgressDialog pDialog;
    public SessionManager session;
    public Context CONTEXT;
    public Bundle _savedInstanceState;
    public static long BACK_PRESS;
    public RequestListener requestListener;
    public TextView name, no;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ALWAYS_HIDDEN keeps the soft keyboard closed when this window gains focus, even if a
        // page's form takes focus first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare_icon_text_tabs);
        SessionManager sessionManager = new SessionManager(MoneyIconTextTabsActivity.this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        // Stores this activity in a static field that other code can read; the reference stays
        // there until something overwrites it.
        AppConfig.CONTEXTDATA = this;
        _savedInstanceState = savedInstanceState;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is the message name followed by the session customer in brackets, so "X" and
        // customer "Y" give "X( Y )".
        toolbar.setTitle(Constant.CLAREMSG.getName() + "( " + session.getPrefCustomer() + " )");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these two
        // lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            position0 = 0;
            tabmainfunction();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the pager, then the tabs, then the tab views. Each step needs the one before it, and
     * any failure is logged without throwing.
     */
    public final void tabmainfunction() {
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(position0);
            // With an empty shared beneficiary list the screen opens on the Add page (index 2) so
            // the user can create one; with one or more entries it stays on page 0.
            if (Constant.CLARE_BENELIST.size() > 0) {
                viewPager.setCurrentItem(position0);
            } else {
                viewPager.setCurrentItem(position2);
            }
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Tabs are generated from the adapter (3 pages with their titles), so getTabAt(0..2)
            // in setupTabIcons returns tabs only after this call.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Replaces each default text tab with a custom_tab TextView that has its icon in the top
     * drawable slot. Indices 0, 1 and 2 must match the page order in setupViewPager.
     */
    public final void setupTabIcons() {
        // It is inflated without a parent because the TabLayout attaches it when it is set as the
        // tab's custom view.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.Beneficiaries));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }

    /**
     * The order of addFrag calls fixes the page and tab indices that tabmainfunction and
     * setupTabIcons rely on.
     */
    public final void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new BenefListFragment(), "Beneficiary");
        adapter.addFrag(new TransListFragment(), "Transaction");
        adapter.addFrag(new CreateBenefFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStatus(String status, String Message) {

    }

    /**
     * Keeps fragments and titles in two parallel lists. Because addFrag fills both at once, index
     * i of one always matches index i of the other, and getCount follows the fragment list.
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

        /**
         * Both lists must grow together; otherwise getPageTitle would return the wrong title or go
         * out of range for later pages.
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
     * The isShowing checks make showDialog and hideDialog harmless to call twice in a row.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
