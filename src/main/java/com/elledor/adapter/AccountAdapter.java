/*
 * Binds account statement rows to a RecyclerView and fetches further pages as the last row is
 * bound. ACCOUNT_LIST is the list shown and arraylist holds every loaded row; filter rebuilds the
 * first from the second using the text saved in filterText. When the last row binds, loadAccount
 * posts the API token, date range, offset and page size to one of two statement URLs with this
 * adapter as the RequestListener. onStatus then appends Constant.PAYMENT to arraylist, sets the
 * static AppConfig.SHOW_DIALOG flag that gates the next page, and reapplies the saved filter.
 */
package com.elledor.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.model.PaymentBean;
import com.elledor.requestmanager.MyPaymentHistoryListRequest;
import com.elledor.utils.Constant;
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

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.MyViewHolder> implements RequestListener {
    public static final String TAG = AccountAdapter.class.getSimpleName();

    public final Context CONTEXT;
    public List<PaymentBean> ACCOUNT_LIST;
    public List<PaymentBean> arraylist;
    public LayoutInflater LAYOUT_INFLATER;
    public List<PaymentBean> loadlist;

    public SessionManager session;
    public ProgressDialog pDialog;
    public RequestListener _requestListener;
    /**
     * Start and end of the date range, sent unchanged with every page request.
     */
    public String _dt1;
    public String _dt2;
    /**
     * A value equal to "dmr" selects the DMR statement URL in loadAccount; any other value selects
     * the regular statement URL.
     */
    public String REP_SWAP;
    /**
     * Last text passed to filter, kept so a newly loaded page is filtered the same way; it starts
     * empty, so before any search a new page shows in full.
     */
    private String filterText = "";

    /**
     * mList is kept and changed in place: filter clears and refills it, and paging refills it
     * through filter. arraylist is a copy taken here and extended by paging, so filter works from
     * all loaded rows.
     */
    public AccountAdapter(Context context, List<PaymentBean> mList, String dt1, String dt2, String rep_swap) {
        this.CONTEXT = context;
        this.ACCOUNT_LIST = mList;
        // The adapter is its own RequestListener, so page replies come back to onStatus here.
        this._requestListener = this;
        this._dt1 = dt1;
        this._dt2 = dt2;
        this.REP_SWAP = rep_swap;
        session = new SessionManager(context);
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<PaymentBean>();
        this.arraylist.addAll(ACCOUNT_LIST);
        this.loadlist = new ArrayList<PaymentBean>();
        this.loadlist.addAll(ACCOUNT_LIST);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_account, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            if (ACCOUNT_LIST.size() > 0 && ACCOUNT_LIST != null) {
                // Amounts arrive as strings and are re-rendered through Double, so "100" shows as
                // "100.0". A non-numeric value is shown as is.
                holder.cr.setText(formatAmount(ACCOUNT_LIST.get(position).getCredit()));
                holder.dr.setText(formatAmount(ACCOUNT_LIST.get(position).getDebit()));
                holder.bal.setText(formatAmount(ACCOUNT_LIST.get(position).getBalance()));
                holder.info.setText(ACCOUNT_LIST.get(position).getSummary());
                try {
                    // A timestamp equal to the text "null" is shown as is; any other value is
                    // parsed in the yyyy-MM-dd'T'HH:mm:ss form and shown as a date plus 12-hour
                    // time with an AM or PM marker.
                    if (!ACCOUNT_LIST.get(position).getTimestamp().equals("null")) {
                        @SuppressLint("SimpleDateFormat") Date date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(ACCOUNT_LIST.get(position).getTimestamp());
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:aa");
                        holder.time.setText(dateFormat.format(date1));
                    } else {
                        holder.time.setText(ACCOUNT_LIST.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    // A timestamp that does not parse falls back to its raw text, so the row still
                    // shows a time value.
                    holder.time.setText(ACCOUNT_LIST.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            // Paging uses the loaded row count as the offset. For example, 50 rows send offset
            // "50". A request is made only while SHOW_DIALOG is true and at least 50 rows are
            // loaded.
            if (position == getItemCount() - 1) {
                String _offset = Integer.toString(arraylist.size());
                if (AppConfig.SHOW_DIALOG) if (arraylist.size() >= 50) loadAccount(_offset, AppConfig.ROWS_NO, _dt1, _dt2);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so the last-row paging check fires at the end of
        // the filtered rows, while the offset still counts every loaded row.
        return ACCOUNT_LIST.size();
    }

    /**
     * A null value also comes back unchanged, since Double.valueOf throws for it and the catch
     * returns the input.
     */
    private String formatAmount(String value) {
        try {
            return Double.valueOf(value).toString();
        } catch (Exception e) {
            return value;
        }
    }


    /**
     * Empty text restores all loaded rows. Otherwise a row is kept if its credit, debit
     * or balance contains the text. The else-if chain adds each row at most once.
     */
    public void filter(String charText) {
        try {
            // Both the text and each amount field are lowercased with the default locale, so the
            // match ignores case.
            charText = charText.toLowerCase(Locale.getDefault());
            filterText = charText;
            // ACCOUNT_LIST is cleared in place, so the list object the caller passed to the
            // constructor changes with it.
            ACCOUNT_LIST.clear();
            if (charText.length() == 0) {
                ACCOUNT_LIST.addAll(arraylist);
            } else {
                // Matching uses the raw amount strings, not the Double form shown on screen: with
                // a stored credit of "100", typing "100.0" finds nothing even though the row
                // displays 100.0.
                for (PaymentBean item : arraylist) {
                    if (item.getCredit().toLowerCase(Locale.getDefault()).contains(charText)) {
                        ACCOUNT_LIST.add(item);
                    } else if (item.getDebit().toLowerCase(Locale.getDefault()).contains(charText)) {
                        ACCOUNT_LIST.add(item);
                    } else if (item.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        ACCOUNT_LIST.add(item);
                    }
                }
            }
            // A full refresh is needed because rows can be removed and added at any position.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Holds the five text views of one list_account row, looked up once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView cr, dr, bal, info, time;


        public MyViewHolder(View view) {
            super(view);
            cr = view.findViewById(R.id.cr);
            dr = view.findViewById(R.id.dr);
            bal = view.findViewById(R.id.bal);
            info = view.findViewById(R.id.info);
            time = view.findViewById(R.id.time);

        }
    }


    /**
     * Without a network the warning is shown and nothing is sent; SHOW_DIALOG stays as it was, so
     * binding the last row again can retry.
     */
    private void loadAccount(String offset, String rows, String dt1, String dt2) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait loading...");
                // The progress dialog is moved to the bottom of the window while a page loads.
                pDialog.getWindow().setGravity(Gravity.BOTTOM);
                showDialog();
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.DATE1, dt1);
                map.put(AppConfig.DATE2, dt2);
                map.put(AppConfig.OFFSET, offset);
                map.put(AppConfig.ROWS, rows);
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                if (REP_SWAP.equals("dmr")) {
                    MyPaymentHistoryListRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.MYSTATEMENTNEW_DMR_LIST_URL, map);
                } else {
                    MyPaymentHistoryListRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.MYSTATEMENTNEW_LIST_URL, map);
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


    @Override
    public void onStatus(String statuspdate, String message) {
        try {
            // The dialog is hidden before the status is checked, so it closes for every outcome.
            hideDialog();
            // Each page is appended to the loaded rows and the current filter is applied again.
            // A page smaller than HISTORY_SIZE_COMPARE rows ends paging.
            if (statuspdate.equals("PAYMENT")) {
                AppConfig.SHOW_DIALOG = Constant.PAYMENT.size() >= AppConfig.HISTORY_SIZE_COMPARE;
                // The offset grows with each page: 50 loaded rows plus a page of 50 make the next
                // offset "100".
                arraylist.addAll(Constant.PAYMENT);
                filter(filterText);
            } else if (statuspdate.equals("ELSE")) {
                // "ELSE" stops paging and leaves the loaded rows unchanged.
                AppConfig.SHOW_DIALOG = false;
            } else if (statuspdate.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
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
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }

}
