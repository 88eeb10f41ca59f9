/*
 * Shows a list of settlement bank accounts, one row per account with its bank, account number and
 * IFSC, and lets the user start a transfer to one of them. Tapping a row's transfer view opens a
 * dialog where the user picks a transfer mode and types an amount. Submitting sends the request
 * through the EkoDoSettlementRequest singleton with this adapter as listener, and the reply comes
 * back to onStatus. The MODE field is shared between the dialog's radio listener and its submit
 * button, and the progress dialog is shown before sending and hidden in onStatus.
 */
package com.elledor.ekosettlement.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.ekosettlement.model.EkoSettlementBean;
import com.elledor.ekosettlement.request.EkoDoSettlementRequest;
import com.elledor.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class EkoSettlementAdapter extends RecyclerView.Adapter<EkoSettlementAdapter.MyViewHolder> implements RequestListener {
    public static final String TAG = "EkoSettlementAdapter";
    public final Context CONTEXT;
    /**
     * SETTLEMENT_LIST is the list passed to the constructor, kept by reference and read for
     * binding, counting and clicks; arraylist and loadlist are separate ArrayLists filled from it
     * at construction, so later changes to SETTLEMENT_LIST do not reach them.
     */
    public List<EkoSettlementBean> SETTLEMENT_LIST, arraylist, loadlist;
    public LayoutInflater LAYOUT_INFLATER;
    /**
     * One non-cancelable progress dialog serves every request from this adapter.
     */
    public ProgressDialog pDialog;
    /**
     * Set to this adapter in the constructor, so replies to DoSettlement arrive at onStatus.
     */
    public RequestListener requestListener;
    public SessionManager session;
    /**
     * Transfer mode sent with every settlement. It is reset to IMPS when a dialog opens and
     * follows the radio choice in that dialog.
     */
    public String MODE = "IMPS";
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView accountname, accountnumber, ifsc, transfer, del;

        public MyViewHolder(View v) {
            super(v);

            accountname = (TextView) v.findViewById(R.id.accountname);
            accountnumber = (TextView) v.findViewById(R.id.accountnumber);
            ifsc = (TextView) v.findViewById(R.id.ifsc);
            transfer = (TextView) v.findViewById(R.id.transfer);
            del = (TextView) v.findViewById(R.id.del);

            // Both views get this listener, but onClick only acts on the transfer id.
            v.findViewById(R.id.transfer).setOnClickListener(this);
            v.findViewById(R.id.del).setOnClickListener(this);
            // The delete view is hidden on every row, so transfer is the only action a row offers.
            v.findViewById(R.id.del).setVisibility(View.GONE);

        }
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.transfer:
                        // getAdapterPosition is read at click time, so it gives the row's current
                        // index; if it does not match a list entry, get throws and the catch below
                        // records the exception without opening a dialog.
                        DoSettlementDialog(SETTLEMENT_LIST.get(getAdapterPosition()).getId());
                        break;

                }

            }catch (Exception ex){
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();

            }
        }

    }
    /**
     * The context is used for the session, the progress dialog, the inflater and every alert and
     * dialog this adapter shows, so it has to be one that can display dialogs.
     */
    public EkoSettlementAdapter(Context con, List<EkoSettlementBean> productList) {
        CONTEXT = con;
        SETTLEMENT_LIST = productList;
        requestListener = this;
        session = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(SETTLEMENT_LIST);
        this.loadlist = new ArrayList<>();
        this.loadlist.addAll(SETTLEMENT_LIST);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settlement_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try{
            if(SETTLEMENT_LIST.size()>0 && SETTLEMENT_LIST!=null) {
                holder.accountname.setText(SETTLEMENT_LIST.get(position).getBank());
                holder.accountnumber.setText(SETTLEMENT_LIST.get(position).getAccountno());
                holder.ifsc.setText(SETTLEMENT_LIST.get(position).getIfsc());
                // The position is stored as a tag on both views; clicks do not read it and use
                // getAdapterPosition instead.
                holder.transfer.setTag(position);
                holder.del.setTag(position);
            }
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();

        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list, so the list must not be null, and
        // changes to it only appear after the adapter is notified.
        return SETTLEMENT_LIST.size();
    }

    /**
     * Builds the transfer dialog for one account; beneid is sent as the BENEID field. The dialog
     * is not cancelable, so only the cancel or submit buttons close it.
     */
    public final void DoSettlementDialog(String beneid) {
        try {
            // Captured by the submit listener below and passed on to DoSettlement.
            String benetag = beneid;
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_transfer);
            TextView title = (TextView) dialog.findViewById(R.id.title);

            RadioGroup radioGroup = (RadioGroup)dialog.findViewById(R.id.radiogroup);
            // Each dialog opens with IMPS checked, so the mode starts from IMPS again.
            MODE = "IMPS";
            // Maps each radio id to its mode string; an id outside these four leaves MODE as it
            // was.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int checkedId) {
                    if(checkedId==R.id.imps){
                        MODE = "IMPS";
                    }else if(checkedId==R.id.neft){
                        MODE = "NEFT";
                    }else if(checkedId==R.id.rtgs){
                        MODE = "RTGS";
                    }else if(checkedId==R.id.upi){
                        MODE = "UPI";
                    }
                }
            });

            final EditText amt = (EditText) dialog.findViewById(R.id.amt);

            final TextView erroramt = (TextView) dialog.findViewById(R.id.erroramt);
            Button dialogbtn_cancel = (Button) dialog.findViewById(R.id.cancel);
            dialogbtn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button dialogbtn_okay = (Button) dialog.findViewById(R.id.btn_submit);
            dialogbtn_okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only blank input is rejected: "  " shows the error and keeps the dialog
                    // open, while any other text, such as "0", is trimmed and sent with no numeric
                    // check here.
                    if (amt.getText().toString().trim().length() < 1) {
                        erroramt.setVisibility(View.VISIBLE);
                    } else {
                        // Closing the dialog before sending means its submit button cannot start a
                        // second request.
                        dialog.dismiss();
                        erroramt.setVisibility(View.GONE);
                        // MODE is read at the moment of the click, so it carries the latest radio
                        // choice.
                        DoSettlement(benetag, amt.getText().toString().trim(), MODE);
                    }
                }
            });
            dialog.show();

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The MODE parameter hides the field of the same name. Without a network connection only a
     * warning is shown: no progress dialog appears and no request is queued.
     */
    public void DoSettlement(String BeneId, String AMT, String MODE){
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                // The progress dialog stays up until onStatus hides it; the request class calls
                // onStatus on success, on error and when parsing fails.
                showDialog();
                Map<String, String> MyData = new HashMap<String, String>();

                MyData.put(AppConfig.API_TOKEN,session.getUSER_API_TOKEN());
                MyData.put(AppConfig.BENEID,BeneId);
                MyData.put(AppConfig.AMT,AMT);
                MyData.put(AppConfig.LATLONG, session.getDeviceLOC());
                MyData.put(AppConfig.MODE,MODE);
                MyData.put(AppConfig.FORMAT, AppConfig.JSON);

                // The singleton keeps the last listener passed in, so this adapter receives the
                // reply to this request.
                EkoDoSettlementRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.EKO_DO_SETTLEMENT_URL, MyData);
            }
            else{
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops)).setContentText(CONTEXT.getString(R.string.network_conn)).show();
            }
        }catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onStatus(String statuscode, String message) {
        try{
            hideDialog();
            if(statuscode.equals("SUCCESS")){
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(message).show();
            }else if(statuscode.equals("FAILED")){
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(message).show();

            }else{
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(message).show();
            }

            // Runs after every outcome, failures included, and passes three empty strings.
            if(AppConfig.DELETELISTENER != null) {
                AppConfig.DELETELISTENER.onDelete("","","");
            }

        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();

        }
    }

    private void showDialog() {
        // The guard keeps repeated calls from showing the dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
