/*
 * Shows AEPS transaction rows in the list_micro layout and filters them by typed text. REPORT_LIST
 * is the very list the caller passed in, not a copy, so filter empties and refills the caller's
 * list too. arraylist is a copy taken in the constructor and is the source every filter pass reads
 * from. Rows added to the caller's list after construction are therefore dropped by the next
 * filter call.
 */
package com.elledor.micro;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.model.AepsReportBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * AEPS transactions of the range date1..date2 (AepsReportActivity).
 */
public class AepsAdapter extends RecyclerView.Adapter<AepsAdapter.MyViewHolder> {

    public final Activity CONTEXT;
    public List<AepsReportBean> REPORT_LIST;
    public List<AepsReportBean> arraylist;
    public String _dt1, _dt2;

    public AepsAdapter(Activity context, List<AepsReportBean> list, String dt1, String dt2) {
        this.CONTEXT = context;
        this.REPORT_LIST = list;
        this._dt1 = dt1;
        this._dt2 = dt2;
        this.arraylist = new ArrayList<>(list);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txntype, bank, idno, mn, amt, balance, rrn, status, tranid, time;

        public MyViewHolder(View view) {
            super(view);
            txntype = view.findViewById(R.id.txntype);
            bank = view.findViewById(R.id.bank);
            idno = view.findViewById(R.id.idno);
            mn = view.findViewById(R.id.mn);
            amt = view.findViewById(R.id.amt);
            balance = view.findViewById(R.id.balance);
            rrn = view.findViewById(R.id.rrn);
            status = view.findViewById(R.id.status);
            tranid = view.findViewById(R.id.tranid);
            time = view.findViewById(R.id.time);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_micro, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AepsReportBean bean = REPORT_LIST.get(position);
        holder.txntype.setText(bean.getTxntype());
        holder.bank.setText(bean.getBankname());
        // The idno view shows the Aadhaar field here; MicroATMAdapter puts the card number in the
        // same view.
        holder.idno.setText(bean.getAadhaar());
        holder.mn.setText(bean.getMn());
        // Shows the ruppe_sign string, a space, then amt unchanged as text; the balance below is
        // built the same way.
        holder.amt.setText(CONTEXT.getString(R.string.ruppe_sign) + " " + bean.getAmt());
        holder.balance.setText(CONTEXT.getString(R.string.ruppe_sign) + " " + bean.getBalance());
        holder.rrn.setText(bean.getRrn());
        holder.status.setText(bean.getStatus());
        holder.tranid.setText(bean.getTranid());
        // Every "T" in the timestamp becomes a space, so a date-T-time value reads as a date and a
        // time.
        holder.time.setText(bean.getTimestamp().replace("T", " "));
    }

    @Override
    public int getItemCount() {
        return REPORT_LIST.size();
    }

    /** Keeps the rows whose type, bank, number, amount, RRN or status contain the text. */
    public void filter(String charText) {
        // Row text is lowercased with the same default locale, so matching ignores case. An empty
        // string matches every row and restores the full snapshot. Aadhaar, transaction id and
        // time are not searched.
        charText = charText.toLowerCase(Locale.getDefault());
        REPORT_LIST.clear();
        for (AepsReportBean item : arraylist) {
            // A null field joins as the text null, so typing null matches rows where any searched
            // field is missing.
            if ((item.getTxntype() + " " + item.getBankname() + " " + item.getMn() + " " + item.getAmt() + " "
                    + item.getRrn() + " " + item.getStatus()).toLowerCase(Locale.getDefault()).contains(charText)) {
                REPORT_LIST.add(item);
            }
        }
        notifyDataSetChanged();
    }
}
