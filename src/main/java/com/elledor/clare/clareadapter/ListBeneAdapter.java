/*
 * Adapter that draws beneficiary rows in a sticky-header list and handles two actions per row.
 * getView binds each BeneficiariesListBean, hides empty fields and tags the delete icon and
 * transfer button with the row position; onClick reads that tag back. Delete asks for
 * confirmation, then delete() sends a request to DELETE_BEN_URL through DelBeneRequest with this
 * adapter as the listener. onStatus closes the progress dialog and, on SUCCESS, calls the owner's
 * DeleteListener. Transfer opens ClareTransferActivity with the bean's fields as extras, which
 * requires the given Context to be an Activity.
 */
package com.elledor.clare.clareadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.clare.clareactivity.ClareTransferActivity;
import com.elledor.clare.clareimps.DelBeneRequest;
import com.elledor.clare.claremodel.BeneficiariesListBean;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.DeleteListener;
import com.elledor.listener.RequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ListBeneAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, RequestListener {
    public static final String TAG = "ListBeneAdapter";
    /**
     * This is the caller's list itself, not a copy, so getCount and getView always reflect its
     * current contents.
     */
    public List<BeneficiariesListBean> BENE_LIST;
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public RequestListener _requestListener;
    public DeleteListener _deleteListener;
    public int Size = 0;
    public Toolbar toolbar;
    /**
     * arraylist and loadlist are separate copies made in the constructor, so later changes to
     * BENE_LIST do not reach them.
     */
    public List<BeneficiariesListBean> arraylist;
    public List<BeneficiariesListBean> loadlist;

    /**
     * deleteListener is notified only after the server reports a successful delete; the progress
     * dialog cannot be cancelled by the user.
     */
    public ListBeneAdapter(Context context, List<BeneficiariesListBean> items, DeleteListener deleteListener) {
        CONTEXT = context;
        BENE_LIST = items;
        // The adapter acts as its own request listener, so the server reply to delete() comes back
        // to onStatus.
        _requestListener = this;
        _deleteListener = deleteListener;

        session = new SessionManager(CONTEXT);

        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        arraylist = new ArrayList<>();
        arraylist.addAll(BENE_LIST);

        loadlist = new ArrayList<>();
        loadlist.addAll(BENE_LIST);
    }

    @Override
    public int getCount() {
        // The row count comes from BENE_LIST, not from the String items of the ArrayAdapter base
        // class.
        return BENE_LIST.size();
    }


    public static class ViewHolder {
        public TextView acname, acno, ifsc, mob, bankname, upi, active;
        public TextView transfer;
        public ImageView ben_del;
    }

    /**
     * Uses the view holder pattern: click listeners are attached once when a row is inflated, and
     * the item they act on is chosen on each bind by the position tags.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (null == view) {
            view = LAYOUT_INFLATER.inflate(R.layout.list_clbene, viewGroup, false);

            viewHolder = new ViewHolder();

            viewHolder.acname = (TextView) view.findViewById(R.id.acname);
            viewHolder.acno = (TextView) view.findViewById(R.id.acno);
            viewHolder.ifsc = (TextView) view.findViewById(R.id.ifsc);
            viewHolder.mob = (TextView) view.findViewById(R.id.mob);
            viewHolder.bankname = (TextView) view.findViewById(R.id.bankname);
            viewHolder.upi = (TextView) view.findViewById(R.id.upi);
            viewHolder.active = (TextView) view.findViewById(R.id.active);
            viewHolder.ben_del = (ImageView) view.findViewById(R.id.ben_del);
            viewHolder.transfer = (TextView) view.findViewById(R.id.transfer);

            // Both controls share this adapter's onClick, which tells them apart by view id.
            viewHolder.ben_del.setOnClickListener(this);
            viewHolder.transfer.setOnClickListener(this);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        try {

            if (BENE_LIST.size() > 0 && BENE_LIST != null) {

                // Recycled rows may have been hidden for an earlier item, so show them again when there is data
                if (BENE_LIST.get(i).getBankname().length() > 0) {
                    viewHolder.bankname.setVisibility(View.VISIBLE);
                    viewHolder.bankname.setText("Bank Name : " + BENE_LIST.get(i).getBankname());
                } else {
                    viewHolder.bankname.setVisibility(View.GONE);
                }

                if (BENE_LIST.get(i).getAcname().length() > 0) {
                    viewHolder.acname.setVisibility(View.VISIBLE);
                    viewHolder.acname.setText("A/C Name : " + BENE_LIST.get(i).getAcname());
                } else {
                    viewHolder.acname.setVisibility(View.GONE);
                }

                if (BENE_LIST.get(i).getAcno().length() > 0) {
                    viewHolder.acno.setVisibility(View.VISIBLE);
                    viewHolder.acno.setText("A/C No. : " + BENE_LIST.get(i).getAcno());
                } else {
                    viewHolder.acno.setVisibility(View.GONE);
                }

                if (BENE_LIST.get(i).getIfsc().length() > 0) {
                    viewHolder.ifsc.setVisibility(View.VISIBLE);
                    viewHolder.ifsc.setText("IFSC Code : " + BENE_LIST.get(i).getIfsc());
                } else {
                    viewHolder.ifsc.setVisibility(View.GONE);
                }

                if (BENE_LIST.get(i).getUpihandle().length() > 0) {
                    viewHolder.upi.setVisibility(View.VISIBLE);
                    viewHolder.upi.setText("UPI Handle. : " + BENE_LIST.get(i).getUpihandle());
                } else {
                    viewHolder.upi.setVisibility(View.GONE);
                }

                // The active field is hidden for every row, whatever the bean contains.
                viewHolder.active.setVisibility(View.GONE);
                if (BENE_LIST.get(i).getMobile().length() > 0) {
                    viewHolder.mob.setVisibility(View.VISIBLE);
                    viewHolder.mob.setText("Mobile No. : " + BENE_LIST.get(i).getMobile());
                } else {
                    viewHolder.mob.setVisibility(View.GONE);
                }

                // Tags are reset on every bind because recycled rows keep old positions. For
                // example, a row view first used for position 3 and reused for position 10 is
                // retagged 10, so a click acts on item 10.
                viewHolder.ben_del.setTag(Integer.valueOf(i));
                viewHolder.transfer.setTag(Integer.valueOf(i));

                return view;
            }

        } catch (Exception e) {
            // If any field access throws, the error is logged and the view is returned with
            // whatever was bound before the failure.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.list_header, parent, false);
            headerViewHolder = new HeaderViewHolder();

            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division groups rows in blocks of 100: positions 0 to 99 share header 0, and 100
        // to 199 share header 1.
        return position / 100;
    }

    @Override
    public void onClick(View v) {
        try {
            // The position comes from the tag set in getView; the view id picks the action.
            int position = (Integer) v.getTag();
            int id = v.getId();

            if (id == R.id.ben_del) {
                // The confirm and cancel buttons both close the dialog; only confirm goes on to
                // delete.
                final SweetAlertDialog alertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(CONTEXT.getResources().getString(R.string.are));
                alertDialog.setContentText(CONTEXT.getResources().getString(R.string.del));
                alertDialog.setCancelText(CONTEXT.getResources().getString(R.string.no));
                alertDialog.setConfirmText(CONTEXT.getResources().getString(R.string.yes));
                alertDialog.showCancelButton(true);
                alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // The bean is looked up by position only when the user confirms, and its
                        // id is sent to delete().
                        delete(BENE_LIST.get(position).getId());
                    }
                });
                alertDialog.show();

            } else if (id == R.id.transfer) {
                // Every shown field of the beneficiary is passed as an extra under its AppConfig
                // key, so the transfer screen needs no further lookup.
                Intent i = new Intent(CONTEXT, ClareTransferActivity.class);
                i.putExtra(AppConfig.INTENT_BID, BENE_LIST.get(position).getId());
                i.putExtra(AppConfig.INTENT_NAME, BENE_LIST.get(position).getAcname());
                i.putExtra(AppConfig.INTENT_NO, BENE_LIST.get(position).getAcno());
                i.putExtra(AppConfig.INTENT_IFSC, BENE_LIST.get(position).getIfsc());
                i.putExtra(AppConfig.INTENT_MOB, BENE_LIST.get(position).getMobile());
                i.putExtra(AppConfig.INTENT_BANK, BENE_LIST.get(position).getBankname());
                ((Activity) CONTEXT).startActivity(i);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the delete request only when the network check passes; otherwise it shows a warning
     * and sends nothing. The progress dialog shown here stays up until onStatus hides it.
     */
    public final void delete(String id) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                showDialog();
                Map<String, String> params = new HashMap<>();
                // The request carries the session API token, the beneficiary id and the JSON
                // format flag.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.BID, id);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply is delivered to onStatus through _requestListener, which is this
                // adapter.
                DelBeneRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.DELETE_BEN_URL, params);
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(CONTEXT.getString(R.string.oops)).setContentText(CONTEXT.getString(R.string.network_conn)).show();
                return;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress dialog first, so every outcome closes it. Only an exact "SUCCESS"
     * notifies the owner; "FAILED", "ERROR" and any other status show the same warning with the
     * server message.
     */
    @Override
    public void onStatus(String status, String Message) {
        try {

            hideDialog();
            if (status.equals("SUCCESS")) {

                // All three arguments are null, so the listener must not depend on them.
                _deleteListener.onDelete(null, null, null);
                SweetAlertDialog alertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE);
                alertDialog.setTitleText(CONTEXT.getString(R.string.success)).setContentText(Message).show();

            } else if (status.equals("FAILED")) {

                SweetAlertDialog alertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(CONTEXT.getString(R.string.oops)).setContentText(Message).show();

            } else if (status.equals("ERROR")) {

                SweetAlertDialog alertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(CONTEXT.getString(R.string.oops)).setContentText(Message).show();

            } else {

                SweetAlertDialog alertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(CONTEXT.getString(R.string.oops)).setContentText(Message).show();

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Empty holder, kept only so a tag can be stored on header views.
     */
    public static class HeaderViewHolder {
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
