/*
 * Shows transaction search results as rows of operator, number, amount, status, operator and own
 * transaction ids and time, and narrows them by text. The constructor keeps the caller's list for
 * display and copies it for filter. filter clears that same list and refills it from the copy.
 */
package com.elledor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.model.TransactionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The transactions found by a search (TransactionActivity).
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyViewHolder> {

    public final Context CONTEXT;
    public List<TransactionBean> TRANS_LIST;
    public List<TransactionBean> arraylist;

    public TransactionAdapter(Context context, List<TransactionBean> list) {
        this.CONTEXT = context;
        this.TRANS_LIST = list;
        // Snapshot that filter reads from while TRANS_LIST is cleared and refilled.
        this.arraylist = new ArrayList<>(list);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView provider, mn, amt, status, optranid, tranid, time;

        public MyViewHolder(View view) {
            super(view);
            provider = view.findViewById(R.id.provider);
            mn = view.findViewById(R.id.mn);
            amt = view.findViewById(R.id.amt);
            status = view.findViewById(R.id.status);
            // The operator transaction id is shown in the view whose id is txnid.
            optranid = view.findViewById(R.id.txnid);
            tranid = view.findViewById(R.id.tranid);
            time = view.findViewById(R.id.time);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TransactionBean bean = TRANS_LIST.get(position);
        holder.provider.setText(bean.getProvidername());
        holder.mn.setText(bean.getMn());
        // Puts the rupee sign string resource, a space, then the amount exactly as received.
        holder.amt.setText(CONTEXT.getString(R.string.ruppe_sign) + " " + bean.getAmt());
        holder.status.setText(bean.getStatus());
        holder.optranid.setText(bean.getOptranid());
        holder.tranid.setText(bean.getTranid());
        // Every "T" in the timestamp becomes a space, so the date and time part show as separate
        // words.
        holder.time.setText(bean.getTimestamp().replace("T", " "));
    }

    @Override
    public int getItemCount() {
        return TRANS_LIST.size();
    }

    /** Keeps the rows whose number, operator, amount, status or ids contain the text. */
    public void filter(String charText) {
        // The query is lower-cased to match the lower-cased row text, so the search ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        TRANS_LIST.clear();
        for (TransactionBean item : arraylist) {
            // No empty-text branch is needed, because "" is contained in every row. Fields are
            // joined with spaces, so "success 12" can match a status followed by an operator id
            // starting with 12.
            if ((item.getMn() + " " + item.getProvidername() + " " + item.getAmt() + " " + item.getStatus() + " "
                    + item.getOptranid() + " " + item.getTranid()).toLowerCase(Locale.getDefault()).contains(charText)) {
                TRANS_LIST.add(item);
            }
        }
        notifyDataSetChanged();
    }
}
