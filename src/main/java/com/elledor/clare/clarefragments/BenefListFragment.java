/*
 * Shows a pull-to-refresh list of beneficiaries for the customer saved in the session. The list is
 * backed by the shared Constant.CLARE_BENELIST. getBeneficiaries posts the API token, customer and
 * JSON format to the beneficiary endpoint. The reply comes back to onStatus, which stops the
 * spinner and then either rebinds the list or shows the error message. The fragment also registers
 * itself as the global AppConfig.DELETELISTENER. A delete reported through that listener runs the
 * same fetch, and onDestroy removes the registration only if this instance still holds it.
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
import com.elledor.clare.clareadapter.ListBeneAdapter;
import com.elledor.clare.clareimps.BeneficiariesListRequest;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.DeleteListener;
import com.elledor.listener.RequestListener;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class BenefListFragment extends Fragment implements RequestListener,DeleteListener {
    public static final String TAG = "BenefListFragment";
    public View view;
    public StickyListHeadersListView morelist_view;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionManager session;
    /**
     * Holds this fragment, so each request callback from BeneficiariesListRequest lands in
     * onStatus below.
     */
    public RequestListener requestListener;
    public DeleteListener deleteListener;
    /**
     * Host activity, used for the window and the error dialogs. onAttach sets it and onCreate sets
     * it again.
     */
    public Activity mActivity = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden whenever this list is shown. It runs before super.onCreate, so
        // it relies on the fragment already being attached to its activity.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        session = new SessionManager(getActivity());
        requestListener = this;
        deleteListener = this;
        // Publishes this instance in a static slot so code outside the fragment can report deletes
        // here. The slot is cleared again in onDestroy.
        AppConfig.DELETELISTENER = this;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

       // No fetch is started in this method, so until a refresh or delete happens the list shows
       // whatever CLARE_BENELIST already holds.
       view =inflater.inflate(R.layout.fragment_clbenelist, container, false);

        /**
         * initialize SwipeRefreshLayout
         * */
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);
        morelist_view = view.findViewById(R.id.activity_stickylistheaders_listview);
        ListBeneAdapter adapter =new ListBeneAdapter(getActivity(), Constant.CLARE_BENELIST,deleteListener);
        morelist_view.setAdapter(adapter);


        try {
            // A pull gesture starts a new request. The spinner is stopped again in onStatus, or in
            // getBeneficiaries when there is no network.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getBeneficiaries();
                }
            });

        }catch (Exception e){
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return view;
    }
    @Override
    public void onDelete(String status, String Message, String Order_Id) {
        try {
           getBeneficiaries();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Needs onCreate to have run first, because it reads the session. The customer sent is the one
     * stored in the session, and the result arrives asynchronously in onStatus.
     */
    public final void getBeneficiaries() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> urlPost = new HashMap<String, String>();
                urlPost.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                urlPost.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                urlPost.put(AppConfig.FORMAT, AppConfig.JSON);
                BeneficiariesListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETBEN_URL, urlPost);
            } else {
                // The null check covers calls that arrive before onCreateView has created the
                // layout, for example a delete event. Stopping the spinner here matters because no
                // reply will come to stop it.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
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
            if(swipeRefreshLayout!=null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if(status.equals("BENE")){
                // A new adapter is built rather than notifying the old one, so the list reflects
                // the current contents of CLARE_BENELIST. The "ELSE" branch below does the same.
                morelist_view = view.findViewById(R.id.activity_stickylistheaders_listview);
                ListBeneAdapter adapter =new ListBeneAdapter(getActivity(), Constant.CLARE_BENELIST,deleteListener);
                morelist_view.setAdapter(adapter);
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }else if(status.equals("ELSE")){
                morelist_view = view.findViewById(R.id.activity_stickylistheaders_listview);
                ListBeneAdapter adapter =new ListBeneAdapter(getActivity(), Constant.CLARE_BENELIST,deleteListener);
                morelist_view.setAdapter(adapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override public void onAttach(Context context)
    {
        super.onAttach(context);
        // Only an Activity context replaces mActivity. Any other context leaves the earlier value
        // in place.
        if (context instanceof Activity){
            mActivity = (Activity) context;

        }

    }
    @Override public void onDestroy()
    {
        // The identity check stops a newer instance that has taken over the slot from being
        // unregistered by an older one.
        if (AppConfig.DELETELISTENER == this) {
            AppConfig.DELETELISTENER = null;
        }
        super.onDestroy();
    }
    @Override public void onDetach()
    {
        super.onDetach();

    }

}
