/*
 * Shows a customer's transaction history in a RecyclerView with pull-to-refresh. onCreateView
 * attaches an SPTransHistoryAdapter and immediately calls getTrans with the customer number saved
 * in the session, and each swipe calls getTrans again. getTrans posts to the transaction endpoint
 * through GetTransactionRequest. The reply comes back through onStatus, which stops the refresh
 * spinner and either installs a fresh adapter or shows a warning dialog. mActivity, set in
 * onCreate and again in onAttach, is the context used for the network check, the request and the
 * dialogs.
 */
package com.elledor.spdmr.dmrfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.spdmr.spadapter.SPTransHistoryAdapter;
import com.elledor.spdmr.sprequestdmr.GetTransactionRequest;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The type Transaction fragment.
 */
public class TransactionFragment extends Fragment implements RequestListener {


    /**
     * The constant TAG.
     */
    public static final String TAG = "TransactionFragment";

    public View view;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionManager session;
    public RequestListener requestListener;
    /**
     * Host activity used by getTrans and the dialogs. It is taken from getActivity in onCreate and
     * from the context in onAttach.
     */
    public Activity mActivity = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this list screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        session = new SessionManager(getActivity());
        requestListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_spalltran, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);
        // An adapter is attached before any reply arrives, so the list is set up while the first
        // request is in flight.
        SPTransHistoryAdapter adapter = new SPTransHistoryAdapter(getActivity(), Constant.TRANSACTION);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        try {
            // The first fetch starts as soon as the view is built. Its result is handled in
            // onStatus, which stops the spinner.
            getTrans(session.getPrefCustomer());
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getTrans(session.getPrefCustomer());

                }
            });
        } catch (Exception e) {
            // Stops the spinner if setting up the fetch or the refresh listener throws, so it does
            // not spin forever.
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }

        return view;

    }


    /**
     * Get trans.
     *
     * @param number the number
     */
    public void getTrans(String number) {
        try {
            if (CommonsObjects.networkCheck.checkNow(mActivity)) {

                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                jsonParams.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                jsonParams.put(AppConfig.NUMBER, number);
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);
                // Asynchronous: the call returns at once and the reply arrives in onStatus through
                // requestListener.
                GetTransactionRequest.getInstance(mActivity).serverRequest(requestListener, AppConfig.GET_TRANS_URL, jsonParams);

            } else {

                swipeRefreshLayout.setRefreshing(false);
                SweetAlertDialog pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.network_conn));
                pDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onStatus(String type, String message) {
        try {
            if (swipeRefreshLayout!=null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // "TD" and "ELSE" both replace the list's adapter with a new SPTransHistoryAdapter
            // built the same way as in onCreateView.
            if (type.equals("TD")) {

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);
                SPTransHistoryAdapter adapter = new SPTransHistoryAdapter(getActivity(), Constant.TRANSACTION);
                // use this setting to improve performance if you know that changes
                // in content do not change the layout size of the RecyclerView
                recyclerView.setHasFixedSize(true);
                // use a linear layout manager
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

            } else if (type.equals("ERROR")) {
                // "ERROR" and any other type show the server's message in a warning dialog and
                // leave the list as it was.
                SweetAlertDialog pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(message);
                pDialog.show();

            } else if (type.equals("ELSE")) {

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);
                SPTransHistoryAdapter adapter = new SPTransHistoryAdapter(getActivity(), Constant.TRANSACTION);
                // use this setting to improve performance if you know that changes
                // in content do not change the layout size of the RecyclerView
                recyclerView.setHasFixedSize(true);
                // use a linear layout manager
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(message);
                pDialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
