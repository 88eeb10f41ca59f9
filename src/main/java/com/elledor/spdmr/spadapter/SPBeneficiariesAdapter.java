/*
 * Shows a customer's saved bank beneficiaries in a RecyclerView, lets the user narrow them with a
 * text search, and turns each row's three buttons into validate, transfer and delete actions. The
 * adapter keeps a snapshot of the list it was given and rebuilds the shown list from that snapshot
 * on every filter call. Validate and delete ask for confirmation and then send a request. The
 * result comes back to onStatus because the adapter registers itself as the request listener.
 * onStatus closes the progress dialog and branches on the status string to refresh balances, open
 * the OTC screen, show the validated account details or re-verify the login, while transfer starts
 * SPTransferActivity directly.
 */
package com.elledor.spdmr.spadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.elledor.requestmanager.LoginRequest;
import com.elledor.spdmr.sprequestdmr.DeleteRequest;
import com.elledor.spdmr.sprequestdmr.SPValidateBeneRequest;
import com.elledor.spdmr.sptransfer.SPOTCActivity;
import com.elledor.spdmr.sptransfer.SPTransferActivity;
import com.elledor.spdmr.transfermodel.GetBeneficiariesBean;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPBeneficiariesAdapter extends RecyclerView.Adapter<SPBeneficiariesAdapter.MyViewHolder> implements RequestListener {
    public static final String TAG = SPBeneficiariesAdapter.class.getSimpleName();
    /**
     * The caller's own list object, not a copy, so the rows shown and getItemCount follow it, and
     * filter clears and refills it in place, which the caller will also see.
     */
    public List<GetBeneficiariesBean> BENEFICIARIES_LIST;
    /**
     * Set to this in the constructor, so every request sent from valid, del and userLogin reports
     * its result back to this adapter's onStatus.
     */
    public RequestListener _requestListener;
    /**
     * Snapshot of the beneficiaries taken at construction; filter always searches this copy, so
     * only beneficiaries present when the adapter was built can reappear after filtering.
     */
    public List<GetBeneficiariesBean> arraylist;
    public List<GetBeneficiariesBean> loadlist;
    public int Size = 0;
    public final Context CONTEXT;
    /**
     * Either listener may be null; onStatus checks each one before asking it to refresh the
     * balance.
     */
    public BalUpdateListener custom_balUpdateListener,money_balUpdateListener;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public LayoutInflater LAYOUT_INFLATER;
    public EditText C, RE, RC, A, RA;

    /**
     * Builds both snapshot copies from the given list, creates one non-cancelable progress dialog
     * that valid and del reuse, and keeps the context, which must be an Activity because the click
     * and status handlers cast it to start screens.
     */
    public SPBeneficiariesAdapter(Context context, List<GetBeneficiariesBean> beneficiaries_list, BalUpdateListener BalUpdateListener, BalUpdateListener money_BalUpdateListener) {
        CONTEXT = context;
        BENEFICIARIES_LIST = beneficiaries_list;
        _requestListener = this;
        session = new SessionManager(context);
        this.custom_balUpdateListener = BalUpdateListener;
        this.money_balUpdateListener = money_BalUpdateListener;
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<GetBeneficiariesBean>();
        arraylist.addAll(BENEFICIARIES_LIST);
        loadlist = new ArrayList<GetBeneficiariesBean>();
        loadlist.addAll(BENEFICIARIES_LIST);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spbenef, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        try {
            // The size check runs first, so a null list would throw there and land in the catch
            // below rather than being skipped.
            if (BENEFICIARIES_LIST.size() > 0 && BENEFICIARIES_LIST != null) {
                holder.bank.setText("Bank : " + BENEFICIARIES_LIST.get(position).getBankname());
                holder.nickname.setText("Nick Name : " + BENEFICIARIES_LIST.get(position).getAcnickname());
                holder.accountnumber.setText("A/C Number : " + BENEFICIARIES_LIST.get(position).getAcnumber());
                holder.ifsc.setText("IFSC Code : " + BENEFICIARIES_LIST.get(position).getAcifsc());
                holder.type.setText("A/C Type : " + BENEFICIARIES_LIST.get(position).getActype());
                // Each action view is tagged with the position it was bound at; the click handler
                // works from getAdapterPosition instead.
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
        // Counts the currently filtered list, not the snapshot, so the row count shrinks and grows
        // with each filter call.
        return BENEFICIARIES_LIST.size();
    }


    /**
     * Lowercases the query once with the default locale, empties the shown list and copies back
     * from the snapshot either everything, for an empty query, or only matching beneficiaries. A
     * null query throws before the list is cleared, so the shown rows stay as they were.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            BENEFICIARIES_LIST.clear();
            if (charText.length() == 0) {
                BENEFICIARIES_LIST.addAll(arraylist);
            } else {
                // The else-if chain tests bank name, IFSC, nickname, account number, code and
                // account type in turn and stops at the first field containing the query, so each
                // beneficiary is added at most once. For example, query "sbi" adds a beneficiary
                // whose bank is "SBI" even if its IFSC also contains "sbi".
                for (GetBeneficiariesBean wp : arraylist) {
                    if (wp.getBankname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getAcifsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getAcnickname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getAcnumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getBenecode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    } else if (wp.getActype().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BENEFICIARIES_LIST.add(wp);
                    }
                }
            }
            // Rebinds every row, since the list may have changed anywhere.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Looks up the row's labels once and registers itself as the click listener for the validate,
     * transfer and delete views, so one onClick serves all three.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bank, nickname, accountnumber, ifsc, type,validates,trans,del;


        public MyViewHolder(View view) {
            super(view);
            bank = (TextView) view.findViewById(R.id.bank);
            nickname = (TextView) view.findViewById(R.id.nickname);
            accountnumber = (TextView) view.findViewById(R.id.accountnumber);
            ifsc = (TextView) view.findViewById(R.id.ifsc);
            type = (TextView) view.findViewById(R.id.type);
            validates = (TextView) view.findViewById(R.id.validates);
            trans = (TextView) view.findViewById(R.id.trans);
            del = (TextView) view.findViewById(R.id.del);
            view.findViewById(R.id.validates).setOnClickListener(this);
            view.findViewById(R.id.trans).setOnClickListener(this);
            view.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try{
            // Any exception in the handlers, such as a stale position, is caught below and
            // reported to Crashlytics instead of crashing the screen.
            switch (v.getId()) {
                case R.id.validates:
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getResources().getString(R.string.title))
                            .setContentText(AppConfig.VALID_TEXT)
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
                                    // getAdapterPosition is read when the user confirms, not when
                                    // the dialog opened, so it uses the row's position at
                                    // confirmation time.
                                    valid(session.getPrefCustomer(), BENEFICIARIES_LIST.get(getAdapterPosition()).getBenecode(), BENEFICIARIES_LIST.get(getAdapterPosition()).getAcifsc());
                                }
                            })
                            .show();
                    break;
                case R.id.trans:
                    // Reads the beneficiary from the shared Constant.BENEFICIARIES list at the
                    // holder's adapter position, not from this adapter's list, and passes its
                    // code, nickname, account number and IFSC as extras.
                    Intent intent= new Intent(CONTEXT,SPTransferActivity.class);
                    intent.putExtra(AppConfig.INTENT_BENCODE, Constant.BENEFICIARIES.get(getAdapterPosition()).getBenecode());
                    intent.putExtra(AppConfig.INTENT_NAME,Constant.BENEFICIARIES.get(getAdapterPosition()).getAcnickname());
                    intent.putExtra(AppConfig.INTENT_NO,Constant.BENEFICIARIES.get(getAdapterPosition()).getAcnumber());
                    intent.putExtra(AppConfig.INTENT_IFSC,Constant.BENEFICIARIES.get(getAdapterPosition()).getAcifsc());
                    ((Activity)CONTEXT).startActivity(intent);
                    ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.del:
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
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // Sends the logged-in customer with the row's code and IFSC;
                                    // the deletion outcome arrives later in onStatus.
                                    del(session.getPrefCustomer(), BENEFICIARIES_LIST.get(getAdapterPosition()).getBenecode(), BENEFICIARIES_LIST.get(getAdapterPosition()).getAcifsc());
                                }
                            })
                            .show();
                    break;
            }}catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds the same parameter map as del but posts it to the validate endpoint through
     * SPValidateBeneRequest. When the network check fails, only a warning is shown and the
     * progress dialog is never opened, so nothing is left spinning.
     */
    public final void valid(final String mobile, final String bene_id, final String ifsc) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The session value is "d" followed by the current time in milliseconds, so each
                // call sends a fresh value.
                params.put(AppConfig.SESSION, String.valueOf("d" + System.currentTimeMillis()));
                params.put(AppConfig.NUMBER, mobile);
                params.put(AppConfig.BENEIFSC, ifsc);
                params.put(AppConfig.BENECODE, bene_id);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The request reports to _requestListener, so onStatus is what hides the dialog
                // shown just above.
                SPValidateBeneRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.VALIDATE_BENE__URL, params);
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
     * Same flow as valid, except the map goes to the delete-beneficiary endpoint through
     * DeleteRequest.
     */
    public final void del(final String mobile, final String bene_id, final String ifsc) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.SESSION, String.valueOf("d" + System.currentTimeMillis()));
                params.put(AppConfig.NUMBER, mobile);
                params.put(AppConfig.BENEIFSC, ifsc);
                params.put(AppConfig.BENECODE, bene_id);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                DeleteRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.DELETEBENEFICIARY_URL, params);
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
     * Serves as the shared callback for validate, delete and login-verify requests. It always
     * hides the progress dialog first and then branches on the exact status string, so an unknown
     * status falls into the final else and is shown as a warning.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // status.equals throws on a null status; the catch below then records it, after the
            // dialog has already been hidden.
            if (status.equals("SUCCESS")) {
                if (custom_balUpdateListener != null) {
                    // Both balance listeners get the same arguments; each is called only if it was
                    // supplied.
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
                if (money_balUpdateListener != null) {
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
                }
            } else if (status.equals("DEL")) {
                // On "DEL" the message is forwarded as the OTC code with an empty IFSC and the
                // current customer. The current activity is finished after the new one starts, so
                // returning does not come back to this list.
                Intent i = new Intent(CONTEXT, SPOTCActivity.class);
                i.putExtra(AppConfig.OTC_CODE, message);
                i.putExtra(AppConfig.IFSC, "");
                i.putExtra(AppConfig.CUST, session.getPrefCustomer());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) CONTEXT).startActivity(i);
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("101")) {
                // On "101" the dialog content is assembled from the shared Constant.BENEDETAILS
                // object, one field per line joined with AppConfig.BR, and the message becomes the
                // title.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(message)
                        .setContentText("Account Name : " + Constant.BENEDETAILS.getBeneficiaryName() + AppConfig.BR +
                                "Account No : " + Constant.BENEDETAILS.getAccountNo() + AppConfig.BR +
                                "IFSC : " + Constant.BENEDETAILS.getIFSC() + AppConfig.BR +
                                "Bank : " + Constant.BENEDETAILS.getBankName() + AppConfig.BR +
                                "Branch : " + Constant.BENEDETAILS.getBranchName() + AppConfig.BR +
                                "Address : " + Constant.BENEDETAILS.getAddress() + AppConfig.BR +
                                "State : " + Constant.BENEDETAILS.getState() + AppConfig.BR +
                                "City : " + Constant.BENEDETAILS.getCity() + AppConfig.BR +
                                "Message : " + Constant.BENEDETAILS.getMessage()).show();
            } else if (status.equals("ERROR")) {
                // Starts a login re-verification before showing the error; its response also
                // arrives back in this method because it uses the same listener.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
                if (money_balUpdateListener != null) {
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
                }
            } else {
                // Any other status shows the server message and still asks both listeners to
                // refresh the balance.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
                if (money_balUpdateListener != null) {
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored user name with an empty detail map to the token-verify endpoint through
     * LoginRequest, or shows the network warning when offline.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> user_details = new HashMap<String, String>();
                LoginRequest.getInstance(CONTEXT).serverRequest(_requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, user_details);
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
     * Guarded so a second request started while one is pending does not call show again on the
     * same dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded because onStatus calls this for every response, including login checks that never
     * opened the dialog.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}
