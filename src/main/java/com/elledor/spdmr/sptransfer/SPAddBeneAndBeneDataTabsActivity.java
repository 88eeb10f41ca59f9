/*
 * Shows a three-tab screen (beneficiaries, transactions, add) with the stored balance and
 * remittance limit in the header. On creation it sends two server requests: one for the bank IFSC
 * list and one for the beneficiaries of the customer number held in the session. Both requests
 * report back through onStatus on this same activity, which on status "0" rebuilds the pager and
 * re-applies the custom tab views. One non-cancelable ProgressDialog is shared: only the
 * beneficiaries request shows it, and every reply hides it. The fragment order in setupViewPager
 * must match the tab indices used in setupTabIcons.
 */
package com.elledor.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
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
import com.elledor.listener.RequestListener;
import com.elledor.spdmr.dmrfragments.AddBenefFragment;
import com.elledor.spdmr.dmrfragments.BeneficiariesFragment;
import com.elledor.spdmr.dmrfragments.TransactionFragment;
import com.elledor.spdmr.sprequestdmr.BankIFSCListRequest;
import com.elledor.spdmr.sprequestdmr.SPGetBeneficiariesRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPAddBeneAndBeneDataTabsActivity extends AppCompatActivity implements RequestListener
{
    public static final String TAG = SPAddBeneAndBeneDataTabsActivity.class.getSimpleName();
    /**
     * Created in onCreate and reused by onStatus, which gives it a fresh adapter on each reply
     * with status "0".
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public TextView card, limit;
    public ImageView back;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public static long BACK_PRESS;
    public Context CONTEXT;
    public Bundle _savedInstanceState;
    public ProgressDialog pDialog;
    /**
     * Set to this activity and passed to both request singletons, so every server reply arrives in
     * onStatus.
     */
    public RequestListener requestListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Applied before super.onCreate and before the layout is set, so the soft keyboard stays
        // hidden when this screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spaddben_benlist_tabs);
        SessionManager sessionManager = new SessionManager(SPAddBeneAndBeneDataTabsActivity.this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = SPAddBeneAndBeneDataTabsActivity.this;
        this._savedInstanceState = savedInstanceState;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        card = (TextView) findViewById(R.id.card);
        // The stored balance string is parsed as a double and printed back, so a stored "1500"
        // appears as the CARD prefix followed by "1500.0".
        card.setText(AppConfig.CARD + (Double.valueOf(session.getPrefValidationBalance())).toString());
        limit = (TextView) findViewById(R.id.limit);
        limit.setText(AppConfig.LIMIT + (Double.valueOf(session.getPrefValidationRemitlimitavailable())).toString());
        back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Both requests are sent first and answer later through onStatus; the pager is built right
        // away so the tabs appear before any reply arrives.
        try
        {
            getbankIFSC();
            getben(session.getPrefCustomer());
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
        }
        catch (Exception e)
        {
            // A failure in the requests or the tab setup is logged to Crashlytics under the tag
            // and swallowed, and the screen stays open with whatever was set up before it.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Replaces each tab's default view with an inflated custom_tab TextView that carries a label
     * and an icon in the top drawable slot. Indices 0 to 2 assume setupViewPager added exactly
     * three fragments; with fewer tabs getTabAt returns null and the call throws into the caller's
     * catch. This must run after every setAdapter, because setupWithViewPager repopulates the tabs
     * from the adapter titles and drops custom views.
     */
    private void setupTabIcons()
    {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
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
     * Builds a new adapter with new fragment instances on each call; the titles given here are the
     * tab texts until setupTabIcons replaces the views.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new BeneficiariesFragment(), "Beneficiaries");
        adapter.addFrag(new TransactionFragment(), "Transactions");
        adapter.addFrag(new AddBenefFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * Runs once when the class loads, before any instance inflates layouts, and enables
     * AppCompat's loading of vector drawables from resources for the whole app process.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Requests the bank IFSC list with only the API token and the JSON format. No progress dialog
     * is shown for this call, yet its reply still passes through onStatus, which hides the shared
     * dialog and, on "0", rebuilds the pager.
     */
    public void getbankIFSC()
    {
        try
        {
            if (!CommonsObjects.networkCheck.checkNow(getApplicationContext()))
            {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
            else
            {
                Map<String, String> MapData = new HashMap<>();
                MapData.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                MapData.put(AppConfig.FORMAT, AppConfig.JSON);
                BankIFSCListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GETBANK_IFSC_URL, MapData);
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Loads the beneficiaries of the given customer number. The dialog is shown only after the
     * network check passes, so an offline user sees the warning alone and no dialog waits for
     * onStatus.
     */
    public void getben(String cust)
    {
        try
        {
            if (!CommonsObjects.networkCheck.checkNow(getApplicationContext()))
            {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
            else
            {
                pDialog.setMessage("Please wait Loading.....");
                showDialog();
                Map<String, String> MapData = new HashMap<>();
                MapData.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // Per-request session value: "d" followed by the current epoch milliseconds, so a
                // clock reading of 12345 gives "d12345".
                MapData.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                MapData.put(AppConfig.NUMBER, cust);
                MapData.put(AppConfig.FORMAT, AppConfig.JSON);
                SPGetBeneficiariesRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GETBENEFICIARIES_URL, MapData);
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Shared by both requests. Status "0" rebuilds the pager and tab views, "ERROR" shows the
     * server's message, and any other status shows the generic server string instead of the
     * message. The dialog is hidden on every reply, so whichever request answers first dismisses
     * it. A null status throws on equals and ends in the catch after the dialog is already hidden.
     */
    @Override
    public void onStatus(String status, String message)
    {
        try
        {
            hideDialog();
            if (status.equals("0"))
            {
                setupViewPager(viewPager);
                setupTabIcons();
            }
            else if (status.equals("ERROR"))
            {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
            else
            {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Guarded so that a repeated call does not show the dialog a second time.
     */
    private void showDialog()
    {
        if (!pDialog.isShowing())
        {
            pDialog.show();
        }

    }

    /**
     * Guarded so a reply from the IFSC request, which never showed the dialog, does nothing here.
     */
    private void hideDialog()
    {
        if (pDialog.isShowing())
        {
            pDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy()
    {
        // Dismissed before teardown so the dialog window is not left attached to a destroyed
        // activity.
        hideDialog();
        super.onDestroy();
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFrag holds at the same index;
     * getItem and getPageTitle read the same position from each, so adding to only one list would
     * misalign them.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter
    {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter calls this only when its manager holds no fragment for the
            // position, so after a recreation the fragment on screen may not be this list entry.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }
    }

}
