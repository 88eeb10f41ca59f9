/*
 * A RecyclerView adapter that lists beneficiaries with their bank, IFSC and account number, and
 * shows either a transfer button or a validate button depending on each entry's status. Tapping
 * validate or delete asks for confirmation, then posts a resend-OTP or deactivate request whose
 * listener is this adapter. The response arrives in onStatus, which opens the OTP screen or shows
 * the server message. onStatus reads trans_no and bencode, which the confirm handlers store before
 * the request is sent. filter rebuilds the shown list from a snapshot taken in the constructor.
 */
package com.elledor.rbldmr.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.rbldmr.activity.RBLOTPActivity;
import com.elledor.rbldmr.activity.RBLTransferActivity;
import com.elledor.rbldmr.model.BeneficiaryDetail;
import com.elledor.rbldmr.rblrequestmanager.RBLDeactivateBeneficiaryRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLKeepAliveRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLReSendBeneficiaryRegistrationOTPRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements RequestListener so the request classes can report results back to this adapter
 * through _requestListener, which the constructor sets to this.
 */
public class RBLBeneficiariesAdapter extends RecyclerView.Adapter<RBLBeneficiariesAdapter.MyViewHolder> implements RequestListener {
    public static final String TAG = "RBLBeneficiariesAdapter";
    /**
     * Cast to Activity when starting screens; a non-Activity context makes those casts throw
     * ClassCastException, which the surrounding try blocks catch and log.
     */
    public final Context CONTEXT;
    public Intent intent;
    public ProgressDialog pDialog;
    public SessionManager session;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    public RequestListener _requestListener;
    public LayoutInflater LAYOUT_INFLATER;
    /**
     * Held by reference, not copied, so filter's clear and refill change the caller's list object
     * as well.
     */
    public List<BeneficiaryDetail> RBL_BENEFICIARIES_LIST;
    public Toolbar toolbar;
    /**
     * Filled by the validate and delete confirm handlers just before a request goes out, and read
     * back in onStatus to build the OTP screen intent.
     */
    public String trans_no = "", bencode = "";
    public BalUpdateListener money_balUpdateListener, custom_balUpdateListener;
    /**
     * Snapshot of all beneficiaries at construction; filter always searches this list, so entries
     * added to the shown list later are lost on the next filter call.
     */
    public List<BeneficiaryDetail> arraylist;
    /**
     * A second copy of the starting list, taken in the constructor.
     */
    public List<BeneficiaryDetail> loadlist;

    public RBLBeneficiariesAdapter(Context context, List<BeneficiaryDetail> trans_list, BalUpdateListener balupdatelistener, BalUpdateListener money_balupdatelistener) {
        this.CONTEXT = context;
        this.RBL_BENEFICIARIES_LIST = trans_list;
        this._requestListener = this;
        session = new SessionManager(context);
        this.custom_balUpdateListener = balupdatelistener;
        this.money_balUpdateListener = money_balupdatelistener;
        // Not cancelable, so the user cannot dismiss it while a request is pending; hideDialog in
        // onStatus is what closes it.
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);

        this.LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<BeneficiaryDetail>();
        this.arraylist.addAll(RBL_BENEFICIARIES_LIST);

        this.loadlist = new ArrayList<BeneficiaryDetail>();
        this.loadlist.addAll(RBL_BENEFICIARIES_LIST);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_rblbenef, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // Rows are bound only while the list is non-empty; any exception, such as a null
            // status, is logged and leaves the row with whatever the recycled holder last showed.
            if (RBL_BENEFICIARIES_LIST.size() > 0 && RBL_BENEFICIARIES_LIST != null) {

                holder.nickname.setText(RBL_BENEFICIARIES_LIST.get(position).getName());
                // The exact, case-sensitive string "ACTIVE" shows the active icon and the transfer
                // button and hides validate. Any other status shows only validate, so an entry can
                // be transferred to only once it is active.
                if (RBL_BENEFICIARIES_LIST.get(position).getStatus().equals("ACTIVE")) {
                    holder.active.setVisibility(View.VISIBLE);
                    holder.trans.setVisibility(View.VISIBLE);
                    holder.validates.setVisibility(View.GONE);
                } else {
                    holder.active.setVisibility(View.GONE);
                    holder.trans.setVisibility(View.GONE);
                    holder.validates.setVisibility(View.VISIBLE);

                }
                holder.bank.setText(RBL_BENEFICIARIES_LIST.get(position).getBankName());
                holder.ifsc.setText(RBL_BENEFICIARIES_LIST.get(position).getBankIfscode());
                holder.accountnumber.setText(RBL_BENEFICIARIES_LIST.get(position).getBankAccountNumber());

                // Positions are stored as tags, but the click handlers look up the row with
                // getAdapterPosition instead.
                holder.validates.setTag(position);
                holder.trans.setTag(position);
                holder.del.setTag(position);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row count follows the last filter call.
        return RBL_BENEFICIARIES_LIST.size();
    }

    /**
     * Non-static inner class so the click handler can reach CONTEXT, the shown list and the
     * adapter's request methods; the constructor registers it as the click listener for validate,
     * transfer and delete.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nickname, bank, ifsc, accountnumber, del, validates, trans, type;
        public ImageView active;

        public MyViewHolder(View itemView) {
            super(itemView);
            nickname = itemView.findViewById(R.id.nickname);
            active = itemView.findViewById(R.id.active);
            bank = itemView.findViewById(R.id.bank);
            ifsc = itemView.findViewById(R.id.ifsc);
            accountnumber = itemView.findViewById(R.id.accountnumber);
            validates = itemView.findViewById(R.id.validates);
            validates.setOnClickListener(this);
            trans = itemView.findViewById(R.id.trans);
            trans.setOnClickListener(this);
            del = itemView.findViewById(R.id.del);
            del.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                // Branches on the clicked view's id; only the three views registered in the
                // constructor reach here.
                if (id == R.id.validates) {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getResources().getString(R.string.title))
                            .setContentText("Are you sure to active this beneficiary account?")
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
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // Position is read when the user confirms, not when the row
                                    // was tapped. This callback runs after onClick has returned,
                                    // so the enclosing try does not cover it.
                                    trans_no = RBL_BENEFICIARIES_LIST.get(getAdapterPosition()).getOrgTransRefNum();
                                    bencode = RBL_BENEFICIARIES_LIST.get(getAdapterPosition()).getBeneficiaryCode();
                                    ReSendBeneficiaryRegistrationOTP(trans_no, bencode);
                                }
                            })
                            .show();

                } else if (id == R.id.del) {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getResources().getString(R.string.are))
                            .setContentText(CONTEXT.getResources().getString(R.string.del))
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
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    trans_no = RBL_BENEFICIARIES_LIST.get(getAdapterPosition()).getOrgTransRefNum();
                                    bencode = RBL_BENEFICIARIES_LIST.get(getAdapterPosition()).getBeneficiaryCode();
                                    // Deactivation sends only the beneficiary code; trans_no is
                                    // still stored but onStatus's "DB0" branch sends "0" instead.
                                    DeactivateBeneficiary(bencode);
                                }
                            })
                            .show();

                } else if (id == R.id.trans) {
                    // Passes the selected beneficiary's code, ack number, name, account, bank and
                    // IFSC to the transfer screen, then finishes the current activity so back does
                    // not return to this list.
                    Intent intent = new Intent(CONTEXT, RBLTransferActivity.class);
                    intent.putExtra(AppConfig.RBL_INTENT_BENCODE, RBL_BENEFICIARIES_LIST.get(getAdapterPosition()).getBeneficiaryCode());
                    intent.putExtra(AppConfig.RBL_INTENT_ORGACNO, RBL_BENEFICIARIES_LIST.get(getAdapterPosition()).getOrgAckNo());
                    intent.putExtra(AppConfig.RBL_INTENT_NAME, RBL_BENEFICIARIES_LIST.get(getAdapterPosition()).getName());
                    intent.putExtra(AppConfig.RBL_INTENT_NO, RBL_BENEFICIARIES_LIST.get(getAdapterPosition()).getBankAccountNumber());
                    intent.putExtra(AppConfig.RBL_INTENT_BANK, RBL_BENEFICIARIES_LIST.get(getAdapterPosition()).getBankName());
                    intent.putExtra(AppConfig.RBL_INTENT_IFSC, RBL_BENEFICIARIES_LIST.get(getAdapterPosition()).getBankIfscode());
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the wait dialog only after the network check passes. Otherwise it shows an alert and
     * sends nothing, so onStatus never runs and the dialog stays hidden.
     */
    public final void ReSendBeneficiaryRegistrationOTP(String trno, String bcode) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // Combines the user's API token and the stored session and remitter values from
                // SessionManager with the reference number and beneficiary code taken from the
                // tapped row.
                Map<String, String> postData = new HashMap<>();
                postData.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                postData.put("SessionID", session.getPrefRblSession());
                postData.put("TransactionRefNo", trno);
                postData.put("BeneficiaryCode", bcode);
                postData.put("RemitterCode", session.getPrefRblCustomer());
                postData.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLReSendBeneficiaryRegistrationOTPRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.RBL_RESENDBENEFICIARYREGISTRATIONOTP_URL, postData);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Follows the same flow as ReSendBeneficiaryRegistrationOTP but posts to the deactivate URL
     * and sends no transaction reference.
     */
    private void DeactivateBeneficiary(String bcode) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> postData = new HashMap<>();
                postData.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                postData.put("SessionID", session.getPrefRblSession());
                postData.put("BeneficiaryCode", bcode);
                postData.put("RemitterCode", session.getPrefRblCustomer());
                postData.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLDeactivateBeneficiaryRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.RBL_DEACTIVATEBENEFICIARY_URL, postData);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends only the API token and session id and shows no progress dialog. Its response is
     * delivered to onStatus through the same listener.
     */
    private void KeepAlive() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> postData = new HashMap<>();
                postData.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                postData.put("SessionID", session.getPrefRblSession());
                postData.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLKeepAliveRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.RBL_KEEPALIVE_URL, postData);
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
    public void onStatus(String responseStatus, String message) {
        try {
            hideDialog();
            if (responseStatus.equals("RSBR0")) {
                intent = new Intent(CONTEXT, RBLOTPActivity.class);
                intent.putExtra("TransactionRefNo", trans_no);
                intent.putExtra("BeneficiaryCode", bencode);
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (responseStatus.equals("DB0")) {
                intent = new Intent(CONTEXT, RBLOTPActivity.class);
                intent.putExtra("TransactionRefNo", "0");
                intent.putExtra("BeneficiaryCode", bencode);
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
            // Runs after every branch, including the error branch and the ones that have just
            // finished the activity.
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
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Dismissing only when the dialog is showing makes the call harmless when no request opened
     * it, as with a KeepAlive response.
     */
    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Lower-cases the query with the default locale and clears the shown list. An empty query
     * restores every entry from arraylist. Otherwise an entry is added when its name, bank name,
     * IFSC or account number contains the query. The else-if chain adds each entry at most once:
     * for query "sbi", an entry whose bank name and IFSC both contain it is added a single time. A
     * null query throws before clear, so the shown list stays unchanged.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            RBL_BENEFICIARIES_LIST.clear();
            if (charText.length() == 0) {
                RBL_BENEFICIARIES_LIST.addAll(arraylist);
            } else {
                for (BeneficiaryDetail post : arraylist) {
                    if (post.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        RBL_BENEFICIARIES_LIST.add(post);
                    } else if (post.getBankName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        RBL_BENEFICIARIES_LIST.add(post);
                    } else if (post.getBankIfscode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        RBL_BENEFICIARIES_LIST.add(post);
                    } else if (post.getBankAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        RBL_BENEFICIARIES_LIST.add(post);
                    }
                }
            }
            // Rebinds every row, since the list contents may have changed in any position.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
