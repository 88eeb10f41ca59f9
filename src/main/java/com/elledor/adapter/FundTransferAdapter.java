/*
 * Shows fund-transfer statement rows with the debited amount and loads later pages on demand.
 * Binding the last row, while the shared AppConfig.SHOW_DIALOG flag is set and at least 50 rows
 * are shown, makes loadPage request the next page from the main or the dmr statement URL, with the
 * number of fetched rows as offset. On a FUND reply, onStatus adds Constant.FUND_TRANSFER to the
 * full list arraylist and re-runs filter with the last query, so newly loaded rows obey the
 * current search. An ELSE reply clears the shared flag, and other statuses show a warning.
 */
package com.elledor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.HistoryListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.FundTransferBean;
import com.elledor.requestmanager.FundTransferRequest;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Fund-transfer statement rows. Like AccountAdapter, binding the last row requests the next page
 * of the same range and wallet (REP_SWAP "main" or "dmr").
 */
public class FundTransferAdapter extends RecyclerView.Adapter<FundTransferAdapter.MyViewHolder> implements RequestListener {
    public static final String TAG = FundTransferAdapter.class.getSimpleName();

    public final Activity CONTEXT;
    public List<FundTransferBean> FUND_LIST;
    public List<FundTransferBean> arraylist;
    public HistoryListener _historyListener;
    public SessionManager session;
    public ProgressDialog pDialog;
    public String _dt1, _dt2, REP_SWAP;
    /**
     * Last query given to filter, already lower-cased; onStatus reapplies it after new rows
     * arrive. Its starting value, the empty string, keeps every row.
     */
    private String filterText = "";

    public FundTransferAdapter(Activity context, List<FundTransferBean> list, HistoryListener historyListener, String dt1, String dt2, String rep_swap) {
        this.CONTEXT = context;
        this.FUND_LIST = list;
        this._historyListener = historyListener;
        this._dt1 = dt1;
        this._dt2 = dt2;
        this.REP_SWAP = rep_swap;
        session = new SessionManager(context);
        pDialog = new ProgressDialog(context);
        // Non-cancelable, so the user cannot dismiss it while a page request is in flight; only
        // onStatus dismisses it.
        pDialog.setCancelable(false);
        arraylist = new ArrayList<>(list);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, amt, balance, mode, info, tranid, time;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            amt = view.findViewById(R.id.amt);
            balance = view.findViewById(R.id.balance);
            mode = view.findViewById(R.id.mode);
            info = view.findViewById(R.id.info);
            tranid = view.findViewById(R.id.tranid);
            time = view.findViewById(R.id.time);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fund, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // If any field fails, for example a null timestamp, binding stops there and the
            // exception goes to Crashlytics.
            FundTransferBean bean = FUND_LIST.get(position);
            holder.name.setText(bean.getUserName() + " (" + bean.getUserId() + ")");
            holder.amt.setText(CONTEXT.getString(R.string.ruppe_sign) + " " + bean.getDEBIT());
            holder.balance.setText(CONTEXT.getString(R.string.ruppe_sign) + " " + bean.getBalance());
            holder.mode.setText(bean.getPaymentMode());
            holder.info.setText(bean.getPaymentinfo());
            holder.tranid.setText(bean.getTranid());
            holder.time.setText(bean.getTimestamp().replace("T", " "));
            // The offset of the next page is the number of rows already fetched.
            if (position == getItemCount() - 1 && AppConfig.SHOW_DIALOG && getItemCount() >= 50) {
                // arraylist counts every fetched row, shown or filtered out: with 120 rows fetched
                // and 60 still shown after a search, the offset sent is 120, not 60.
                loadPage(Integer.toString(arraylist.size()));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return FUND_LIST.size();
    }

    /**
     * Keeps the rows whose user, amount, balance or transaction id contain the text; empty text
     * restores the rows present at construction.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Stored after lower-casing, so the value reapplied from onStatus matches in the same way.
        filterText = charText;
        FUND_LIST.clear();
        for (FundTransferBean item : arraylist) {
            // Empty query keeps every row. Otherwise user name, id, debit, balance and transaction
            // id are joined with spaces and searched as one lower-cased string.
            if (charText.length() == 0 || (item.getUserName() + " " + item.getUserId() + " " + item.getDEBIT() + " "
                    + item.getBalance() + " " + item.getTranid()).toLowerCase(Locale.getDefault()).contains(charText)) {
                FUND_LIST.add(item);
            }
        }
        notifyDataSetChanged();
    }

    private void loadPage(String offset) {
        // Without network, nothing is sent and no dialog appears; binding the last row again
        // retries.
        if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            pDialog.getWindow().setGravity(Gravity.BOTTOM);
            if (!pDialog.isShowing()) pDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.OFFSET, offset);
            params.put(AppConfig.ROWS, AppConfig.ROWS_NO);
            params.put(AppConfig.DATE1, _dt1);
            params.put(AppConfig.DATE2, _dt2);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            // The request reports back to onStatus. REP_SWAP "dmr" picks the DMR statement URL,
            // and any other value picks the main one.
            FundTransferRequest.getInstance(CONTEXT).serverRequest(this, REP_SWAP.equals("dmr")
                    ? AppConfig.DMRFUND_TRANSFER_STATEMENT_URL : AppConfig.FUND_TRANSFER_STATEMENT_URL, params);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        if (pDialog.isShowing()) pDialog.dismiss();
        if (status.equals("FUND")) {
            // Rows go into the full list first, and filter then rebuilds FUND_LIST from it; with
            // an empty filterText, that just shows every row fetched so far.
            arraylist.addAll(Constant.FUND_TRANSFER);
            filter(filterText);
        } else if (status.equals("ELSE")) {
            // No more rows: stop paging.
            AppConfig.SHOW_DIALOG = false;
        } else {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(CONTEXT.getString(R.string.oops))
                    .setContentText(message)
                    .show();
        }
    }
}
