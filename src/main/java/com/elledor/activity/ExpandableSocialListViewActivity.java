/*
 * Shows the recharge commission table as an animated expandable list. On creation it posts the
 * user's API token to the commission URL through CommissionRequest, and the activity itself
 * receives the reply in onStatus. A "COMM" status calls setAdapter, which uses fillData to turn
 * the shared Constant.COMMISSION list into Commission groups of DataChild rows and binds them
 * through the inner ExampleAdapter. Any other status hides the progress dialog and shows a warning
 * alert. The offset fields newsize/oldsize and newslab/oldslab are shared across fillData's nested
 * loops, so they carry running positions from one group or provider to the next.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.CommissionRequest;
import com.elledor.utils.Constant;
import com.elledor.view.AnimatedExpandableListView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

@SuppressWarnings("ALL")
public class ExpandableSocialListViewActivity extends AppCompatActivity implements RequestListener {

    public Toolbar toolbar;
    public AnimatedExpandableListView listView;
    public ExampleAdapter adapter;
    public Context CONTEXT;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    /**
     * Running window bounds for fillData: the size pair is reset only when the group index is 0,
     * and the slab pair only when the provider index is 0.
     */
    public int newsize = 0, oldsize = 0;
    public int newslab = 0, oldslab = 0;
    public SessionManager session;
    public ImageView mImage;
    public TextView mName, mPlace;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public static final String TAG = "ExpandableSocialListViewActivity";

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list_view_social);
        // A separate SessionManager built on the activity applies display-cutout handling to the
        // window, while the session field below is built on the application context.
        SessionManager sessionManager = new SessionManager(ExpandableSocialListViewActivity.this);
        sessionManager.ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

        CONTEXT = ExpandableSocialListViewActivity.this;
        // The activity is its own RequestListener, so the commission reply is delivered to
        // onStatus.
        requestListener = ExpandableSocialListViewActivity.this;
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recharge_commision));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is forced hidden before leaving the screen.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });
        // Non-cancelable, so the user cannot dismiss the wait dialog while the request runs; in
        // this class it is closed only from onStatus.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // A failure while starting the request is logged to Crashlytics and the screen stays empty
        // instead of crashing.
        try {
            commissionLoad();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Appends one Commission group per entry of Constant.COMMISSION to the given list and returns
     * that same list. Provider rows for entry i are read from its data list at indices oldsize to
     * newsize-1, where the window advances by each entry's provider count: with counts 3 and 2,
     * entry 0 reads indices 0 to 2 and entry 1 reads indices 3 to 4 of its own data list. Any
     * exception is logged and the groups added so far are returned.
     */
    public final List<ExpandableSocialListViewActivity.Commission> fillData(List<ExpandableSocialListViewActivity.Commission> groups) {
        try {
            if (Constant.COMMISSION.size() > 0 && Constant.COMMISSION != null) {
                for (int i = 0; i < Constant.COMMISSION.size(); i++) {
                    // The first entry starts the window at zero; each later entry starts where the
                    // previous one ended.
                    if (i == 0) {
                        oldsize = 0;
                        newsize = Constant.COMMISSION.get(i).getProviderscount();
                    } else {
                        oldsize = newsize;
                        newsize = oldsize + Constant.COMMISSION.get(i).getProviderscount();
                    }
                    Commission group = new Commission();
                    group.title = Constant.COMMISSION.get(i).getProvidertype();
                    group.icon = Constant.COMMISSION.get(i).getIcon();
                    if (AppConfig.LOG)
                        Log.e(TAG, "Commission  :: " + Constant.COMMISSION.get(i).getProvidertype());
                    if (AppConfig.LOG)
                        Log.e(TAG, "size  :: " + Constant.COMMISSION.get(i).getIcon());
                    if (AppConfig.LOG) Log.e(TAG, "old  :: " + oldsize);
                    if (AppConfig.LOG) Log.e(TAG, "new  :: " + newsize);

                    for (int j = oldsize; j < newsize; j++) {
                        ExpandableSocialListViewActivity.DataChild data = new ExpandableSocialListViewActivity.DataChild();
                        data.providername = Constant.COMMISSION.get(i).getData().get(j).getProvidername();
                        // The commission text is prefixed with a percent sign for percentage rates
                        // and a rupee sign otherwise, giving for example " % 2.5" or " ₹ 10".
                        if (Constant.COMMISSION.get(i).getData().get(j).ispercent())
                            data.ispercent = " % " + Constant.COMMISSION.get(i).getData().get(j).getCommission();
                        else
                            data.ispercent = " \u20B9 " + Constant.COMMISSION.get(i).getData().get(j).getCommission();
                        // Slab lines use the same running-window scheme, keyed on j: the window
                        // restarts only when j is 0, and providers without slabs do not advance
                        // it. With slab counts 2 and 3 for providers 0 and 1, provider 0 reads
                        // slab indices 0 to 1 and provider 1 reads 2 to 4.
                        if (Constant.COMMISSION.get(i).getData().get(j).isslab()) {
                            data.slablist = new ArrayList<>();
                            if (j == 0) {
                                oldslab = 0;
                                newslab = Constant.COMMISSION.get(i).getData().get(j).getSlabcount();
                            } else {
                                oldslab = newslab;
                                newslab = oldslab + Constant.COMMISSION.get(i).getData().get(j).getSlabcount();
                            }
                            // Index 0 holds the "slab" heading, so the spinner's first line is
                            // that label and the ranges follow from index 1.
                            data.slablist.add(0, "slab");
                            int l = 1;
                            for (int k = oldslab; k < newslab; k++) {
                                String ispercent = "";
                                if (Constant.COMMISSION.get(i).getData().get(j).getSlab().get(k).getIspercent())
                                    ispercent = " % ";
                                else
                                    ispercent = " \u20B9 ";
                                // Each range reads as min, "to", max, "=", then the sign and
                                // commission, for example "100 to 500 =  ₹ 5", using the same sign
                                // rule as the main commission text.
                                String slab = Constant.COMMISSION.get(i).getData().get(j).getSlab().get(k).getMin() + " to " + Constant.COMMISSION.get(i).getData().get(j).getSlab().get(k).getMax() + " = " + ispercent + Constant.COMMISSION.get(i).getData().get(j).getSlab().get(k).getCommission();
                                data.slablist.add(l, slab);
                                l++;
                            }
                        }
                        // Providers without slabs keep the empty list from the DataChild field
                        // initializer, which the adapter uses to hide the spinner.
                        group.items.add(data);
                    }

                    // A group is added even when its window is empty and it has no provider rows.
                    groups.add(group);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return groups;
    }

    /* Load all servicelist on activity start */
    public final void commissionLoad() {
        // Without a connection no request is sent and only an alert appears, so the list stays
        // unpopulated.
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                // The request body carries the stored user API token and asks for a JSON response.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                CommissionRequest commission = CommissionRequest.getInstance(getApplicationContext());
                commission.serverRequest(requestListener, AppConfig.COMMISSION_URL, params);
            } else
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (status.equals("COMM")) {
                setAdapter();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showDialog() {
        // The isShowing guards make showDialog and hideDialog harmless to call twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Builds a new group list and adapter on each call, so a repeated "COMM" status replaces the
     * list contents rather than appending to them.
     */
    private void setAdapter() {
        try {
            List<ExpandableSocialListViewActivity.Commission> groups = new ArrayList<>();
            groups = fillData(groups);
            this.adapter = new ExampleAdapter(this);
            this.adapter.setData(groups);
            this.listView = (AnimatedExpandableListView) findViewById(R.id.expandable_lv_social_list_view);
            this.listView.setAdapter(adapter);
            // Returning true consumes the click, so the list's default expand does not also run;
            // the animated collapse or expand toggles the group instead.
            this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listView.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }

            });
            // Returning false leaves child clicks to the list's default handling.
            this.listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    return false;
                }

            });
            // The group indicator is placed in the rightmost 50dp of the screen width: on a
            // 1080-pixel-wide display at density 3.0 the bounds are 930 to 1080.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            listView.setIndicatorBoundsRelative(width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), width);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Binds Commission groups and DataChild rows; setData must run before the list asks for
     * counts, because items has no value until then.
     */
    public class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {
        public LayoutInflater inflater;

        public List<ExpandableSocialListViewActivity.Commission> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<ExpandableSocialListViewActivity.Commission> items) {
            this.items = items;
        }

        @Override
        public ExpandableSocialListViewActivity.DataChild getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Reuses a recycled row through its ChildHolder tag, then rebinds every field, since a
         * recycled view may still show another provider's values.
         */
        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ExpandableSocialListViewActivity.ChildHolder holder;
            ExpandableSocialListViewActivity.DataChild item = getChild(groupPosition, childPosition);
            ExpandableSocialListViewActivity.Commission commission = getGroup(groupPosition);
            if (convertView == null) {
                holder = new ExpandableSocialListViewActivity.ChildHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social_child, parent, false);
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.expandable_item_social_child_Linear);
                holder.provider_icon = (AppCompatImageView) convertView.findViewById(R.id.expandable_item_social_icon);
                holder.provider_text = (TextView) convertView.findViewById(R.id.list_provider);
                holder.ispercent_text = (TextView) convertView.findViewById(R.id.list_percent);
                holder.slab_text = (Spinner) convertView.findViewById(R.id.list_slab);
                convertView.setTag(holder);
            } else {
                holder = (ExpandableSocialListViewActivity.ChildHolder) convertView.getTag();
            }
            // The icon URL joins the session's file domain, icon path, the provider name and a
            // fixed extension, so the image file must be named exactly after the provider.
            String imageurl = session.filesdomain() + session.getIconPath() + item.providername + AppConfig.ICON_FORMAT;
            Picasso.get().load(imageurl).into(holder.provider_icon);
            holder.provider_text.setText(item.providername);
            holder.ispercent_text.setText(item.ispercent);
            // A fresh ArrayAdapter is built on each bind. Rows without slabs hide the spinner with
            // INVISIBLE, so it keeps its space in the layout.
            if (item.slablist.size() > 0) {
                holder.slab_text.setVisibility(Spinner.VISIBLE);
                ArrayAdapter<String> dataAdapterBankName = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, item.slablist);
                dataAdapterBankName.setDropDownViewResource(android.R.layout.simple_list_item_1);
                holder.slab_text.setAdapter(dataAdapterBankName);
            } else {
                holder.slab_text.setVisibility(Spinner.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).items.size();
        }

        @Override
        public ExpandableSocialListViewActivity.Commission getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ExpandableSocialListViewActivity.GroupHolder holder;
            ExpandableSocialListViewActivity.Commission commission = getGroup(groupPosition);
            if (convertView == null) {
                holder = new ExpandableSocialListViewActivity.GroupHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.expandable_item_social_name);
                holder.icon = (AppCompatImageView) convertView.findViewById(R.id.expandable_item_social_icon);
                convertView.setTag(holder);
            } else {
                holder = (ExpandableSocialListViewActivity.GroupHolder) convertView.getTag();
            }
            holder.title.setText(commission.title);
            // The group icon is resolved locally from the group title by the session.
            holder.icon.setImageResource(session.povdertypeicon(commission.title));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public void onClick(View v) {
        }

    }

    /**
     * One provider row: its name, the formatted commission text and the slab lines shown in the
     * spinner.
     */
    public static class DataChild {
        public String providername;
        public String ispercent;
        public ArrayList<String> slablist = new ArrayList<>();
    }

    /**
     * One provider-type group with its provider rows.
     */
    public static class Commission {
        public String title;
        public String icon;
        public List<ExpandableSocialListViewActivity.DataChild> items = new ArrayList<>();
    }

    /**
     * View references cached in each inflated row's tag so that recycled rows skip findViewById.
     */
    public static class GroupHolder {
        public TextView title;
        public AppCompatImageView icon;
    }

    public static class ChildHolder {
        public LinearLayout linearLayout;
        public AppCompatImageView provider_icon;
        public TextView provider_text;
        public TextView ispercent_text;
        public Spinner slab_text;
    }

}
