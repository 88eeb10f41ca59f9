/*
 * Displays payment gateway rows in a RecyclerView. Each row has an icon, a name, an optional
 * description taken from getEnable, and, on the selected row, a check mark and the balance string.
 * The displayed list is the caller's own list object, and filter replaces its contents in place
 * before refreshing every row, so the caller's list changes too. ARRAY_LIST keeps a copy of the
 * elements taken at construction, which can be passed to filter to restore them.
 */
package com.elledor.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class GatewayAdapter extends RecyclerView.Adapter<GatewayAdapter.MyViewHolder> {

    public static final String TAG = GatewayAdapter.class.getSimpleName();
    public final Context CONTEXT;
    /**
     * GATEWAY_LIST is the list handed to the constructor; ARRAY_LIST is a separate list filled
     * from it once.
     */
    public List<PaymentTabBean> GATEWAY_LIST, ARRAY_LIST;
    public LayoutInflater LAYOUT_INFLATER;
    public String BAL;

    public GatewayAdapter(Context context, List<PaymentTabBean> gateways, String balance) {
        this.CONTEXT = context;
        this.GATEWAY_LIST = gateways;
        this.BAL = balance;
        //initialize
        ARRAY_LIST = new ArrayList<>();
        ARRAY_LIST.addAll(GATEWAY_LIST);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gateway_adapter, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            if (GATEWAY_LIST.size() > 0) {
                holder.upi_img.setImageResource(GATEWAY_LIST.get(position).getIcon());
                holder.text.setText(GATEWAY_LIST.get(position).getName());
                // A non-empty getEnable string becomes the description; an empty one hides it with
                // GONE, so the row collapses. A null value throws, the remaining views keep their
                // earlier content, and the error is only logged.
                if (GATEWAY_LIST.get(position).getEnable().length() > 0) {
                    holder.text_desc.setText(GATEWAY_LIST.get(position).getEnable());
                    holder.text_desc.setVisibility(View.VISIBLE);
                } else {
                    holder.text_desc.setVisibility(View.GONE);
                }
                // A row counts as selected when getId() and isCheck() compare equal with ==; only
                // then is BAL shown.
                if (GATEWAY_LIST.get(position).getId() == GATEWAY_LIST.get(position).isCheck()) {
                    holder.upi_check.setVisibility(View.VISIBLE);
                    holder.upi_balance.setText(BAL);
                } else {
                    // INVISIBLE keeps the check mark's space, so unselected rows keep the same
                    // layout as the selected one.
                    holder.upi_check.setVisibility(View.INVISIBLE);
                    holder.upi_balance.setText("");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return GATEWAY_LIST.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView upi_img, upi_check;
        public TextView text, text_desc, upi_balance;

        public MyViewHolder(@NonNull View view) {
            super(view);
            upi_img = view.findViewById(R.id.upi_img);
            text = view.findViewById(R.id.text);
            text_desc = view.findViewById(R.id.text_desc);
            upi_check = view.findViewById(R.id.upi_check);
            upi_balance = view.findViewById(R.id.upi_balance);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filter(List<PaymentTabBean> charText) {
        try {
            // Clears the caller's list first, so the argument must be a different list object,
            // such as ARRAY_LIST, or it is emptied too. An empty argument leaves no rows. A null
            // one throws after the clear and skips the refresh.
            GATEWAY_LIST.clear();
            if (charText.size() > 0) {
                GATEWAY_LIST.addAll(charText);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
