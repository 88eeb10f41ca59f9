/*
 * Shows each UPI address as a row with a shared logo and sends the tapped row's address back
 * through OnUpiAddressSelected. The list and listener come from the constructor and are read at
 * bind time.
 */
package com.dalvanex.upisdk.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanex.upisdk.R;

import java.util.List;

public class UpiAddressAdapter extends RecyclerView.Adapter<UpiAddressAdapter.AppViewHolder> {
    public Context mContext;
    public List<String> upiList;
    public OnUpiAddressSelected listener;

    public UpiAddressAdapter(Context context, List<String> upiList, OnUpiAddressSelected listener) {
        this.mContext = context;
        this.upiList = upiList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upi_app_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        String upiAddress = upiList.get(position);

        holder.upiAppNameTextView.setText(upiAddress);
        // Every row shows the same UPI logo, whatever the address.
        holder.upiAppImageView.setImageDrawable(mContext.getDrawable(R.drawable.upi_logo));

        // The click handler captures this row's address string, so it reports the address bound to
        // this row.
        holder.itemView.setOnClickListener(v -> listener.onUpiAddressSelected(upiAddress));
    }

    @Override
    public int getItemCount() {
        return upiList.size();
    }

    /**
     * Looks up the icon and label views once per inflated row, so that binding only sets their
     * contents.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView upiAppImageView;
        public TextView upiAppNameTextView;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            upiAppImageView = itemView.findViewById(R.id.upiAppImageView);
            upiAppNameTextView = itemView.findViewById(R.id.upiAppNameTextView);
        }
    }

    public interface OnUpiAddressSelected {
        void onUpiAddressSelected(String upiAddress);
    }
}
