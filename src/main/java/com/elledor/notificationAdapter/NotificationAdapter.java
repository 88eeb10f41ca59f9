/*
 * Shows notification messages in a RecyclerView, each row with a formatted time, the message and a
 * delete icon. Tapping the icon opens a yes/no dialog. Confirming calls clearNotification with
 * that row's id, which, when the network check passes, sends a clear request with the session
 * token through ClearNotificationsRequest. The adapter is its own RequestListener, so the result
 * comes back to onStatus. onStatus either notifies the DeleteListener given to the constructor or
 * shows the returned status in a warning. The adapter never removes rows from the list itself.
 */
package com.elledor.notificationAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.DeleteListener;
import com.elledor.listener.RequestListener;
import com.elledor.notificationModel.NotificationsMsg;
import com.elledor.requestmanager.ClearNotificationsRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> implements RequestListener {

    public static final String TAG = NotificationAdapter.class.getSimpleName();
    public final Context CONTEXT;
    /**
     * This is the caller's list object itself, not a copy, so getItemCount and binding see the
     * caller's later changes once the adapter is notified.
     */
    public List<NotificationsMsg> NOTIFICATIONS_LIST;
    public SessionManager session;
    public LayoutInflater LAYOUT_INFLATER;
    public RequestListener requestListener;
    /**
     * Separate copies of the list's elements, taken at construction; later changes to
     * NOTIFICATIONS_LIST do not reach them.
     */
    public List<NotificationsMsg> arraylist, loadlist;
    public ProgressDialog pDialog;
    public DeleteListener deleteListener;

    public NotificationAdapter(Context context, List<NotificationsMsg> notifications, DeleteListener deleteListener) {
        this.CONTEXT = context;
        this.NOTIFICATIONS_LIST = notifications;
        this.requestListener = this;
        this.deleteListener = deleteListener;
        //initialize
        session = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<>();
        arraylist.addAll(NOTIFICATIONS_LIST);
        loadlist = new ArrayList<>();
        loadlist.addAll(NOTIFICATIONS_LIST);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            if (NOTIFICATIONS_LIST.size() > 0) {
                if (NOTIFICATIONS_LIST != null) {
                    // A non-null timestamp is reformatted by convertTime; a null one is passed to
                    // setText as it is.
                    if (NOTIFICATIONS_LIST.get(position).getTimestamp() != null) {
                        holder.text_time.setText(convertTime(NOTIFICATIONS_LIST.get(position).getTimestamp()));
                    } else {
                        holder.text_time.setText(NOTIFICATIONS_LIST.get(position).getTimestamp());
                    }
                    holder.text_msg.setText(NOTIFICATIONS_LIST.get(position).getMessage());
                    holder.ic_delete.setTag(position);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return NOTIFICATIONS_LIST.size();
    }

    /**
     * Sends only when CommonsObjects.networkCheck reports a connection; otherwise it shows an
     * offline warning and sends nothing. The params carry the session API token, the notification
     * id and the JSON format value.
     */
    public final void clearNotification(String id) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.ID, id);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Passing requestListener, which is this adapter, routes the server's answer back
                // to onStatus.
                ClearNotificationsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.CLEARNOTIFICATIONS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only a statusMsg exactly equal to SUCCESS counts as success; it then calls the
     * DeleteListener's onDelete and leaves any list refresh to it. Any other value shows the
     * status text in a warning. A null statusMsg throws, and the catch only logs it.
     */
    @Override
    public void onStatus(String statusMsg, String status) {
        try {
            if (statusMsg.equals("SUCCESS")) {
                if (deleteListener != null) {
                    deleteListener.onDelete("", "", "");
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(status).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so its click handler can reach CONTEXT, NOTIFICATIONS_LIST and
     * clearNotification of the enclosing adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView text_time, text_msg;
        public ImageView ic_delete;

        public MyViewHolder(@NonNull View view) {
            super(view);
            text_time = view.findViewById(R.id.text_time);
            text_msg = view.findViewById(R.id.text_msg);
            ic_delete = view.findViewById(R.id.ic_delete);
            view.findViewById(R.id.ic_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.ic_delete:
                        // Nothing is sent until the user confirms; Cancel only dismisses the
                        // dialog.
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.are))
                                .setContentText(CONTEXT.getResources().getString(R.string.delete_notifications))
                                .setCancelText(CONTEXT.getResources().getString(R.string.no))
                                .setConfirmText(CONTEXT.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Reads the id from the holder's current adapter position at the
                                // moment Yes is pressed, not from the position it was bound at.
                                clearNotification(NOTIFICATIONS_LIST.get(getAdapterPosition()).getId());
                            }
                        }).show();
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the yyyy-MM-dd'T'HH:mm:ss form and rewrites it as day-month-year with a 12-hour clock
     * and a marker, using the default locale and time zone. In an English locale an hour of 14
     * prints as 02 PM. parse ignores any text after the seconds, and input that does not parse is
     * returned unchanged.
     */
    private String convertTime(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(time);
            SimpleDateFormat formatTime = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return formatTime.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
}
