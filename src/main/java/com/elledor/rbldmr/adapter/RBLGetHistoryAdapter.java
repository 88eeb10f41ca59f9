/*
 * Shows a list of transfer history records in a RecyclerView and handles refund and share actions
 * for each row. Each row shows the bank details, the amount, the transaction id, a status coloured
 * by its value and a reformatted time. The refund button is visible only for CLAIMREFUND rows.
 * Tapping it either opens the refund screen with the row's details or, when the row has no
 * beneficiary code, sends a verification request. The adapter is its own RequestListener, so that
 * reply reaches onStatus, which hides the progress dialog, shows the result, may ask the tabs to
 * refresh, and then sends a keep-alive request. filter rebuilds the displayed list in place from a
 * snapshot taken at construction.
 */
package com.elledor.rbldmr.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.rbldmr.activity.RBLRefundActivity;
import com.elledor.rbldmr.listener.TabRefershListener;
import com.elledor.rbldmr.model.GetHistory;
import com.elledor.rbldmr.rblrequestmanager.RBLKeepAliveRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLValidateRefundTransactionAcVerifyRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Adapter over a list of GetHistory rows. It also acts as the RequestListener for the two server
 * requests it sends.
 */
public class RBLGetHistoryAdapter extends RecyclerView.Adapter<RBLGetHistoryAdapter.MyViewHolder> implements RequestListener {

    /**
     * Label written to the Crashlytics log before each recorded exception.
     */
    public static final String TAG = RBLGetHistoryAdapter.class.getSimpleName();
    /**
     * Used for dialogs, toasts and intents. The refund path casts it to Activity, so it must be an
     * Activity for that path to work.
     */
    public final Context CONTEXT;
    /**
     * The list the rows are bound from. The constructor keeps the caller's list object itself
     * rather than a copy, so filter's clear and refill change that same list.
     */
    public List<GetHistory> RBL_GETHISTORY_LIST;
    public CoordinatorLayout coordinatorLayout;
    public Intent intent;
    /**
     * Set to this in the constructor and handed to every request, so all replies arrive at
     * onStatus.
     */
    public RequestListener _requestListener;
    /**
     * Non-cancelable progress dialog. It is shown while the verification request runs and
     * dismissed when onStatus runs.
     */
    public ProgressDialog pDialog;
    public BalUpdateListener custom_balUpdateListener, money_balUpdateListener;
    public LayoutInflater LAYOUT_INFLATER;
    public SessionManager session;
    /**
     * Snapshot copy of the rows taken at construction. filter always reads from it, so later
     * changes to the displayed list never shrink what a new query can match.
     */
    public List<GetHistory> arraylist;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public String trans_no="", bencode="";
    public List<GetHistory> loadlist;
    /**
     * Holds one row's views and handles taps on its refund and share views, looking up the row
     * through getAdapterPosition.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bank, accountnumber, ifsc,amt,status,tranid,transfertype, timestamp, refund;
        public ImageView share;
        public MyViewHolder(View view) {
            super(view);
            bank = (TextView) view.findViewById(R.id.bank);
            accountnumber = (TextView) view.findViewById(R.id.accountnumber);
            ifsc = (TextView) view.findViewById(R.id.ifsc);
            amt = (TextView) view.findViewById(R.id.amt);
            status = (TextView) view.findViewById(R.id.status);
            tranid = (TextView) view.findViewById(R.id.tranid);
            transfertype = (TextView) view.findViewById(R.id.transfertype);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            refund = (TextView) view.findViewById(R.id.refund);
            share = (ImageView) view.findViewById(R.id.share);
            // Both clickable views route to this holder's onClick, which tells them apart by view
            // id.
            view.findViewById(R.id.refund).setOnClickListener(this);
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.refund:
                        // Refund claims without a beneficiary code need account verification first
                        if(RBL_GETHISTORY_LIST.get(getAdapterPosition()).getStatus().equals("CLAIMREFUND") && (RBL_GETHISTORY_LIST.get(getAdapterPosition()).getBeneficiaryCode() == null || RBL_GETHISTORY_LIST.get(getAdapterPosition()).getBeneficiaryCode().equals("") || RBL_GETHISTORY_LIST.get(getAdapterPosition()).getBeneficiaryCode().equals("null"))) {
                            ValidateRefundTransactionAcVerify(RBL_GETHISTORY_LIST.get(getAdapterPosition()).getTranid());
                        } else {
                            // Carries every field the refund screen needs as extras, keyed by the
                            // AppConfig constants.
                            Intent intent = new Intent(CONTEXT, RBLRefundActivity.class);
                            intent.putExtra(AppConfig.RBL_INTENT_TRANSID, RBL_GETHISTORY_LIST.get(getAdapterPosition()).getTranid());
                            intent.putExtra(AppConfig.RBL_INTENT_ORGACNO, RBL_GETHISTORY_LIST.get(getAdapterPosition()).getAckNo());
                            intent.putExtra(AppConfig.RBL_INTENT_BENCODE, RBL_GETHISTORY_LIST.get(getAdapterPosition()).getBeneficiaryCode());
                            intent.putExtra(AppConfig.RBL_INTENT_AMT, RBL_GETHISTORY_LIST.get(getAdapterPosition()).getAmount());
                            intent.putExtra(AppConfig.RBL_INTENT_TYPE, RBL_GETHISTORY_LIST.get(getAdapterPosition()).getTransfertype());
                            intent.putExtra(AppConfig.RBL_INTENT_NO, RBL_GETHISTORY_LIST.get(getAdapterPosition()).getBankAccountNumber());
                            intent.putExtra(AppConfig.RBL_INTENT_BANK, RBL_GETHISTORY_LIST.get(getAdapterPosition()).getBankName());
                            intent.putExtra(AppConfig.RBL_INTENT_IFSC, RBL_GETHISTORY_LIST.get(getAdapterPosition()).getBankIfscode());
                            ((Activity)CONTEXT).startActivity(intent);
                            ((Activity)CONTEXT).finish();
                            ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        break;
                    case R.id.share:
                        try {
                            // Builds one label-and-value line per field. The time goes through
                            // convertTime, so an unparsable timestamp is shared as its raw text.
                            String shareBody = AppConfig.RBL_BANKNAME+RBL_GETHISTORY_LIST.get(getAdapterPosition()).getBankName()+"\n"+
                                    AppConfig.RBL_ACCOUNTNO+RBL_GETHISTORY_LIST.get(getAdapterPosition()).getBankAccountNumber()+"\n"+
                                    AppConfig.RBL_IFSCCODE+RBL_GETHISTORY_LIST.get(getAdapterPosition()).getBankIfscode()+"\n"+
                                    AppConfig.RBL_TYPE+RBL_GETHISTORY_LIST.get(getAdapterPosition()).getTransfertype()+"\n"+
                                    AppConfig.RBL_STATUS+RBL_GETHISTORY_LIST.get(getAdapterPosition()).getStatus()+"\n"+
                                    AppConfig.RBL_AMOUNT+ AppConfig.RUPEE_SIGN+RBL_GETHISTORY_LIST.get(getAdapterPosition()).getAmount()+"\n"+
                                    AppConfig.RBL_TRANSID+RBL_GETHISTORY_LIST.get(getAdapterPosition()).getTranid()+"\n"+
                                    AppConfig.RBL_TIME+convertTime(RBL_GETHISTORY_LIST.get(getAdapterPosition()).getTimestamp())+"\n";
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            // The chooser lets the user pick any app that accepts plain text. If
                            // no app can handle it, the catch below shows a toast.
                            CONTEXT.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        } catch(Exception e) {
                            // A failure while building or sending the share text shows a centred
                            // short toast in addition to being logged.
                            Toast toast = Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e); }
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the context, list and listeners. It builds the progress dialog and takes the two
     * copies of the incoming rows, so the list must be non-null and already filled when the
     * adapter is created.
     */
    public RBLGetHistoryAdapter(Context CONTEXT, List<GetHistory> RBL_GETHISTORY_LIST, BalUpdateListener custom_balUpdateListener, BalUpdateListener money_balUpdateListener) {
        this.CONTEXT = CONTEXT;
        this.RBL_GETHISTORY_LIST = RBL_GETHISTORY_LIST;
        this._requestListener = this;
        this.session = new SessionManager(CONTEXT);
        this.custom_balUpdateListener = custom_balUpdateListener;
        this.money_balUpdateListener = money_balUpdateListener;
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        // Fetched from the context here. onCreateViewHolder inflates through the parent's context
        // instead.
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<GetHistory>();
        this.arraylist.addAll(RBL_GETHISTORY_LIST);
        this.loadlist = new ArrayList<GetHistory>();
        this.loadlist.addAll(RBL_GETHISTORY_LIST);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rblhistory, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            if (RBL_GETHISTORY_LIST.size() > 0) {
                if (RBL_GETHISTORY_LIST != null) {
                    holder.bank.setText(RBL_GETHISTORY_LIST.get(position).getBankName());
                    holder.accountnumber.setText(RBL_GETHISTORY_LIST.get(position).getBankAccountNumber());
                    holder.ifsc.setText(RBL_GETHISTORY_LIST.get(position).getBankIfscode());
                    holder.transfertype.setText(RBL_GETHISTORY_LIST.get(position).getTransfertype());
                    holder.amt.setText(AppConfig.RUPEE_SIGN + RBL_GETHISTORY_LIST.get(position).getAmount());
                    holder.tranid.setText(RBL_GETHISTORY_LIST.get(position).getTranid());
                    try {
                        // Each of SUCCESS, PENDING and FAILED gets its own colour. Any other
                        // status, including CLAIMREFUND, is shown in black. A null status throws
                        // into the inner catch.
                        if (RBL_GETHISTORY_LIST.get(position).getStatus().equals("SUCCESS")) {
                            holder.status.setTextColor(Color.parseColor("#8BC34A"));
                            holder.status.setText(RBL_GETHISTORY_LIST.get(position).getStatus());
                        } else if (RBL_GETHISTORY_LIST.get(position).getStatus().equals("PENDING")) {
                            holder.status.setTextColor(Color.parseColor("#03A9F4"));
                            holder.status.setText(RBL_GETHISTORY_LIST.get(position).getStatus());
                        } else if (RBL_GETHISTORY_LIST.get(position).getStatus().equals("FAILED")) {
                            holder.status.setTextColor(Color.parseColor("#F44336"));
                            holder.status.setText(RBL_GETHISTORY_LIST.get(position).getStatus());
                        } else {
                            holder.status.setTextColor(Color.BLACK);
                            holder.status.setText(RBL_GETHISTORY_LIST.get(position).getStatus());
                        }
                        // A timestamp holding the text "null" is shown as is instead of being
                        // parsed. A parse failure also shows the raw text, and the refund
                        // visibility and tags for this row are still set.
                        if (!RBL_GETHISTORY_LIST.get(position).getTimestamp().equals("null")) {
                            holder.timestamp.setText(convertTime(RBL_GETHISTORY_LIST.get(position).getTimestamp()));
                        } else {
                            holder.timestamp.setText(RBL_GETHISTORY_LIST.get(position).getTimestamp());
                        }
                        // Visibility is set on every bind because holders are reused. INVISIBLE
                        // keeps the button's space, so the row layout does not shift between
                        // statuses.
                        if (RBL_GETHISTORY_LIST.get(position).getStatus().equals("CLAIMREFUND")) {
                            holder.refund.setVisibility(View.VISIBLE);
                        } else {
                            holder.refund.setVisibility(View.INVISIBLE);
                        }
                        // Both tags record the bound position.
                        holder.refund.setTag(position);
                        holder.share.setTag(position);
                    } catch (Exception e) {
                        // Falls back to the raw timestamp text. If the throw came before the
                        // refund line, the holder keeps the refund visibility it had from its
                        // previous row.
                        holder.timestamp.setText(RBL_GETHISTORY_LIST.get(position).getTimestamp());
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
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
        // Counts the displayed list, which filter may have narrowed, rather than the snapshot.
        return RBL_GETHISTORY_LIST.size();
    }

    /**
     * Sends the stored API token and RBL session id to the keep-alive URL without showing the
     * progress dialog. With no network, it shows a warning dialog instead.
     */
    private void KeepAlive() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("SessionID", session.getPrefRblSession());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // The request object comes from getInstance. The reply is delivered to
                // _requestListener, which is this adapter.
                RBLKeepAliveRequest rblKeepAliveRequest = RBLKeepAliveRequest.getInstance(CONTEXT);
                rblKeepAliveRequest.serverRequest(_requestListener, AppConfig.RBL_KEEPALIVE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to verify the account for a refund of the given transaction. It sends the
     * API token, session id, remitter code and original transaction reference, and shows the
     * progress dialog until onStatus runs.
     */
    public final void ValidateRefundTransactionAcVerify(String tranid) {
        try {
            // When the network check fails, no dialog is shown and no request is sent; only the
            // warning appears.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("SessionID", session.getPrefRblSession());
                params.put("RemitterCode", session.getPrefRblCustomer());
                params.put("OriginalTransactionRefNo", tranid);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLValidateRefundTransactionAcVerifyRequest rblValidaterefundtransactionacverifyRequest = RBLValidateRefundTransactionAcVerifyRequest.getInstance(CONTEXT);
                rblValidaterefundtransactionacverifyRequest.serverRequest(_requestListener, AppConfig.RBL_VALIDATEREFUNDTRANSACTIONACVERIFY_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // VRTAV0 is the only status treated as success here. Any other value shows the
            // server's message in a warning dialog.
            if(status.equals("VRTAV0")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(message).show();
                // The tab listener is read from a static AppConfig field and may be unset, so it
                // is null-checked. It is asked to refresh tab index 1 with empty strings.
                TabRefershListener tabRefershListener = AppConfig.TAB_REFERSH_LISTENER;
                if(tabRefershListener != null) {
                    tabRefershListener.onTabRefersh(1, "", "");
                }
            } else  {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message).show();
            }
            // Runs after both the success and the warning path.
            KeepAlive();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guard keeps repeated calls from showing the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes this a no-op when no dialog is showing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Narrows the displayed rows to those whose status, bank name, IFSC, account number,
     * transaction id or amount contains the query, ignoring case. For example, "pend" keeps every
     * PENDING row.
     */
    public void filter(String charText) {
        try {
            // Lower-casing uses the device locale, the same as each field below, so the comparison
            // stays consistent on both sides. A null query throws here, before the list is
            // cleared.
            charText = charText.toLowerCase(Locale.getDefault());
            // The list is cleared before refilling. If a field is null, the loop throws after this
            // point, leaving the list partly rebuilt and notifyDataSetChanged not called.
            RBL_GETHISTORY_LIST.clear();
            // An empty query restores every row from the snapshot.
            if (charText.length() == 0) {
                RBL_GETHISTORY_LIST.addAll(arraylist);
            } else {

                for (GetHistory ben : arraylist) {
                    // The else-if chain adds each row at most once, even when the query matches
                    // several of its fields.
                    if (ben.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        RBL_GETHISTORY_LIST.add(ben);
                    } else if (ben.getBankName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        RBL_GETHISTORY_LIST.add(ben);
                    } else if (ben.getBankIfscode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        RBL_GETHISTORY_LIST.add(ben);
                    } else if (ben.getBankAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        RBL_GETHISTORY_LIST.add(ben);
                    } else if (ben.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        RBL_GETHISTORY_LIST.add(ben);
                    } else if (ben.getAmount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        RBL_GETHISTORY_LIST.add(ben);
                    }
                }
            }
            // A full refresh is signalled because the list was rebuilt rather than edited item by
            // item.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses a year-month-day, 'T', 24-hour time string and rewrites it as day-month-year with a
     * 12-hour clock and AM/PM marker, dropping the seconds. For example, a time part of 14:05:00
     * becomes 02:05 PM.
     */
    private String convertTime(String timeget) {

        try {
            // Both formats use the default locale, so the AM/PM text follows the device setting.
            // parse(String) stops at the end of the pattern, so trailing text such as fractional
            // seconds is ignored.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(timeget);
            DateFormat destDf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return destDf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any parse failure returns the input unchanged, so callers always get something to
            // display.
            return timeget;
        }
    }
}
