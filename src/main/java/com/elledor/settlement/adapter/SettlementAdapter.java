/*
 * Lists saved settlement bank accounts in a RecyclerView and lets the user send a transfer to one
 * account or delete it. A row's transfer tap opens a dialog that collects an amount and a transfer
 * mode, then calls DoSettlement. A row's delete tap asks for confirmation, then calls
 * DeleteSettlement. Both methods show a progress dialog and post through a request singleton, with
 * this adapter as the listener. When the reply comes, onStatus hides the progress dialog, shows
 * the server's status in an alert and notifies AppConfig.DELETELISTENER.
 */
package com.elledor.settlement.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.settlement.model.SettlementBean;
import com.elledor.settlement.request.DeleteSettlementRequest;
import com.elledor.settlement.request.DoSettlementRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The adapter is its own RequestListener, so replies from both request singletons come back to
 * onStatus on this same object.
 */
public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.MyViewHolder> implements RequestListener {
    /**
     * Rows are read by position in bind and in click handling. The list must be non-null, because
     * getItemCount reads its size with no check.
     */
    public List<SettlementBean> SETTLEMENT_LIST;
    public final Context CONTEXT;
    public SessionManager session;
    public LayoutInflater LAYOUT_INFLATER;
    public RequestListener requestListener;
    public List<SettlementBean> arraylist;
    public List<SettlementBean> loadlist;
    /**
     * There is one progress dialog per adapter, and the constructor makes it non-cancelable.
     * showDialog and hideDialog check its state, so repeated calls do not show or dismiss it
     * twice.
     */
    public ProgressDialog pDialog;
    /**
     * Transfer mode sent by DoSettlement. It is set from the checked button when a dialog opens
     * and follows later checks in that dialog, or is IMPS if none is checked.
     */
    public String MODE = "IMPS";

    /**
     * Holds one row's views and handles both buttons in a single onClick, which switches on the id
     * of the clicked view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView accountname, accountnumber, ifsc, transfer, del;

        public MyViewHolder(View view) {
            super(view);
            accountname = (TextView) view.findViewById(R.id.accountname);
            accountnumber = (TextView) view.findViewById(R.id.accountnumber);
            ifsc = (TextView) view.findViewById(R.id.ifsc);
            transfer = (TextView) view.findViewById(R.id.transfer);
            del = (TextView) view.findViewById(R.id.del);
            // The holder itself is the click listener for both the transfer and the delete view.
            view.findViewById(R.id.transfer).setOnClickListener(this);
            view.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.transfer: {
                        // getAdapterPosition gives the row's position at tap time. If it is -1
                        // because the row has no position, get throws and the outer catch records
                        // the exception to Crashlytics.
                        DoSettlementDialog(SETTLEMENT_LIST.get(getAdapterPosition()).getId());
                        break;
                    }
                    case R.id.del: {
                        try {
                            // The id is read inside the inner try. A bad position here therefore
                            // shows the centered toast from the inner catch and does not reach the
                            // outer catch.
                            final String delId = SETTLEMENT_LIST.get(getAdapterPosition()).getId();
                            SweetAlertDialog deleteDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                            deleteDialog.setTitleText(CONTEXT.getResources().getString(R.string.are));
                            deleteDialog.setContentText(CONTEXT.getResources().getString(R.string.del_settlement));
                            deleteDialog.setCancelText(CONTEXT.getResources().getString(R.string.no));
                            deleteDialog.setConfirmText(CONTEXT.getResources().getString(R.string.yes));
                            deleteDialog.showCancelButton(true);
                            // Cancel only closes the alert, and no request is sent.
                            deleteDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                            deleteDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // The id was read when the row was tapped, so the id
                                    // sent is that of the row the user chose.
                                    DeleteSettlement(delId);
                                }
                            });
                            deleteDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast voucherToast = Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            voucherToast.setGravity(Gravity.CENTER, 0, 0);
                            voucherToast.show();
                        }
                        break;
                    }
                }
            } catch (java.lang.Exception e) {
                // Any other failure in the click is logged to Crashlytics with the tag and then
                // swallowed, so a tap does not crash the list.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }
    }
    public static final String TAG = "SettlementAdapter";

    /**
     * The session, progress dialog and inflater are all built from the given context. Setting
     * requestListener to this is what routes replies back into onStatus.
     */
    public SettlementAdapter(Context context, List<SettlementBean> list) {
        this.CONTEXT = context;
        this.SETTLEMENT_LIST = list;
        this.requestListener = this;
        this.session = new SessionManager(this.CONTEXT);
        this.pDialog = new ProgressDialog(this.CONTEXT);
        this.pDialog.setCancelable(false);
        this.LAYOUT_INFLATER = (LayoutInflater) this.CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // arraylist and loadlist each get their own copy of the list's elements as they are now.
        // Later changes to SETTLEMENT_LIST do not reach either copy.
        ArrayList<SettlementBean> arrayList = new ArrayList();
        this.arraylist = arrayList;
        arrayList.addAll(this.SETTLEMENT_LIST);
        ArrayList<SettlementBean> arrayList2 = new ArrayList();
        this.loadlist = arrayList2;
        arrayList2.addAll(this.SETTLEMENT_LIST);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with the parent for layout params but attachToRoot set to false,
        // because RecyclerView attaches row views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settlement_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // With an empty list, no fields are set. A null list throws on size() and ends in the
            // catch below.
            if (this.SETTLEMENT_LIST.size() > 0 && this.SETTLEMENT_LIST != null) {
                holder.accountname.setText(this.SETTLEMENT_LIST.get(position).getBank());
                holder.accountnumber.setText(this.SETTLEMENT_LIST.get(position).getAccountno());
                holder.ifsc.setText(this.SETTLEMENT_LIST.get(position).getIfsc());
                holder.transfer.setTag(position);
                holder.del.setTag(position);
            }
        } catch (java.lang.Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The list is read directly, so SETTLEMENT_LIST must be non-null.
        return this.SETTLEMENT_LIST.size();
    }

    /**
     * Builds a non-cancelable dialog for one account id, so only Cancel or a valid submit closes
     * it. BENEID is captured by the submit listener, so the id sent is the one from the row that
     * was tapped.
     */
    private void DoSettlementDialog(final String BENEID) {
        try {
            final Dialog dialog = new Dialog(this.CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_transfer);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            RadioGroup radiogroup = (RadioGroup) dialog.findViewById(R.id.radiogroup);
            // MODE is set again from the group each time a dialog opens, so a mode picked in an
            // earlier dialog does not carry over. With nothing checked, getCheckedRadioButtonId
            // returns -1 and modeFor gives IMPS.
            MODE = modeFor(radiogroup.getCheckedRadioButtonId());
            // Later checks update MODE. An id that matches none of the four buttons, such as -1
            // when the group is cleared, leaves MODE as it was.
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    if (id == R.id.imps) {
                        MODE = "IMPS";
                    } else if (id == R.id.neft) {
                        MODE = "NEFT";
                    } else if (id == R.id.rtgs) {
                        MODE = "RTGS";
                    } else if (id == R.id.upi) {
                        MODE = "UPI";
                    }
                }
            });
            final EditText amt = (EditText) dialog.findViewById(R.id.amt);

            final TextView erroramt = (TextView) dialog.findViewById(R.id.erroramt);

            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only blank input is refused. For example, "  " trims to length 0, so
                    // erroramt is shown and the dialog stays open, while " 250 " sends "250". The
                    // text is not parsed as a number here.
                    if (amt.getText().toString().trim().length() < 1) {
                        erroramt.setVisibility(View.VISIBLE);
                    } else {
                        dialog.dismiss();
                        erroramt.setVisibility(View.GONE);
                        // MODE is read at submit time, so the last checked button decides the mode
                        // that is sent.
                        DoSettlement(BENEID, amt.getText().toString().trim(), MODE);
                    }
                }
            });
            dialog.show();
        } catch (java.lang.Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends a transfer for one account. When the network check fails, it only shows a warning and
     * sends nothing. Otherwise it shows the progress dialog, builds the form map and posts it, and
     * onStatus hides the dialog when the reply arrives.
     */
    public void DoSettlement(String beneid, String amt, String mode) {
        try {
            if (CommonsObjects.networkCheck.checkNow(this.CONTEXT)) {
                this.pDialog.setMessage("Please wait...");
                showDialog();
                Map<String, String> loginMap = new HashMap();
                // The form holds the session's API token, the account id, the trimmed amount, the
                // device location from the session, the transfer mode and the response format.
                loginMap.put(AppConfig.API_TOKEN, this.session.getUSER_API_TOKEN());
                loginMap.put(AppConfig.BENEID, beneid);
                loginMap.put(AppConfig.AMT, amt);
                loginMap.put(AppConfig.LATLONG, this.session.getDeviceLOC());
                loginMap.put(AppConfig.MODE, mode);
                loginMap.put(AppConfig.FORMAT, AppConfig.JSON);
                DoSettlementRequest.getInstance(this.CONTEXT).serverRequest(this.requestListener, AppConfig.DO_SETTLEMENT_URL, loginMap);
                // The return skips the offline warning below once the request is queued.
                return;
            }
            new SweetAlertDialog(this.CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(this.CONTEXT.getString(R.string.oops)).setContentText(this.CONTEXT.getString(R.string.network_conn)).show();
        } catch (java.lang.Exception e) {
            // Failures are recorded to Crashlytics only, and no stack trace is printed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Same flow as DoSettlement, but the form holds only the token, the account id under
     * AppConfig.ID and the format. It is posted to the delete URL through the delete singleton.
     */
    public void DeleteSettlement(String id) {
        try {
            if (CommonsObjects.networkCheck.checkNow(this.CONTEXT)) {
                this.pDialog.setMessage("Please wait...");
                showDialog();
                Map<String, String> loginMap = new HashMap();
                loginMap.put(AppConfig.API_TOKEN, this.session.getUSER_API_TOKEN());
                loginMap.put(AppConfig.ID, id);
                loginMap.put(AppConfig.FORMAT, AppConfig.JSON);
                DeleteSettlementRequest.getInstance(this.CONTEXT).serverRequest(this.requestListener, AppConfig.DELETE_SETTLEMENT_ACCOUNT_URL, loginMap);
                return;
            }
            new SweetAlertDialog(this.CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(this.CONTEXT.getString(R.string.oops)).setContentText(this.CONTEXT.getString(R.string.network_conn)).show();
        } catch (java.lang.Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Called by either request class, for transfers and deletes alike. It receives the server's
     * statuscode and status, or ERROR or ELSE from the request class itself. The progress dialog
     * is hidden before the result alert opens.
     */
    @Override
    public void onStatus(String statuscode, String message) {
        try {
            hideDialog();
            // Only SUCCESS gets the success dialog. FAILED, ERROR, ELSE and any other
            // code get the warning dialog.
            if (statuscode.equals("SUCCESS")) {
                // The alert's title is the status code itself, and its content is the message.
                new SweetAlertDialog(this.CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(statuscode).setContentText(message).show();
            } else if (statuscode.equals("FAILED")) {
                new SweetAlertDialog(this.CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(statuscode).setContentText(message).show();
            } else {
                new SweetAlertDialog(this.CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(statuscode).setContentText(message).show();
            }
            // Runs after every reply, whatever the status and whichever request it answers, and
            // passes three empty strings. When DELETELISTENER is null, this step is skipped.
            if (AppConfig.DELETELISTENER != null) {
                AppConfig.DELETELISTENER.onDelete("", "", "");
            }
        } catch (java.lang.Exception e) {
            // A null statuscode throws on equals and ends here, after the progress dialog has
            // already been hidden.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Maps a checked button id to a mode string. Any id other than neft, rtgs or upi, including
     * imps and -1, gives IMPS.
     */
    private static String modeFor(int id) {
        if (id == R.id.neft) {
            return "NEFT";
        } else if (id == R.id.rtgs) {
            return "RTGS";
        } else if (id == R.id.upi) {
            return "UPI";
        }
        return "IMPS";
    }

    /**
     * show() is called only when the dialog is not already showing, so two requests in a row do
     * not show it twice.
     */
    private void showDialog() {
        if (!this.pDialog.isShowing()) {
            this.pDialog.show();
        }
    }

    /**
     * dismiss() is called only when the dialog is showing, so a reply that arrives with no dialog
     * open does nothing here.
     */
    private void hideDialog() {
        if (this.pDialog.isShowing()) {
            this.pDialog.dismiss();
        }
    }
}
