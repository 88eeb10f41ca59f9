/*
 * Shows a downline user's transactions as RecyclerView rows of operator and number, amount,
 * status, transaction id and time, and narrows them by text. The constructor keeps the caller's
 * list for display and copies it for filter. filter clears that same list and refills it from the
 * copy, so the caller's list object always holds what is on screen.
 */
package com.elledor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.listener.HistoryListener;
import com.elledor.model.HistoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A downline user's transactions for the chosen dates. filter() narrows the caller's list in place.
 */
public class DownAdapter extends RecyclerView.Adapter<DownAdapter.MyViewHolder> {
    public final Activity CONTEXT;
    public List<HistoryBean> HISTORY_LIST;
    public List<HistoryBean> arraylist;
    public HistoryListener historyListener;
    public String date1, date2, select_user;

    public DownAdapter(Activity context, List<HistoryBean> list, HistoryListener listener, String date1, String date2, String select_user) {
        this.CONTEXT = context;
        this.HISTORY_LIST = list;
        this.historyListener = listener;
        this.date1 = date1;
        this.date2 = date2;
        this.select_user = select_user;
        // Snapshot that filter reads from; HISTORY_LIST itself is cleared and refilled.
        arraylist = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_down, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        HistoryBean bean = HISTORY_LIST.get(position);
        holder.opname.setText(bean.getOpname() + " " + bean.getMn());
        // AppConfig.RUPEE_SIGN is joined straight to the amount, with no space between.
        holder.amt.setText(AppConfig.RUPEE_SIGN + bean.getAmt());
        holder.status.setText(bean.getStatus());
        holder.tranid.setText(bean.getTranid());
        holder.time.setText(bean.getTimestamp());
    }

    @Override
    public int getItemCount() {
        return HISTORY_LIST.size();
    }

    // Matches number, operator, transaction id, status or amount
    public void filter(String charText) {
        // Lower-cases the query to match the lower-cased row text below, which makes the search
        // case-insensitive.
        charText = charText.toLowerCase(Locale.getDefault());
        HISTORY_LIST.clear();
        for (HistoryBean wp : arraylist) {
            // The fields are joined with spaces, so one query can span two of them: number
            // "9876543210" followed by operator "Abc" gives a row that "3210 ab" matches.
            String row = (wp.getMn() + " " + wp.getOpname() + " " + wp.getTranid() + " " + wp.getStatus() + " " + wp.getAmt()).toLowerCase(Locale.getDefault());
            // An empty query is contained in every row, so "" restores all rows without a separate
            // branch.
            if (row.contains(charText)) {
                HISTORY_LIST.add(wp);
            }
        }
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView opname, amt, status, tranid, time;

        public MyViewHolder(View view) {
            super(view);
            opname = view.findViewById(R.id.opname);
            amt = view.findViewById(R.id.amt);
            status = view.findViewById(R.id.status);
            tranid = view.findViewById(R.id.tranid);
            time = view.findViewById(R.id.time);
        }
    }
}
