/*
 * Shows the remitter's transaction history in a searchable, pull-to-refresh list, or a fallback
 * layout when the shared RBLConstant.GETHISTORY list is empty when the view is created. Building
 * the list view also sends a keep-alive request for the RBL session. Swiping down sends a history
 * request. KeepAlive and Gethistory both pass this fragment as the listener, so their results come
 * back through onStatus. On "RGH0", onStatus rebuilds the adapter from GETHISTORY and rebinds it
 * to the RecyclerView inside the stored view. Other statuses show the message as a toast or a
 * warning dialog.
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
import android.widget.Toast;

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
import com.elledor.rbldmr.adapter.RBLGetHistoryAdapter;
import com.elledor.rbldmr.rblrequestmanager.RBLGetHistoryListRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLKeepAliveRequest;
import com.elledor.rbldmr.utils.RBLConstant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class RBLBeneficiariesTransFragment extends Fragment implements RequestListener{
    public static final String TAG = "RBLBeneficiariesTransFragment";
    public SwipeRefreshLayout swipeRefreshLayout;
    public RBLGetHistoryAdapter adapter;
    public EditText search;
    public SessionManager session;
    public RequestListener requestListener;
    public View view = null;
    /**
     * Hides the soft keyboard before setup. Creates the session used for request parameters, and
     * stores this fragment as the listener so replies reach onStatus.
     */
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        requestListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The list layout is used only when history is already loaded. Otherwise tab3_fragment is
        // returned, no keep-alive is sent, and the search, swipe and adapter fields stay null.
        if (RBLConstant.GETHISTORY.size()>0) {
            // kept in the field so onStatus can rebind the list after a refresh
            view = inflater.inflate(R.layout.fragment_rblbeneficiarieslist, container, false);

            search = view.findViewById(R.id.searchtext);
            swipeRefreshLayout = view.findViewById(R.id.swirefersh);
            swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);
            adapter = new RBLGetHistoryAdapter(getActivity(), RBLConstant.GETHISTORY, AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_RBL);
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

                // Filters the adapter after each edit, using the whole box text lower-cased in the
                // default locale, so "NEFT" becomes "neft".
                public void afterTextChanged(Editable c) {

                    String text = search.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });
            try {
                // The keep-alive is sent once each time the list view is created, before the
                // refresh listener is attached. KeepAlive catches its own exceptions, so this
                // catch block mainly guards the listener wiring.
                KeepAlive();

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    Gethistory();
                }
            });
            }catch (Exception e){
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }


            return view;
        }else {

            return inflater.inflate(R.layout.tab3_fragment, container, false);
        }
    }
    /**
     * Builds the same parameters as the beneficiary query (API token, RBL session ID, remitter
     * code, format) and posts them to the history URL, only when the network check passes.
     * Otherwise it shows a network warning. Exceptions are printed and sent to Crashlytics under
     * TAG.
     */
    public void Gethistory() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> getParams = new HashMap<>();
                getParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                getParams.put("SessionID",session.getPrefRblSession());
                getParams.put("RemitterCode", session.getPrefRblCustomer() );
                getParams.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLGetHistoryListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.RBL_GETHISTORY_URL, getParams);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    /**
     * Posts the API token, the RBL session ID and the format to the keep-alive URL. Unlike
     * Gethistory, it sends no remitter code. Because it shares the listener, its reply also goes
     * through onStatus, where a status other than "RGH0" or "RGH1" falls into the warning-dialog
     * branches.
     */
    private void KeepAlive() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> getParams = new HashMap<>();
                getParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                getParams.put("SessionID",session.getPrefRblSession());
                getParams.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLKeepAliveRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.RBL_KEEPALIVE_URL, getParams);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getActivity().getString(R.string.oops)).setContentText(getActivity().getString(R.string.network_conn)).show();

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    @Override
    public void onStatus(final String status, final String message) {
        try {
            // The spinner is cleared before any branch runs. The null check covers the fallback
            // layout, which has no swipe layout.
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            // "RGH0" replaces the adapter with a new one over the shared GETHISTORY list and
            // reattaches it. It looks the RecyclerView up through the view field set in
            // onCreateView.
            if (status.equals("RGH0")) {
                final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.activity_listview);
                adapter = new RBLGetHistoryAdapter(getActivity(), RBLConstant.GETHISTORY, AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_RBL);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

            }
            else if (status.equals("RGH1")) {
                Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();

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
