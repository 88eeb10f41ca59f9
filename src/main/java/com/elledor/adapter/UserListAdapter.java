/*
 * Binds UserListBean rows to a RecyclerView straight from USER_LIST, which is the caller's own
 * list object, while arraylist holds a copy taken at construction as the unfiltered source.
 * filter() refills USER_LIST from that copy and redraws, and a row's transfer click reads
 * USER_LIST when the click happens, so it acts on the row shown at that moment.
 */
package com.elledor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.activity.CreditAndDebitActivity;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.UserListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Downline users with their balances. filter() narrows the caller's list in place; a row's
 * transfer button opens CreditAndDebitActivity for that username.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.MyViewHolder> {
    public final Activity CONTEXT;
    public List<UserListBean> USER_LIST;
    /**
     * Snapshot copied in the constructor before any filtering. Rows added to the caller's list
     * afterwards are not in it, so the next filter() call drops them.
     */
    public List<UserListBean> arraylist;
    public RequestListener requestListener;

    public UserListAdapter(Activity context, List<UserListBean> list, RequestListener listener) {
        this.CONTEXT = context;
        this.USER_LIST = list;
        this.requestListener = listener;
        arraylist = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        UserListBean bean = USER_LIST.get(position);
        holder.username.setText(bean.getUsername());
        holder.name.setText(bean.getName());
        // Plain concatenation with no number formatting: a balance of "150.5" shows as
        // AppConfig.RUPEE_SIGN followed by "150.5".
        holder.balance.setText(AppConfig.RUPEE_SIGN + bean.getBalance());
    }

    @Override
    public int getItemCount() {
        return USER_LIST.size();
    }

    // Matches username, name or the user's creator (FOS)
    public void filter(String charText) {
        // The query and each field are lowercased with the same default locale, so matching
        // ignores case. For example, query "RET1" becomes "ret1" and finds username "RET101",
        // which lowercases to "ret101".
        charText = charText.toLowerCase(Locale.getDefault());
        USER_LIST.clear();
        for (UserListBean wp : arraylist) {
            // An empty query keeps every snapshot row and so restores the full list. Otherwise a
            // match in any one of the three fields is enough to keep the row.
            if (charText.length() == 0 || contains(wp.getUsername(), charText) || contains(wp.getName(), charText)
                    || contains(wp.getCreatedby(), charText)) {
                USER_LIST.add(wp);
            }
        }
        notifyDataSetChanged();
    }

    private static boolean contains(String value, String text) {
        // A null field never matches, so rows with missing data are skipped instead of throwing.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(text);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView username, name, balance;

        public MyViewHolder(View view) {
            super(view);
            username = view.findViewById(R.id.username);
            name = view.findViewById(R.id.name);
            balance = view.findViewById(R.id.balance);
            view.findViewById(R.id.transfer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CONTEXT, CreditAndDebitActivity.class);
                    // The position is read at click time, not bind time, so after filter() changes
                    // the rows the username comes from the row now on screen.
                    intent.putExtra(AppConfig.USERNAME, USER_LIST.get(getAdapterPosition()).getUsername());
                    CONTEXT.startActivity(intent);
                }
            });
        }
    }
}
