/*
 * Lists Eko transfer records under sticky headers, showing account, bank, IFSC, amount, operator
 * transaction id, time and a coloured status. getView recycles rows through a ViewHolder tag, sets
 * a status colour on every row, shows the Refund view only for FAILED records and stamps it with
 * the row index. onClick reads that index back and opens ResendRf with the record's t_id and
 * operator transaction id. The caller's list is displayed as given; nothing here copies or filters
 * it.
 */
package com.elledor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.ekodmr.eko.ResendRf;
import com.elledor.ekodmr.ekomodel.GetTransactionsBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Eko transfer history rows under sticky headers. A FAILED transfer shows a Refund button that
 * opens ResendRf for it.
 */
public class TransactionsAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {
    /**
     * Written to the Crashlytics log before an exception caught in onClick is recorded.
     */
    public static final String TAG = "TransactionsAdapter";
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;
    public List<GetTransactionsBean> TRANS_LIST;

    public TransactionsAdapter(Context context, List<GetTransactionsBean> items) {
        CONTEXT = context;
        TRANS_LIST = items;
        // The one inflater used for both rows and headers.
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return TRANS_LIST.size();
    }

    @Override
    public Object getItem(int position) {
        return TRANS_LIST.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions in the caller's list.
        return position;
    }

    public static class ViewHolder {
        public TextView acno, bank, ifsc, amt, status, optxn, time, refund;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a freshly inflated row gets its views looked up and the click listener attached; a
        // recycled row reuses the holder stored as its tag.
        if (view == null) {
            view = LAYOUT_INFLATER.inflate(R.layout.list_ekotrans, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.acno = (TextView) view.findViewById(R.id.acno);
            viewHolder.bank = (TextView) view.findViewById(R.id.bank);
            viewHolder.ifsc = (TextView) view.findViewById(R.id.ifsc);
            viewHolder.amt = (TextView) view.findViewById(R.id.amt);
            viewHolder.status = (TextView) view.findViewById(R.id.status);
            viewHolder.optxn = (TextView) view.findViewById(R.id.optxn);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.refund = (TextView) view.findViewById(R.id.refund);
            // One listener, the adapter itself, serves every row; onClick tells rows apart by the
            // index tag.
            viewHolder.refund.setOnClickListener(this);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GetTransactionsBean bean = TRANS_LIST.get(i);
        viewHolder.acno.setText("A/C No. : " + bean.getAcno());
        viewHolder.bank.setText(bean.getBank());
        viewHolder.ifsc.setText("IFSC Code : " + bean.getIfsc());
        // AppConfig.RUPEE_SIGN is joined straight to the amount, with no space between.
        viewHolder.amt.setText(AppConfig.RUPEE_SIGN + bean.getAmount());
        viewHolder.optxn.setText("Txn ID " + bean.getOptxn());
        viewHolder.time.setText(bean.getTimestamp());
        viewHolder.status.setText(bean.getStatus());
        // Every branch sets a colour, because a recycled row keeps the previous one.
        if (bean.getStatus().equals("SUCCESS")) {
            viewHolder.status.setTextColor(Color.parseColor("#ff007700"));
        } else if (bean.getStatus().equals("FAILED")) {
            viewHolder.status.setTextColor(Color.parseColor("#ffff0000"));
        } else {
            viewHolder.status.setTextColor(Color.parseColor("#0093C4"));
        }
        // Visibility is set in both directions, so a recycled FAILED row never leaves its Refund
        // button on another status. The check is exact and case-sensitive, so "failed" in lower
        // case gets no button and falls into the third colour.
        viewHolder.refund.setVisibility(bean.getStatus().equals("FAILED") ? View.VISIBLE : View.GONE);
        // The tag is refreshed on every bind so onClick reads this row's index, not the index the
        // view was first created for.
        viewHolder.refund.setTag(Integer.valueOf(i));
        return view;
    }

    @Override
    public void onClick(View v) {
        // The casts below need CONTEXT to be an Activity; any failure, including a bad cast, is
        // logged and the tap does nothing visible.
        try {
            // Looks up the record at the tapped index; only its t_id and operator transaction id
            // are passed on.
            GetTransactionsBean bean = TRANS_LIST.get((Integer) v.getTag());
            Intent intent = new Intent(CONTEXT, ResendRf.class);
            intent.putExtra(AppConfig.INTENT_T_ID, bean.getT_id());
            intent.putExtra(AppConfig.INTENT_TXN, bean.getOptxn());
            ((Activity) CONTEXT).startActivity(intent);
            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Every header reuses the same inflated layout, with nothing bound to it.
        if (convertView == null) {
            convertView = LAYOUT_INFLATER.inflate(R.layout.list_header, parent, false);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // One header per 100 rows.
        return position / 100;
    }
}
