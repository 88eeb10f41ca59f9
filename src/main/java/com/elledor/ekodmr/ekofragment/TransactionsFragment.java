/*
 * Shows the Eko transaction history held in Constant.EKO_TRANSACTION in a sticky-header list.
 * getTrans requests fresh history when the view is created, on pull-to-refresh, and whenever
 * onTransactions is called through AppConfig.TRANSACTIONS_LISTENER. The fragment registers itself
 * there in onCreate and clears it in onDetach. Replies arrive in onStatus, which stops the spinner
 * and either rebuilds the adapter from the shared list or shows the server message. mActivity is
 * set in both onAttach and onCreate, and getTrans uses it for the network check, the request and
 * dialogs.
 */
package com.elledor.ekodmr.ekofragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.adapter.TransactionsAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.ekodmr.ekorequestmanager.TransactionsListRequest;
import com.elledor.listener.RequestListener;
import com.elledor.listener.TransactionsListener;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionsFragment extends Fragment implements RequestListener, TransactionsListener {
    public static final String TAG = "TransactionsFragment";
    public View view;
    public SessionManager session;
    public RequestListener requestListener;
    public TransactionsListener transactionsListener;
    public TransactionsAdapter adapter;
    public StickyListHeadersListView morelist_view;
    /**
     * Holds the host activity for getTrans and the error dialogs. onAttach sets it before
     * onCreate, which then sets it again.
     */
    public Activity mActivity = null;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        session = new SessionManager(getActivity());
        requestListener = this;
        transactionsListener = this;
        // Lets other code trigger a reload through onTransactions. onDetach removes it.
        AppConfig.TRANSACTIONS_LISTENER = this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_ekoalltran, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green,R.color.swipe_blue);

        morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
        // First shows whatever the shared list already holds, before the request started below
        // replies.
        adapter = new TransactionsAdapter(getActivity(), Constant.EKO_TRANSACTION);
        morelist_view.setAdapter(adapter);

        /**
         * implementing swipe refresh layout
         */
        try {
            // The initial load runs without turning the spinner on, because getTrans never calls
            // setRefreshing(true). Only a pull gesture shows it.
            getTrans();
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getTrans();
                }
            });
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
        return view;
    }
    @Override
    public void onTransactions(String response, String txn_status, String message) {
        // The arguments are ignored; any notification simply reloads the full history.
        getTrans();
    }
    /**
     * Sends the API token, the session's Eko customer id and the JSON format flag to
     * GETHISTORY_URL, with this fragment as the callback. Offline, it stops the spinner and shows
     * a warning. Exceptions go to Crashlytics with the tag.
     */
    public void getTrans() {

        try {
            if (CommonsObjects.networkCheck.checkNow(mActivity)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                TransactionsListRequest.getInstance(mActivity).serverRequest(requestListener, AppConfig.GETHISTORY_URL,
                        params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.network_conn));
                sweetAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    @Override
    public void onStatus(String status, String message) {
        try {
            if (swipeRefreshLayout !=null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // "TD" and "ELSE" are both handled as data replies. The list view is looked up again
            // only when the activity is attached and the shared list has entries, but the adapter
            // is rebuilt from Constant.EKO_TRANSACTION in every case.
            if (status.equals("TD")) {
                if (getActivity() !=null) {
                    if(Constant.EKO_TRANSACTION.size() > 0) {
                        morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
                    }
                }
                adapter = new TransactionsAdapter(getActivity(), Constant.EKO_TRANSACTION);
                morelist_view.setAdapter(adapter);

            } else if (status.equals("ERROR")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.show();
            } else if (status.equals("ELSE")) {
                if (getActivity() !=null) {
                    if(Constant.EKO_TRANSACTION.size() > 0) {
                        morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
                    }
                }
                adapter = new TransactionsAdapter(getActivity(), Constant.EKO_TRANSACTION);
                morelist_view.setAdapter(adapter);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host only when the context is an Activity.
        if (context instanceof Activity){
            this.mActivity =(Activity) context;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared only if the slot still holds this instance, so a newer instance's registration
        // survives.
        if (AppConfig.TRANSACTIONS_LISTENER == this) {
            AppConfig.TRANSACTIONS_LISTENER = null;
        }
    }
}
