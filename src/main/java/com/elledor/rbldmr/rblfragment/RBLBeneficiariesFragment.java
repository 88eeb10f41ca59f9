/*
 * Shows the remitter's saved beneficiaries in a searchable, pull-to-refresh list, or a fallback
 * layout when the shared RBLConstant.BENEFICIARYDETAIL list is empty when the view is created. The
 * adapter is built straight from that shared static list. Typing in the search box filters the
 * adapter. Swiping down sends a beneficiary-list query through RBLQueryBeneficiaryListRequest,
 * with this fragment as the listener. The reply comes back through onStatus, which stops the
 * spinner and either redraws the list or shows the server's message.
 */
package com.elledor.rbldmr.rblfragment;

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
import com.elledor.listener.RequestListener;
import com.elledor.rbldmr.adapter.RBLBeneficiariesAdapter;
import com.elledor.rbldmr.rblrequestmanager.RBLQueryBeneficiaryListRequest;
import com.elledor.rbldmr.utils.RBLConstant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class RBLBeneficiariesFragment extends Fragment implements RequestListener {
    public static final String TAG = "RBLBeneficiariesFragment";
    public SwipeRefreshLayout swipeRefreshLayout;
    public RBLBeneficiariesAdapter adapter;
    public EditText search;
    public SessionManager session;
    public RequestListener requestListener;
    public View view = null;
    /**
     * Hides the soft keyboard before the fragment is set up. Keeps a session for the request
     * parameters, and stores this fragment as the listener so replies reach onStatus.
     */
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        requestListener = this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The list layout is chosen only when beneficiaries are already loaded. Otherwise
        // tab2_fragment is returned, no search box, swipe layout or adapter is created, and those
        // fields stay null.
        if (RBLConstant.BENEFICIARYDETAIL.size()>0) {
            View view = inflater.inflate(R.layout.fragment_rblbeneficiarieslist, container, false);

            search = view.findViewById(R.id.searchtext);
            swipeRefreshLayout = view.findViewById(R.id.swirefersh);
            swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);
            // The adapter is handed the shared static list itself, so later redraws depend on that
            // same list object.
            adapter = new RBLBeneficiariesAdapter(getActivity(), RBLConstant.BENEFICIARYDETAIL, AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_RBL);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                public void beforeTextChanged(CharSequence c, int arg1, int arg2,
                                              int arg3) {
                }

                // Filtering runs after every edit on the lower-cased text in the default locale,
                // so typing "Ram" filters with "ram". An empty box passes an empty string.
                public void afterTextChanged(Editable c) {

                    String text = search.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });
            // If wiring the refresh listener throws, the spinner is switched off so it cannot stay
            // stuck.
            try {
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        QueryBeneficiaryList();
                    }
                });
            }catch (Exception e){
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }

            return view;
        }else {
            return inflater.inflate(R.layout.tab2_fragment, container, false);
        }
    }
    /**
     * Sends the beneficiary-list query only when the network check passes. The map carries the API
     * token, the RBL session ID, the remitter code and the response format. With no network, a
     * warning dialog is shown instead. Any exception is printed and recorded in Crashlytics under
     * TAG.
     */
    public void QueryBeneficiaryList() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> getParams = new HashMap<>();
                getParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                getParams.put("SessionID",session.getPrefRblSession());
                getParams.put("RemitterCode", session.getPrefRblCustomer() );
                getParams.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLQueryBeneficiaryListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.RBL_QUERYBENEFICIARYLIST_URL, getParams);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    @Override
    public void onStatus(final String status, final String message) {
        try {

            // The spinner is stopped first, whatever the outcome. The null check covers the
            // fallback layout, where no swipe layout exists.
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            // "BDL0" only notifies the existing adapter, without rebuilding it, so the list
            // redraws from whatever the shared list now holds.
            if (status.equals("BDL0")) {
                adapter.notifyDataSetChanged();

            }
            else if (status.equals("ERROR")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
            else {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
