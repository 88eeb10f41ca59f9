/*
 * Shows a list of past transactions in a RecyclerView, laying out each HistoryBean row by its
 * status and handling per-row actions: copying the operator transaction id, opening or printing an
 * invoice, sharing an image of the card, repeating a recharge and raising a complaint. The adapter
 * is its own RequestListener. loadHistory and onComplaint send requests whose replies come back to
 * onStatus, which appends new pages read from Constant.HISTORY or shows a result dialog.
 * HISTORY_LIST holds the rows on screen, and arraylist holds every loaded row. filter rebuilds the
 * first from the second, and paging offsets are taken from arraylist. Binding the last row asks
 * for the next page, gated by the shared AppConfig.SHOW_DIALOG flag that onStatus keeps up to
 * date.
 */
package com.elledor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.elledor.activity.DthActivity;
import com.elledor.activity.PrepaidActivity;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.HistoryListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.HistoryBean;
import com.elledor.requestmanager.ComplaintRequest;
import com.elledor.requestmanager.HistoryListRequest;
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
 * Binds rows from the list passed to the constructor, which is stored by reference, so filter and
 * paging change the caller's list in place.
 */
public class HistoryAdapter extends
        RecyclerView.Adapter<HistoryAdapter.MyViewHolder> implements RequestListener {

    /**
     * Set to this adapter in the constructor, so replies to both the history and the complaint
     * requests arrive at onStatus.
     */
    public RequestListener _requestListener;
    public HistoryListener _historyListener;
    /**
     * Used as the message logged to Crashlytics before each recorded exception.
     */
    public static final String TAG = "HistoryAdapter";

    /**
     * Operator code, icon, name, number and amount of the last row chosen for a repeat recharge;
     * getOperatorServer fills them just before starting the recharge screen.
     */
    public String CODE = "", ICON = "", ICONNAME = "", NUMBER = "", AMOUNT = "";


    /**
     * Inner class, so click handlers reach the adapter's HISTORY_LIST, CONTEXT and dialog helpers
     * and always act on the row at the holder's current adapter position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView provider_icon;
        public TextView mn, provider, amt, status_first, time, deduction, balance, summary;
        public ProgressBar loading;
        public LinearLayout trans_hide, deductionview, balanceview;
        public TextView txnid, request_refund, repeat_rech;
        public CardView request_refund_card;
        public RelativeLayout file_share;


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
            // Tapping the transaction id copies it. The repeat, invoice, print, share and refund
            // views route to the same onClick.
            view.findViewById(R.id.txnid).setOnClickListener(this);
            deductionview = view.findViewById(R.id.deductionview);
            deduction = view.findViewById(R.id.deduction);
            balanceview = view.findViewById(R.id.balanceview);
            balance = view.findViewById(R.id.balance);
            summary = view.findViewById(R.id.summary);
            request_refund_card = view.findViewById(R.id.request_refund_card);
            request_refund = view.findViewById(R.id.request_refund);
            view.findViewById(R.id.request_refund).setOnClickListener(this);
            file_share = view.findViewById(R.id.file_share);
            // Turns on the drawing cache of the card area that the share action captures as an
            // image.
            file_share.setDrawingCacheEnabled(true);
            view.findViewById(R.id.pdf).setOnClickListener(this);
            view.findViewById(R.id.print).setOnClickListener(this);
            view.findViewById(R.id.share).setOnClickListener(this);
            repeat_rech = view.findViewById(R.id.repeat_rech);
            view.findViewById(R.id.repeat_rech).setOnClickListener(this);
        }


        /**
         * Dispatches by view id. getAbsoluteAdapterPosition returns NO_POSITION (-1) while the
         * holder is detached, so get() then throws and the outer catch only logs the error.
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {

            try {
                if (v.getId() == R.id.repeat_rech) {

                    // Passes the row's provider type, provider id, number and amount, so the
                    // recharge screen opens with that operator and those values filled in.
                    getOperatorServer(HISTORY_LIST.get(getAbsoluteAdapterPosition()).getProvidertype(), HISTORY_LIST.get(getAbsoluteAdapterPosition()).getServiceproviderid(), HISTORY_LIST.get(getAbsoluteAdapterPosition()).getMn(), HISTORY_LIST.get(getAbsoluteAdapterPosition()).getAmt());

                } else if (v.getId() == R.id.txnid) {
                    // The system clipboard gets a plain-text clip labelled "text", and a short
                    // toast confirms the copy.
                    ClipboardManager clipboard = (ClipboardManager) CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
                    // This copies the row's optranid, which is what the txnid view displays.
                    ClipData clip = ClipData.newPlainText("text", HISTORY_LIST.get(getAbsoluteAdapterPosition()).getOptranid());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(CONTEXT, "Copied to clipboard", Toast.LENGTH_SHORT).show();

                } else if (v.getId() == R.id.pdf) {
                    try {
                        // Opens the invoice URL, made from the row's tranid plus
                        // AppConfig.TYPE_PDF, with an app that can view it. If no app handles the
                        // intent, startActivity throws and the error is only printed.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(AppConfig.PRINT_INVOICE_URL + HISTORY_LIST.get(getAbsoluteAdapterPosition()).getTranid() + AppConfig.TYPE_PDF));
                        CONTEXT.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (v.getId() == R.id.print) {
                    try {
                        // Same invoice URL as the PDF button, but without the TYPE_PDF suffix.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(AppConfig.PRINT_INVOICE_URL + HISTORY_LIST.get(getAbsoluteAdapterPosition()).getTranid()));
                        CONTEXT.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (v.getId() == R.id.share) {

                    // Hides the deduction and balance lines before capture so the shared image
                    // leaves them out. On success rows the deduction turns INVISIBLE and keeps its
                    // space. On other rows it becomes GONE.
                    if (HISTORY_LIST.get(getAbsoluteAdapterPosition()).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                        deductionview.setVisibility(View.INVISIBLE);
                        balanceview.setVisibility(View.INVISIBLE);
                    } else {
                        deductionview.setVisibility(View.GONE);
                        balanceview.setVisibility(View.INVISIBLE);
                    }

                    file_share.buildDrawingCache();
                    // Draws the card into a new bitmap. If the card has not been laid out, this
                    // can be null, and then the save call's failure is caught by the outer catch.
                    Bitmap bitmap = getBitmapFromView(file_share);

                    // CONTEXT must be an Activity here. The file name starts with the current time
                    // in milliseconds, so repeated shares do not reuse the same name.
                    SaveAndShare.save((Activity) CONTEXT, bitmap,
                            System.currentTimeMillis() + "_" + CONTEXT.getResources().getString(R.string.app_name), CONTEXT.getResources().getString(R.string.share_transaction_title), CONTEXT.getResources().getString(R.string.share_transaction), false);
                    // Rebinding every row runs onBindViewHolder again, which restores the
                    // deduction and balance visibility hidden for the capture.
                    notifyDataSetChanged();
                } else if (v.getId() == R.id.request_refund) {

                    // The complaint goes against tranid, while the copy action uses optranid.
                    String req = HISTORY_LIST.get(getAbsoluteAdapterPosition()).getTranid();
                    String file = HISTORY_LIST.get(getAbsoluteAdapterPosition()).getIsrefundprocessed();
                    String sum = HISTORY_LIST.get(getAbsoluteAdapterPosition()).getSummary();


                    // Acts only when the refund button's label, which binding sets from
                    // isrefundprocessed, is exactly "Complain". Any other label makes the tap do
                    // nothing.
                    if (file.equals("Complain")) {
                        if (req != null && req.length() > 0) {
                            // Asks for confirmation first. Only the confirm button leads on to the
                            // complaint form, and cancel just closes the alert.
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
                                            // Opens the reason form, showing the row summary and
                                            // carrying the tranid as the request id.
                                            ComplaintDialog(sum, req);

                                        }
                                    })
                                    .show();
                        } else {
                            // A row with an empty or null tranid cannot be complained about, so a
                            // warning is shown instead.
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                    .setContentText(CONTEXT.getResources().getString(R.string.req_not))
                                    .show();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in a click handler is logged to Crashlytics and printed, and the
                // tap is then ignored.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }


        /**
         * Scans the shared Constant.OP operator list for an entry whose id and provider type match
         * the row and whose isenabled text is "true". A matching entry fills the CODE, ICON,
         * ICONNAME, NUMBER and AMOUNT fields and starts the prepaid or DTH screen with them as
         * extras. A null or empty list, no match, or a provider type that is neither
         * AppConfig.Prepaid nor AppConfig.DTH starts nothing. CONTEXT must be an Activity, or the
         * cast fails and is logged.
         */
        public final void getOperatorServer(String providerType, String serviceProviderId, String number, String amount) {
            try {
                if (Constant.OP != null && Constant.OP.size() > 0) {
                    for (int i = 0; i < Constant.OP.size(); i++) {
                        // All three checks must pass, so an operator that is turned off cannot be
                        // repeated even when its id matches.
                        if (Constant.OP.get(i).getId().equals(serviceProviderId) && Constant.OP.get(i).getProvidertype().equals(providerType) && Constant.OP.get(i).getIsenabled().equals("true")) {
                            CODE = Constant.OP.get(i).getProvidercode();
                            ICON = Constant.OP.get(i).getProvidericon();
                            ICONNAME = Constant.OP.get(i).getProvidername();
                            NUMBER = number;
                            AMOUNT = amount;
                            // Both branches send the same six extras and the same slide
                            // transition, and differ only in the target activity.
                            if (providerType.equals(AppConfig.Prepaid)) {
                                Intent intent = new Intent(CONTEXT, PrepaidActivity.class);
                                intent.putExtra(AppConfig.SELECTTYPE, providerType);
                                intent.putExtra(AppConfig.OPCODE, CODE);
                                intent.putExtra(AppConfig.OPICON, ICON);
                                intent.putExtra(AppConfig.OPNAME, ICONNAME);
                                intent.putExtra(AppConfig.NUMBER, NUMBER);
                                intent.putExtra(AppConfig.AMOUNT, AMOUNT);
                                ((Activity) CONTEXT).startActivity(intent);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            } else if (providerType.equals(AppConfig.DTH)) {
                                Intent intent = new Intent(CONTEXT, DthActivity.class);
                                intent.putExtra(AppConfig.SELECTTYPE, providerType);
                                intent.putExtra(AppConfig.OPCODE, CODE);
                                intent.putExtra(AppConfig.OPICON, ICON);
                                intent.putExtra(AppConfig.OPNAME, ICONNAME);
                                intent.putExtra(AppConfig.NUMBER, NUMBER);
                                intent.putExtra(AppConfig.AMOUNT, AMOUNT);
                                ((Activity) CONTEXT).startActivity(intent);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    /**
     * Keeps the search filters used to request further pages, builds the session used for the icon
     * path and API token, and creates the progress dialog shared by both requests.
     */
    public HistoryAdapter(Context mContext, List<HistoryBean> historyList, HistoryListener historyListener,
                          String date1, String date2, String mobile, String status) {
        this.CONTEXT = mContext;
        this.HISTORY_LIST = historyList;
        this._historyListener = historyListener;
        // Routing replies to this adapter is what lets onStatus append pages and report complaint
        // results.
        this._requestListener = this;

        this._d1 = date1;
        this._d2 = date2;
        this._mn = mobile;
        this._status = status;

        session = new SessionManager(mContext);
        LAYOUT_INFLATER = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This copy of the rows present at construction, extended by each loaded page, is the
        // source that filter() rebuilds HISTORY_LIST from.
        arraylist = new ArrayList<HistoryBean>();
        arraylist.addAll(HISTORY_LIST);
        // Not cancelable, so the wait message stays up until onStatus calls hideDialog.
        pDialog = new ProgressDialog(mContext);
        pDialog.setCancelable(false);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            if (HISTORY_LIST.size() > 0 && HISTORY_LIST != null) {
                // The icon URL is the session files domain, then the icon path, then the operator
                // name, then AppConfig.ICON_FORMAT. Picasso loads it asynchronously into the icon
                // view.
                String url = session.filesdomain() + session.getIconPath() + HISTORY_LIST.get(position).getOpname() + AppConfig.ICON_FORMAT;
                Picasso.get().load(url).into(holder.provider_icon);
                // Reset before branching, because a recycled holder may still have balance GONE
                // from a row with an empty balance.
                holder.balance.setVisibility(View.VISIBLE);
                // Success rows show the amount with a minus sign, the deduction and balance lines,
                // the refund button and the repeat button.
                if (HISTORY_LIST.get(position).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                    holder.loading.setVisibility(View.GONE);
                    // Only a non-empty amount other than "0" is shown. For amount "100", the text
                    // is the rupee sign followed by "-100".
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !(HISTORY_LIST.get(position).getAmt().equals("")) && !(HISTORY_LIST.get(position).getAmt().equals("0"))) {
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + "-" + HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    // AppConfig.SUCCESS is a colour string that Color.parseColor turns into the
                    // status text colour.
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.VISIBLE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    holder.deduction.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getDeduction());
                    // An empty balance hides only the value text, while its row container stays
                    // visible.
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    // The transaction id block appears only when the row has an operator
                    // transaction id.
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }
                    // Timestamps equal to AppConfig.NULL are shown as they are. Others go through
                    // convertTime, which returns its input unchanged when parsing fails. This
                    // catch covers other errors, such as a null timestamp, by showing the raw
                    // value.
                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL))
                            holder.time.setText(convertTime(HISTORY_LIST.get(position).getTimestamp()));
                        else
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());

                    // Success rows offer both a complaint and a repeat.
                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);
                    holder.repeat_rech.setVisibility(View.VISIBLE);

                } else if (HISTORY_LIST.get(position).getStatus().equals(AppConfig.PENDING_TEXT)) {
                    // Pending rows show the loading spinner and a minus-signed amount. They hide
                    // the deduction line but keep the refund and repeat buttons.
                    holder.loading.setVisibility(View.VISIBLE);
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !(HISTORY_LIST.get(position).getAmt().equals("")) && !(HISTORY_LIST.get(position).getAmt().equals("0"))) {
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + "-" + HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.PENDING));
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }
                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL))
                            holder.time.setText(convertTime(HISTORY_LIST.get(position).getTimestamp()));
                        else
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());
                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);
                    holder.repeat_rech.setVisibility(View.VISIBLE);


                } else if (HISTORY_LIST.get(position).getStatus().equals(AppConfig.FAILED_TEXT)) {
                    // Failed rows show the amount with no sign, colour the status with
                    // AppConfig.FAILED, hide the deduction and allow only the repeat action.
                    holder.loading.setVisibility(View.GONE);
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !(HISTORY_LIST.get(position).getAmt().equals("")) && !(HISTORY_LIST.get(position).getAmt().equals("0"))) {
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.FAILED));
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }

                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL))
                            holder.time.setText(convertTime(HISTORY_LIST.get(position).getTimestamp()));
                        else
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());

                    // INVISIBLE rather than GONE, so the card keeps the same height as rows that
                    // show the refund button.
                    holder.request_refund_card.setVisibility(View.INVISIBLE);
                    holder.request_refund.setVisibility(View.INVISIBLE);
                    holder.repeat_rech.setVisibility(View.VISIBLE);

                } else if (HISTORY_LIST.get(position).getStatus().equals(AppConfig.REFUND_TEXT)) {

                    // Refunded rows show the amount with a plus sign, so "100" appears as the
                    // rupee sign followed by "+100", and the status is in black.
                    holder.loading.setVisibility(View.GONE);
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !(HISTORY_LIST.get(position).getAmt().equals("")) && !(HISTORY_LIST.get(position).getAmt().equals("0")) && !(HISTORY_LIST.get(position).getAmt().equals("")) && !(HISTORY_LIST.get(position).getAmt().equals("0"))) {
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + "+" + HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.BLACK);
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }

                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL))
                            holder.time.setText(convertTime(HISTORY_LIST.get(position).getTimestamp()));
                        else
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());

                    // A refunded row cannot be complained about again but can still be repeated.
                    holder.request_refund_card.setVisibility(View.INVISIBLE);
                    holder.request_refund.setVisibility(View.INVISIBLE);
                    holder.repeat_rech.setVisibility(View.VISIBLE);


                } else if (HISTORY_LIST.get(position).getStatus().equals(AppConfig.RECHARGECOM_TEXT)) {

                    // This status gets the same colour and deduction line as success and keeps the
                    // refund button, but hides the repeat button.
                    holder.loading.setVisibility(View.GONE);
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !(HISTORY_LIST.get(position).getAmt().equals("")) && !(HISTORY_LIST.get(position).getAmt().equals("0"))) {
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.VISIBLE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    holder.deduction.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getDeduction());
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }

                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL))
                            holder.time.setText(convertTime(HISTORY_LIST.get(position).getTimestamp()));
                        else
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());

                    holder.request_refund_card.setVisibility(View.VISIBLE);
                    holder.request_refund.setVisibility(View.VISIBLE);
                    holder.repeat_rech.setVisibility(View.INVISIBLE);

                } else {
                    // Any status not matched above shows a black status and an unsigned amount,
                    // and hides the refund and repeat buttons.
                    holder.loading.setVisibility(View.GONE);
                    if (HISTORY_LIST.get(position).getAmt().length() > 0 && !(HISTORY_LIST.get(position).getAmt().equals("")) && !(HISTORY_LIST.get(position).getAmt().equals("0")) && !(HISTORY_LIST.get(position).getAmt().equals("")) && !(HISTORY_LIST.get(position).getAmt().equals("0"))) {
                        holder.amt.setVisibility(View.VISIBLE);
                        holder.amt.setTextColor(Color.BLACK);
                        holder.amt.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getAmt());
                    } else {
                        holder.amt.setVisibility(View.INVISIBLE);
                    }
                    holder.mn.setText(HISTORY_LIST.get(position).getMn());
                    holder.status_first.setText(HISTORY_LIST.get(position).getStatus());
                    holder.status_first.setTextColor(Color.BLACK);
                    holder.provider.setText(HISTORY_LIST.get(position).getOpname());
                    holder.deductionview.setVisibility(View.GONE);
                    holder.balanceview.setVisibility(View.VISIBLE);
                    if (HISTORY_LIST.get(position).getBalance().length() > 0) {
                        holder.balance.setText(CONTEXT.getResources().getString(R.string.ruppe_sign) + " " + HISTORY_LIST.get(position).getBalance());
                    } else {
                        holder.balance.setVisibility(View.GONE);
                    }
                    if (HISTORY_LIST.get(position).getOptranid().length() > 0) {
                        holder.trans_hide.setVisibility(View.VISIBLE);
                        holder.txnid.setText(HISTORY_LIST.get(position).getOptranid());
                    } else {
                        holder.trans_hide.setVisibility(View.GONE);
                    }

                    try {
                        if (!HISTORY_LIST.get(position).getTimestamp().equals(AppConfig.NULL))
                            holder.time.setText(convertTime(HISTORY_LIST.get(position).getTimestamp()));
                        else
                            holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.time.setText(HISTORY_LIST.get(position).getTimestamp());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summary.setText(HISTORY_LIST.get(position).getSummary());
                    holder.request_refund.setText(HISTORY_LIST.get(position).getIsrefundprocessed());

                    holder.request_refund_card.setVisibility(View.INVISIBLE);
                    holder.request_refund.setVisibility(View.INVISIBLE);
                    holder.repeat_rech.setVisibility(View.INVISIBLE);
                }
            }

            // Request the next page once the last row is bound
            if (position == getItemCount() - 1) {
                // Offset for the next page, counted over all loaded rows rather than the possibly
                // filtered rows on screen.
                String lastval = Integer.toString(arraylist.size());
                // Paging runs only while the shared AppConfig.SHOW_DIALOG flag is true and at
                // least 50 rows are present. onStatus turns the flag on after appending a full page
                // and off after a shorter page or an "ELSE" response. The offset is the loaded row
                // count, so with 50 rows the next request asks for rows starting at offset "50".
                if (AppConfig.SHOW_DIALOG && arraylist.size() >= 50) {
                    loadHistory(lastval, AppConfig.ROWS_NO, _d1, _d2, _mn, _status);
                }
            }

        } catch (Exception e) {
            // A failure while binding one row is logged and leaves that holder partly bound
            // instead of crashing the list.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Counts the rows currently displayed, so after filter this is the number of matches.
        return HISTORY_LIST.size();
    }


    /**
     * Must be an Activity for the share and repeat actions, which cast it.
     */
    public final Context CONTEXT;
    /**
     * The rows on screen, which filter and onStatus change in place.
     */
    public List<HistoryBean> HISTORY_LIST;
    public LayoutInflater LAYOUT_INFLATER;
    /**
     * Every row loaded so far, unfiltered, used to restore and search in filter and to compute the
     * paging offset.
     */
    public List<HistoryBean> arraylist;
    public ProgressDialog pDialog;
    public SessionManager session;
    /**
     * Date range, mobile number and status filter from construction, reused for every page
     * request.
     */
    public String _d1, _d2, _mn, _status;

    /**
     * Renders the view into a new ARGB_8888 bitmap of the view's current size. It paints the
     * view's background first, or white when it has none, so the shared image is not transparent.
     * createBitmap throws for a zero width or height, and this method then logs the error and
     * returns null.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            // Drawn after the background so the content sits on top of it.
            view.draw(canvas);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    /**
     * Rebuilds HISTORY_LIST from arraylist using a case-insensitive substring match on balance,
     * status or operator transaction id. An empty query restores every loaded row. The else-if
     * chain adds each matching row once, even when several fields match. For example, query "12"
     * keeps a row with balance "1250" even if its status and id lack "12".
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // Cleared first, so the shown list holds only this query's results.
            HISTORY_LIST.clear();
            if (charText.length() == 0) {
                HISTORY_LIST.addAll(arraylist);
            } else {
                for (HistoryBean wp : arraylist) {
                    if (wp.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        HISTORY_LIST.add(wp);
                    } else if (wp.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        HISTORY_LIST.add(wp);
                    } else if (wp.getOptranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        HISTORY_LIST.add(wp);
                    }
                }
            }
            // Refreshes the whole list, since any number of rows may have been added or removed.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of history with the given offset and row count. It shows the bottom
     * progress dialog and sends the request through HistoryListRequest with this adapter as
     * listener. The reply arrives later at onStatus. With no network, only a warning dialog is
     * shown and paging stays where it was.
     */
    private void loadHistory(final String offset, final String rows, final String date1,
                             final String date2, String mn, String status) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait loading...");
                pDialog.getWindow().setGravity(Gravity.BOTTOM);
                showDialog();

                // A status filter of "ALL" is sent as an empty string. Only the local parameter
                // changes, so _status keeps "ALL" and every page applies the same mapping.
                if (status.equals("ALL")) {
                    status = "";
                }

                // Each parameter name comes from AppConfig. The API token comes from the session,
                // and JSON is requested as the reply format.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OFFSET, offset);
                params.put(AppConfig.ROWS, rows);
                params.put(AppConfig.DATE1, date1);
                params.put(AppConfig.DATE2, date2);
                params.put(AppConfig.MN, mn);
                params.put(AppConfig.STATUS, status);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                HistoryListRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.HISTORY_URL, params);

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
     * Sends a complaint for the given request id with the user's reason, showing the wait dialog
     * until onStatus receives the reply typed "COMP", "ERROR" or another type. With no network,
     * only a warning dialog is shown.
     */
    private void onComplaint(String reqid, String reason) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.REQID, reqid);
                params.put(AppConfig.REASON, reason);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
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

    /**
     * Receives every reply for this adapter and always closes the progress dialog first. "HISTORY"
     * appends a page, "ELSE" stops paging, "COMP" reports a filed complaint, "ERROR" shows the
     * server's message, and any other type shows a generic server warning.
     */
    @Override
    public void onStatus(String type, String message) {
        try {
            hideDialog();
            if(type.equals("HISTORY")) {
                // Every page is appended. Paging stays on only when the page has at least
                // AppConfig.HISTORY_SIZE_COMPARE rows.
                HISTORY_LIST.addAll(Constant.HISTORY);
                // Appended to both lists, so loaded pages survive a later filter reset and raise
                // the next offset.
                arraylist.addAll(Constant.HISTORY);
                // A page shorter than AppConfig.HISTORY_SIZE_COMPARE turns paging off, because
                // binding the last row checks this shared flag before asking for more.
                AppConfig.SHOW_DIALOG = Constant.HISTORY.size() >= AppConfig.HISTORY_SIZE_COMPARE;
                notifyDataSetChanged();
            }else if(type.equals("ELSE")) {
                // This reply type only stops further page requests and leaves the rows unchanged.
                AppConfig.SHOW_DIALOG = false;
            }else if(type.equals("COMP")) {
                // Shows the server's message as a success alert.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(message)
                        .show();

                // Tells the host through the listener, passing a blank HistoryBean, so it can
                // react to the filed complaint.
                if (this._historyListener != null) {
                    this._historyListener.onHistory(new HistoryBean());
                }
            }else if(type.equals("ERROR")) {
                // The warning shows the text the server returned.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }else{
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


    /**
     * Shows the dialog only if it is not already up, since both request methods call this.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses the dialog only when it is showing, so a reply after a failed show does nothing
     * here.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Reformats a timestamp in yyyy-MM-dd'T'HH:mm:ss form into day-month-year, a line break, then
     * 12-hour time with an AM/PM marker. Parsing reads from the start of the string, so extra text
     * after the seconds is ignored. Text that does not fit the pattern is logged and returned
     * unchanged.
     */
    private String convertTime(String strdate) {
        String finalDate = strdate;
        try {
            // Locale.ENGLISH keeps parsing and the AM/PM marker independent of the device
            // language.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            Date date = sdf.parse(strdate);
            finalDate = new SimpleDateFormat("dd-MM-yyyy\nhh:mm aa", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            // The caller's exception handler does not see this failure, because the input is
            // returned as it was.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return finalDate;
    }


    /**
     * Shows the complaint form with the row summary and a reason box. It cannot be dismissed by
     * tapping outside, so it closes only through cancel or a valid submit. Submitting passes the
     * request id and the trimmed reason to onComplaint.
     */
    private void ComplaintDialog(String summary, String req) {
        try {
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // The transparent window background lets the complain layout draw its own card shape.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);

            TextView txt_summary = dialog.findViewById(R.id.summary);
            txt_summary.setText(summary);
            // Copied to a final local so the submit listener can capture it.
            final String reqid = req;
            final EditText reason_text = dialog.findViewById(R.id.reason);

            Button btn_submit = dialog.findViewById(R.id.btn_submit);
            Button cancel = dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty reason shows a toast and keeps the form open for another try.
                    if (reason_text.getText().toString().length() < 1) {
                        Toast.makeText(CONTEXT, CONTEXT.getString(R.string.err_msg_reason),
                                Toast.LENGTH_LONG).show();

                    } else {
                        // Closed before the request starts, so only the progress dialog is visible
                        // while the complaint is sent.
                        dialog.dismiss();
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
