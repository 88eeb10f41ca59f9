/*
 * Shows a scrolling list of transaction history rows, formatting each row by its status string,
 * and fetches further pages from the server when the last row is bound. The adapter passes itself
 * as the RequestListener to both the paging and the complaint request managers, so every reply
 * comes back through onStatus. onStatus appends pages, sets or clears the static
 * AppConfig.SHOW_DIALOG paging flag, or shows result dialogs. Rows appended by paging go into two
 * lists: the shown list and the arraylist snapshot, which filter uses to rebuild the shown list.
 * Row buttons open invoice URLs, save and share a bitmap of the row, or lead through a
 * confirmation and ComplaintDialog to onComplaint.
 */
package com.elledor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.HistoryListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.DMRHistoryBean;
import com.elledor.model.HistoryBean;
import com.elledor.requestmanager.ComplaintRequest;
import com.elledor.requestmanager.DMRHistoryListRequest;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import savebitmapandsharelib.SaveAndShare;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implementing RequestListener lets the adapter hand itself to the request managers, so paging and
 * complaint replies both land in onStatus on this instance.
 */
public class DMRHistoryAdapter extends RecyclerView.Adapter<DMRHistoryAdapter.MyViewHolder> implements RequestListener {

    public static final String TAG = DMRHistoryAdapter.class.getSimpleName();
    public List<DMRHistoryBean> loadlist;
    public final Context CONTEXT;
    /**
     * The list currently displayed. It is the same list object passed to the constructor, not a
     * copy, so filter and paging change the caller's list as well.
     */
    public List<DMRHistoryBean> DMR_HISTORY_LIST;
    public List<DMRHistoryBean> arraylist;
    public LayoutInflater LAYOUT_INFLATER;
    public HistoryListener _historyListener;
    /**
     * Always this adapter, set in the constructor. It is the listener given to
     * DMRHistoryListRequest and ComplaintRequest.
     */
    public RequestListener _requestListener;
    /**
     * These four filter values are kept from construction and sent unchanged with every paging
     * request, so later pages match the first query.
     */
    public String _d1;
    public String _d2;
    public String _mn;
    public String _status;

    /**
     * One progress dialog shared by paging and complaint requests. It cannot be cancelled, so only
     * hideDialog, called from onStatus, closes it.
     */
    public ProgressDialog pDialog;
    /**
     * Supplies the file domain and icon path used to build row icon URLs, and the API token sent
     * with every request.
     */
    public SessionManager session;

    /**
     * The caller's list becomes the shown list, and a separate copy of its rows becomes the
     * arraylist snapshot.
     */
    public DMRHistoryAdapter(Context context, List<DMRHistoryBean> loadlist,
                             HistoryListener historyListener,
                             String d1, String d2, String mn, String status) {
        this.CONTEXT = context;
        this.DMR_HISTORY_LIST = loadlist;
        this._historyListener = historyListener;
        // Stored as a field so request calls pass the adapter itself as the callback target.
        this._requestListener = this;
        this._d1 = d1;
        this._d2 = d2;
        this._mn = mn;
        this._status = status;

        session = new SessionManager(context);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This snapshot holds the rows given at construction and the rows appended later by
        // paging. filter() rebuilds the shown list from it.
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(loadlist);

        // Created once here and reused; showDialog and hideDialog guard against showing or
        // dismissing it twice.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row correct layout params
        // while leaving attachment to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_history, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // No row is formatted while the shown list is empty; the paging check further down
            // still runs.
            if (DMR_HISTORY_LIST.size() > 0 && DMR_HISTORY_LIST != null) {

                // Icon URL is built by plain concatenation: file domain, icon path, the row's
                // opname, then AppConfig.ICON_FORMAT. An opname with spaces or other URL
                // characters is used as is.
                String filepath = session.filesdomain() + session.getIconPath() +
                        DMR_HISTORY_LIST.get(position).getOpname() +
                        AppConfig.ICON_FORMAT;

                // Picasso loads the image asynchronously into the recycled ImageView, replacing
                // the icon of the row it was bound to before.
                Picasso.get().load(filepath).into(holder.provider_icon);
                // Balance is made visible before the branches because every branch may set it GONE
                // when the balance is empty; without this reset a recycled row would keep it
                // hidden.
                holder.balance.setVisibility(View.VISIBLE);

                // TRANSACTION SUCCESS
                if (DMR_HISTORY_LIST.get(position).getStatus().equals(AppConfig.SUCCESS_TEXT)) {

                    // The spinner is shown only for pending rows, so every other branch hides it.
                    holder.loading.setVisibility(View.GONE);

                    // The length check already excludes "", so the amount shows when it is
                    // non-empty and not exactly "0". For example "150" shows as the currency sign
                    // then "-150", while "0" hides it; a value like "0.00" is still shown.
                    if (DMR_HISTORY_LIST.get(position)
                            .getAmt().length() > 0
                            && !DMR_HISTORY_LIST.get(position)
                            .getAmt().equals("")
                            && !DMR_HISTORY_LIST.get(position)
                            .getAmt().equals("0")
                    ) {
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign)
                                + "-" + DMR_HISTORY_LIST.get(position).getAmt());
                    } else {
                        // INVISIBLE rather than GONE keeps the amount's space in the layout, so
                        // the other row fields do not shift.
                        holder.amt.setVisibility(View.INVISIBLE);
                    }

                    // mn
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());

                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    // Color.parseColor throws IllegalArgumentException for a malformed color
                    // string; the outer catch records it and the rest of this row stays unbound.
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));

                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());

                    // Deduction is shown only in the success branch and the RECHARGECOM branch;
                    // the other branches set it GONE.
                    holder.deductionview.setVisibility(View.VISIBLE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    holder.deduction.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                            " " + DMR_HISTORY_LIST.get(position).getDeduction());

                    // An empty balance hides the balance text; the visibility reset near the top
                    // of the method makes it visible again for the next row bound to this holder.
                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                                " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // txnid
                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        // trans_hide wraps the transaction id line, so the whole line disappears
                        // when the operator transaction id is empty.
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }

                    // time
                    try {
                        // A timestamp equal to the AppConfig.NULL marker is shown as it is; any
                        // other value goes through convertTime, which returns its input unchanged
                        // when parsing fails.
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {

                            String time = convertTime(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(time);
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        // convertTime catches its own parse errors, so this catch is reached by
                        // errors thrown while reading the timestamp itself, such as a null
                        // timestamp.
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }


                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());

                    // The refund button's label is the row's isrefundprocessed value; the click
                    // handler in MyViewHolder acts only when that label equals "Complain".
                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);

                } else if (DMR_HISTORY_LIST.get(position).getStatus().equals(AppConfig.PENDING_TEXT)) {

                    // Pending rows show the progress spinner, hide the deduction, and keep the
                    // refund button visible.
                    holder.loading.setVisibility(View.VISIBLE);

                    if (DMR_HISTORY_LIST.get(position).getAmt().length() > 0 &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("") &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) {

                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                                "-" + DMR_HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }

                    // mn
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());

                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    // Pending status text is drawn in the AppConfig.PENDING color.
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.PENDING));

                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());

                    // The deduction view may have been made visible by an earlier success row
                    // bound to this holder, so it is hidden explicitly.
                    holder.deductionview.setVisibility(View.GONE);

                    holder.balanceview.setVisibility(View.VISIBLE);

                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources()
                                .getString(R.string.ruppe_sign) +
                                " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // txnid
                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }

                    // time
                    try {
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {

                            String time = convertTime(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(time);
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());

                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);

                } else if (DMR_HISTORY_LIST.get(position).getStatus().equals(AppConfig.FAILED_TEXT)) {

                    // Failed rows show the amount with a space instead of a minus sign and hide
                    // the refund button.
                    holder.loading.setVisibility(View.GONE);

                    // mn
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());

                    if (DMR_HISTORY_LIST.get(position).getAmt().length() > 0 &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("") &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) {

                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        // Failed amounts are shown as the currency sign followed by a space and
                        // the value, with no minus.
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                                " " + DMR_HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }


                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.FAILED));

                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());

                    holder.deductionview.setVisibility(View.GONE);

                    holder.balanceview.setVisibility(View.VISIBLE);

                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                                " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // txnid
                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }

                    // time
                    try {
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {

                            String time = convertTime(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(time);
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());

                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    // HIDE REFUND REQUEST
                    holder.request_refund_card.setVisibility(View.GONE);
                    holder.request_refund.setVisibility(View.GONE);

                } else if (DMR_HISTORY_LIST.get(position).getStatus().equals(AppConfig.REFUND_TEXT)) {

                    // Refund rows use the AppConfig.REFUND color, show the amount without a sign
                    // and hide the refund button.
                    holder.loading.setVisibility(View.GONE);

                    // mn
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());


                    if (DMR_HISTORY_LIST.get(position).getAmt().length() > 0
                            && !DMR_HISTORY_LIST.get(position).getAmt().equals("")
                            && !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) {

                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources()
                                .getString(R.string.ruppe_sign) +
                                " " + DMR_HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }


                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    // Status text color for refunds comes from AppConfig.REFUND through
                    // Color.parseColor.
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.REFUND));

                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());

                    holder.deductionview.setVisibility(View.GONE);

                    holder.balanceview.setVisibility(View.VISIBLE);

                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                                " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // txnid
                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }

                    // time
                    try {
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {

                            String time = convertTime(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(time);
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());

                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    // HIDE REFUND REQUEST
                    holder.request_refund_card.setVisibility(View.GONE);
                    holder.request_refund.setVisibility(View.GONE);

                } else if (DMR_HISTORY_LIST.get(position).getStatus().equals(AppConfig.REFUND_TEXT)) {

                    holder.loading.setVisibility(View.GONE);


                    if (DMR_HISTORY_LIST.get(position).getAmt().length() > 0 &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("") &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("0") &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("") &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) {

                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                                "+" + DMR_HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }

                    // mn
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());

                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.BLACK);

                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());

                    holder.deductionview.setVisibility(View.GONE);

                    holder.balanceview.setVisibility(View.VISIBLE);

                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                                " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // txnid
                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }

                    // time
                    try {
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {

                            String time = convertTime(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(time);
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());

                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    // HIDE REFUND REQUEST
                    holder.request_refund_card.setVisibility(View.GONE);
                    holder.request_refund.setVisibility(View.GONE);

                } else if (DMR_HISTORY_LIST.get(position).getStatus().equals(AppConfig.RECHARGECOM_TEXT)) {

                    // Rows with the RECHARGECOM status are formatted like success rows, with the
                    // success color, deduction and refund button shown, except that the amount
                    // carries no minus sign.
                    holder.loading.setVisibility(View.GONE);


                    if (DMR_HISTORY_LIST.get(position).getAmt().length() > 0 &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("") &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) {

                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                                " " + DMR_HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }

                    // mn
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());

                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));

                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());

                    holder.deductionview.setVisibility(View.VISIBLE);

                    holder.balanceview.setVisibility(View.VISIBLE);

                    // Deduction text is the currency sign, a space and the raw deduction value.
                    holder.deduction.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " "
                            + DMR_HISTORY_LIST.get(position).getDeduction());

                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                                " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // txnid
                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }

                    // time
                    try {
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {

                            String time = convertTime(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(time);
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());

                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);

                } else {

                    // Fallback for any status that matched none of the checks above: black status
                    // text, no deduction and no refund button.
                    holder.loading.setVisibility(View.GONE);

                    if (DMR_HISTORY_LIST.get(position).getAmt().length() > 0 &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("") &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("0") &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("") &&
                            !DMR_HISTORY_LIST.get(position).getAmt().equals("0")) {

                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                                " " + DMR_HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }

                    // mn
                    holder.mn.setText(DMR_HISTORY_LIST.get(position).getMn());

                    holder.status_first.setText(DMR_HISTORY_LIST.get(position).getStatus());
                    // No color constant is parsed here, so this branch cannot fail on a malformed
                    // color string.
                    holder.status_first.setTextColor(Color.BLACK);

                    holder.provider.setText(DMR_HISTORY_LIST.get(position).getOpname());

                    holder.deductionview.setVisibility(View.GONE);

                    holder.balanceview.setVisibility(View.VISIBLE);

                    if (DMR_HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) +
                                " " + DMR_HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }

                    // txnid
                    if (DMR_HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(DMR_HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }

                    // time
                    try {
                        if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL)) {

                            String time = convertTime(DMR_HISTORY_LIST.get(position).getTimestamp());
                            holder.time.setText(time);
                        } else {
                            holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(DMR_HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    holder.summary.setText(DMR_HISTORY_LIST.get(position).getSummary());

                    holder.request_refund.setText(DMR_HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.GONE);
                    holder.request_refund.setVisibility(View.GONE);

                }

            }

            // Paging starts only when the last row is bound. The offset is the loaded row count,
            // so with 50 rows loaded the next request asks for rows starting at offset "50". It
            // only runs while AppConfig.SHOW_DIALOG is true and at least 50 rows are present, and
            // onStatus sets or clears that flag.
            if (position == getItemCount() - 1) {
                // Offset comes from the snapshot, not the shown list. With 50 rows loaded and a
                // filter showing 3 of them, binding the third row still sends offset "50".
                String offset = Integer.toString(arraylist.size());
                if (AppConfig.SHOW_DIALOG && arraylist.size() >= 50) {
                    // loadHistory shows the progress dialog and sends the request; the new rows
                    // are added later in onStatus, not here.
                    loadHistory(offset, AppConfig.ROWS_NO, _d1, _d2, _mn, _status);
                }
            }
        } catch (Exception e) {
            // Any failure while binding, including an index outside the shown list, is logged to
            // Crashlytics under TAG and the row is left partly bound.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after filter this is the number of matching rows, not the
        // number loaded.
        return DMR_HISTORY_LIST.size();
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of the view's current size. A view not yet laid
     * out has width or height 0, which makes createBitmap throw; the catch then returns null.
     */
    public final Bitmap getBitmapFromView(View view) {

        Bitmap returnedBitmap = null;

        try {

            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // Draw the view on the canvas
            Canvas canvas = new Canvas(returnedBitmap);

            //If the view has a background drawable, draw it on the canvas
            Drawable bgDrawable = view.getBackground();

            // The background is drawn first and the view on top of it. When there is no
            // background, a white fill is used so the shared image is opaque instead of
            // transparent.
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }

            // Draw the view on the canvas
            view.draw(canvas);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        //return the bitmap
        return returnedBitmap;
    }


    /**
     * Case-insensitive substring search over each snapshot row's balance, status and operator
     * transaction id. The else-if chain adds a row at most once even if several fields match. For
     * example "succ" keeps rows whose status contains "SUCCESS" in any case, and an empty string
     * restores every row.
     */
    public void filter(String charText) {
        try {
            // The query and each field are lowercased with the same default locale, so the
            // comparison ignores case consistently.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing the shown list loses nothing because the rows are rebuilt from the separate
            // arraylist snapshot.
            DMR_HISTORY_LIST.clear();
            if (charText.length() == 0) {
                DMR_HISTORY_LIST.addAll(arraylist);
            } else {
                for (DMRHistoryBean tw : arraylist) {
                    if (tw.getBalance().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        DMR_HISTORY_LIST.add(tw);
                    } else if (tw.getStatus().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        DMR_HISTORY_LIST.add(tw);
                    } else if (tw.getOptranid().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        DMR_HISTORY_LIST.add(tw);
                    }
                }
            }
            // A full refresh is used because the shown list may have gained or lost rows at any
            // position.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    // load more
    public final void loadHistory(String offset, String rows, String d1, String d2, String mn, String status) {
        // Sends one paging request with the given offset and row count plus the stored filters.
        // Results return through onStatus, which appends them. With no network connection, only a
        // warning dialog is shown and nothing is requested.
        try {
            // check internet connection
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait loading...");
                // The progress dialog is moved to the bottom of the window so the list above stays
                // visible during paging.
                pDialog.getWindow().setGravity(Gravity.BOTTOM);
                showDialog();

                // "ALL" is sent as an empty status, so choosing ALL sends no status filter at all;
                // any other value is sent unchanged.
                if (status.equals("ALL")) {
                    status = "";
                }

                // Keys come from AppConfig; the response format is always requested as JSON.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OFFSET, offset);
                params.put(AppConfig.ROWS, rows);
                params.put(AppConfig.DATE1, d1);
                params.put(AppConfig.DATE2, d2);
                params.put(AppConfig.MN, mn);
                params.put(AppConfig.STATUS, status);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // The request manager receives this adapter as its listener, so its reply is
                // handled by onStatus on this instance.
                DMRHistoryListRequest.getInstance(CONTEXT).serverRequest(_requestListener,
                        AppConfig.DMRHISTORY_URL, params);

            } else {
                // Offline, no progress dialog is shown and no request is queued; the row that
                // triggered paging simply has no new page after it.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // request complaint
    public final void onComplaint(String reqid, String reason) {
        // Sends a complaint for one transaction id with the user's reason. The result arrives in
        // onStatus, where "COMP" shows a success dialog and "ERROR" shows the message.
        try {
            // check internet connection
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // Reuses the shared progress dialog with the AppConfig.PLEASEWAIT text; onStatus
                // dismisses it.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.REQID, reqid);
                params.put(AppConfig.REASON, reason);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Uses the same callback path as paging, so onStatus must tell the two replies
                // apart by their status string.
                ComplaintRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.COMPLAINT_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // The progress dialog is dismissed before any branch runs, so it closes whatever the
            // outcome.
            hideDialog();
            if (status.equals("HISTORY")) {

                // Rows are appended from Constant.DMRHISTORY only when Constant.HISTORY holds at
                // least AppConfig.HISTORY_SIZE_COMPARE entries; otherwise nothing changes and
                // SHOW_DIALOG keeps its previous value.
                if (Constant.HISTORY.size() >= AppConfig.HISTORY_SIZE_COMPARE) {
                    DMR_HISTORY_LIST.addAll(Constant.DMRHISTORY);
                    // The page is also added to the snapshot so filter can find it and the next
                    // offset counts it. With 50 rows then a page of 50, the next offset becomes
                    // "100".
                    arraylist.addAll(Constant.DMRHISTORY);
                    // SHOW_DIALOG is a static field in AppConfig, so its value is shared with any
                    // other code that reads it, not kept per adapter.
                    AppConfig.SHOW_DIALOG = true;
                    notifyDataSetChanged();
                }
            } else if (status.equals("ELSE")) {
                // An "ELSE" reply clears the flag, and binding the last row stops requesting more
                // pages until a later "HISTORY" reply sets it again.
                AppConfig.SHOW_DIALOG = false;
            } else if (status.equals("COMP")) {
                // A "COMP" reply shows the server message as a success dialog and then notifies
                // the history listener, if any.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(message)
                        .show();
                if (_historyListener != null) {
                    // The listener receives a new, empty HistoryBean rather than data from this
                    // reply.
                    _historyListener.onHistory(new HistoryBean());
                }
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any status not matched above gets a generic server error message instead of the
                // reply's own message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    private void showDialog() {
        // Showing an already visible dialog is skipped, so back-to-back requests do not stack show
        // calls.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismissing is skipped when the dialog is already hidden, so replies that arrive after it
        // closed are harmless.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    // handling single list items
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView balance, deduction, mn, status_first, amt, provider,
                txnid, summary, time, request_refund;
        public LinearLayout trans_hide, deductionview, balanceview;
        public ImageView provider_icon;
        public ProgressBar loading;
        public RelativeLayout file_share;
        public CardView request_refund_card;


        /**
         * Looks up every row view once and registers this holder as the click listener for the
         * refund, pdf, print and share controls.
         */
        public MyViewHolder(View view) {
            super(view);
            provider_icon = view.findViewById(R.id.provider_icon);
            mn = view.findViewById(R.id.mn);
            provider = view.findViewById(R.id.provider);
            amt = view.findViewById(R.id.amt);
            status_first = view.findViewById(R.id.status_first);
            loading = view.findViewById(R.id.loading);
            time = view.findViewById(R.id.time);

            trans_hide = view.findViewById(R.id.trans_hide);
            txnid = view.findViewById(R.id.txnid);

            deductionview = view.findViewById(R.id.deductionview);
            deduction = view.findViewById(R.id.deduction);
            balanceview = view.findViewById(R.id.balanceview);
            balance = view.findViewById(R.id.balance);
            summary = view.findViewById(R.id.summary);

            request_refund_card = view.findViewById(R.id.request_refund_card);
            request_refund = view.findViewById(R.id.request_refund);
            view.findViewById(R.id.request_refund).setOnClickListener(this);

            file_share = view.findViewById(R.id.file_share);
            // The drawing cache of the shareable area is enabled here; the share action builds it
            // before taking the snapshot.
            file_share.setDrawingCacheEnabled(true);
            view.findViewById(R.id.pdf).setOnClickListener(this);
            view.findViewById(R.id.print).setOnClickListener(this);
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {

            // Dispatches by the clicked view's id. Each action reads its row from the shown list
            // at the holder's current adapter position.
            try {
                if (view.getId() == R.id.pdf) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // PDF link is PRINT_INVOICE_URL followed by the row's transaction id and
                        // then AppConfig.TYPE_PDF; the print action uses the same URL without that
                        // suffix.
                        intent.setData(Uri.parse(AppConfig.PRINT_INVOICE_URL
                                + DMR_HISTORY_LIST.get(getAbsoluteAdapterPosition()).getTranid()
                                + (AppConfig.TYPE_PDF)));
                        // If no app can open the URL, startActivity throws and the local catch
                        // only prints the error.
                        CONTEXT.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view.getId() == R.id.print) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // Opens the invoice page for the row's transaction id in whatever app
                        // handles ACTION_VIEW.
                        intent.setData(Uri.parse(AppConfig.PRINT_INVOICE_URL
                                + DMR_HISTORY_LIST.get(getAbsoluteAdapterPosition()).getTranid()));
                        CONTEXT.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view.getId() == R.id.share) {
                    // Deduction and balance are hidden before the snapshot so they are not in the
                    // shared image. Success rows hide the deduction with INVISIBLE, keeping its
                    // space, while other rows use GONE.
                    if (DMR_HISTORY_LIST.get(getAbsoluteAdapterPosition()).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                        deductionview.setVisibility(View.INVISIBLE);
                        balanceview.setVisibility(View.INVISIBLE);
                    } else {
                        deductionview.setVisibility(View.GONE);
                        balanceview.setVisibility(View.INVISIBLE);
                    }

                    file_share.buildDrawingCache();
                    // getBitmapFromView draws the area into a new bitmap; the drawing cache built
                    // on the line above is not read by it.
                    Bitmap drawingCache = getBitmapFromView(file_share);
                    // CONTEXT is cast to Activity here, so sharing works only when the adapter was
                    // created with an Activity context; otherwise the cast fails and the outer
                    // catch logs it. The file name is the current time in milliseconds, an
                    // underscore and the app name.
                    SaveAndShare.save((Activity) CONTEXT, drawingCache,
                            System.currentTimeMillis() + "_" + CONTEXT.getResources().getString(R.string.app_name),
                            CONTEXT.getResources().getString(R.string.share_transaction_title),
                            CONTEXT.getResources().getString(R.string.share_transaction),
                            false);

                    // Rebinding every row restores the deduction and balance visibility that the
                    // share step changed, because onBindViewHolder sets them again from the row's
                    // status.
                    notifyDataSetChanged();

                } else if (view.getId() == R.id.request_refund) {
                    // Transaction id, refund label and summary are read from the same row before
                    // any dialog opens, so the confirm callback uses these captured values.
                    String req_id = DMR_HISTORY_LIST.get(getAbsoluteAdapterPosition()).getTranid();
                    String isrefundprocessed = DMR_HISTORY_LIST.get(getAbsoluteAdapterPosition()).getIsrefundprocessed();
                    String summary = DMR_HISTORY_LIST.get(getAbsoluteAdapterPosition()).getSummary();

                    // Only the "Complain" label starts the complaint flow; any other label makes
                    // the click do nothing.
                    if (isrefundprocessed.equals("Complain")) {
                        // A null or empty transaction id shows a warning instead of the
                        // confirmation, since a complaint needs an id to send.
                        if (req_id != null && req_id.length() > 0) {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(CONTEXT.getResources().getString(R.string.are))
                                    .setContentText(CONTEXT.getResources().getString(R.string.refund))
                                    .setCancelText(CONTEXT.getResources().getString(R.string.no))
                                    .setConfirmText(CONTEXT.getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            // After the user confirms, the complaint form opens
                                            // with the row's summary and transaction id.
                                            ComplaintDialog(summary, req_id);
                                        }
                                    })
                                    .show();
                        } else {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                    .setContentText(CONTEXT.getResources().getString(R.string.req_not))
                                    .show();
                        }

                    }

                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a timestamp in the form yyyy-MM-dd'T'HH:mm:ss and returns it as day-month-year, a
     * line break, then 12-hour time with an AM or PM marker. SimpleDateFormat.parse reads from the
     * start and ignores trailing text, such as fractional seconds. On any failure the input string
     * is returned unchanged.
     */
    public final String convertTime(String t) {
        try {
            // Locale.ENGLISH fixes the parsing and the AM/PM marker text regardless of the device
            // language.
            SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            Date date = d.parse(t);

            // The embedded newline puts the date and the time on separate lines in the row's time
            // view.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy\nhh:mm aa", Locale.ENGLISH);
            return df.format(date);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return t;
    }


    /**
     * Shows a non-cancellable form with the transaction summary and a reason field. Cancel closes
     * it; submit with a non-empty reason closes it and calls onComplaint with the trimmed reason.
     */
    public final void ComplaintDialog(String summary, String reqid) {
        try {
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside taps are ignored, so only the two buttons close the form.
            dialog.setCancelable(false);
            // The window background is made transparent so only the complain layout's own
            // background is drawn.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);


            TextView summary_text = dialog.findViewById(R.id.summary);
            summary_text.setText(summary);
            final EditText reason_text = dialog.findViewById(R.id.reason);

            Button cancel = dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button btn_sub = dialog.findViewById(R.id.btn_submit);
            btn_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The untrimmed length is checked, so a reason of only spaces passes and is
                    // then sent trimmed to an empty string.
                    if (reason_text.getText().toString().length() < 1) {
                        Toast.makeText(CONTEXT, CONTEXT.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {

                        dialog.dismiss();
                        // The form is dismissed before the request so the progress dialog shown by
                        // onComplaint is not hidden behind it.
                        onComplaint(reqid, reason_text.getText().toString().trim());
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
