package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.LastTenBean;
import com.elledor.payment.CallBackListener;
import com.elledor.payment.GatewayAdapter;
import com.elledor.payment.PaymentManager;
import com.elledor.payment.PaymentSession;
import com.elledor.payment.PaymentTabBean;
import com.elledor.popupdialoglib.PopupDialog;
import com.elledor.popupdialoglib.Styles;
import com.elledor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.elledor.secure.PinListener;
import com.elledor.utilities.DateTimeHelper;
import com.elledor.utils.ImageUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import sweet.SweetAlertDialog;

public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, RequestListener, PinListener, CallBackListener {

    public static final String TAG;

    public View view;
    public Context CONTEXT;
    public static String getBase64FromFilePath(String filePath) {
        try {
            File file = new File(filePath);
            int size = (int) file.length();
            byte[] bytes = new byte[size + 100];
            FileInputStream fileInputStream = new FileInputStream(file);
            int read = fileInputStream.read(bytes);
            String encodeString = Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
            return encodeString;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public SweetAlertDialog dialog;


    public EditText mnno, mnlabel, inputAmount;
    public TextView errormnno, errormnlabel, errorinputAmount;
    public Button recharge;

    public ImageView icon_img;
    public String selectoperator = "";

    public TextView amt;
    public TextView balance;
    public SessionManager session;
    public double BALANCE = 0.0;
    public String TYPE_WALLET = "main";
    public String SELECT_CHECK = "Wallet";

    @Override
    public void PinAuth(SessionManager sessionManager, String pin, String type, Map<String, String> mapdata) {
        try {
            balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(sessionManager.getUSER_BALANCE()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Lets the user pick the wallet or a payment gateway for the given amount, then confirms and starts the payment.
    @SuppressLint("SetTextI18n")
    private void MoneyDialog(Double amt) {

        try {
            SELECT_CHECK = "";
            final String UPI_AMT = new DecimalFormat("#.00").format(amt);

            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setContentView(R.layout.pay_alert_gate);

            ((TextView) dialog.findViewById(R.id.text_wallet)).setText(getString(R.string.app_name) + " Wallet");
            ((TextView) dialog.findViewById(R.id.wallet_balance)).setText(AppConfig.RUPEE_SIGN + BALANCE);

            if (session.defaultpaymentmode().equals("gateway")) {
                dialog.findViewById(R.id.wallet).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.wallet).setVisibility(View.VISIBLE);

            }

            if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(ViewGroup.GONE);

            } else if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(ViewGroup.VISIBLE);

            } else {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(ViewGroup.GONE);

            }


            final List<PaymentTabBean> LIST = new PaymentSession(CONTEXT).getUPIList(500000);
            final RecyclerView view = (RecyclerView) dialog.findViewById(R.id.recycler_view);
            final GatewayAdapter adapter = new GatewayAdapter(CONTEXT, LIST,
                    AppConfig.RUPEE_SIGN + UPI_AMT);
            view.setLayoutManager(new LinearLayoutManager(CONTEXT));
            view.setItemAnimator(new DefaultItemAnimator());
            view.setAdapter(adapter);

            view.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, view,
                    new RecyclerTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            adapter.filter(new PaymentSession(CONTEXT).getUPIList(LIST.get(position).getId()));
                            if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                            } else {
                                dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                            }
                            SELECT_CHECK = LIST.get(position).getSelect_name();

                        }

                        @Override
                        public void onLongClick(View view, int position) {
                        }
                    }));

            dialog.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.filter(new PaymentSession(CONTEXT).getUPIList(500000));
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                }
            });
            dialog.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SELECT_CHECK.equals("") || SELECT_CHECK.length() <= 0) {
                        Toast.makeText(CONTEXT, "Please Select gateway..", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        PopupDialog.getInstance(CONTEXT).setStyle(Styles.STANDARD)
                                .setHeading(selectoperator + "\n" + mnlabel.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                .setDescription(getString(R.string.bill_confirm))
                                .setPopupDialogIcon(icon_img.getDrawable())
                                .setPositiveButtonText(getResources().getString(R.string.positive))
                                .setNegativeButtonText(getResources().getString(R.string.negative))
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {

                                    @Override
                                    public void onPositiveClicked(Dialog dialog) {
                                        super.onPositiveClicked(dialog);
                                        Intent intent = new Intent(CONTEXT, PaymentManager.class);
                                        intent.putExtra(PaymentSession.UPI_PG_TYPE, SELECT_CHECK);
                                        intent.putExtra(PaymentSession.AMT, UPI_AMT);
                                        intent.putExtra(PaymentSession.TYPE, TYPE_WALLET);
                                        ((Activity) CONTEXT).startActivity(intent);
                                    }

                                    @Override
                                    public void onNegativeClicked(Dialog dialog) {
                                        super.onNegativeClicked(dialog);
                                    }
                                });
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

    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {
                case R.id.mnno:
                    try {
                        if (!mnno.getText().toString().trim().isEmpty()) {
                            validateCustomerNumber();
                        } else {
                            errormnno.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mnlabel:

                    try {
                        if (!mnlabel.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errormnlabel.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        if (inputAmount.getText().toString().trim().equals("0")) {
                            inputAmount.setText("");
                        } else {
                            recharge.setText(getString(R.string.rech_pay) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                        }
                    } else {
                        errorinputAmount.setVisibility(View.GONE);
                        recharge.setText(getString(R.string.rech_pay));

                    }
                    break;

            }
        }


        @Override
        public void afterTextChanged(Editable editable) {

        }

    }

    @Override
    public void callback(String TYPE, String status, String msg, JsonObject resobj) {

        try {

            RechargeCallService();

        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }

    }

    public class LastHorizontalAdapter extends RecyclerView.Adapter<LastHorizontalAdapter.MyViewHolder> {
        public List<LastTenBean> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mn, amt, status_first, provider, time;
            public ProgressBar loading;
            public ImageView provider_icon;

            public MyViewHolder(View view) {
                super(view);
                loading = view.findViewById(R.id.loading);
                mn = view.findViewById(R.id.mn);
                amt = view.findViewById(R.id.amt);
                status_first = view.findViewById(R.id.status_first);
                provider_icon = view.findViewById(R.id.provider_icon);
                provider = view.findViewById(R.id.provider);
                time = view.findViewById(R.id.time);
            }
        }

        public LastHorizontalAdapter(List<LastTenBean> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view_last, parent, false);

            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                if (horizontalList.size() > 0) {
                    if (horizontalList.get(position).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                        holder.loading.setVisibility(View.GONE);

                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, url, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date DATE = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(DATE));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.PENDING_TEXT)) {
                        holder.loading.setVisibility(View.VISIBLE);
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.PENDING));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, url, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date DATE = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(DATE));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.FAILED_TEXT)) {
                        holder.loading.setVisibility(View.GONE);
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.FAILED));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, url, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date DATE = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(DATE));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.REFUND_TEXT)) {
                        holder.loading.setVisibility(View.GONE);
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.REFUND));
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, url, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date DATE = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(DATE));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {

                        holder.loading.setVisibility(View.GONE);
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.BLACK);
                        holder.provider.setText(horizontalList.get(position).getProvidername());
                        String url = AppConfig.IMG_URL + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                        ImageUtil.displayImage(holder.provider_icon, url, null);
                        try {
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date DATE = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(DATE));
                            } else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public int getItemCount() {
            if (horizontalList.size() > 4) {
                return 3;
            } else {

                return horizontalList.size();
            }
        }
    }

}
