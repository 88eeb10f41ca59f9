/*
 * Lists the Eko transfer recipients handed in by the caller under sticky headers, and lets the
 * user narrow them by text or start a transfer. getView binds each RecipientBean to a recycled row
 * and stamps the row index on its Transfer view. onClick reads that index back, looks the
 * recipient up in the current list and launches TransferActivity with the recipient's id, bank,
 * name, account, IFSC and IMPS-scheduled flag as extras. filter rebuilds the caller's list from
 * the snapshot taken in the constructor, so row positions index the filtered list.
 */
package com.elledor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.ekodmr.eko.TransferActivity;
import com.elledor.ekodmr.ekomodel.RecipientBean;
import com.elledor.listener.BalUpdateListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Eko recipient rows under sticky headers. A row's Transfer button opens TransferActivity for that
 * recipient.
 */
public class BeneficiariesAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {
    /**
     * Written to the Crashlytics log just before any exception caught in onClick is recorded.
     */
    public static final String TAG = "BeneficiariesAdapter";
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;
    /** The caller's list, which filter() refills in place from the copy taken here. */
    public List<RecipientBean> BENE_LIST;
    /**
     * Snapshot of every recipient at construction; filter reads from it and never changes it.
     */
    public List<RecipientBean> arraylist;

    // The balance listeners are not needed here: TransferActivity reads them from AppConfig.
    public BeneficiariesAdapter(Context context, List<RecipientBean> items, BalUpdateListener custom_balUpdateListener,
                                BalUpdateListener money_balUpdateListener) {
        CONTEXT = context;
        BENE_LIST = items;
        // The one inflater used for both rows and headers.
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<>();
        // This has to be a separate copy: filter clears BENE_LIST first, so filtering from the
        // same list would leave nothing to search.
        arraylist.addAll(BENE_LIST);
    }

    @Override
    public int getCount() {
        return BENE_LIST.size();
    }

    @Override
    public Object getItem(int position) {
        return BENE_LIST.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever filter drops rows.
        return position;
    }

    public static class ViewHolder {
        public TextView name, bank, acno, ifsc, mobile, transfer;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a freshly inflated row gets its views looked up and its click listener attached; a
        // recycled row reuses the holder stored as its tag.
        if (view == null) {
            view = LAYOUT_INFLATER.inflate(R.layout.list_ekobenef, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.bank = (TextView) view.findViewById(R.id.bank);
            viewHolder.acno = (TextView) view.findViewById(R.id.acno);
            viewHolder.ifsc = (TextView) view.findViewById(R.id.ifsc);
            viewHolder.mobile = (TextView) view.findViewById(R.id.mob);
            viewHolder.transfer = (TextView) view.findViewById(R.id.transfer);
            // One listener, the adapter itself, serves every row, and onClick tells rows apart by
            // the index tag set during binding.
            viewHolder.transfer.setOnClickListener(this);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        RecipientBean bean = BENE_LIST.get(i);
        viewHolder.name.setText(bean.getRecipient_name());
        viewHolder.bank.setText("Bank : " + bean.getBank());
        viewHolder.acno.setText("A/C No. : " + bean.getAccount());
        viewHolder.ifsc.setText("IFSC Code : " + bean.getIfsc());
        viewHolder.mobile.setText("Mobile No. : " + bean.getRecipient_mobile());
        // onClick reads the row from the tag, which a recycled view must get anew.
        viewHolder.transfer.setTag(Integer.valueOf(i));
        return view;
    }

    @Override
    public void onClick(View v) {
        // The casts below need CONTEXT to be an Activity; a ClassCastException or any other
        // failure lands in the catch, and the tap then does nothing visible.
        try {
            // The tag holds the index into BENE_LIST as it stood when the row was last bound, so
            // after a filter it points into the filtered list.
            RecipientBean bean = BENE_LIST.get((Integer) v.getTag());
            Intent intent = new Intent(CONTEXT, TransferActivity.class);
            intent.putExtra(AppConfig.INTENT_ID, bean.getRecipient_id());
            intent.putExtra(AppConfig.INTENT_BANK, bean.getBank());
            intent.putExtra(AppConfig.INTENT_NAME, bean.getRecipient_name());
            intent.putExtra(AppConfig.INTENT_NO, bean.getAccount());
            intent.putExtra(AppConfig.INTENT_IFSC, bean.getIfsc());
            intent.putExtra(AppConfig.INTENT_IS_IMPS_SCHEDULED, bean.getIs_imps_scheduled());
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

    /** Keeps recipients whose name, account, bank or IFSC contains the (lower-case) text. */
    public void filter(String charText) {
        BENE_LIST.clear();
        for (RecipientBean wp : arraylist) {
            // Empty text keeps every recipient. charText is compared as given against lower-cased
            // fields, so callers must pass it lower-cased: "sbi" matches a bank stored as "SBI",
            // while "SBI" matches nothing.
            if (charText.length() == 0
                    || wp.getRecipient_name().toLowerCase(Locale.getDefault()).contains(charText)
                    || wp.getAccount().toLowerCase(Locale.getDefault()).contains(charText)
                    || wp.getBank().toLowerCase(Locale.getDefault()).contains(charText)
                    || wp.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                BENE_LIST.add(wp);
            }
        }
        // The list object itself was changed in place, so the view has to be told to redraw.
        notifyDataSetChanged();
    }
}
