/*
 * Shows the beneficiaries held in Constant.BENEFICIARIES as a vertical RecyclerView list through
 * SPBeneficiariesAdapter, or a separate layout when the list is empty.
 */
package com.elledor.spdmr.dmrfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.spdmr.spadapter.SPBeneficiariesAdapter;
import com.elledor.utils.Constant;

public class BeneficiariesFragment extends Fragment {
    public SessionManager session;
    public SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The shared list is read once when the view is built, so later changes show only after
        // the view is recreated, and the list must not be null here.
        if (Constant.BENEFICIARIES.size() > 0) {
            View view = inflater.inflate(R.layout.fragment_allbeneficiaries, container, false);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);

            // The adapter gets the shared list and the two listener values from AppConfig.
            SPBeneficiariesAdapter adapter = new SPBeneficiariesAdapter(getActivity(), Constant.BENEFICIARIES, AppConfig.BALUPDATELISTENER_CUSTOMTAB, AppConfig.BALUPDATELISTENER_MONEY);
            // Fixed size lets RecyclerView skip relayout when item content changes.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            return view;
        } else {
            return inflater.inflate(R.layout.tab2_fragment, container, false);
        }
    }

}
