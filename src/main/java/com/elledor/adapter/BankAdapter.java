/*
 * Fills a sticky-header ListView with bank account rows showing bank name, branch, IFSC, account
 * name and account number, and narrows them with a text filter. BANK_LIST is the list shown, read
 * by getCount and getView. arraylist is a copy taken in the constructor, which filter searches
 * when it rebuilds BANK_LIST in place. Headers use an empty layout, and getHeaderId groups rows in
 * blocks of 100 positions.
 */
package com.elledor.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.elledor.R;
import com.elledor.model.BankBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows come from BANK_LIST rather than the ArrayAdapter's own items, since getCount and getView
 * are overridden to read it.
 */
public class BankAdapter extends ArrayAdapter<String> implements
        StickyListHeadersAdapter, View.OnClickListener {
    public static final String TAG = BankAdapter.class.getSimpleName();

    public final Context CONTEXT;
    public List<BankBean> BANK_LIST;
    public List<BankBean> arraylist;
    public LayoutInflater LAYOUT_INFLATER;
    public ProgressDialog pDialog;
    public List<BankBean> loadlist;

    public static class ViewHolder {
        public TextView bank_name, ifsc, ac_no, ac_name, branch_name;
        public AppCompatImageView bank_svg;
    }

    public static class HeaderViewHolder {
    }

    public BankAdapter(Context context, List<BankBean> mBankList) {
        this.CONTEXT = context;
        // The caller's list object is kept and later cleared and refilled by filter, while
        // arraylist keeps every row given here.
        this.BANK_LIST = mBankList;
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<BankBean>();
        this.arraylist.addAll(BANK_LIST);
        this.loadlist = new ArrayList<BankBean>();
        this.loadlist.addAll(BANK_LIST);
    }


    @Override
    public int getCount() {
        return BANK_LIST.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new row view is inflated and its views looked up only when no recycled view is given;
        // a recycled view carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = LAYOUT_INFLATER.inflate(R.layout.list_bank, parent, false);
            holder = new ViewHolder();
            holder.bank_name = convertView.findViewById(R.id.bank_name);
            holder.branch_name = convertView.findViewById(R.id.branch_name);
            holder.ifsc = convertView.findViewById(R.id.ifsc);
            holder.bank_svg = convertView.findViewById(R.id.bank_svg);
            holder.ac_name = convertView.findViewById(R.id.ac_name);
            holder.ac_no = convertView.findViewById(R.id.ac_number);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        try {
            // Each bind sets all five text fields, so a recycled row never keeps text from its
            // previous position.
            if (BANK_LIST.size() > 0 && BANK_LIST != null) {
                holder.bank_name.setText(BANK_LIST.get(position).getBankname());
                holder.branch_name.setText(BANK_LIST.get(position).getBranchname());
                holder.ifsc.setText(BANK_LIST.get(position).getIfsc());
                holder.ac_name.setText(BANK_LIST.get(position).getAccountname());
                holder.ac_no.setText(BANK_LIST.get(position).getAccountnumber());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Headers carry no data, so a recycled header view is returned as it is.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();

        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division groups positions: 0 to 99 give header id 0 and 100 to 199 give id 1, so
        // a new header starts every 100 rows.
        return position / 100;
    }

    /**
     * Empty text restores every row from arraylist; otherwise a row is kept if its bank name,
     * IFSC, account number, account name or branch contains the text, ignoring case, and the
     * else-if chain adds each row at most once.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            BANK_LIST.clear();
            if (charText.length() == 0) {
                BANK_LIST.addAll(arraylist);
            } else {
                for (BankBean item : arraylist) {
                    if (item.getBankname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BANK_LIST.add(item);
                    } else if (item.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BANK_LIST.add(item);
                    } else if (item.getAccountnumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BANK_LIST.add(item);
                    } else if (item.getAccountname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BANK_LIST.add(item);
                    } else if (item.getBranchname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BANK_LIST.add(item);
                    }
                }
            }
            // The ListView is told to redraw from the rebuilt BANK_LIST.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

}
