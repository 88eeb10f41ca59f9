/*
 * Shows the beneficiaries held in IPayConstant.IPAY_BENEFICIARYDETAIL as a list that can be
 * searched and refreshed by pulling down. onCreate hides the soft keyboard and stores the fragment
 * as its own request listener. onCreateView chooses a placeholder layout when that shared list is
 * empty, and the list layout otherwise. In the list case, BeneficiaryListRefersh builds the
 * adapter from the shared list and links the search box to the adapter's filter. A pull-to-refresh
 * rebuilds the list from the same static data without any server request, and onStatus does
 * nothing.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ipaydmr.adapter.IPayBeneficiariesAdapter;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class IPayBeneficiariesFragment extends Fragment implements RequestListener {
    View view;
    public RequestListener requestListener;
    EditText search;
    IPayBeneficiariesAdapter adapter;
    SessionManager session;
    RecyclerView listView;
    private static final String TAG = IPayBeneficiariesFragment.class.getSimpleName();
    // SwipeRefreshLayout
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity window is told to keep the keyboard hidden before the superclass call;
        // getActivity() is dereferenced, so this relies on the fragment already being attached.
        getActivity().getWindow().setSoftInputMode(WindowManager. LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        // Nothing in this fragment sends a request with this listener, which is why onStatus is
        // empty.
        requestListener = this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When the shared list is empty, tab2_fragment is shown, and search, swipeRefreshLayout
        // and listView stay null because only the else branch assigns them.
        if (IPayConstant.IPAY_BENEFICIARYDETAIL.isEmpty()) {
            view = inflater.inflate(R.layout.tab2_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);
            search = (EditText) view.findViewById(R.id.searchtext);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swirefersh);
            swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            try {
                listView = (RecyclerView) view.findViewById(R.id.activity_listview);
                // Fills the list once when the view is created; the refresh listener below calls
                // the same method to rebuild it.
                BeneficiaryListRefersh();
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        BeneficiaryListRefersh();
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
     * Builds a new adapter from whatever IPAY_BENEFICIARYDETAIL holds now. A refresh therefore
     * only shows changes that other code has already written into that list. The spinner is
     * stopped first because no asynchronous work follows.
     */
    private void BeneficiaryListRefersh() {
        try {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            adapter = new IPayBeneficiariesAdapter(getActivity(), IPayConstant.IPAY_BENEFICIARYDETAIL, AppConfig.BALUPDATELISTENER_CUSTOMTAB,AppConfig.BALUPDATELISTENER_IPAY);
            listView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            listView.setLayoutManager(layoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapter);
            // Each call adds another watcher to the same EditText. Each watcher reads the adapter
            // field only when the text changes, so every watcher filters the adapter built most
            // recently.
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // After every edit, the whole box text is lowercased in the default locale and
                    // passed to the adapter, so typing "RaVi" filters with "ravi".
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
        } catch (Exception e) {
            e.printStackTrace();
            // The tag is logged as a breadcrumb, then the exception is recorded to Crashlytics.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String data) {

    }
}
