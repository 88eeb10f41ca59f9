/*
 * Shows pending payment requests in a RecyclerView and lets the user accept or reject each one
 * after a confirmation dialog. Accepting first sends an add-balance request, optionally guarded by
 * a PIN. The result comes back through onStatus, which on the CRDR status sends a status update of
 * "1" for the row whose prid was saved at confirmation. Rejecting sends a status update of "2"
 * directly. The adapter hands itself to every request manager as the RequestListener, so all
 * responses funnel into onStatus, which hides the shared progress dialog and shows alerts or
 * notifies the DeleteListener; filter narrows the shown rows against a snapshot taken in the
 * constructor.
 */
package com.elledor.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.DeleteListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RequestsListBean;
import com.elledor.requestmanager.Add_ReverseBalanceRequest;
import com.elledor.requestmanager.UpdateAcceptStatusPaymentRequest;
import com.elledor.requestmanager.UpdateRejectStatusPaymentRequest;
import com.elledor.secure.EnterPinAPI;
import com.elledor.secure.EnterPinListener;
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

public class RequestsAdapter extends RecyclerView.Adapter<RequestsAdapter.MyViewHolder> implements RequestListener {
    public static final String TAG = RequestsAdapter.class.getSimpleName();
    public ProgressDialog pDialog;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    /**
     * The list passed to the constructor, kept by reference; binding, item count and row clicks
     * all read it, and filter clears and refills it in place, so the caller's list object changes
     * too.
     */
    public List<RequestsListBean> REQUEST_LIST;
    /**
     * Copy of the rows as first received; filter rebuilds REQUEST_LIST only from this copy, so
     * rows added to the caller's list after construction are dropped the next time filter runs.
     */
    public List<RequestsListBean> arraylist;
    public List<RequestsListBean> loadlist;
    public int Size = 0;
    public RequestListener _requestListener;
    public DeleteListener _deleteListener;
    /**
     * prid of the row most recently confirmed for acceptance; it is set before add is called and
     * read later in onStatus when the CRDR response arrives, so it is shared by all rows and
     * overwritten by the next confirmation.
     */
    public String prid = null;
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;

    public RequestsAdapter(Context _context, List<RequestsListBean> requests, DeleteListener _deletelistener) {
        this.CONTEXT = _context;
        this.REQUEST_LIST = requests;
        // The adapter itself is the listener handed to every request manager, so responses to add,
        // accept and reject all arrive in onStatus.
        this._requestListener = RequestsAdapter.this;
        this._deleteListener = _deletelistener;
        session = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so the user cannot dismiss the wait indicator with back; within this
        // adapter only hideDialog in onStatus closes it.
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<>();
        // Separate copies, so clearing REQUEST_LIST in filter does not lose the full set of rows.
        arraylist.addAll(REQUEST_LIST);
        loadlist = new ArrayList<>();
        loadlist.addAll(REQUEST_LIST);
    }

    @NonNull
    @Override
    public RequestsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_request, parent, false);

        return new RequestsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RequestsAdapter.MyViewHolder holder, final int position) {
        try {
            // Each value is concatenated after a fixed English label as it is, so a null getter
            // result shows as the text "null".
            if (REQUEST_LIST.size() > 0 && REQUEST_LIST != null) {
                holder.username.setText("User Name : " + REQUEST_LIST.get(position).getUsername());
                holder.name.setText("Name : " + REQUEST_LIST.get(position).getName());
                holder.mode.setText("Payment Mode : " + REQUEST_LIST.get(position).getPaymentmode());
                holder.amt.setText("Amount : " + REQUEST_LIST.get(position).getAmt());
                holder.type.setText("Type : " + REQUEST_LIST.get(position).getType());
                holder.bank.setText("Bank : " + REQUEST_LIST.get(position).getBank());
                holder.accountnumber.setText("Account No. : " + REQUEST_LIST.get(position).getAccountnumber());

                try {
                    // A timestamp stored as the literal text "null" is shown unchanged instead of
                    // being parsed.
                    if (!REQUEST_LIST.get(position).getTimestamp().equals("null")) {
                        // Parses text in the form yyyy-MM-dd'T'HH:mm:ss and reformats it as
                        // weekday abbreviation, day, full month name, year and time. Both
                        // formatters use the device default locale, so weekday and month names
                        // follow the device language. Text that does not match the input pattern
                        // throws, and the catch below shows it raw.
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date d = sdf.parse(REQUEST_LIST.get(position).getTimestamp());
                        final DateFormat formatter = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        holder.time.setText("Time : " + formatter.format(d));
                    } else {
                        holder.time.setText("Time : " + REQUEST_LIST.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    // A null timestamp also ends up here, because calling equals on null throws,
                    // and is shown as "Time : null".
                    holder.time.setText("Time : " + REQUEST_LIST.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any other binding failure is logged, and views not yet set keep their previous text,
            // which for a recycled holder belongs to an earlier row.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the possibly filtered REQUEST_LIST, the same list onBindViewHolder indexes.
        return REQUEST_LIST.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView username, accountnumber, amt, mode, type, name, time, bank, accept, reject, status;

        public MyViewHolder(View view) {
            super(view);

            username = (TextView) view.findViewById(R.id.username);
            name = (TextView) view.findViewById(R.id.name);
            amt = (TextView) view.findViewById(R.id.amt);
            mode = (TextView) view.findViewById(R.id.mode);
            type = (TextView) view.findViewById(R.id.type);
            time = (TextView) view.findViewById(R.id.time);
            bank = (TextView) view.findViewById(R.id.bank);
            accountnumber = (TextView) view.findViewById(R.id.accountnumber);
            accept = (TextView) view.findViewById(R.id.accept);
            reject = (TextView) view.findViewById(R.id.reject);

            // Both buttons route to this holder's onClick, which tells them apart by view id.
            view.findViewById(R.id.accept).setOnClickListener(this);
            view.findViewById(R.id.reject).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {
                // Each button only opens a confirmation dialog. The request starts in the confirm
                // callback, and cancel just dismisses the dialog.
                switch (v.getId()) {
                    case R.id.accept:
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.are))
                                .setContentText(CONTEXT.getResources().getString(R.string.accept_my))
                                .setCancelText(CONTEXT.getResources().getString(R.string.no))
                                .setConfirmText(CONTEXT.getResources().getString(R.string.yes))
                                .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                // getAdapterPosition is read when the user confirms, not when the
                                // row was bound, so the row acted on is whatever sits at that
                                // position in REQUEST_LIST at confirmation time. prid is saved
                                // first because onStatus needs it after the add-balance response
                                // arrives.
                                prid = REQUEST_LIST.get(getAdapterPosition()).getPrid();
                                // The literal "Accept" becomes the payment info parameter; the
                                // user name, amount, payment mode id and type all come from the
                                // same row.
                                add(REQUEST_LIST.get(getAdapterPosition()).getUsername(), REQUEST_LIST.get(getAdapterPosition()).getAmt(), "Accept", REQUEST_LIST.get(getAdapterPosition()).getPaymentmodeid(), REQUEST_LIST.get(getAdapterPosition()).getType());
                            }
                        })
                                .show();
                        break;
                    case R.id.reject:
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.are))
                                .setContentText(CONTEXT.getResources().getString(R.string.reject_my))
                                .setCancelText(CONTEXT.getResources().getString(R.string.no))
                                .setConfirmText(CONTEXT.getResources().getString(R.string.yes))
                                .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Rejection skips the balance step and sends status "2" for this
                                // row's prid straight away.
                                reject(REQUEST_LIST.get(getAdapterPosition()).getPrid(), "2");
                            }
                        })
                                .show();
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    // Filters the list by amount, account number, type, bank, user name or name
    public void filter(String charText) {
        try {
            // Both sides are lowercased with the default locale, so matching ignores case; for
            // example the text "12" keeps a row whose amount is "1200" or whose account number
            // contains "12".
            charText = charText.toLowerCase(Locale.getDefault());
            REQUEST_LIST.clear();
            // Empty text restores every row from the snapshot.
            if (charText.length() == 0) {
                REQUEST_LIST.addAll(arraylist);
            } else {
                // The else-if chain adds a row at most once even when several fields match, and
                // rows keep their snapshot order. A null from any getter makes toLowerCase throw.
                // The catch below then runs and notifyDataSetChanged is skipped, leaving
                // REQUEST_LIST with only the rows matched so far.
                for (RequestsListBean wp : arraylist) {
                    if (wp.getAmt().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(wp);
                    } else if (wp.getAccountnumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(wp);
                    } else if (wp.getType().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(wp);
                    } else if (wp.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(wp);
                    } else if (wp.getUsername().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(wp);
                    } else if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(wp);
                    }
                }
            }
            // Full refresh, because any part of REQUEST_LIST may have changed.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the add-balance request for an accepted row. With no network it only shows a warning,
     * nothing is sent and onStatus is never reached.
     */
    public final void add(final String _username, final String _amt, final String _info, final String _id, final String _type) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // A PIN is asked for only when both session flags are exactly the text "true"; any
                // other value sends the request without a PIN.
                if (session.enablepin().equals("true") && session.enablepinforfundtransfer().equals("true")) {
                    // The request is sent from inside the PIN callback, so it goes out only once a
                    // PIN is delivered; timeLimit and timeLeft are not used.
                    EnterPinAPI.GetGlobalPin(CONTEXT, new EnterPinListener() {
                        @Override
                        public void currentPin(String pin, String timeLimit, String timeLeft) {
                            pDialog.setMessage(AppConfig.PLEASEWAIT);
                            showDialog();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                            params.put(AppConfig.UID, _username);
                            params.put(AppConfig.AMT, _amt);
                            params.put(AppConfig.PAYMENTMODEID, _id);
                            params.put(AppConfig.PAYMENTINFO, _info);
                            params.put(AppConfig.TYPE, _type);
                            params.put(AppConfig.PIN, pin);
                            params.put(AppConfig.FORMAT, AppConfig.JSON);
                            // The response is delivered to _requestListener, which is this
                            // adapter's onStatus.
                            Add_ReverseBalanceRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.ADDBALANCE_URL, params);
                        }
                    });
                } else {
                    // Same parameters as the PIN path, without AppConfig.PIN.
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    params.put(AppConfig.UID, _username);
                    params.put(AppConfig.AMT, _amt);
                    params.put(AppConfig.PAYMENTMODEID, _id);
                    params.put(AppConfig.PAYMENTINFO, _info);
                    params.put(AppConfig.TYPE, _type);
                    params.put(AppConfig.FORMAT, AppConfig.JSON);
                    Add_ReverseBalanceRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.ADDBALANCE_URL, params);
                }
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
     * Sends the status update for a payment request. onStatus calls it with status "1" after a
     * CRDR response.
     */
    public final void accept(String _prid, String _status) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.PRID, _prid);
                params.put(AppConfig.STATUS, _status);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Its response is handled by onStatus like the others, which shows the progress
                // dialog's hide and the outcome.
                UpdateAcceptStatusPaymentRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.UPDATEPAYMENTREQUESTSTATUS_URL, params);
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
     * Counterpart of accept that uses UpdateRejectStatusPaymentRequest against the same URL. Only
     * the request manager and the status value passed by the row click ("2") differ.
     */
    public final void reject(String _prid, String _status) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.PRID, _prid);
                params.put(AppConfig.STATUS, _status);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                UpdateRejectStatusPaymentRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.UPDATEPAYMENTREQUESTSTATUS_URL, params);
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
    public void onStatus(String status, final String response) {
        try {
            // The progress dialog is hidden before branching, so every response, successful or
            // not, clears the wait indicator.
            hideDialog();
            // CRDR chains the second step: it sends the status update for the saved prid, which
            // shows the progress dialog again, and then shows a success alert with this response
            // text.
            if (status.equals("CRDR")) {
                if (prid != null) {
                    accept(prid, "1");
                } else {
                    // With no saved prid the update is still sent, with "0" as the prid.
                    accept("0", "1");
                }
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(response)
                        .show();

            } else if (status.equals("ACCEPT")) {
                // onDelete is passed only nulls, so the listener cannot tell from its arguments
                // which row changed. Unlike REJECT, this branch shows no alert.
                if (_deleteListener != null) {
                    _deleteListener.onDelete(null, null, null);
                }
            } else if (status.equals("REJECT")) {
                if (_deleteListener != null) {
                    _deleteListener.onDelete(null, null, null);
                }
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(response)
                        .show();
            } else if (status.equals("FAILED")) {
                // FAILED, ERROR and any other status all show the same warning, with the response
                // text as its content.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check turns a repeated show into a no-op, so overlapping calls reuse the one
     * dialog instead of failing or stacking.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Likewise, hiding an already hidden dialog does nothing, so onStatus can always call this.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
