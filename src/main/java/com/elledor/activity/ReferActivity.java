/*
 * Shows a referral screen built from values kept in the session: a title, a referral code, a
 * comma-separated list of steps and one of notes, and three counters. onCreate fills the step and
 * note grids through StepAdapter and starts the first insights request. Taps on the copy, share,
 * clicks and users views go through onClick to clipboard, share or request code. Every request
 * passes this activity as the RequestListener, so its onStatus receives the reply flag, dismisses
 * the shared progress dialog, and either reads counters from the session or rebuilds the lower
 * grid from the shared Constant.REFER_CLICK list through ReferAdapter.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.model.ReferClick;
import com.elledor.requestmanager.ReferralinsightsClickRequest;
import com.elledor.requestmanager.ReferralinsightsRequest;
import com.elledor.requestmanager.ReferralinsightsUsersRequest;
import com.elledor.utilities.DateTimeHelper;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import savebitmapandsharelib.SaveAndShare;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ReferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Used as the Crashlytics log text when this activity records an exception.
     */
    public static final String TAG = "ReferActivity";
    public Context CONTEXT;
    public SessionManager session;
    /**
     * Always this activity, so every request reports back to onStatus below.
     */
    public RequestListener requestListener;
    /**
     * Both adapters are StepAdapter instances; the type string passed at creation ("STEP" or
     * "NOTE") picks the icon and text colour for each row.
     */
    public StepAdapter adapter,adapternotes;
    public TextView refer_code, click_count, create_count, total_rewards;
    public GridView gridviewstep,gridviewnotes, gridview_refer;
    /**
     * Replaced by a new instance on each clicks or users reply, so the grid shows only the latest
     * reply.
     */
    public ReferAdapter referAdapter;
    /**
     * A single dialog is shared by the clicks and users requests; showDialog and hideDialog check
     * isShowing, so repeated calls never stack or fail on an already-closed dialog.
     */
    public ProgressDialog pDialog;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources; it runs once when the
        // class loads, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    //===================== onCreate method for initialize views and get values =================//
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_refer);

        SessionManager mSessionManager = new SessionManager(this);
        mSessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = ReferActivity.this;
        requestListener = this;
        // The session here uses the application context, while the one above is created from the
        // activity and is only used for the display cutout call.
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so the user cannot dismiss the dialog while a request runs; only
        // hideDialog in onStatus closes it.
        pDialog.setCancelable(false);

        //===============Custom Toolbar View===========//
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.refer_friend);
        setSupportActionBar(toolbar);
        // Safe to read here because setSupportActionBar has just installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Any exception in this block skips the rest of it, so later views may be left without
        // text, adapters or click listeners.
        try {
            // Replaces the title set from resources above with the title from the session.
            toolbar.setTitle(session.getReferraltitle());

            //===========================Steps to refer======================//
            gridviewstep = findViewById(R.id.gridviewstep);
            // Splits on commas and then strips every double quote, so the stored text "Share your
            // code","Friend joins" becomes the two rows Share your code and Friend joins. An empty
            // stored string still yields one empty row. If the getter returned null, the exception
            // would jump to the catch below.
            String mSteps[] = session.getReferralSteps().split(",");
            String arr[] = new String[mSteps.length];

            for (int i = 0; i < mSteps.length; i++) {
                arr[i] = mSteps[i].replace("\"", "");
                if (AppConfig.LOG) {
                    Log.e("ReferralSteps", " == " + arr[i]);
                }
            }

            // The "STEP" type makes StepAdapter draw each row with the pointing icon and black
            // text.
            adapter = new StepAdapter(CONTEXT, arr, "STEP");
            gridviewstep.setAdapter(adapter);

            refer_code = findViewById(R.id.refer_code);
            refer_code.setText(session.getReferralcode());

            //===========================Notes======================//
            gridviewnotes = findViewById(R.id.gridviewnotes);
            // Parsed the same way as the steps above: split on commas, then remove quotes.
            String mnotes[] = session.getReferralnotes().split(",");
            String notearr[] = new String[mnotes.length];

            for (int i = 0; i < mnotes.length; i++) {
                notearr[i] = mnotes[i].replace("\"", "");
                if (AppConfig.LOG) {
                    Log.e("Referralnotes", " == " + notearr[i]);
                }
            }
            // The "NOTE" type gives each row a dot icon and the colour string from
            // AppConfig.FAILED.
            adapternotes = new StepAdapter(CONTEXT, notearr, "NOTE");
            gridviewnotes.setAdapter(adapternotes);

            findViewById(R.id.refer_copy).setOnClickListener(this);
            findViewById(R.id.refer_panel).setOnClickListener(this);

            //===========================Refer Click Count======================//
            gridview_refer = findViewById(R.id.gridview_refer);
            click_count = findViewById(R.id.click_count);
            create_count = findViewById(R.id.create_count);
            total_rewards = findViewById(R.id.total_rewards);

            // Sent before the clicks and users listeners are attached. Unlike the other two
            // requests, it shows no progress dialog.
            referralinsights();

            findViewById(R.id.ref_click).setOnClickListener(this);
            findViewById(R.id.ref_count).setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //=====================Onclick method===============//
    @Override
    public void onClick(View v) {
        try {
            // The four clickable ids are tested in turn, and any other id does nothing.
            if (v.getId() == R.id.refer_copy) {
                ClipboardManager clipboard = (ClipboardManager) CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
                // The code is taken from the on-screen text and trimmed, so it matches what the
                // user sees even if the stored value has surrounding spaces.
                ClipData clip = ClipData.newPlainText("text", refer_code.getText().toString().trim());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(CONTEXT, "Copied to clipboard", Toast.LENGTH_SHORT).show();
            } else if (v.getId() == R.id.refer_panel) {

                // The link is the referral base string followed directly by the code, with no
                // separator added here.
                String REFERRAL_LINK = AppConfig.REFERRAL + session.getReferralcode();

                // Reads the share image packaged with the app (R.drawable.refer_share) through its
                // resource URI, decodes it, and shares it with the referral message and link.
                final Uri path = Uri.parse("android.resource://com.elledor/" + R.drawable.refer_share);
                // Decoding can throw, for example if the resource cannot be opened; the catch
                // below logs the error to Crashlytics and nothing is shared.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(CONTEXT.getContentResolver(), path);
                // The cast holds because CONTEXT is this activity. The file name is the current
                // time in milliseconds, an underscore and the app name, so each share gets a
                // distinct name. The share text is the session's referral message, a newline, and
                // then the link.
                SaveAndShare.save((AppCompatActivity) CONTEXT,
                        bitmap,
                        System.currentTimeMillis() + "_" + CONTEXT.getResources().getString(R.string.app_name),
                        getResources().getString(R.string.refer_friend),
                        session.LOGIN_RESPONSE().getReferralmessage() + "\n" + REFERRAL_LINK,
                        true);
            } else if (v.getId() == R.id.ref_click) {
                referralinsightsclick();
            } else if (v.getId() == R.id.ref_count) {
                referralinsightsUsers();
            }
        } catch (Exception e) {
            // The activity tag is logged before the exception, so the crash report shows which
            // screen the failure came from.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //============Request Webservice for referral insights===============//
    public void referralinsights() {
        try {
            // With no connection the request is not sent; a warning appears instead and the
            // counters keep whatever text they already show.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                // All three requests send the same two parameters: the user's API token and the
                // response format. Only the request class and URL differ.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // The reply does not come back from this call; it arrives later through
                // requestListener.onStatus.
                ReferralinsightsRequest.getInstance(CONTEXT)
                        .serverRequest(requestListener, AppConfig.REFERRAL_IN_SIGHTS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    //============Request Webservice for referral clicks===============//
    public void referralinsightsclick() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                // The dialog stays up until onStatus runs hideDialog for any flag, so a reply of
                // any kind clears it.
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // Same parameters as referralinsights, sent to the clicks URL instead.
                ReferralinsightsClickRequest.getInstance(CONTEXT)
                        .serverRequest(requestListener, AppConfig.REFERRAL_IN_SIGHTS_CLICKS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    //============Request Webservice for get refer user===============//
    public void referralinsightsUsers() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // Same parameters again, sent to the users URL.
                ReferralinsightsUsersRequest.getInstance(CONTEXT)
                        .serverRequest(requestListener, AppConfig.REFERRAL_IN_SIGHTS_USERS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    //========================On Status for show response and call method=============//
    @Override
    public void onStatus(String flag, String message) {
        try {
            // Runs first for every flag, including failures and unknown flags, so the dialog never
            // outlives a reply.
            hideDialog();
            if (flag.equals("REF_CLICK")) {
                // The counters are read from the session rather than from the message argument.
                click_count.setText(session.getReferralClickCount());
                create_count.setText(session.getUserCreatedCount());
                total_rewards.setText(session.getTotalRewards());
            } else if (flag.equals("REF_COUNT")) {
                // The clicks and users branches read the same shared list and differ only in the
                // mode letter. If the list is empty, the grid keeps its previous adapter and rows.
                if (Constant.REFER_CLICK.size() > 0) {
                    // Mode "C" hides the reward column in every row.
                    referAdapter = new ReferAdapter(CONTEXT, Constant.REFER_CLICK, "C");
                    referAdapter.notifyDataSetChanged();
                    gridview_refer.setAdapter(referAdapter);
                }
            } else if (flag.equals("REF_USERS")) {
                if (Constant.REFER_CLICK.size() > 0) {
                    // Mode "U" shows the reward in each row whose reward value is non-empty.
                    referAdapter = new ReferAdapter(CONTEXT, Constant.REFER_CLICK, "U");
                    referAdapter.notifyDataSetChanged();
                    gridview_refer.setAdapter(referAdapter);
                }
            } else if (flag.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (flag.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // For any flag not matched above, the flag itself becomes the alert title and the
                // message becomes the body.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(flag)
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //========================Show Progress Dialog=============//
    private void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }
    //========================Hide Progress Dialog=============//
    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    //===================== StepAdapter for Referral Steps and Notes ==============//
    public static class StepAdapter extends ArrayAdapter<String> {
        public static final String TAG = "StepAdapter";
        public final Context CONTEXT;
        public LayoutInflater LAYOUT_INFLATER;
        public String[] LIST;
        public String TYPE;

        //====================Constructor=================//
        public StepAdapter(Context context, String[] list, String type) {
            this.CONTEXT = context;
            this.LIST = list;
            this.TYPE = type;
            // The inflater is fetched once here and reused for every row that getView inflates.
            this.LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        //=======================GetCount for listView refresh==================//
        @Override
        public int getCount() {
            return LIST.length;
        }

        //=====================getView method for set data on view==============//
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // A fresh row is inflated only when there is no recycled view. A recycled view already
            // holds its ViewHolder in its tag, so findViewById is not repeated.
            if (view == null) {
                view = LAYOUT_INFLATER.inflate(R.layout.list_step, parent, false);
                holder = new ViewHolder();

                holder.image = view.findViewById(R.id.step1);
                holder.text = view.findViewById(R.id.ref_step1);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                // A type other than "STEP" or "NOTE" sets nothing, so a recycled row would keep
                // its previous icon and text.
                if (LIST.length > 0 && TYPE.equals("STEP")) {
                    holder.image.setImageResource(R.drawable.pointing_point);
                    holder.text.setText(LIST[position]);
                    holder.text.setTextColor(Color.BLACK);
                } else if (LIST.length > 0 && TYPE.equals("NOTE")) {
                    holder.image.setImageResource(R.drawable.dot);
                    holder.text.setText(LIST[position]);
                    // Color.parseColor throws for a malformed colour string; the catch below
                    // records it and the row keeps the text already set.
                    holder.text.setTextColor(Color.parseColor(AppConfig.FAILED));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        //===========================ViewHolder Class ==========================//
        public static class ViewHolder {
            public ImageView image;
            public TextView text;
        }
    }

    //===================== ReferAdapter for Referral status ==============//
    public static class ReferAdapter extends ArrayAdapter<String> {
        public static final String TAG = "ReferAdapter";
        public final Context CONTEXT;
        public LayoutInflater LAYOUT_INFLATER;
        public List<ReferClick> REFER_LIST;
        public List<ReferClick> arraylist;
        public ProgressDialog pDialog;
        public String on_off;

        //====================Constructor=================//
        public ReferAdapter(Context context, List<ReferClick> REFER_LIST, String on_off) {
            this.CONTEXT = context;
            // Keeps a reference to the caller's list rather than a copy, so rows reflect the
            // list's contents at the time each row is drawn.
            this.REFER_LIST = REFER_LIST;
            this.on_off = on_off;
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(REFER_LIST);

            this.LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        //=======================GetCount for listView refresh==================//
        @Override
        public int getCount() {
            // The count comes from REFER_LIST, the same list that getView reads.
            return REFER_LIST.size();
        }

        //=====================getView method for set data on view==============//
        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            if (view == null) {
                view = LAYOUT_INFLATER.inflate(R.layout.gridview_layout_referclick, parent, false);
                holder = new ViewHolder();
                holder.text = view.findViewById(R.id.text);
                holder.time = view.findViewById(R.id.time);
                holder.rewards = view.findViewById(R.id.rewards);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                if (REFER_LIST.size() > 0) {
                    holder.text.setText(REFER_LIST.get(position).getLocation());
                    // The raw timestamp string is parsed into a Date, then formatted again for
                    // display by DateTimeHelper.
                    Date createdAt = DateTimeHelper.parseDateFormat(REFER_LIST.get(position).getClickedAt());
                    holder.time.setText(DateTimeHelper.toPostDateTime(createdAt));

                    // Both conditions must hold. In mode "C", or when a record's reward value is
                    // empty, the reward view is hidden.
                    if (REFER_LIST.get(position).getRewardValue().length() > 0 && on_off.equals("U")) {
                        holder.rewards.setVisibility(View.VISIBLE);
                        holder.rewards.setText(REFER_LIST.get(position).getRewardValue());
                    } else {
                        holder.rewards.setVisibility(View.GONE);
                        // The text is cleared as well as hidden, so a recycled row does not carry
                        // an earlier record's reward.
                        holder.rewards.setText("");
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        //===========================ViewHolder Class ==========================//
        public static class ViewHolder {
            /**
             * Holds the location, time and reward views for one recycled row.
             */
            public TextView text, time, rewards;
        }
    }
}
