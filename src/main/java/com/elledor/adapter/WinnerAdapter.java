/*
 * Feeds a sticky-header list from WINNER_LIST. getCount, getView and getHeaderView all index that
 * list directly, so the items held by the ArrayAdapter base class play no part. getView recycles
 * row views through a ViewHolder kept as the view's tag. getHeaderId groups rows by draw date
 * text, and getHeaderView draws the header for each group.
 */
package com.elledor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.model.WinnerBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Cashback winners (CashBackActivity), under a sticky header per draw date. Rows come from
 * WINNER_LIST rather than the ArrayAdapter's own items.
 */
public class WinnerAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter {
    public static final String TAG = WinnerAdapter.class.getSimpleName();

    public final Context CONTEXT;
    public List<WinnerBean> WINNER_LIST;
    public LayoutInflater LAYOUT_INFLATER;

    /**
     * Caches a row's three text views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView name, mobile, amt;
    }

    public WinnerAdapter(Context context, List<WinnerBean> winnerList) {
        this.CONTEXT = context;
        this.WINNER_LIST = winnerList;
        LAYOUT_INFLATER = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The size is read live, so the list must be told about any change to WINNER_LIST before
        // it redraws.
        return WINNER_LIST.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available. Only then is the layout inflated
        // and the holder attached as its tag.
        if (convertView == null) {
            convertView = LAYOUT_INFLATER.inflate(R.layout.list_winner, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.winner_name);
            holder.mobile = convertView.findViewById(R.id.winner_mobile);
            holder.amt = convertView.findViewById(R.id.winner_amt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any failure while filling the row, such as an index out of range, is printed and sent to
        // Crashlytics. The row is still returned, holding whatever text it showed before.
        try {
            holder.name.setText(WINNER_LIST.get(position).getName());
            holder.mobile.setText(WINNER_LIST.get(position).getMobile());
            holder.amt.setText(AppConfig.RUPEE_SIGN + WINNER_LIST.get(position).getAmt());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LAYOUT_INFLATER.inflate(R.layout.list_winner_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.winner_date)).setText(WINNER_LIST.get(position).getDrawdate());
        return convertView;
    }

    /**
     * Rows of one draw date share a header; the list comes ordered by date.
     */
    @Override
    public long getHeaderId(int position) {
        // getDrawdate() must be non-null for every row, because hashCode() is called on it here
        // without the try/catch that getView uses.
        return WINNER_LIST.get(position).getDrawdate().hashCode();
    }
}
