/*
 * Shows the beneficiary list held in Constant.EKO_BENEFICIARIES in a sticky-header list, with a
 * search box that filters it and pull-to-refresh to reload it. onCreateView picks the layout from
 * whether that shared list has entries, and only the full layout wires up search and refresh. A
 * refresh runs getAllReceipents, which sends the request through GetAllRecipientRequest with this
 * fragment as the callback. onStatus then stops the spinner and either rebuilds the adapter from
 * the shared list or shows the server message.
 */
package com.elledor.ekodmr.ekofragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.adapter.BeneficiariesAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.ekodmr.ekorequestmanager.GetAllRecipientRequest;
import com.elledor.listener.RequestListener;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * List of all beneficiaries in a sticky list view.
 */
public class BeneficiariesFragment extends Fragment implements RequestListener {
    public static final String TAG = "BeneficiariesFragment";
    public View view;
    public EditText search;
    public SessionManager session;
    public BeneficiariesAdapter adapter;
    public RequestListener requestListener;
    public StickyListHeadersListView morelist_view;
    public SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the keyboard stays hidden when the screen opens, even
        // though the layout has a search field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        // Kept as a field so getAllReceipents can pass this fragment to the request as its
        // RequestListener.
        requestListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With an empty list, the tab2_fragment layout is inflated and search, swipeRefreshLayout,
        // morelist_view and adapter stay null. In that case no refresh listener is set, so this
        // screen cannot start getAllReceipents itself.
        if (Constant.EKO_BENEFICIARIES.size() > 0) {
            view = inflater.inflate(R.layout.fragment_ekoallbeneficiaries, container, false);
            search =  (EditText) view.findViewById(R.id.searchtext);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swirefersh);
            swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
            // The adapter is built on the shared static list, together with the two balance-update
            // listeners held in AppConfig.
            adapter = new BeneficiariesAdapter(getActivity(), Constant.EKO_BENEFICIARIES, AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_MONEY);
            morelist_view.setAdapter(adapter);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void afterTextChanged(Editable editable)
                {
                    // Each edit passes the whole current text, lower-cased in the default locale,
                    // to the adapter's filter. For example, typing "RAM" filters with "ram".
                    adapter.filter(search.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
            /**
             * implementing swipe refresh layout
             */
            try {
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The pull gesture shows the spinner. It stays on until onStatus runs or
                        // getAllReceipents finds no network.
                        getAllReceipents();
                    }
                });
            } catch (Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            view = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return view;
    }
    /**
     * Online, this turns the spinner on and posts the API token, the session's Eko customer id and
     * the JSON format flag to GETALLRECEIPENTS. The result comes back through onStatus. Offline,
     * it stops the spinner and shows a warning instead. Any exception is printed and sent to
     * Crashlytics with the tag.
     */
    public void getAllReceipents() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                GetAllRecipientRequest.getInstance(getActivity()).serverRequest(requestListener,
                        AppConfig.GETALLRECEIPENTS, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
            // This null check matters because swipeRefreshLayout is only assigned when the list
            // was non-empty at view creation.
            if (swipeRefreshLayout !=null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // "0" is the only status treated as success. A new adapter is built from
            // Constant.EKO_BENEFICIARIES, so the list shows whatever that shared list holds when
            // this callback runs.
            if (status.equals("0")) {
                morelist_view = (StickyListHeadersListView) view.findViewById(R.id.activity_stickylistheaders_listview);
                adapter = new BeneficiariesAdapter(getActivity(), Constant.EKO_BENEFICIARIES, AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_MONEY);
                morelist_view.setAdapter(adapter);
            } else {
                // Every other status shows the server-supplied message in a warning dialog.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
}
