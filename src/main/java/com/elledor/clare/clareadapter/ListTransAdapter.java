/*
 * Adapter that draws a read-only list of transactions in a sticky-header list. getView binds each
 * TransaListBean: account details, the amount with a rupee sign, the RRN, a status coloured by its
 * value and a timestamp rewritten from ISO-style text. No row view gets a click listener and
 * onClick does nothing, so rows cannot be acted on. Headers are grouped in blocks of 100 rows.
 */
package com.elledor.clare.clareadapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.clare.claremodel.TransaListBean;
import com.elledor.config.AppConfig;
import com.elledor.listener.DeleteListener;
import com.elledor.listener.RequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ListTransAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener {
    public static final String TAG = "ListTransAdapter";
    /**
     * This is the caller's list itself; getCount and getView read it directly.
     */
    public List<TransaListBean> TRANS_LIST;
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public RequestListener _requestListener;
    public DeleteListener _deleteListener;
    public int Size = 0;
    public Toolbar toolbar;
    /**
     * arraylist and loadlist are copies made in the constructor and do not follow later changes to
     * TRANS_LIST.
     */
    public List<TransaListBean> arraylist;
    public List<TransaListBean> loadlist;

    /**
     * Unlike the fields for request and delete callbacks, which stay null here, the constructor
     * sets up only the context, session, dialog, inflater and list copies.
     */
    public ListTransAdapter(Context context, List<TransaListBean> items) {
        CONTEXT = context;
        TRANS_LIST = items;

        session = new SessionManager(CONTEXT);

        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        arraylist = new ArrayList<>();
        arraylist.addAll(TRANS_LIST);

        loadlist = new ArrayList<>();
        loadlist.addAll(TRANS_LIST);
    }

    @Override
    public int getCount() {
        // The row count comes from TRANS_LIST, not from the String items of the ArrayAdapter base
        // class.
        return TRANS_LIST.size();
    }


    public static class ViewHolder {
        public TextView acname, acno, ifsc, amt, yourcost, status, rrn, time, timestamp;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (null == view) {
            view = LAYOUT_INFLATER.inflate(R.layout.list_clare_trans, viewGroup, false);

            viewHolder = new ViewHolder();

            viewHolder.acname = (TextView) view.findViewById(R.id.acname);
            viewHolder.acno = (TextView) view.findViewById(R.id.acno);
            viewHolder.ifsc = (TextView) view.findViewById(R.id.ifsc);
            viewHolder.amt = (TextView) view.findViewById(R.id.amt);
            viewHolder.yourcost = (TextView) view.findViewById(R.id.yourcost);
            viewHolder.status = (TextView) view.findViewById(R.id.status);
            viewHolder.rrn = (TextView) view.findViewById(R.id.rrn);
            // The timestamp holder is bound to the view whose id is time.
            viewHolder.timestamp = (TextView) view.findViewById(R.id.time);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        try {

            if (TRANS_LIST.size() > 0 && TRANS_LIST != null) {

                viewHolder.acname.setText(TRANS_LIST.get(i).getAcname());
                viewHolder.acno.setText(TRANS_LIST.get(i).getAcno());
                viewHolder.ifsc.setText(TRANS_LIST.get(i).getIfsc());
                // The rupee sign is joined with the amount text exactly as the bean returns it.
                viewHolder.amt.setText(AppConfig.RUPEE_SIGN + TRANS_LIST.get(i).getAmt());
                viewHolder.yourcost.setText(AppConfig.RUPEE_SIGN + TRANS_LIST.get(i).getYourcost());
                // The cost is filled in but made INVISIBLE, so it still takes up its space in the
                // row layout.
                viewHolder.yourcost.setVisibility(View.INVISIBLE);
                viewHolder.rrn.setText("RRN " + TRANS_LIST.get(i).getRrn());
                // Exact, case-sensitive match: SUCCESS is green, PENDING is blue, FAILED is red
                // and any other value is black. A lower-case "success" would therefore show in
                // black.
                if (TRANS_LIST.get(i).getStatus().equals("SUCCESS")) {
                    viewHolder.status.setText(TRANS_LIST.get(i).getStatus());
                    viewHolder.status.setTextColor(Color.parseColor("#ff007700"));
                } else if (TRANS_LIST.get(i).getStatus().equals("PENDING")) {
                    viewHolder.status.setText(TRANS_LIST.get(i).getStatus());
                    viewHolder.status.setTextColor(Color.parseColor("#0093C4"));
                } else if (TRANS_LIST.get(i).getStatus().equals("FAILED")) {
                    viewHolder.status.setText(TRANS_LIST.get(i).getStatus());
                    viewHolder.status.setTextColor(Color.parseColor("#ffff0000"));
                } else {
                    viewHolder.status.setText(TRANS_LIST.get(i).getStatus());
                    viewHolder.status.setTextColor(Color.parseColor("#000000"));
                }
                try {
                    // The literal text "null" is shown as it is. Other values are parsed with the
                    // T-separated pattern and shown with a space and 24-hour HH, so 14:05:09 is
                    // shown as 14:05:09.
                    if (!TRANS_LIST.get(i).getTimestamp().equals("null")) {
                        // Both formats use the default time zone, so the clock time does not
                        // change and only the T becomes a space. Parsing reads from the start and
                        // ignores trailing text, so "…T14:05:09.123Z" shows as 14:05:09.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date startingDate = format.parse(TRANS_LIST.get(i).getTimestamp());
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        viewHolder.timestamp.setText(dateFormat.format(startingDate));
                    } else {
                        viewHolder.timestamp.setText(TRANS_LIST.get(i).getTimestamp());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If parsing fails, for example when there is no T separator, the raw
                    // timestamp text is shown instead.
                    viewHolder.timestamp.setText(TRANS_LIST.get(i).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

        } catch (Exception e) {
            // Any other binding error is logged, and the row keeps whatever was set before the
            // failure.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.list_header, parent, false);
            headerViewHolder = new HeaderViewHolder();

            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division gives one header per 100 rows: positions 0 to 99 map to 0 and 100 to
        // 199 map to 1.
        return position / 100;
    }

    /**
     * No view in getView is given this listener, so this method is never reached from the rows.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class HeaderViewHolder {
    }

}
