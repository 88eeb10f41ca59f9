/*
 * Shows a pull-to-refresh list of money transfers for the customer saved in the session. The list
 * is backed by the shared Constant.CLARE_TRANSLIST. A fetch starts as soon as the view is created
 * and again on each pull or transactions event. Each fetch posts the API token, customer and JSON
 * format to the transaction endpoint, and the reply returns to onStatus, which rebinds the list or
 * shows the error. The fragment registers itself as the global
 * AppConfig.TRANSACTIONS_LISTENER_CLARE in onCreate, and onDestroy clears it only while this
 * instance still holds it.
 */
package com.elledor.clare.clarefragments;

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
import com.elledor.appsession.SessionManager;
import com.elledor.clare.clareadapter.ListTransAdapter;
import com.elledor.clare.clareimps.TransListRequest;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.listener.TransactionsListener;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransListFragment extends Fragment implements RequestListener, TransactionsListener {
    public static final String TAG = "TransListFragment";
    public View view;
    public StickyListHeadersListView morelist_view;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionManager session;
    /**
     * Holds this fragment, so each TransListRequest reply lands in onStatus below.
     */
    public RequestListener requestListener;
    public TransactionsListener transactionsListener;
    public Activity mActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and needs the fragment to be attached already, because
        // getActivity must return the host.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        session = new SessionManager(getActivity());
        requestListener = this;
        transactionsListener = this;
        // Exposes this instance through a static slot so other code can ask for a reload through
        // onTransactions.
        AppConfig.TRANSACTIONS_LISTENER_CLARE = this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_cltranslist, container, false);
        /**
         * initialize SwipeRefreshLayout
         * */
        swipeRefreshLayout = view.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);
        morelist_view = view.findViewById(R.id.activity_stickylistheaders_listview);
        // The adapter first shows whatever CLARE_TRANSLIST holds, then the fetch below replaces it
        // once the reply arrives.
        ListTransAdapter adapter = new ListTransAdapter(getActivity(), Constant.CLARE_TRANSLIST);
        morelist_view.setAdapter(adapter);


        try {
            // Unlike a pull, this load happens automatically each time the view is created. It
            // needs session, which is set in onCreate.
            getTransaction();
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getTransaction();
                }
            });
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }

    @Override
    public void onTransactions(String status, String Message, String link) {

        getTransaction();

    }

    public final void getTransaction() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> urlPost = new HashMap<String, String>();
                urlPost.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The customer comes from the session, so this list follows whichever number was
                // last saved there.
                urlPost.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                urlPost.put(AppConfig.FORMAT, AppConfig.JSON);
                TransListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GET_TRANSACTION_URL, urlPost);
            } else {
                // When offline, only the warning is shown. Unlike the beneficiary list, the
                // refresh spinner is not stopped here.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String msg) {
        try {
            // The null check covers replies that arrive before the layout exists. The spinner is
            // stopped for every status.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // "LIST" and "ELSE" both rebuild the adapter from the current CLARE_TRANSLIST, "ERROR"
            // shows the server message, and any other status only stops the spinner.
            if (status.equals("LIST")) {
                morelist_view = view.findViewById(R.id.activity_stickylistheaders_listview);
                ListTransAdapter adapter = new ListTransAdapter(getActivity(), Constant.CLARE_TRANSLIST);
                morelist_view.setAdapter(adapter);
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (status.equals("ELSE")) {
                morelist_view = view.findViewById(R.id.activity_stickylistheaders_listview);
                ListTransAdapter adapter = new ListTransAdapter(getActivity(), Constant.CLARE_TRANSLIST);
                morelist_view.setAdapter(adapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context updates mActivity, which is what the error dialog in onStatus
        // uses.
        if (context instanceof Activity) {
            mActivity = (Activity) context;

        }

    }

    @Override
    public void onDestroy() {
        // The identity check keeps a newer instance's registration in place if it has already
        // replaced this one.
        if (AppConfig.TRANSACTIONS_LISTENER_CLARE == this) {
            AppConfig.TRANSACTIONS_LISTENER_CLARE = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
