/*
 * Binds each GetTransactionBean to a list_sptrans row, adding label prefixes and the rupee sign,
 * and shows or hides the reinitiate view for each row. The holder handles the reinitiate click
 * itself and reads the bean at its current adapter position, so the list given to the constructor
 * must stay in step with the rows shown. CONTEXT must be an Activity, because the click casts it
 * to start the next screen and set its transition.
 */
package com.elledor.spdmr.spadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.spdmr.sptransfer.SPReTransferActivity;
import com.elledor.spdmr.transfermodel.GetTransactionBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * The customer's transfers. A row the server marks re-initiable ("true") shows a button that opens
 * SPReTransferActivity with the transfer's agent id and amount.
 */
public class SPTransHistoryAdapter extends RecyclerView.Adapter<SPTransHistoryAdapter.MyViewHolder> {
    public static final String TAG = SPTransHistoryAdapter.class.getSimpleName();
    public final Context CONTEXT;
    /**
     * Held as passed in. Callers that change the list must notify the adapter themselves.
     */
    public List<GetTransactionBean> TRANSACTION_LIST;

    public SPTransHistoryAdapter(Context context, List<GetTransactionBean> transactions) {
        CONTEXT = context;
        TRANSACTION_LIST = transactions;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sptrans, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            GetTransactionBean t = TRANSACTION_LIST.get(position);
            holder.transid.setText("Trans ID : " + t.getAgentTransId());
            holder.accountnumber.setText("A/C Number : " + t.getBenefAccNo());
            holder.amount.setText(AppConfig.RUPEE_SIGN + t.getAmount());
            holder.status.setText(t.getStatus());
            holder.time.setText(t.getTransDateTime());
            holder.remark.setText(t.getRemark());
            // The comparison ignores case, so "TRUE" also shows the button, while any other value,
            // including null, hides it.
            holder.reinitiate.setVisibility("true".equalsIgnoreCase(t.getReinitiate()) ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read from the held list each time, so it reflects the list's current
        // size.
        return TRANSACTION_LIST.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView transid, accountnumber, amount, status, time, remark, reinitiate;

        public MyViewHolder(View view) {
            super(view);
            transid = (TextView) view.findViewById(R.id.transid);
            accountnumber = (TextView) view.findViewById(R.id.accountnumber);
            amount = (TextView) view.findViewById(R.id.amt);
            status = (TextView) view.findViewById(R.id.status);
            time = (TextView) view.findViewById(R.id.time);
            remark = (TextView) view.findViewById(R.id.remark);
            reinitiate = (TextView) view.findViewById(R.id.reinitiate);
            // Only the reinitiate view is clickable; the rest of the row has no click handling
            // here.
            reinitiate.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CONTEXT, SPReTransferActivity.class);
            // The transfer is read at click time, not bind time, so the extras match the row that
            // is now at this position.
            intent.putExtra(AppConfig.INTENT_AGENT, TRANSACTION_LIST.get(getAdapterPosition()).getAgentTransId());
            intent.putExtra(AppConfig.INTENT_AMT, TRANSACTION_LIST.get(getAdapterPosition()).getAmount());
            ((Activity) CONTEXT).startActivity(intent);
            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        }
    }
}
