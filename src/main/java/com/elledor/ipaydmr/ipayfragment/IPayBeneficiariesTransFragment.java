/*
 * Shows the transaction history held in IPayConstant.IPAY_GETHISTORY as a list that can be
 * searched and refreshed by pulling down. The first display uses the data already in that shared
 * list. Each pull calls Gethistory, which sends the session's API token and remitter id to a
 * history URL chosen by the session's DMR type, with this fragment as listener.
 * IPayGetHistoryListRequest then reports back through onStatus. On "IPAYH0" the adapter is rebuilt
 * from IPAY_GETHISTORY, so new rows appear only if that list was updated before the callback.
 * Statuses other than "IPAYH0" and "IPAYH1" show a warning dialog with the returned text.
 */
package com.elledor.ipaydmr.ipayfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.ipaydmr.adapter.IPayGetHistoryAdapter;
import com.elledor.ipaydmr.ipayrequestmanager.IPayGetHistoryListRequest;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * This Class is used
 * for fetching the transaction history
 */

public class IPayBeneficiariesTransFragment extends Fragment implements RequestListener {
    View view;
    EditText search;
    IPayGetHistoryAdapter adapter;
    public RequestListener requestListener;
    SessionManager session;
    RecyclerView listView;
    private static final String TAG = IPayBeneficiariesTransFragment.class.getSimpleName();
    // SwipeRefreshLayout
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; this needs an attached activity, since
        // getActivity() is dereferenced before the superclass call.
        getActivity().getWindow().setSoftInputMode(WindowManager. LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        // This is the listener handed to serverRequest in Gethistory, so server replies arrive in
        // this fragment's onStatus.
        requestListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When there is no history, tab3_fragment is shown and no list, search box or refresh
        // layout is bound, so those fields stay null.
        if (IPayConstant.IPAY_GETHISTORY.isEmpty()) {
            view = inflater.inflate(R.layout.tab3_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);
            search = (EditText) view.findViewById(R.id.searchtext);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swirefersh);
            swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            listView = (RecyclerView) view.findViewById(R.id.activity_listview);
            // The first display reads the list already held in IPAY_GETHISTORY; no request goes
            // out until the user pulls to refresh.
            adapter = new IPayGetHistoryAdapter(getActivity(), IPayConstant.IPAY_GETHISTORY,AppConfig.BALUPDATELISTENER_CUSTOMTAB,AppConfig.BALUPDATELISTENER_IPAY);
            listView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            listView.setLayoutManager(layoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapter);
            // After each edit, the full text is lowercased with the default locale and passed to
            // the adapter's filter. The watcher reads the adapter field at that moment, so it also
            // filters adapters that onStatus builds later.
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    String text = search.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                }
            });
            //Pull To Refresh
            try {
                // Each pull starts a server request. The spinner keeps turning until onStatus or
                // the no-network branch of Gethistory stops it.
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Gethistory();
                    }
                });
            } catch (Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Requests the transaction history of the current remitter
     */

    public void Gethistory() {
        try {
            // Without a connection, the spinner is stopped and a warning dialog is shown, and no
            // request is sent.
            if (!CommonsObjects.networkCheck.checkNow(getActivity())) {
                swipeRefreshLayout.setRefreshing(false);
                // no network connection
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            } else {
                // The request body carries the user's API token, the stored remitter id under
                // "remitter_id", and the response format flag.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("remitter_id",session.getPrefIPayCustomer());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The session's DMR type picks the endpoint. A type matching neither IPAY_TYPE nor
                // DMR6_TYPE sends nothing, and onStatus is not called for it.
                if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                    // Both branches use the same request singleton and the same listener; only the
                    // URL differs.
                    IPayGetHistoryListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.IPAY_GET_HISTORY_URL, params);
                } else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)) {
                    IPayGetHistoryListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.DMR6_GET_HISTORY_URL, params);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String data) {

        try {
            // The refresh layout is null when the empty-history layout was inflated, so it is
            // checked before the spinner is stopped.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // On "IPAYH0" only the adapter is replaced; the layout manager and item animator set
            // in onCreateView stay on the RecyclerView. The new adapter reads the current contents
            // of IPAY_GETHISTORY.
            if (status.equals("IPAYH0")) {
                adapter = new IPayGetHistoryAdapter(getActivity(), IPayConstant.IPAY_GETHISTORY,AppConfig.BALUPDATELISTENER_CUSTOMTAB,AppConfig.BALUPDATELISTENER_IPAY);
                listView.setHasFixedSize(true);
                listView.setAdapter(adapter);
            } else if (status.equals("IPAYH1")) {

            } else if (status.equals("ERROR")) {
                //Error in service
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(data)
                        .show();
            } else {
                // error in data
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(data)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The tag is logged, then the exception is recorded to Crashlytics.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
