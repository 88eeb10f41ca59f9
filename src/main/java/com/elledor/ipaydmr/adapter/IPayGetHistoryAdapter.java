/*
 * Shows a list of money-transfer history entries, one row each, with bank, account, IFSC, amount,
 * status, ids and a reformatted time. The constructor copies the starting list, and filter
 * rebuilds the shown list from that copy after each change to the search text. Each row's PDF,
 * print and share buttons pass that row's data to other apps, and its refund button sends a refund
 * OTP request that opens the OTP screen and closes the hosting activity when the server replies
 * "TXN". Exceptions are caught, printed and sent to Crashlytics rather than thrown to the caller.
 */
package com.elledor.ipaydmr.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.ipaydmr.activity.IPayOTPActivity;
import com.elledor.ipaydmr.ipayrequestmanager.IPayRefundResendOtpRequest;
import com.elledor.ipaydmr.model.IPayGetHistory;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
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
 * The list given to the constructor is the one displayed and the one filter clears and refills, so
 * the caller's list object changes along with the view.
 */
public class IPayGetHistoryAdapter extends RecyclerView.Adapter<IPayGetHistoryAdapter.MyViewHolder> {

    /**
     * Used as the Crashlytics log line before each recorded exception.
     */
    public final static String TAG = "IPayGetHistoryAdapter";
    public List<IPayGetHistory> IPAY_GetHistory_LIST;
    public final Context CONTEXT;
    /**
     * One non-cancelable progress dialog is shared by all rows, so only one can show while a
     * refund request is pending.
     */
    public ProgressDialog pDialog;
    public SessionManager session;
    public BalUpdateListener custom_balUpdateListener;
    public BalUpdateListener money_balUpdateListener;
    public LayoutInflater LAYOUT_INFLATER;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public Intent intent;
    public RequestListener _requestListener;
    /**
     * Snapshot of every entry taken at construction; filter reads from it and never changes it, so
     * clearing the shown list loses nothing.
     */
    public List<IPayGetHistory> arraylist;
    public List<IPayGetHistory> loadlist;
    public String trans_no = "";
    public String bencode = "";

    public IPayGetHistoryAdapter(Context CONTEXT, List<IPayGetHistory> IPAY_GetHistory_LIST, BalUpdateListener custom_balUpdateListener, BalUpdateListener money_balUpdateListener) {
        this.CONTEXT = CONTEXT;
        this.IPAY_GetHistory_LIST = IPAY_GetHistory_LIST;
        this.session = new SessionManager(this.CONTEXT);

        this.custom_balUpdateListener = custom_balUpdateListener;
        this.money_balUpdateListener = money_balUpdateListener;

        // Not cancelable, so the user cannot dismiss the wait dialog and act on the row while the
        // refund OTP request is still out.
        this.pDialog = new ProgressDialog(this.CONTEXT);
        pDialog.setCancelable(false);

        this.LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Copies are made here, before any filtering, so they hold the full history even after the
        // shown list has been narrowed.
        this.arraylist = new ArrayList<>();
        arraylist.addAll(IPAY_GetHistory_LIST);
        this.loadlist = new ArrayList<>();
        loadlist.addAll(IPAY_GetHistory_LIST);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_ipayhistory, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint({"LongLogTag", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        try {
            // The whole row is left as inflated when the shown list is empty.
            if (IPAY_GetHistory_LIST.size() > 0 && IPAY_GetHistory_LIST != null) {

                holder.bank.setText("Bank. " + IPAY_GetHistory_LIST.get(position).getBank());
                holder.accountnumber.setText("A/C No. " + IPAY_GetHistory_LIST.get(position).getAcno());
                holder.ifsc.setText("IFSC Code. " + IPAY_GetHistory_LIST.get(position).getIfsc());
                holder.transfertype.setText("( " + IPAY_GetHistory_LIST.get(position).getType() + " )");
                holder.amt.setText(AppConfig.RUPEE_SIGN + IPAY_GetHistory_LIST.get(position).getAmount());
                holder.tranid.setText("Trans ID. " + IPAY_GetHistory_LIST.get(position).getTranid());
                holder.rrn.setText("Bank RRN. : " + IPAY_GetHistory_LIST.get(position).getOptxn());
                holder.custid.setText("Customer No. " + IPAY_GetHistory_LIST.get(position).getCust_id());
                try {
                    // Status colour is chosen by exact, case-sensitive match: "SUCCESS", "PENDING"
                    // and "FAILED" take their configured colours, and any other text is drawn in
                    // black.
                    if (IPAY_GetHistory_LIST.get(position).getStatus().equals("SUCCESS")) {
                        holder.status.setTextColor(Color.parseColor(AppConfig.SUCCESS));

                        holder.status.setText(IPAY_GetHistory_LIST.get(position).getStatus());
                    } else if (IPAY_GetHistory_LIST.get(position).getStatus().equals("PENDING")) {
                        holder.status.setTextColor(Color.parseColor(AppConfig.PENDING));

                        holder.status.setText(IPAY_GetHistory_LIST.get(position).getStatus());
                    } else if (IPAY_GetHistory_LIST.get(position).getStatus().equals("FAILED")) {
                        holder.status.setTextColor(Color.parseColor(AppConfig.FAILED));

                        holder.status.setText(IPAY_GetHistory_LIST.get(position).getStatus());
                    } else {
                        holder.status.setTextColor(Color.BLACK);

                        holder.status.setText(IPAY_GetHistory_LIST.get(position).getStatus());
                    }

                    // A timestamp equal to the literal text "null" is shown as it is instead of
                    // being parsed.
                    if (!IPAY_GetHistory_LIST.get(position).getTimestamp().equals("null")) {
                        holder.timestamp.setText(convertTime(IPAY_GetHistory_LIST.get(position).getTimestamp()));
                    } else {
                        holder.timestamp.setText(IPAY_GetHistory_LIST.get(position).getTimestamp());
                    }

                    // Refund is offered only when the entry's flag is exactly "true". INVISIBLE
                    // keeps the button's space in the layout, so rows line up whether or not it
                    // shows.
                    if (IPAY_GetHistory_LIST.get(position).getAllowrefund().equals("true")) {
                        holder.refund.setVisibility(View.VISIBLE);
                    } else {
                        holder.refund.setVisibility(View.INVISIBLE);
                    }

                    holder.refund.setTag(position);
                    holder.pdf.setTag(position);
                    holder.print.setTag(position);
                    holder.share.setTag(position);

                } catch (Exception e) {
                    // If reading status, timestamp or the refund flag throws, the raw timestamp is
                    // still shown so the row is not left blank.
                    holder.timestamp.setText(IPAY_GetHistory_LIST.get(position).getTimestamp());
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public int getItemCount() {
        return IPAY_GetHistory_LIST.size();
    }

    /**
     * Holds one row's views and handles clicks for its four buttons through a single listener,
     * telling them apart by view id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView bank, accountnumber, ifsc, amt, status, tranid, transfertype, rrn, custid, timestamp, refund;
        public AppCompatImageView pdf, print, share;

        public MyViewHolder(View itemView) {
            super(itemView);

            bank = itemView.findViewById(R.id.bank);
            accountnumber = itemView.findViewById(R.id.accountnumber);
            ifsc = itemView.findViewById(R.id.ifsc);
            amt = itemView.findViewById(R.id.amt);
            status = itemView.findViewById(R.id.status);
            tranid = itemView.findViewById(R.id.tranid);
            transfertype = itemView.findViewById(R.id.transfertype);
            rrn = itemView.findViewById(R.id.rrn);
            custid = itemView.findViewById(R.id.custid);
            timestamp = itemView.findViewById(R.id.timestamp);
            pdf = itemView.findViewById(R.id.pdf);
            print = itemView.findViewById(R.id.print);
            share = itemView.findViewById(R.id.share);

            // All four buttons share this holder as listener, and onClick looks up the entry at
            // the holder's current adapter position when the click happens.
            itemView.findViewById(R.id.pdf).setOnClickListener(this);
            itemView.findViewById(R.id.print).setOnClickListener(this);
            itemView.findViewById(R.id.share).setOnClickListener(this);

            refund = itemView.findViewById(R.id.refund);
            itemView.findViewById(R.id.refund).setOnClickListener(this);

        }

        @SuppressLint("LongLogTag")
        @Override
        public void onClick(View view) {
            try {
                // PDF and print open the same invoice address built from the transaction id. PDF
                // adds the configured type suffix, and print opens it without the suffix, both
                // through ACTION_VIEW.
                if (view.getId() == R.id.pdf) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.PRINT_INVOICE_URL + IPAY_GetHistory_LIST.get(getAdapterPosition()).getTranid() + AppConfig.TYPE_PDF));
                        CONTEXT.startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (view.getId() == R.id.print) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.PRINT_INVOICE_URL + IPAY_GetHistory_LIST.get(getAdapterPosition()).getTranid()));
                        CONTEXT.startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (view.getId() == R.id.share) {
                    try {
                        // Builds a plain-text receipt, one field per line, and runs the timestamp
                        // through convertTime, which returns the raw text if it cannot be parsed.
                        String p = AppConfig.RBL_BANKNAME + IPAY_GetHistory_LIST.get(getAdapterPosition()).getBank() + "\n" + AppConfig.RBL_ACCOUNTNO + IPAY_GetHistory_LIST.get(getAdapterPosition()).getAcno() + "\n" + AppConfig.RBL_IFSCCODE + IPAY_GetHistory_LIST.get(getAdapterPosition()).getIfsc() + "\n" + AppConfig.RBL_STATUS + IPAY_GetHistory_LIST.get(getAdapterPosition()).getStatus() + "\n" + AppConfig.RBL_AMOUNT + AppConfig.RUPEE_SIGN + IPAY_GetHistory_LIST.get(getAdapterPosition()).getAmount() + "\n" + AppConfig.RBL_TRANSID + IPAY_GetHistory_LIST.get(getAdapterPosition()).getTranid() + "\nBank RRN " + IPAY_GetHistory_LIST.get(getAdapterPosition()).getOptxn() + "\nCustomer No. " + IPAY_GetHistory_LIST.get(getAdapterPosition()).getCust_id() +
                                "\n" + AppConfig.RBL_TRANSID + IPAY_GetHistory_LIST.get(getAdapterPosition()).getTranid() + "\n" + AppConfig.RBL_TIME + convertTime(IPAY_GetHistory_LIST.get(getAdapterPosition()).getTimestamp()) + "\n";
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, p);
                        // The chooser lets the user pick any app that accepts plain text. A
                        // failure here shows a short centred toast as well as being logged.
                        CONTEXT.startActivity(Intent.createChooser(sendIntent, "Share via"));
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (view.getId() == R.id.refund) {
                    try {

                        // A refund OTP is requested only for entries with a non-empty DMT
                        // transaction id. Otherwise a warning is shown and no request is made.
                        if (IPAY_GetHistory_LIST.get(getAdapterPosition()).getDmttxnid().length() > 0) {
                            resendOTP();
                        } else {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).
                                    setTitleText(CONTEXT.getString(R.string.oops))
                                    .setContentText("Trans ID not valid")
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        // Requests a refund OTP and opens the OTP screen when the server accepts it
        @SuppressLint("LongLogTag")
        public final void resendOTP() {
            try {
                if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();

                    Map<String, String> params = new HashMap<>();
                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    // The row's DMT transaction id is the id the server uses for the refund.
                    params.put(AppConfig.TXNID, IPAY_GetHistory_LIST.get(getAdapterPosition()).getDmttxnid());
                    params.put(AppConfig.FORMAT, AppConfig.JSON);

                    String url = "";
                    // The endpoint follows the DMR type saved in the session. If it matches
                    // neither known type, url stays empty and is still passed to the request.
                    if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                        url = AppConfig.IPAY_SEND_REFUND_OTP_URL;
                    } else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)) {
                        url = AppConfig.DMR6_SEND_REFUND_OTP_URL;
                    }
                    IPayRefundResendOtpRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                        @Override
                        public void onStatus(String status, String message) {
                            // The dialog is hidden before either branch, so it closes on success
                            // and on every other status.
                            hideDialog();
                            if (status.equals("TXN")) {

                                Intent intent = new Intent(CONTEXT, IPayOTPActivity.class);
                                // The position is read again when the reply arrives, so the extras
                                // come from whatever entry the holder is bound to at that moment.
                                intent.putExtra("beneficiary_id", IPAY_GetHistory_LIST.get(getAdapterPosition()).getDmttxnid());
                                intent.putExtra("otpReference", IPAY_GetHistory_LIST.get(getAdapterPosition()).getTranid());
                                intent.putExtra(AppConfig.IPAY_INTENT_NO, IPAY_GetHistory_LIST.get(getAdapterPosition()).getUniquetxnid());
                                // The key is the string "false", since Boolean.toString(false)
                                // yields it, and the value "REFUND" marks the purpose for the OTP
                                // screen.
                                intent.putExtra(Boolean.toString(false), "REFUND");
                                ((Activity) CONTEXT).startActivity(intent);
                                ((Activity) CONTEXT).finish();
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            } else {
                                // Any status other than "TXN" is shown as the dialog title, with
                                // the server's message as its text.
                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(status)
                                        .setContentText(message)
                                        .show();
                            }
                        }
                    }, url, params);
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

        /**
         * The guard avoids calling show on a dialog that is already up.
         */
        public final void showDialog() {
            if (!pDialog.isShowing())
                pDialog.show();
        }

        /**
         * The guard avoids dismissing a dialog that is not showing, for example when a reply comes
         * after it was already closed.
         */
        public final void hideDialog() {
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }

    // Keeps entries whose status, bank, IFSC, account number, transaction id or amount contain the text
    @SuppressLint("LongLogTag")
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // The shown list is emptied first and rebuilt from the snapshot, so each call starts
            // from the full history rather than narrowing the last result.
            IPAY_GetHistory_LIST.clear();
            if (charText.length() == 0) {
                IPAY_GetHistory_LIST.addAll(arraylist);
            } else {
                for (IPayGetHistory wp : arraylist) {
                    if (wp.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    } else if (wp.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    } else if (wp.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    } else if (wp.getAcno().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    } else if (wp.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    } else if (wp.getAmount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_GetHistory_LIST.add(wp);
                    }

                }

            }

            // A single full refresh follows the rebuild, because items are added and removed at
            // arbitrary positions.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressLint("LongLogTag")
    private String convertTime(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(time);
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return time;
        }
    }

}
