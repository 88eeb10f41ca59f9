/*
 * Adapter that lists money-transfer beneficiaries in a RecyclerView, where each row offers delete,
 * transfer and validate actions. Delete asks for confirmation, stores the row's id in bencode and
 * calls DeactivateBeneficiary, which posts a removal request with this adapter as listener.
 * onStatus then opens an OTP screen, updates the shared beneficiary list or shows an error.
 * Transfer and validate open other screens and finish the host, so the constructor's Context must
 * be an Activity. filter rewrites the displayed list from a snapshot taken in the constructor.
 */
package com.elledor.ipaydmr.adapter;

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
import com.elledor.ipaydmr.activity.IPayOTPActivity;
import com.elledor.ipaydmr.activity.IPayTabsActivity;
import com.elledor.ipaydmr.activity.IPayTransferActivity;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryRemoveRequest;
import com.elledor.ipaydmr.model.IPayBeneficiaryDetail;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class IPayBeneficiariesAdapter extends RecyclerView.Adapter<IPayBeneficiariesAdapter.MyViewHolder> implements RequestListener {

    public static final String TAG = "IPayBeneficiariesAdapter";
    /**
     * IPAY_BENEFICIARIES_LIST is the caller's own list and is what rows and getItemCount read;
     * arraylist and loadlist are separate copies made at construction.
     */
    public List<IPayBeneficiaryDetail> IPAY_BENEFICIARIES_LIST, arraylist, loadlist;
    public LayoutInflater LAYOUT_INFLATER;
    public BalUpdateListener money_balUpdateListener, custom_balUpdateListener;
    public final Context CONTEXT;
    public ProgressDialog pDialog;
    /**
     * bencode carries the id chosen in the delete dialog through to onStatus, which reads it after
     * the server answers.
     */
    public String trans_no = "", bencode = "";
    public RequestListener _requestListener;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public String _OP = "504", _AMT = "1";
    public Intent intent;
    public SessionManager session;

    /**
     * Both copies are filled from the list as it is at this moment, so items the caller adds later
     * are absent from the filter snapshot.
     */
    public IPayBeneficiariesAdapter(Context context, List<IPayBeneficiaryDetail> _beneficiaryList, BalUpdateListener _custombalUpdateListener, BalUpdateListener _balUpdateListener) {
        this.CONTEXT = context;
        this.IPAY_BENEFICIARIES_LIST = _beneficiaryList;
        // Passing this as the listener makes every removal request report back to onStatus below.
        this._requestListener = this;
        this.session = new SessionManager(CONTEXT);
        this.custom_balUpdateListener = _custombalUpdateListener;
        this.money_balUpdateListener = _balUpdateListener;

        // The progress dialog cannot be cancelled by the user; it is closed only through
        // hideDialog, which onStatus calls first.
        this.pDialog = new ProgressDialog(CONTEXT);
        this.pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(IPAY_BENEFICIARIES_LIST);

        this.loadlist = new ArrayList<>();
        this.loadlist.addAll(IPAY_BENEFICIARIES_LIST);
    }

    /**
     * Holds one row's views and is registered as the click listener for the delete, transfer and
     * validate texts, telling them apart by view id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nickname, bank, ifsc, accountnumber, del, trans, validates, type,btn_validate;
        public ImageView active;

        public MyViewHolder(View view) {
            super(view);
            nickname = (TextView) view.findViewById(R.id.nickname);
            active = (ImageView) view.findViewById(R.id.active);
            bank = (TextView) view.findViewById(R.id.bank);
            ifsc = (TextView) view.findViewById(R.id.ifsc);
            accountnumber = (TextView) view.findViewById(R.id.accountnumber);

            trans = (TextView) view.findViewById(R.id.trans);
            del = (TextView) view.findViewById(R.id.del);
            validates = (TextView)view.findViewById(R.id.validates);
            view.findViewById(R.id.del).setOnClickListener(this);
            view.findViewById(R.id.trans).setOnClickListener(this);
            view.findViewById(R.id.validates).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {

                // Deletion is two-stage: confirm here, then DeactivateBeneficiary, whose answer
                // lands in onStatus.
                if (v.getId() == R.id.del) {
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

                                    // getAdapterPosition is read when the user confirms, so it
                                    // indexes the list as currently shown, including any active
                                    // filter. bencode must be set before the request because
                                    // onStatus uses it to build the OTP intent and to find the
                                    // item to remove.
                                    bencode = IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getId();
                                    DeactivateBeneficiary(bencode);
                                }
                            })
                            .show();

                } else if (v.getId() == R.id.trans) {
                    // The transfer screen receives the item's getResponse value under the
                    // "bencode" key, plus name, account, bank and IFSC. Finishing the host
                    // afterwards removes it from the back stack.
                    Intent intent = new Intent(CONTEXT, IPayTransferActivity.class);
                    intent.putExtra("bencode", IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getResponse());
                    intent.putExtra(AppConfig.IPAY_INTENT_NAME, IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getName());
                    intent.putExtra(AppConfig.IPAY_INTENT_NO, IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getAccount());
                    intent.putExtra(AppConfig.IPAY_INTENT_BANK, IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getBank());
                    intent.putExtra(AppConfig.IPAY_INTENT_IFSC, IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getIfsc());
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
                else if (v.getId() == R.id.validates) {

                    // Validation sends no request; confirming opens the OTP screen directly.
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
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    Intent intent = new Intent(CONTEXT, IPayOTPActivity.class);
                                    // The empty otpReference and the "VAL_BEN" value under the
                                    // "false" key set this flow apart from deletion, which
                                    // onStatus sends with a real reference and "DEL" under the
                                    // same key.
                                    intent.putExtra("beneficiary_id", IPAY_BENEFICIARIES_LIST.get(getAdapterPosition()).getId());
                                    intent.putExtra("otpReference", "");
                                    intent.putExtra(AppConfig.IPAY_INTENT_NO, "");
                                    intent.putExtra("false", "VAL_BEN");
                                    ((Activity) CONTEXT).startActivity(intent);
                                    ((Activity) CONTEXT).finish();
                                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                }
                            })
                            .show();
                }
            } catch (Exception e) {
                // Any exception in the click handling is logged to Crashlytics and swallowed, so a
                // failed click leaves the screen unchanged.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ipaybenef, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // If the list is empty, nothing is bound. getItemCount then reports zero, so normally
            // no row is requested anyway.
            if (!(IPAY_BENEFICIARIES_LIST.isEmpty())) {

                holder.nickname.setText(IPAY_BENEFICIARIES_LIST.get(position).getName());
                // Only status "1" counts as active. A null status throws here, which the catch
                // logs, and the row is left partly bound.
                if (IPAY_BENEFICIARIES_LIST.get(position).getStatus().equals("1")) {

                    holder.active.setVisibility(View.VISIBLE);
                    holder.trans.setVisibility(View.VISIBLE);
                    // An active row shows the tick and the transfer action. Its validate action is
                    // INVISIBLE, which hides it but keeps its space, whereas an inactive row uses
                    // GONE and collapses the hidden views.
                    holder.validates.setVisibility(View.INVISIBLE);
                } else {
                    holder.active.setVisibility(View.GONE);
                    holder.trans.setVisibility(View.GONE);
                    holder.validates.setVisibility(View.VISIBLE);
                }
                holder.bank.setText(IPAY_BENEFICIARIES_LIST.get(position).getBank());
                holder.ifsc.setText(IPAY_BENEFICIARIES_LIST.get(position).getIfsc());
                holder.accountnumber.setText(IPAY_BENEFICIARIES_LIST.get(position).getAccount());

                holder.del.setTag(position);
                holder.trans.setTag(position);
                holder.validates.setTag(position);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the displayed list, so after filter it shrinks to the number of
        // matches.
        return IPAY_BENEFICIARIES_LIST.size();
    }

    public final void DeactivateBeneficiary(String bene_code) {
        try {
            // Offline, only a warning is shown: no progress dialog and no request.
            if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            } else {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // The request carries the user's API token, the stored remitter id, the
                // beneficiary id, the outlet id from the login response and the response format.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("remitter_id", session.getPref_IPAY_ID());
                params.put("beneficiary_id", bene_code);
                params.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The removal URL depends on the session's DMR type. A type matching neither
                // constant sends no request.
                if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                    IPayBeneficiaryRemoveRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.IPAY_BENEFICIARY_REMOVE_URL, params);
                } else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)) {
                    IPayBeneficiaryRemoveRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.DMR6_BENEFICIARY_REMOVE_URL, params);
                }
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
            // The progress dialog is closed before any branch, so every reply ends the wait state.
            hideDialog();

            // "SEND" means the server wants OTP confirmation. The message is passed on as
            // otpReference together with the stored bencode, and "DEL" marks the OTP screen's
            // deletion mode.
            if (status.equals("SEND")) {
                intent = new Intent(CONTEXT, IPayOTPActivity.class);
                intent.putExtra("beneficiary_id", bencode);
                intent.putExtra("otpReference", message);
                intent.putExtra(AppConfig.IPAY_INTENT_NO, "");
                intent.putExtra("false", "DEL");
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (status.equals("0")) {
                // On "0" the first entry in the shared IPayConstant list whose id equals bencode
                // is removed. The loop stops at that match, so a duplicate id would stay. The
                // adapter's own list is not touched here.
                if (!IPayConstant.IPAY_BENEFICIARYDETAIL.isEmpty()) {
                    for (int i = 0; i < IPayConstant.IPAY_BENEFICIARYDETAIL.size(); i++) {
                        if (IPayConstant.IPAY_BENEFICIARYDETAIL.get(i).getId().equals(bencode)) {
                            IPayConstant.IPAY_BENEFICIARYDETAIL.remove(i);
                            break;
                        }
                    }
                }

                // Confirming the success dialog starts IPayTabsActivity and finishes the current
                // screen, so the beneficiary list is rebuilt there instead of updated in place.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.dismiss();
                                CONTEXT.startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .show();
            } else {
                // Any other status shows the server message as a warning and stays on this screen.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing check keeps repeated calls from calling show again on a dialog that is already
     * visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Dismissing only when showing lets onStatus call this safely even when no dialog was opened.
     */
    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    // Keeps beneficiaries whose name, bank, IFSC or account contains the text
    public void filter(String charText) {
        try {
            // Both the query and each field are lowercased with the default locale, so matching
            // ignores case. For example, "sb" matches a bank named "SBI".
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing changes the caller's list object, because the adapter holds that same
            // reference. The arraylist snapshot keeps the full set for rebuilding.
            IPAY_BENEFICIARIES_LIST.clear();
            // An empty query restores every item from the snapshot in its original order.
            if (charText.length() == 0) {
                IPAY_BENEFICIARIES_LIST.addAll(arraylist);
            }
            else
            {
                // The else-if chain adds an item at most once, even when several fields match. For
                // example, "12" matching both IFSC and account adds that beneficiary a single
                // time. A null field throws, the catch logs it, and the list keeps only the
                // matches found before that item.
                for (IPayBeneficiaryDetail wp : arraylist)
                {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_BENEFICIARIES_LIST.add(wp);
                    }
                    else if (wp.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_BENEFICIARIES_LIST.add(wp);
                    }
                    else if (wp.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_BENEFICIARIES_LIST.add(wp);
                    }
                    else if (wp.getAccount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        IPAY_BENEFICIARIES_LIST.add(wp);
                    }
                }
            }
            // The full refresh is needed because the list's contents and size have both been
            // replaced.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
