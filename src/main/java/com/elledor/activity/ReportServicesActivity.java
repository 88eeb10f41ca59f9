/*
 * Shows the report menu screen. It displays the sales target and transaction totals stored in the
 * session, then fills a grid with report entries and opens the matching activity when an entry is
 * tapped. The set of entries depends on session feature flags read in getReportList. Each call
 * builds a new list, and the tap handler rebuilds it to turn a grid position into an entry id.
 * That mapping is correct only while the flags stay as they were when the adapter was built.
 */
package com.elledor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.adapter.HomeTabAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.micro.AepsReportActivity;
import com.elledor.micro.MicroAtmActivity;
import com.elledor.model.HomeTabBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class ReportServicesActivity extends AppCompatActivity {

    public static final String TAG = ReportServicesActivity.class.getSimpleName();
    public Context CONTEXT;
    public SessionManager session;
    public Toolbar toolbar ;
    public String Type = "Recharge",title = "";


    public GridView gridviewtab_menu,gridviewtab_report,gridviewtab_Utility,gridviewtab_accountfills;
    public HomeTabAdapter adapter;
    public TextView activationtarget,totalactivation,remainingactivationtarget;
    public TextView totalSuccess,totalPending,totalRefund ,totalFailed;

    public ReportServicesActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reportservices);

        // Applies display cutout handling to this window through a SessionManager built on the
        // activity.
        new SessionManager(ReportServicesActivity.this).ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

        CONTEXT = ReportServicesActivity.this;
        session = new SessionManager(CONTEXT);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.report));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        activationtarget = (TextView)findViewById(R.id.activationtarget);
        totalactivation = (TextView) findViewById(R.id.totalactivation);
        remainingactivationtarget = (TextView) findViewById(R.id.remainingactivationtarget);

        // Session values are shown as stored and read once in onCreate, so they do not refresh
        // until the activity is created again.
        activationtarget.setText(session.getPrefSaletarget());
        totalactivation.setText(session.getPrefTotalsales());
        remainingactivationtarget.setText(session.getPrefRemainingtarget());


        totalSuccess = (TextView)findViewById(R.id.totalSuccess);
        totalPending = (TextView) findViewById(R.id.totalPending);
        totalRefund = (TextView)findViewById(R.id.totalRefund);
        totalFailed = (TextView) findViewById(R.id.totalFailed);
        // The success, pending, refund and failed totals also come straight from the session, with
        // no request made on this screen.
        totalSuccess.setText(session.getPrefATotalSuccess());
        totalPending.setText(session.getPrefATotalPending());
        totalRefund.setText(session.getPrefATotalRefund());
        totalFailed.setText(session.getPrefATotalFailed());


        //for report
        gridviewtab_report = (GridView)findViewById(R.id.gridviewtab_report);
        PanelIconReport();

    }

    /**
     * Ids 100 to 104 are always added. 105 is added when the AEPS flag is "true", 106 when any of
     * the three money-transfer flags is "true", and 107 when the micro ATM flag is "true". The id
     * is repeated as the last string argument. If a flag read throws, the entries added so far are
     * returned; a throw on the AEPS check leaves five entries.
     */
    public List<HomeTabBean> getReportList() {


        List<HomeTabBean> items = new ArrayList<>();
        try {
            items.add(new HomeTabBean(100, R.drawable.ic_clock,getResources().getString(R.string.title_nav_today_report), "100"));
            items.add(new HomeTabBean(101, R.drawable.ic_event_note,getResources().getString(R.string.title_nav_reports), "101"));
            items.add(new HomeTabBean(102, R.drawable.ic_phone_menu,getResources().getString(R.string.title_nav_fund_transfer), "102"));
            items.add(new HomeTabBean(103, R.drawable.ic_credit_debit_new,getResources().getString(R.string.title_nav_fund_recv), "103"));
            items.add(new HomeTabBean(104, R.drawable.trans_account_fill,getResources().getString(R.string.title_nav_account_fills), "104"));
            if (session.enablefingpayaeps().equals("true")) {
                items.add(new HomeTabBean(105, R.drawable.ic_aeps_report, getResources().getString(R.string.aeps_report), "105"));
            }
            if(session.getEnableIPay().equals("true") || session.getEnableImps_EKO().equals("true") || session.getEnableImps_Clare().equals("true")){
                items.add(new HomeTabBean(106, R.drawable.ic_add_money, getResources().getString(R.string.moneytransfer_report), "106"));
            }
            if(session.getEnableMicroatm().equals("true")) {
                items.add(new HomeTabBean(107, R.drawable.ic_micro_atm, getResources().getString(R.string.m_atm_report), "107"));
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }

    /**
     * Finishes this activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    public static long BACK_PRESS = 0;


    /**
     * Builds the grid adapter from getReportList and attaches the tap handler. If the list is
     * empty, the report tab container is hidden instead.
     */
    public final void PanelIconReport() {

        try {
            if (getReportList().size() > 0) {
                adapter = new HomeTabAdapter(CONTEXT, getReportList(),"");
                gridviewtab_report.setAdapter(adapter);

                gridviewtab_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

                        // Position indexes a newly built list. For example, position 5 gives 105
                        // when AEPS is enabled; otherwise it gives 106 or 107, depending on which
                        // later flags are on.
                        int id1 = getReportList().get(position).getId();
                        getReportList().get(position).getName();


                        // Each id starts its activity with the same slide transition. The casts of
                        // CONTEXT succeed because onCreate set CONTEXT to this activity.
                        if (id1 == 100) {

                            Intent movetoReportActivity = new Intent(CONTEXT, ReportActivity.class);
                            ((Activity)CONTEXT).startActivity(movetoReportActivity);
                            ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);

                        } else if (id1 == 101) {

                            Intent history = new Intent(CONTEXT, HistoryActivity.class);
                            ((Activity)CONTEXT).startActivity(history);
                            ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);

                        } else if (id1 == 102) {

                            Intent movetoFundTransferActivity = new Intent(CONTEXT, FundTransferActivity.class);
                            ((Activity)CONTEXT).startActivity(movetoFundTransferActivity);
                            ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
                        } else if (id1 == 103) {
                            Intent movetoFundRecivedActivity = new Intent(CONTEXT, FundReceivedActivity.class);
                            ((Activity)CONTEXT).startActivity(movetoFundRecivedActivity);
                            ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
                        } else if (id1 == 104) {
                            Intent movetoAccountFillsActivity = new Intent(CONTEXT, AccountFillsActivity.class);
                            ((Activity)CONTEXT).startActivity(movetoAccountFillsActivity);
                            ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
                        } else if (id1 == 105) {
                            Intent aepsReport = new Intent(CONTEXT, AepsReportActivity.class);
                            ((Activity)CONTEXT).startActivity(aepsReport);
                            ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
                        }else if (id1 == 106) {
                            Intent dmrHistory = new Intent(CONTEXT, GetDMRHistoryActivity.class);
                            ((Activity)CONTEXT).startActivity(dmrHistory);
                            ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
                        }else if (id1 == 107) {

                            // Id 107 opens MicroAtmActivity.
                            Intent dmrHistory = new Intent(CONTEXT, MicroAtmActivity.class);
                            ((Activity)CONTEXT).startActivity(dmrHistory);
                            ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
                        }
                    }
                });
            } else {
                // Reached only when getReportList returns no entries.
                findViewById(R.id.report_tab_recharge).setVisibility(View.GONE);
            }
        }catch (Exception e){
            // Failures while building or wiring the grid are logged to Crashlytics and leave the
            // grid without an adapter or tap handler.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

}
