/*
 * Builds the home dashboard. onCreateView wires a swipe refresh, a notice marquee, two banner
 * sliders, an offers strip, a last-ten strip and a slide-up account menu, then fires token-verify,
 * slider and last-ten requests. Replies to requests sent with requestListener arrive in onStatus,
 * which dispatches on the status string and fills views from static Constant lists; the AEPS tiles
 * use their own listeners instead. Service grids come from paired getXList and PanelIconX methods
 * driven by SessionManager flags. A SUCCESS from the token check reruns loadUI, so the grids
 * follow refreshed flags, and one non-cancelable progress dialog is shared across requests.
 */
package com.elledor.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import com.airbnb.lottie.LottieAnimationView;
import com.elledor.R;
import com.elledor.activity.BankDetailsActivity;
import com.elledor.activity.CashBackActivity;
import com.elledor.activity.ChangePasswordActivity;
import com.elledor.activity.ContactUsActivity;
import com.elledor.activity.CreateUserActivity;
import com.elledor.activity.CreditAndDebitActivity;
import com.elledor.activity.DownActivity;
import com.elledor.activity.DthTollfreeActivity;
import com.elledor.activity.DyanmicActivity;
import com.elledor.activity.ExpandableSocialListViewActivity;
import com.elledor.activity.JioBookingActivity;
import com.elledor.activity.KycActivity;
import com.elledor.activity.LoadMoneyActivity;
import com.elledor.activity.LoginActivity;
import com.elledor.activity.OperatorsActivity;
import com.elledor.activity.PancardActivity;
import com.elledor.activity.PaymentRequestActivity;
import com.elledor.activity.PolicyActivity;
import com.elledor.activity.ReferActivity;
import com.elledor.activity.ReportServicesActivity;
import com.elledor.activity.ScanPayActivity;
import com.elledor.activity.SettingsActivity;
import com.elledor.activity.TransactionActivity;
import com.elledor.activity.UserListActivity;
import com.elledor.activity.UserPaymentRequestActivity;
import com.elledor.adapter.HomeTabAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.clare.clareactivity.ClareMoneyActivity;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.ekodmr.eko.MoneyActivity;
import com.elledor.ekokyc.RequestOtp;
import com.elledor.ekokyc.RequestOtpVerify;
import com.elledor.ekosettlement.act.EkoSettlementActivity;
import com.elledor.ipaydmr.activity.MoneyIPayActivity;
import com.elledor.rbldmr.rblfragment.MoneyRBLFragment;
import com.elledor.rbldmr.utils.RBLConstant;
import com.elledor.spdmr.dmrfragments.MoneySPaisaFragment;
import com.elledor.spdmr.utils.SPConstant;
import com.elledor.ipaykyc.KYCIPayActivity;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.micro.AepsReportActivity;
import com.elledor.model.HomeTabBean;
import com.elledor.model.LastTenBean;
import com.elledor.model.RechargeBean;
import com.elledor.requestmanager.CallMeRequest;
import com.elledor.requestmanager.GetAepsSettingsRequest;
import com.elledor.requestmanager.LastTenListRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.LogoutRequest;
import com.elledor.requestmanager.MoveRequest;
import com.elledor.requestmanager.OffersRequest;
import com.elledor.requestmanager.SliderImage2Request;
import com.elledor.requestmanager.SliderImageRequest;
import com.elledor.secure.ForgotMpinActivity;
import com.elledor.secure.PinEnableDisActivity;
import com.elledor.settlement.act.SettlementActivity;
import com.elledor.upiqrcode.UPIPayActivity;
import com.elledor.usingupi.activity.QRCodeGenActivity;
import com.elledor.usingupi.activity.UsingMobRobUPIActivity;
import com.elledor.usingupi.activity.UsingUPIActivity;
import com.elledor.utilities.DateTimeHelper;
import com.elledor.utils.Constant;
import com.elledor.utils.ImageUtil;
import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.data.UiFlow;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.AepsStyleConfig;
import com.lordafen.aepssdk.util.config.AppFlow;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.rizmaulana.floatingslideupsheet.view.FloatingSlideUpBuilder;

import in.co.eko.ekopay.EkoPayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements three callbacks on one object. onClick serves the slide-up menu rows. onStatus
 * receives every reply sent through requestListener. onUpdate lets other screens push session or
 * balance changes in through the static AppConfig.BALUPDATELISTENER slot, which onCreate sets.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, RequestListener, BalUpdateListener {

    /**
     * Root of the inflated layout. loadUI, the PanelIcon methods, onStatus and onUpdate all look
     * up children through it, so none of them may run before onCreateView has assigned it.
     */
    public View view;
    public Snackbar snackbar;
    /**
     * Single progress dialog shared by every request that shows one. onCreate makes it
     * non-cancelable, so it closes only when hideDialog runs at the start of onStatus or inside
     * the AEPS settings listeners.
     */
    public ProgressDialog pDialog;
    public SessionManager session;
    /**
     * Each PanelIcon method that has tiles reassigns this field, so after loadUI it refers to
     * whichever grid adapter was built last. Each GridView keeps its own adapter reference
     * regardless.
     */
    public HomeTabAdapter adapter;
    /**
     * loadUI looks up each grid immediately before its PanelIcon method runs, because those
     * methods call setAdapter on the field and would fail on a null grid.
     */
    public GridView gridviewtab_panel, gridviewtab_addmoney, gridviewtab_rech, gridviewtab_bill, gridviewtab_Booking, gridviewtab_Utility, gridviewtab_dmt,gridviewtab_aeps,gridviewtab_social;
    /**
     * Filled only when the slider replies arrive: setBannerSlider handles status "899" and
     * setBannerSliderBottom handles "900". Both view references are captured in onCreateView
     * before the requests are sent.
     */
    public BannerSlider bannerSlider, bannerSlider2;
    /**
     * Points at this fragment. It is handed to every request singleton in this class except the
     * two AEPS settings calls, which pass anonymous listeners, so those replies never reach
     * onStatus.
     */
    public RequestListener requestListener;
    public BalUpdateListener balUpdateListener;
    public OffersHorizontalAdapter offershorizontaladapter;
    /**
     * Built in onCreateView around the slide_conten view. onClick expands it for up and menu, and
     * collapses it for down, menu2 and both logout rows.
     */
    public FloatingSlideUpBuilder floatingSlideUpSheet;
    public LastHorizontalAdapter lasthorizontaladapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView offers_horizontal_recycler_view, lastten_horizontal_recycler_view;
    public Common common;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TextView text_panel, textView1;
    public FloatingActionButton fab;
    /**
     * Request code for the activity started from the "100" branch of onStatus. onActivityResult
     * compares against it and, on a match, reruns userLogin whatever the result code was.
     */
    public int AEPS_REQUEST_CODE = 10923;
    /**
     * Raw body of the latest "100" reply, starting at "0". onStatus overwrites it before parsing
     * and treats the literal strings "null", "" and "[]" as no payload.
     */
    public String RESPONSE = "0";
    /**
     * Filled from the keys of the same names in a successful "100" reply, then copied one for one
     * into the bundle for EkoPayActivity. They keep their last values between replies.
     */
    public String environment = "", product = "",secret_key_timestamp = "",secret_key = "",developer_key = "",initiator_id = "",callback_url = "",user_code = "",initiator_logo_url = "",partner_name = "";
    /**
     * Captured once in onCreate from AppConfig.BALUPDATELISTENER_CUSTOMTAB, so it stays null if
     * that static is set only later. The AEPS and LOGOUT paths read the static directly instead of
     * this copy.
     */
    public BalUpdateListener custom_balUpdateListener;
    public static final String TAG = "HomeFragment";
    public final int REQUEST_EKYC = 555, REQUEST_EKYC_AEPS_FINGPAY = 556;
    public static final int PERMISSION_REQUEST_CODE = 1;

    public HomeFragment() {
    }

    /**
     * Creates the fragment with no arguments. All of its data comes from SessionManager and the
     * server replies, not from a Bundle.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    public int BOTTOMSHEET = 0;


    /**
     * Sets up the state that does not depend on the view: the session and helper objects, the
     * static listener registration and the shared dialog. getActivity returns the host here
     * because onCreate runs only after attachment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied to the host window before super.onCreate. It keeps the soft keyboard hidden
        // whenever that window gains focus, so the dashboard opens without the keyboard showing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        requestListener = this;
        balUpdateListener = this;
        // Static registration. Code holding AppConfig.BALUPDATELISTENER calls onUpdate on this
        // instance, which refreshes the session, logs out or toggles the change-pin row depending
        // on the message it passes.
        AppConfig.BALUPDATELISTENER = this;
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        // Built once and reused. Only its message changes per request, and each caller sets it
        // just before showDialog.
        pDialog = new ProgressDialog(getActivity());
        // Non-cancelable, so a back press cannot dismiss it while a request is pending; hideDialog
        // is the only call in this class that closes it.
        pDialog.setCancelable(false);
        // ImageLoader is a process-wide singleton, so it is initialised here only if no earlier
        // screen has done it. onUpdate repeats the same guard.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinatorhome);
        swipeRefreshLayout = view.findViewById(R.id.swirefersh);
        // Three colour resources cycled by the refresh spinner while userLogin is pending.
        // onStatus turns the spinner off for every status it receives.
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh is allowed only with a non-null token that is not "00" and a login
                // state other than "logout". Otherwise a toast is shown and no request is sent.
                if (session.getUSER_API_TOKEN() != null && !session.getUSER_API_TOKEN().equals("00") && !session.getUSER_LOGIN().equals("logout")) {
                    // The spinner is switched on explicitly before the request. onStatus calls
                    // setRefreshing(false) as its first step on any reply, good or bad.
                    swipeRefreshLayout.setRefreshing(true);
                    userLogin();
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
        });
        // First token-verify call. A SUCCESS reply refreshes the notice and reruns loadUI, while
        // LOGINOTP or FAILED replies send the user back to LoginActivity.
        userLogin();
        textView1 = view.findViewById(R.id.marqueetext);
        // A notice is shown only when it has at least two characters; an empty string hides the
        // notice row. Html.fromHtml renders its markup. A TextView marquee animates only while the
        // view is selected or focused, which is why setSelected(true) follows setSingleLine.
        if (session.getUSER_APP_NOTICE().length() > 1) {
            view.findViewById(R.id.notice).setVisibility(View.VISIBLE);
            textView1.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
            textView1.setSingleLine(true);
            textView1.setSelected(true);
        } else {
            view.findViewById(R.id.notice).setVisibility(View.GONE);
        }
        // Captured before getsliderimages sends its request, so setBannerSlider, reached through
        // status "899", has a slider to fill.
        bannerSlider = (BannerSlider) view.findViewById(R.id.banner_slider1);
        getsliderimages();
        offers_horizontal_recycler_view = (RecyclerView) view.findViewById(R.id.offers_horizontal_recycler_view);
        // The offers strip is built from a local list and needs no server reply. Only tile 2 in
        // that list depends on a session flag.
        offershorizontaladapter = new OffersHorizontalAdapter(getOffersList());
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // setHasFixedSize tells RecyclerView that adapter content changes do not alter the strip's
        // own size, so it can skip a full relayout when items change.
        offers_horizontal_recycler_view.setHasFixedSize(true);
        offers_horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        offers_horizontal_recycler_view.setAdapter(offershorizontaladapter);
        bannerSlider2 = view.findViewById(R.id.banner_slider2);
        getsliderimages2();
        // Only the layout manager is set here. The adapter is attached when the "LAST" reply
        // arrives, and that branch installs a fresh layout manager as well.
        lastten_horizontal_recycler_view = (RecyclerView) view.findViewById(R.id.lastten_horizontal_recycler_view);
        LinearLayoutManager horizontalLayoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        lastten_horizontal_recycler_view.setLayoutManager(horizontalLayoutManager3);
        // loadUI below calls loadLastTen again, so the strip can be rebuilt by more than one
        // "LAST" reply. Each one replaces the adapter with a new one over Constant.LASTTEN.
        loadLastTen();
        // The builder links the sheet container, the floating menu and the expandable panel. The
        // value 32 is the floating menu's corner radius in dp.
        floatingSlideUpSheet = new FloatingSlideUpBuilder(requireActivity(), view.findViewById(R.id.slide_conten))
                .setFloatingMenuRadiusInDp(32)
                .setFloatingMenu(view.findViewById(R.id.container_floating_menu))
                .setPanel(view.findViewById(R.id.expand_container))
                .build();
        // The sheet starts collapsed. onClick is the only place in this class that expands it, for
        // the up and menu rows.
        floatingSlideUpSheet.collapseBottomSheet();
        view.findViewById(R.id.slide_conten).setVisibility(View.VISIBLE);
        // Every sheet row and arrow routes to the single onClick switch below, keyed on the view
        // id, so adding a row means a listener here plus a case there.
        view.findViewById(R.id.up).setOnClickListener(this);
        view.findViewById(R.id.down).setOnClickListener(this);
        view.findViewById(R.id.menu).setOnClickListener(this);
        view.findViewById(R.id.report).setOnClickListener(this);
        view.findViewById(R.id.favourite).setOnClickListener(this);
        view.findViewById(R.id.settings).setOnClickListener(this);
        view.findViewById(R.id.menu2).setOnClickListener(this);
        view.findViewById(R.id.report2).setOnClickListener(this);
        view.findViewById(R.id.favourite2).setOnClickListener(this);
        view.findViewById(R.id.settings2).setOnClickListener(this);
        view.findViewById(R.id.search_trans).setOnClickListener(this);
        view.findViewById(R.id.recharge_comm).setOnClickListener(this);
        // The commission row is always shown. The KYC, payment request and change-pin rows below
        // each follow a session flag instead.
        view.findViewById(R.id.recharge_comm).setVisibility(View.VISIBLE);
        view.findViewById(R.id.comm_line).setVisibility(View.VISIBLE);

        view.findViewById(R.id.kyc).setOnClickListener(this);
        // Flags are compared with equals on the exact string "true", so any other value, including
        // "TRUE", hides the KYC row, its divider and the approved badge. The badge also needs the
        // status to be exactly "APPROVED".
        if (session.getKycEnable().equals("true")) {
            view.findViewById(R.id.kyc).setVisibility(View.VISIBLE);
            view.findViewById(R.id.kyc_line).setVisibility(View.VISIBLE);
            if (session.getKycStatus().equals("APPROVED")) {
                view.findViewById(R.id.kyc_status).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.kyc_status).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.kyc).setVisibility(View.GONE);
            view.findViewById(R.id.kyc_line).setVisibility(View.GONE);
            view.findViewById(R.id.kyc_status).setVisibility(View.GONE);
        }

        view.findViewById(R.id.payment_req).setOnClickListener(this);
        // Same "true" rule. The payment request row and its divider use the same flag that
        // getAddMoneyList checks for tile 907.
        if (session.getAllowPaymentRequest().equals("true")) {
            view.findViewById(R.id.payment_req).setVisibility(View.VISIBLE);
            view.findViewById(R.id.payment_req_line).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.payment_req).setVisibility(View.GONE);
            view.findViewById(R.id.payment_req_line).setVisibility(View.GONE);
        }
        view.findViewById(R.id.refer).setOnClickListener(this);
        view.findViewById(R.id.bank).setOnClickListener(this);
        view.findViewById(R.id.dth_tollfree).setOnClickListener(this);
        view.findViewById(R.id.change_pass).setOnClickListener(this);
        view.findViewById(R.id.change_pin).setOnClickListener(this);
        // onUpdate repeats this visibility rule when it receives "ONOFF", so the change-pin row
        // follows the PIN setting without rebuilding the view.
        if (session.enablepin().equals("true")) {
            view.findViewById(R.id.change_pin).setVisibility(View.VISIBLE);
            view.findViewById(R.id.change_pin_line).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.change_pin).setVisibility(View.GONE);
            view.findViewById(R.id.change_pin_line).setVisibility(View.GONE);
        }
        view.findViewById(R.id.enable_disablepin).setOnClickListener(this);
        view.findViewById(R.id.about_us).setOnClickListener(this);
        view.findViewById(R.id.contact_us).setOnClickListener(this);
        view.findViewById(R.id.terms).setOnClickListener(this);
        view.findViewById(R.id.privacy_pol).setOnClickListener(this);
        view.findViewById(R.id.refund_pol).setOnClickListener(this);
        view.findViewById(R.id.pay_terms).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);
        view.findViewById(R.id.logoutall).setOnClickListener(this);
        loadUI();
        return view;
    }

    /**
     * Fetches the last-ten list and rebuilds every service grid from the current session flags. It
     * runs once from onCreateView and again after each SUCCESS from userLogin. Each PanelIcon
     * method has its own try block, so a failure in one grid leaves the others built, and an empty
     * list hides only that grid's section.
     */
    private void loadUI() {
        try {
            loadLastTen();
            gridviewtab_addmoney = (GridView) view.findViewById(R.id.gridviewtab_addmoney);
            PanelIconAddMoney();
            gridviewtab_aeps = (GridView) view.findViewById(R.id.gridviewtab_aeps);
            PanelIconAeps();
            gridviewtab_rech = (GridView) view.findViewById(R.id.gridviewtab_rech);
            PanelIconRecharges();
            gridviewtab_bill = (GridView) view.findViewById(R.id.gridviewtab_bill);
            PanelIconBills();
            gridviewtab_Utility = (GridView) view.findViewById(R.id.gridviewtab_Utility);
            PanelIconUtility();
            gridviewtab_Booking = (GridView) view.findViewById(R.id.gridviewtab_Booking);
            PanelIconBooking();
            gridviewtab_dmt = (GridView) view.findViewById(R.id.gridviewtab_dmt);
            PanelIconDMT();
            gridviewtab_social = (GridView) view.findViewById(R.id.gridviewtab_social);
            PanelIconSocialMedia();

            // Only the three dealer roles, matched case-sensitively, get the dashboard grid. For
            // any other role the whole panel section is hidden and gridviewtab_panel is never
            // assigned.
            if (session.getUSER_ROLE().equals("SDealer") || session.getUSER_ROLE().equals("MDealer") || session.getUSER_ROLE().equals("Dealer")) {
                text_panel = (TextView) view.findViewById(R.id.text_panel);
                // The section title is set in code only for dealer roles. For other roles the
                // section is gone, so no title is needed.
                text_panel.setText("Dashboard");
                gridviewtab_panel = (GridView) view.findViewById(R.id.gridviewtab_panel);
                PanelIconPanel();
            } else {
                view.findViewById(R.id.services_tab_panel).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the slide-up sheet rows; each case builds an Intent or calls a helper. Any
     * exception, such as a missing host activity or no app to handle a view intent, is logged to
     * Crashlytics and swallowed. NonConstantResourceId is suppressed because lint flags switch
     * statements on R.id values.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.up:
                case R.id.menu:
                    // up and menu expand the sheet, while down and menu2 collapse it, so each pair
                    // acts as one control shown in two places.
                    floatingSlideUpSheet.expandBottomSheet();
                    break;

                case R.id.down:
                case R.id.menu2:
                    floatingSlideUpSheet.collapseBottomSheet();
                    break;

                case R.id.report:
                case R.id.report2: {
                    Intent n = new Intent(getActivity(), ReportServicesActivity.class);
                    getActivity().startActivity(n);
                    break;
                }

                case R.id.favourite2:
                case R.id.favourite:
                    // Both favourite rows only show a short coming-soon toast; no screen is opened
                    // and no request is sent.
                    Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    break;

                case R.id.settings2:
                case R.id.settings: {
                    Intent n = new Intent(getActivity(), SettingsActivity.class);
                    startActivity(n);
                    // Unlike the other rows, settings finishes the host activity after starting
                    // SettingsActivity, so back from there does not return to this dashboard. The
                    // transition override must come right after startActivity and finish to apply.
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
                break;

                case R.id.refer: {
                    Intent n = new Intent(getActivity(), ReferActivity.class);
                    startActivity(n);
                    // Refer uses requireActivity for the transition. Unlike getActivity, it throws
                    // instead of returning null when the fragment is detached; either way the
                    // outer catch records the failure.
                    requireActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
                break;

                case R.id.search_trans: {
                    Intent n = new Intent(getActivity(), TransactionActivity.class);
                    requireActivity().startActivity(n);
                }
                break;

                case R.id.recharge_comm: {
                    Intent n = new Intent(getActivity(), ExpandableSocialListViewActivity.class);
                    requireActivity().startActivity(n);
                }
                break;
                case R.id.kyc: {
                    Intent n = new Intent(getActivity(), KycActivity.class);
                    requireActivity().startActivity(n);
                }
                break;

                case R.id.payment_req: {
                    Intent n = new Intent(getActivity(), PaymentRequestActivity.class);
                    requireActivity().startActivity(n);
                }
                break;
                case R.id.dth_tollfree: {
                    Intent n = new Intent(getActivity(), DthTollfreeActivity.class);
                    requireActivity().startActivity(n);
                }
                break;
                case R.id.bank: {
                    Intent n = new Intent(getActivity(), BankDetailsActivity.class);
                    requireActivity().startActivity(n);
                }
                break;
                case R.id.change_pass: {
                    Intent n = new Intent(getActivity(), ChangePasswordActivity.class);
                    requireActivity().startActivity(n);
                }
                break;
                case R.id.change_pin: {
                    Intent n = new Intent(getActivity(), ForgotMpinActivity.class);
                    requireActivity().startActivity(n);
                }
                break;
                case R.id.enable_disablepin: {
                    Intent n = new Intent(getActivity(), PinEnableDisActivity.class);
                    requireActivity().startActivity(n);
                }
                break;
                case R.id.contact_us: {
                    Intent n = new Intent(getActivity(), ContactUsActivity.class);
                    requireActivity().startActivity(n);
                }
                break;
                case R.id.about_us: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Builds a view intent from AppConfig.MARKET_PLAY_STORE followed by this app's
                    // own package name. If no installed app handles that URI, startActivity throws
                    // ActivityNotFoundException and the outer catch records it.
                    intent.setData(Uri.parse(AppConfig.MARKET_PLAY_STORE + getActivity().getPackageName()));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
                break;
                case R.id.logout:
                    // The sheet is collapsed before the logout request goes out. The stored token
                    // is reset only later, in the LOGOUT branch of onStatus, once the server
                    // replies.
                    floatingSlideUpSheet.collapseBottomSheet();
                    Logout(false);
                    break;

                case R.id.logoutall:
                    floatingSlideUpSheet.collapseBottomSheet();
                    // Same path as logout, but Logout(true) selects the all-devices URL instead of
                    // the single-session one.
                    Logout(true);
                    break;

                case R.id.terms: {
                    Intent intent = new Intent(getActivity(), PolicyActivity.class);
                    intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.title_nav_term));
                    // PolicyActivity receives a title and, under AppConfig.TYPE, the files domain
                    // joined to a page slug. With a domain D this gives "D/terms-conditions"; the
                    // next three rows differ only in their title resource and slug.
                    intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/" + "terms-conditions");
                    getActivity().startActivity(intent);
                }
                break;
                case R.id.privacy_pol: {
                    Intent intent = new Intent(getActivity(), PolicyActivity.class);
                    intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.title_nav_privacy_policy));
                    intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/" + "privacy-policy");
                    getActivity().startActivity(intent);
                }
                break;
                case R.id.refund_pol: {
                    Intent intent = new Intent(getActivity(), PolicyActivity.class);
                    intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.title_nav_refund_policy));
                    intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/" + "refund-policy");
                    getActivity().startActivity(intent);
                }
                break;

                case R.id.pay_terms: {
                    Intent intent = new Intent(getActivity(), PolicyActivity.class);
                    intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.title_nav_payment_terms));
                    intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/" + "deletemyaccount");
                    getActivity().startActivity(intent);
                }
                break;
            }
        } catch (Exception e) {
            // Crashlytics gets the fragment tag as a log line before the exception, so the report
            // carries the screen it came from.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the add-money tiles in display order 902, 906, 901, 903, 907, each gated by a session
     * flag. The three UPI tiles also need session.upinativeapi to accept the named key. If any
     * call throws, the tiles added so far are returned, so a partial list can reach the grid.
     */
    public List<HomeTabBean> getAddMoneyList() {
        List<HomeTabBean> modelList = new ArrayList<>();
        try {
            if (session.enableupinative().equals("true") && session.upinativeapi("icici")) {
                // Labels for tiles 902, 901 and 903 come from the settings response with a
                // trailing newline, while tiles 906 and 907 use string resources.
                modelList.add(new HomeTabBean(902, R.drawable.ic_rupees, session.SETTINGS_RESPONSE().getIcici() + "\n", "902"));
            }
            if (session.EnableShowQRCode().equals("true") && session.upinativeapi("iciciqr")) {
                modelList.add(new HomeTabBean(906, R.drawable.add_money_qr, getResources().getString(R.string.qrcode_add_money), "906"));
            }
            if (session.enableupinative().equals("true") && session.upinativeapi("native")) {
                modelList.add(new HomeTabBean(901, R.drawable.add_money_native, session.SETTINGS_RESPONSE().getNativeupi() + "\n", "901"));
            }
            if (session.enableupinative().equals("true") && session.upinativeapi("mrobo")) {
                modelList.add(new HomeTabBean(903, R.drawable.add_money_mrobo, session.SETTINGS_RESPONSE().getMrobo() + "\n", "903"));
            }
            if (session.getAllowPaymentRequest().equals("true")) {
                modelList.add(new HomeTabBean(907, R.drawable.ic_payment_request, getResources().getString(R.string.PAYMENT_REQUEST), "907"));
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return modelList;
    }

    /**
     * Attaches the add-money tiles to their grid, or hides the section when none are enabled. The
     * click handler calls getAddMoneyList again and indexes it by position, so a position maps to
     * the right tile only while the session flags still match those used when the adapter was
     * built.
     */
    public final void PanelIconAddMoney() {
        try {
            if (getAddMoneyList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getAddMoneyList(), "");
                gridviewtab_addmoney.setAdapter(adapter);
                gridviewtab_addmoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Example: with only tiles 901 and 907 enabled the list is [901, 907], so
                        // position 1 gives ID 907 and opens PaymentRequestActivity.
                        int ID = getAddMoneyList().get(position).getId();
                        String name = getAddMoneyList().get(position).getName();
                        if (ID == 901) {
                            Intent n = new Intent(getActivity(), LoadMoneyActivity.class);
                            startActivity(n);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (ID == 902) {
                            Intent n = new Intent(getActivity(), UsingUPIActivity.class);
                            startActivity(n);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (ID == 903) {
                            Intent intent = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 906) {
                            // Tile 906 opens the QR generator with the UPI payment mode and the
                            // type "iciciqr", the same key that getAddMoneyList checked through
                            // upinativeapi.
                            Intent intent = new Intent(getActivity(), QRCodeGenActivity.class);
                            intent.putExtra(AppConfig.PAYMENTMODEID, AppConfig.UPI);
                            intent.putExtra(AppConfig.TYPE, "iciciqr");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 907) {
                            Intent n = new Intent(getActivity(), PaymentRequestActivity.class);
                            getActivity().startActivity(n);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                // Hiding the services_tab_addmoney container instead of only the grid removes the
                // whole block for this category.
                view.findViewById(R.id.services_tab_addmoney).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the AEPS tiles. 1000 and 1001 launch the AEPS SDK with different providers; 1002 and
     * 1003 carry the same settlement label but open different settlement screens; 1005 opens the
     * report. Labels for the first two come from the ipaydmr and ekodmr parts of the settings
     * response.
     */
    public List<HomeTabBean> getAepsList() {
        List<HomeTabBean> modelList = new ArrayList<>();
        try {
            if (session.enableipayaeps().equals("true")){
                modelList.add(new HomeTabBean(1000, R.drawable.ic_fingerprint_scan, session.SETTINGS_RESPONSE().getIpaydmr().getAepsname() + "\n", "1000"));
            }
            if (session.enableipayaeps().equals("true")){
                modelList.add(new HomeTabBean(1001, R.drawable.ic_fingerprint_scan, session.SETTINGS_RESPONSE().getEkodmr().getAepsname() + "\n", "1001"));
            }
            if (session.getEnableaepssettlement().equals("true")) {
                modelList.add(new HomeTabBean(1002, R.drawable.ic_aeps_set, getResources().getString(R.string.settlement), "1002"));
            }
            if (session.getEnableekosettlement().equals("true")) {
                modelList.add(new HomeTabBean(1003, R.drawable.ic_aeps_set, getResources().getString(R.string.settlement), "1003"));
            }
            if (session.getEnableaeps().equals("true")) {
                modelList.add(new HomeTabBean(1005, R.drawable.ic_aeps_report, getResources().getString(R.string.aeps_report), "1005"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return modelList;
    }

    /**
     * Wires the AEPS grid. Tiles 1000 and 1001 first fetch AEPS settings with their own listener.
     * Then, if the reply is SETAEPS and location is on, they either start the SDK or send the user
     * through KYC. The remaining tiles open a screen directly.
     */
    public final void PanelIconAeps() {
        try {
            if (!getAepsList().isEmpty()) {
                adapter = new HomeTabAdapter(getActivity(), getAepsList(), "");
                gridviewtab_aeps.setAdapter(adapter);
                gridviewtab_aeps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int ID = getAepsList().get(position).getId();
                        String name = getAepsList().get(position).getName();
                        if (ID == 1000) {
                            // With no network, nothing else happens in this branch; unlike the
                            // request helpers further down, no error dialog is shown here.
                            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                                pDialog.setMessage(AppConfig.PLEASEWAIT);
                                showDialog();
                                final Map<String, String> params = new HashMap<>();
                                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                                params.put(AppConfig.FORMAT, AppConfig.JSON);
                                // An anonymous listener is used instead of requestListener, so
                                // this reply never reaches onStatus. It therefore has to hide the
                                // shared dialog itself, which it does before anything else.
                                GetAepsSettingsRequest.getInstance(getActivity()).serverRequest(new RequestListener() {
                                    @Override
                                    public void onStatus(String status, String responsebody) {
                                        hideDialog();
                                        // Any status other than SETAEPS shows an error dialog,
                                        // titled with the raw status and showing the response body
                                        // as text.
                                        if (status.equals("SETAEPS")) {
                                            // If location is off, neither the SDK nor the KYC
                                            // screen starts, yet the custom tab listener below
                                            // still receives "loc".
                                            if (Common.isLocationEnabled(requireActivity())) {
                                                // Only an approved isIsipaykycapproved reaches the
                                                // SDK; otherwise KYCIPayActivity opens with the
                                                // usual slide transition.
                                                if (session.LOGIN_RESPONSE().isIsipaykycapproved()) {
                                                    // Menu order is fixed: cash withdrawal, Aadhaar pay
                                                    // if enabled, balance enquiry, mini statement, then
                                                    // eKYC and the two daily 2FA actions if their flags
                                                    // are set. Example: with only Aadhaar pay enabled
                                                    // the menu is [CASH_WITHDRAWAL, AADHAR_PAY,
                                                    // BALANCE_ENQUIRY, MINI_STATEMENT].
                                                    ArrayList<MenuAction> mainMenuActions = new ArrayList<>();
                                                    mainMenuActions.add(MenuAction.CASH_WITHDRAWAL);
                                                    if (session.LOGIN_RESPONSE().isEnableaadhaarpay()) {
                                                        mainMenuActions.add(MenuAction.AADHAR_PAY);
                                                    }
                                                    mainMenuActions.add(MenuAction.BALANCE_ENQUIRY);
                                                    mainMenuActions.add(MenuAction.MINI_STATEMENT);
                                                    if (session.isEnableipayaepsekyc()) {
                                                        mainMenuActions.add(MenuAction.EKYC);
                                                    }
                                                    if (session.LOGIN_RESPONSE().isEnableaeps2faipay()) {
                                                        mainMenuActions.add(MenuAction.DAILY_2FA_AEPS);
                                                    }
                                                    if (session.LOGIN_RESPONSE().isEnableap2faipay()) {
                                                        mainMenuActions.add(MenuAction.DAILY_2FA_AADHAR_PAY);
                                                    }
                                                    // Passes Provider.INSTANTPAY, 2FA switches from the
                                                    // session, the saved latitude and longitude, and an
                                                    // AppFlow of twelve positional booleans: six
                                                    // eKYC-OTP flags, then six eKYC flags, in the same
                                                    // provider order. Swapping two arguments silently
                                                    // moves a flag to another provider. RetailerDetail
                                                    // carries the API token and the stored Aadhaar
                                                    // number.
                                                    AepsConfiguration.Builder builder = new AepsConfiguration.Builder()
                                                            .doRootCheck(false)
                                                            .doTestDeviceCheck(false)
                                                            .doVersionCheck(false)
                                                            .provider(Provider.INSTANTPAY)
                                                            .enableDaily2fa(session.isEnableipayaepsdaily2fa())
                                                            .enableTxn2fa(session.isEnableipayaepstxn2fa())
                                                            .sslPinning(new SslPinningConfiguration(false, AppConfig.DOMAIN_AEPS, Collections.singletonList(AppConfig.SHA_256)))
                                                            .mainMenu(mainMenuActions)
                                                            .styleConfig(
                                                                    new AepsStyleConfig.Builder()
                                                                            .setStatusBarIconsLight(false)
                                                                            .build()
                                                            )
                                                            .twofacharge(session.aeps2facharge())
                                                            .uiFlow(UiFlow.FLOW_VERSION_TWO)
                                                            .lat(session.getLatitude())
                                                            .lng(session.getLongitude())
                                                            .appFlow(new AppFlow(
                                                                    session.enableipayaepsekycotp(),
                                                                    session.LOGIN_RESPONSE().isEnablepaysprintaepsekycotp(),
                                                                    session.enablefingpayaepsekycotp(),
                                                                    session.LOGIN_RESPONSE().isEnableclareinfotechaepsekycotp(),
                                                                    session.LOGIN_RESPONSE().isEnableyesbankaepsekycotp(),
                                                                    session.LOGIN_RESPONSE().isEnableekoaepsekycotp(),
                                                                    session.LOGIN_RESPONSE().isEnableipayaepsekyc(),
                                                                    session.LOGIN_RESPONSE().isEnablepaysprintaepsekyc(),
                                                                    session.LOGIN_RESPONSE().isEnablefingpayaepsekyc(),
                                                                    session.LOGIN_RESPONSE().isEnableclareinfotechaepsekyc(),
                                                                    session.LOGIN_RESPONSE().isEnableyesbankaepsekyc(),
                                                                    session.LOGIN_RESPONSE().isEnableekoaepsekyc()
                                                            ))
                                                            .retailerDetail(new RetailerDetail(session.getUSER_API_TOKEN(), session.getPrefAadhaarNumber()));
                                                    // SplashActivity is the SDK entry point. It receives
                                                    // the built configuration, and no result is awaited
                                                    // here.
                                                    SplashActivity.Companion.start(requireActivity(), builder.build());
                                                } else {
                                                    Intent n = new Intent(getActivity(), KYCIPayActivity.class);
                                                    startActivity(n);
                                                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                                }
                                            }
                                            // Runs after either outcome of the location check,
                                            // with message "" and result "loc". A null static
                                            // listener is skipped.
                                            if (AppConfig.BALUPDATELISTENER_CUSTOMTAB != null)
                                                AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(session, null, "", "loc");
                                        } else {
                                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText(status)
                                                    .setContentText(responsebody)
                                                    .show();
                                        }
                                    }
                                }, AppConfig.GET_AEPS_SETTINGS_LITE_URL, params);
                            }
                        } else if (ID == 1001) {
                            // Same settings request as tile 1000, but a SETAEPS reply leads to the
                            // Provider.EKO configuration.
                            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                                pDialog.setMessage(AppConfig.PLEASEWAIT);
                                showDialog();
                                final Map<String, String> params = new HashMap<>();
                                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                                params.put(AppConfig.FORMAT, AppConfig.JSON);
                                GetAepsSettingsRequest.getInstance(getActivity()).serverRequest(new RequestListener() {
                                    @Override
                                    public void onStatus(String status, String responsebody) {
                                        hideDialog();
                                        if (status.equals("SETAEPS")) {
                                            if (Common.isLocationEnabled(getActivity())) {
                                                // When isIsekokycapproved is false, RequestOTP sends
                                                // an OTP request through requestListener, so its
                                                // reply is handled by onStatus rather than by this
                                                // listener.
                                                if (!session.LOGIN_RESPONSE().isIsekokycapproved()) {
                                                    RequestOTP();
                                                } else {
                                                    ArrayList<MenuAction> mainMenuActions = new ArrayList<>();
                                                    mainMenuActions.add(MenuAction.CASH_WITHDRAWAL);
                                                    if (session.LOGIN_RESPONSE().isEnableaadhaarpay()) {
                                                        mainMenuActions.add(MenuAction.AADHAR_PAY);
                                                    }
                                                    mainMenuActions.add(MenuAction.BALANCE_ENQUIRY);
                                                    mainMenuActions.add(MenuAction.MINI_STATEMENT);
                                                    // In this branch every flag, including the eKYC and
                                                    // 2FA ones, is read from LOGIN_RESPONSE, while tile
                                                    // 1000 reads several from session helpers.
                                                    if (session.LOGIN_RESPONSE().isEnableekoaepsekyc()) {
                                                        mainMenuActions.add(MenuAction.EKYC);
                                                    }
                                                    if (session.LOGIN_RESPONSE().isEnableaeps2faeko()) {
                                                        mainMenuActions.add(MenuAction.DAILY_2FA_AEPS);
                                                    }
                                                    if (session.LOGIN_RESPONSE().isEnableap2faeko()) {
                                                        mainMenuActions.add(MenuAction.DAILY_2FA_AADHAR_PAY);
                                                    }
                                                    // Same builder shape as tile 1000, with Provider.EKO
                                                    // and the eko 2FA flags. The AppFlow arguments keep
                                                    // the same twelve-position order.
                                                    AepsConfiguration.Builder builder = new AepsConfiguration.Builder()
                                                            .doRootCheck(false)
                                                            .doTestDeviceCheck(false)
                                                            .doVersionCheck(false)
                                                            .provider(Provider.EKO)
                                                            .enableDaily2fa(session.LOGIN_RESPONSE().isEnableekoaepsdaily2fa())
                                                            .enableTxn2fa(session.LOGIN_RESPONSE().isEnableekoaepstxn2fa())
                                                            .sslPinning(new SslPinningConfiguration(false, AppConfig.DOMAIN_AEPS, Collections.singletonList(AppConfig.SHA_256)))
                                                            .mainMenu(mainMenuActions)
                                                            .styleConfig(
                                                                    new AepsStyleConfig.Builder()
                                                                            .setStatusBarIconsLight(false)
                                                                            .build()
                                                            )
                                                            .twofacharge(session.aeps2facharge())
                                                            .uiFlow(UiFlow.FLOW_VERSION_TWO)
                                                            .lat(session.getLatitude())
                                                            .lng(session.getLongitude())
                                                            .appFlow(new AppFlow(
                                                                    session.LOGIN_RESPONSE().isEnableipayaepsekycotp(),
                                                                    session.LOGIN_RESPONSE().isEnablepaysprintaepsekycotp(),
                                                                    session.LOGIN_RESPONSE().isEnablefingpayaepsekycotp(),
                                                                    session.LOGIN_RESPONSE().isEnableclareinfotechaepsekycotp(),
                                                                    session.LOGIN_RESPONSE().isEnableyesbankaepsekycotp(),
                                                                    session.LOGIN_RESPONSE().isEnableekoaepsekycotp(),
                                                                    session.LOGIN_RESPONSE().isEnableipayaepsekyc(),
                                                                    session.LOGIN_RESPONSE().isEnablepaysprintaepsekyc(),
                                                                    session.LOGIN_RESPONSE().isEnablefingpayaepsekyc(),
                                                                    session.LOGIN_RESPONSE().isEnableclareinfotechaepsekyc(),
                                                                    session.LOGIN_RESPONSE().isEnableyesbankaepsekyc(),
                                                                    session.LOGIN_RESPONSE().isEnableekoaepsekyc()
                                                            ))
                                                            .retailerDetail(new RetailerDetail(session.getUSER_API_TOKEN(), session.getPrefAadhaarNumber()));
                                                    SplashActivity.Companion.start(getActivity(), builder.build());
                                                }
                                            }
                                            if (AppConfig.BALUPDATELISTENER_CUSTOMTAB != null)
                                                AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(session, null, "", "loc");
                                        } else {
                                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText(status)
                                                    .setContentText(responsebody)
                                                    .show();
                                        }
                                    }
                                }, AppConfig.GET_AEPS_SETTINGS_LITE_URL, params);
                            }
                        } else if (ID == 1002) {
                            // Tiles 1002 and 1003 share a label but open SettlementActivity and
                            // EkoSettlementActivity respectively, each gated by its own session
                            // flag in getAepsList.
                            Intent intent = new Intent(getActivity(), SettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 1003) {
                            Intent intent = new Intent(getActivity(), EkoSettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 1004) {

                        } else if (ID == 1005) {
                            // Report tile, shown when getEnableaeps is "true"; it opens
                            // AepsReportActivity with no extras.
                            Intent intent = new Intent(getActivity(), AepsReportActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_aeps).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the recharge tiles in order 101, 102, 107, 100. The prepaid flag gates both the
     * mobile tile 101 and the cashback tile 100, while 107 depends on a boolean from the login
     * response.
     */
    public List<HomeTabBean> getRechargesList() {
        List<HomeTabBean> modelList = new ArrayList<>();
        try {
            if (session.getEnablePrepaid().equals("true"))
                modelList.add(new HomeTabBean(101, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "101"));
            if (session.getEnableDth().equals("true"))
                modelList.add(new HomeTabBean(102, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "102"));
            if (session.LOGIN_RESPONSE().isEnablegoogleplayrecharge())
                modelList.add(new HomeTabBean(107, R.drawable.play_store, AppConfig.GOOGLE_PLAY_STORE_HOME, "107"));
            if (session.getEnablePrepaid().equals("true"))
                modelList.add(new HomeTabBean(100, R.drawable.ic_roffer, getResources().getString(R.string.CashBack_HOME), "100"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return modelList;
    }

    /**
     * Wires the recharge grid. Most tiles open OperatorsActivity with a SELECTTYPE constant; 107
     * opens DyanmicActivity with a fixed operator code.
     */
    public final void PanelIconRecharges() {
        try {
            if (getRechargesList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getRechargesList(), "");
                gridviewtab_rech.setAdapter(adapter);
                gridviewtab_rech.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position is mapped back through a fresh getRechargesList call.
                        // Example: with prepaid off and DTH and 107 on, the list is [102, 107], so
                        // position 1 opens DyanmicActivity.
                        int ID = getRechargesList().get(position).getId();
                        String name = getRechargesList().get(position).getName();
                        if (ID == 100) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            // Cashback ignores the tile label and passes the AppConfig.CASHBACK
                            // title with the R_OFFER select type, whereas 101 and 102 pass the
                            // tile's own label as the title.
                            intent.putExtra(AppConfig.TITLE, AppConfig.CASHBACK);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.R_OFFER);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 101) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, name);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Prepaid);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 102) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, name);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.DTH);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 107) {
                            // Tile 107 goes straight to the dynamic form with operator code
                            // "3001". The icon URL is IMG_URL, then the session icon path, then
                            // AppConfig.GOOGLE_PLAY_STORE, then ICON_FORMAT.
                            Intent n = new Intent(getActivity(), DyanmicActivity.class);
                            n.putExtra(AppConfig.SELECTTYPE, AppConfig.WALLET_RECHARGE);
                            n.putExtra(AppConfig.OPCODE, "3001");
                            n.putExtra(AppConfig.OPICON, AppConfig.IMG_URL + session.getIconPath() + AppConfig.GOOGLE_PLAY_STORE + AppConfig.ICON_FORMAT);
                            n.putExtra(AppConfig.OPNAME, AppConfig.GOOGLE_PLAY_STORE);
                            n.putExtra(AppConfig.TITLE, AppConfig.GOOGLE_PLAY_STORE);
                            // PROVIDERTYPE is looked up from Constant.OP by that code.
                            // getOperatorID returns "0" when the operator list is empty or has no
                            // matching code.
                            n.putExtra(AppConfig.PROVIDERTYPE, getOperatorID("3001"));
                            getActivity().startActivity(n);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_rech).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the bill tiles 201, 202, 204, 309, 308, 104, 105, 301, each under its own "true"
     * flag. IDs from different ranges share this grid, which is why the click handler dispatches
     * on ID, not on position.
     */
    public List<HomeTabBean> getBillList() {
        List<HomeTabBean> modelList = new ArrayList<>();
        try {
            if (session.getEnablePostpaid().equals("true"))
                modelList.add(new HomeTabBean(201, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "201"));
            if (session.getEnableLandline().equals("true"))
                modelList.add(new HomeTabBean(202, R.drawable.ic_telephone, getResources().getString(R.string.LANDLINE_HOME), "202"));
            if (session.getEnableElectricity().equals("true"))
                modelList.add(new HomeTabBean(204, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "204"));
            // LPG gas (309) and life insurance (308) come before FASTag and cable TV, so the grid
            // order follows the if statements, not the numeric IDs.
            if (session.enablelpggas().equals("true"))
                modelList.add(new HomeTabBean(309, R.drawable.ic_gas_icon, getResources().getString(R.string.lpggas_HOME), "309"));
            if (session.enablelifeinsurance().equals("true"))
                modelList.add(new HomeTabBean(308, R.drawable.ic_life_insu, getResources().getString(R.string.lifeinsurance_HOME), "308"));
            if (session.enablefastag().equals("true"))
                modelList.add(new HomeTabBean(104, R.drawable.ic_fastag, getResources().getString(R.string.fastag_HOME), "104"));
            if (session.enablecabletv().equals("true"))
                modelList.add(new HomeTabBean(105, R.drawable.ic_cabletv, getResources().getString(R.string.cabletv_HOME), "105"));
            if (session.enableloan().equals("true"))
                modelList.add(new HomeTabBean(301, R.drawable.ic_loan, getResources().getString(R.string.loan_HOME), "301"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return modelList;
    }

    /**
     * Every bill tile opens OperatorsActivity; only the title resource and the SELECTTYPE constant
     * differ per ID. Adding a bill type therefore needs a new tile in getBillList plus a matching
     * branch here.
     */
    public final void PanelIconBills() {
        try {
            if (getBillList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getBillList(), "");
                gridviewtab_bill.setAdapter(adapter);
                gridviewtab_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same position rule.
                        int ID = getBillList().get(position).getId();
                        String name = getBillList().get(position).getName();
                        // Titles here come from the TITLE_ strings, not the tile label, so a tile
                        // and its screen title can read differently.
                        if (ID == 201) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Postpaid);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 202) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Landline);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 204) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Electricity);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 308) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Life_Insurance);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 309) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.LPG_Gas);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 104) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.FASTag);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 105) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_CABLETV_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Cable_TV);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 301) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.LOAN);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_bill).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the utility tiles. Each has its own "true" flag, and the list order follows the if
     * statements. Tile 300 takes its label from AppConfig.CHALLAN_HOME instead of a string
     * resource.
     */
    public List<HomeTabBean> getUtilityList() {
        List<HomeTabBean> modelList = new ArrayList<>();
        try {
            if (session.getEnableDatacard().equals("true"))
                modelList.add(new HomeTabBean(103, R.drawable.ic_datacard_icon, getResources().getString(R.string.DATACARD_HOME), "103"));
            if (session.getEnableWalletrecharge().equals("true"))
                modelList.add(new HomeTabBean(106, R.drawable.ic_wallet, getResources().getString(R.string.WALLET_HOME), "106"));
            // Tile 297 uses the same DTH connection flag as booking tile 401. When that flag is
            // on, both grids show an entry that opens OperatorsActivity with DTHCONNS.
            if (session.getEnableDthconnection().equals("true"))
                modelList.add(new HomeTabBean(297, R.drawable.ic_dish_conn, getResources().getString(R.string.DTH_CONN_HOME), "297"));
            if (session.getEnableGas().equals("true"))
                modelList.add(new HomeTabBean(205, R.drawable.ic_gas_icon, getResources().getString(R.string.GAS_HOME), "205"));
            if (session.getEnableBroadband().equals("true"))
                modelList.add(new HomeTabBean(203, R.drawable.ic_router, getResources().getString(R.string.BROADBAND_HOME), "203"));
            if (session.getEnableWaterbill().equals("true"))
                modelList.add(new HomeTabBean(206, R.drawable.ic_water, getResources().getString(R.string.WATER_HOME), "206"));
            if (session.getEnableInsurence().equals("true"))
                modelList.add(new HomeTabBean(298, R.drawable.ic_umbrella, getResources().getString(R.string.INSURANCE_HOME), "298"));
            if (session.getEnableTrafficchallan().equals("true"))
                modelList.add(new HomeTabBean(300, R.drawable.ic_challan, AppConfig.CHALLAN_HOME, "300"));
            if (session.enableclubsandassociations().equals("true"))
                modelList.add(new HomeTabBean(302, R.drawable.ic_event_note, getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME), "302"));
            if (session.enablecreditcard().equals("true"))
                modelList.add(new HomeTabBean(303, R.drawable.ic_credit_debit_new, getResources().getString(R.string.TITLE_CREDITCARD_HOME), "303"));
            if (session.enableeducationfees().equals("true"))
                modelList.add(new HomeTabBean(304, R.drawable.ic_event_note, getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME), "304"));
            if (session.enablehealthinsurance().equals("true"))
                modelList.add(new HomeTabBean(305, R.drawable.ic_umbrella, getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME), "305"));
            if (session.enablehospital().equals("true"))
                modelList.add(new HomeTabBean(306, R.drawable.ic_life_insu, getResources().getString(R.string.TITLE_HOSPITAL_HOME), "306"));
            if (session.enablehousingsociety().equals("true"))
                modelList.add(new HomeTabBean(307, R.drawable.ic_home_money, getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME), "307"));
            if (session.enablemunicipalservices().equals("true"))
                modelList.add(new HomeTabBean(310, R.drawable.ic_water, getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME), "310"));
            if (session.enablemunicipaltaxes().equals("true"))
                modelList.add(new HomeTabBean(311, R.drawable.ic_rupees, getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME), "311"));
            if (session.enablemutualfund().equals("true"))
                modelList.add(new HomeTabBean(312, R.drawable.ic_money_four, getResources().getString(R.string.TITLE_MUTUALFUND_HOME), "312"));
            if (session.enablesubscriptionfees().equals("true"))
                modelList.add(new HomeTabBean(313, R.drawable.ic_event_note, getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME), "313"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return modelList;
    }

    /**
     * Wires the utility grid. Each ID opens OperatorsActivity with its own title and SELECTTYPE,
     * except 103, which reuses the tile label, and 300, which uses TRAFFIC_CHALLAN as both title
     * and type.
     */
    public final void PanelIconUtility() {
        try {
            if (getUtilityList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getUtilityList(), "");
                gridviewtab_Utility.setAdapter(adapter);
                gridviewtab_Utility.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // As in the other grids, the ID is read from a freshly built list at the
                        // clicked position, so the flags must not have changed since the adapter
                        // was created.
                        int ID = getUtilityList().get(position).getId();
                        String name = getUtilityList().get(position).getName();
                        if (ID == 103) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, name);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Data_Card);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 106) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.WALLET_RECHARGE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 205) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Gas);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 206) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Water);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 203) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Broadband);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 297) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.DTHCONNS);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 298) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Insurance);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 299) {
                            Intent n = new Intent(getActivity(), DyanmicActivity.class);
                            n.putExtra(AppConfig.SELECTTYPE, AppConfig.WALLET_RECHARGE);
                            n.putExtra(AppConfig.OPCODE, "999");
                            n.putExtra(AppConfig.OPICON, AppConfig.IMG_URL + session.getIconPath() + AppConfig.GOOGLE_PLAY_STORE + AppConfig.ICON_FORMAT);
                            n.putExtra(AppConfig.OPNAME, AppConfig.GOOGLE_PLAY_STORE);
                            n.putExtra(AppConfig.TITLE, AppConfig.GOOGLE_PLAY_STORE);
                            getActivity().startActivity(n);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 300) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, AppConfig.TRAFFIC_CHALLAN);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.TRAFFIC_CHALLAN);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 302) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Clubs_and_Associations);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 303) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Credit_Card);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 304) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Education_Fees);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 305) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Health_Insurance);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 306) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Hospital);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 307) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Housing_Society);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 310) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Municipal_Services);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 311) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Municipal_Taxes);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 312) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Mutual_Fund);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 313) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Subscription_Fees);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_Utility).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the booking tiles 401, 403 and 404, with labels taken from AppConfig constants rather
     * than string resources.
     */
    public List<HomeTabBean> getBookingList() {
        List<HomeTabBean> modelList = new ArrayList<>();
        try {
            if (session.getEnableDthconnection().equals("true"))
                modelList.add(new HomeTabBean(401, R.drawable.ic_dish_conn, AppConfig.DTH_CONN_HOME, "401"));
            if (session.getEnablePanCard().equals("true"))
                modelList.add(new HomeTabBean(403, R.drawable.ic_datacard_icon, AppConfig.PAN_HOME, "403"));
            if (session.getEnableJioBooking().equals("true"))
                modelList.add(new HomeTabBean(404, R.drawable.ic_prepaid, AppConfig.JIO_PHONE_HOME, "404"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return modelList;
    }

    /**
     * Wires the booking grid. 401 reuses the DTH connection operator list, 403 and 404 open their
     * own screens, and any other ID falls through to a coming-soon toast.
     */
    public final void PanelIconBooking() {
        try {
            if (getBookingList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getBookingList(), "");
                gridviewtab_Booking.setAdapter(adapter);
                gridviewtab_Booking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int ID = getBookingList().get(position).getId();
                        String name = getBookingList().get(position).getName();
                        if (ID == 401) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.DTHCONNS);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 403) {
                            // PAN card and Jio booking open their own activities with no extras,
                            // using the same slide transition as the rest of this grid.
                            Intent n = new Intent(getActivity(), PancardActivity.class);
                            getActivity().startActivity(n);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 404) {
                            Intent n = new Intent(getActivity(), JioBookingActivity.class);
                            getActivity().startActivity(n);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_Booking).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the money transfer tiles. 1101 to 1103 take their labels from names stored in the
     * session. 1104 and 1106 both appear under the getEnableMoneyTransferImps flag, labelled from
     * RBLConstant and SPConstant. 904 and 905 add scan-to-pay and wallet-to-wallet.
     */
    public List<HomeTabBean> getDMTList() {
        List<HomeTabBean> modelList = new ArrayList<>();
        try {
            if (session.getEnableIPay().equals("true"))
                modelList.add(new HomeTabBean(1101, R.drawable.ic_home_money, session.getPrefSettingsIPayName(), "1101"));
            if (session.getEnableImps_EKO().equals("true"))
                modelList.add(new HomeTabBean(1102, R.drawable.ic_money_four, session.getPrefSettingsEkoName(), "1102"));
            if (session.getEnableImps_Clare().equals("true"))
                modelList.add(new HomeTabBean(1103, R.drawable.ic_money_two, session.getPrefSettingsClareName(), "1103"));
            if (session.getEnableMoneyTransferImps().equals("true"))
                modelList.add(new HomeTabBean(1104, R.drawable.ic_home_money, RBLConstant.RBLDMR.getName(), "1104"));
            if (session.getEnableMoneyTransferImps().equals("true"))
                modelList.add(new HomeTabBean(1106, R.drawable.ic_home_money, SPConstant.SPMSG.getName(), "1106"));
            if (session.getEnableScanToPay().equals("true"))
                modelList.add(new HomeTabBean(904, R.drawable.qr_code_pay, getResources().getString(R.string.UPI_SCAN), "904"));
            if (session.LOGIN_RESPONSE().isEnablewallettowallettransfer()) {
                // Tile 905 depends on a boolean from the login response rather than on a "true"
                // string from the session.
                modelList.add(new HomeTabBean(905, R.drawable.qr_code_pay, getResources().getString(R.string.wallet_to_wallet), "905"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return modelList;
    }

    /**
     * Wires the money transfer grid. Most tiles start an activity; 1104 and 1106 instead swap a
     * fragment into R.id.rootLayout and add the swap to the back stack, so back returns to this
     * dashboard.
     */
    public final void PanelIconDMT() {
        try {
            if (!getDMTList().isEmpty()) {
                adapter = new HomeTabAdapter(getActivity(), getDMTList(), "");
                gridviewtab_dmt.setAdapter(adapter);
                gridviewtab_dmt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int ID = getDMTList().get(position).getId();
                        String name = getDMTList().get(position).getName();

                        if (ID == 1101) {
                            // The DMR type is written to the session before any branch, so
                            // whichever screen opens next, money transfer or KYC, sees IPAY_TYPE.
                            session.setDMRType(AppConfig.IPAY_TYPE);
                            // Routing: KYC mandatory and approved, or KYC not mandatory, opens
                            // MoneyIPayActivity; only mandatory and unapproved opens
                            // KYCIPayActivity.
                            if (session.LOGIN_RESPONSE().isIpaydmrkycmandatory()) {
                                if (session.LOGIN_RESPONSE().isIsipaykycapproved()) {
                                    Intent intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else {
                                    Intent intent = new Intent(getActivity(), KYCIPayActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        } else if (ID == 1102) {
                            Intent intent = new Intent(getActivity(), MoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 1103) {
                            Intent intent = new Intent(getActivity(), ClareMoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 1104) {
                            // The RBL entry fragment takes HomeFragment's place in CustomActivity's rootLayout.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.rootLayout, new MoneyRBLFragment()).addToBackStack(null).commit();
                        } else if (ID == 1106) {
                            // The SPaisa entry fragment takes HomeFragment's place in CustomActivity's rootLayout.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.rootLayout, new MoneySPaisaFragment()).addToBackStack(null).commit();
                        } else if (ID == 1105) {
                            MoveWallet();
                        } else if (ID == 904) {
                            // 904 opens UPIPayActivity, while 905, labelled wallet to wallet,
                            // opens ScanPayActivity.
                            Intent intent = new Intent(getActivity(), UPIPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 905) {
                            Intent n = new Intent(getActivity(), ScanPayActivity.class);
                            getActivity().startActivity(n);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_dmt).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns four fixed tiles, 1201 to 1204, with no session flag, so the social section is
     * hidden only if building the list throws before the first add.
     */
    public List<HomeTabBean> getSocialMediaList() {
        List<HomeTabBean> modelList = new ArrayList<>();
        try {
            // Labels are string resources, so the social tiles follow the app's language settings
            // like the other resource-labelled tiles.
            modelList.add(new HomeTabBean(1201, R.drawable.ic_youtube_round, getResources().getString(R.string.youtube), "1201"));
            modelList.add(new HomeTabBean(1202, R.drawable.ic_telegram_round, getResources().getString(R.string.telegram), "1202"));
            modelList.add(new HomeTabBean(1203, R.drawable.ic_instagram_round, getResources().getString(R.string.instagram), "1203"));
            modelList.add(new HomeTabBean(1204, R.drawable.ic_facebook_round, getResources().getString(R.string.facebook), "1204"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return modelList;
    }

    /**
     * Wires the social grid. Each tile fires an ACTION_VIEW intent with a URI constant from
     * AppConfig, handing the link to whatever app claims it.
     */
    public final void PanelIconSocialMedia() {
        try {
            if (getSocialMediaList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getSocialMediaList(), "");
                gridviewtab_social.setAdapter(adapter);
                gridviewtab_social.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int ID = getSocialMediaList().get(position).getId();
                        String name = getSocialMediaList().get(position).getName();
                        if (ID == 1201) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConfig.YOUTUBE));
                            startActivity(intent);
                        } else if (ID == 1202) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConfig.TELEGRAM));
                            startActivity(intent);
                        } else if (ID == 1203) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConfig.INSTA));
                            startActivity(intent);
                        } else if (ID == 1204) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConfig.FB));
                            startActivity(intent);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_social).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the dealer dashboard from the role. SDealer gets every tile its flags allow, MDealer
     * the same minus the MDealer list 1703, and Dealer also loses the Dealer list 1704; 1701 and
     * 1707 are always present. Example: a Dealer with add allowed, reverse not allowed, vendors
     * not allowed and payment requests allowed gets [1701 labelled ADD_USERS, 1702 labelled CR,
     * 1706, 1707].
     */
    public List<HomeTabBean> getPanelList() {
        List<HomeTabBean> modelList = new ArrayList<>();
        try {
            if (session.getUSER_ROLE().equals("SDealer")) {
                modelList.add(new HomeTabBean(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                // 1702 appears only when adding is allowed. The reverse flag then changes only its
                // label between CR_DR and CR, and the click opens the same CreditAndDebitActivity
                // either way.
                if (session.getAllowAdd().equals("true")) {
                    if (session.getAllowReverse().equals("true")) {
                        modelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        modelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (session.getPrefAllowCreateMDealer().equals("true")) {
                    modelList.add(new HomeTabBean(1703, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "1703"));
                }
                if (session.getPrefAllowCreateDealer().equals("true")) {
                    modelList.add(new HomeTabBean(1704, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "1704"));
                }
                if (session.getPrefAllowCreateVendor().equals("true")) {
                    modelList.add(new HomeTabBean(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (session.getAllowUserPaymentrequestlist().equals("true")) {
                    modelList.add(new HomeTabBean(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                modelList.add(new HomeTabBean(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));
            }
            // The role checks are separate ifs, but one role string can equal only one of them, so
            // exactly one block adds tiles for a dealer role and none for any other.
            if (session.getUSER_ROLE().equals("MDealer")) {
                modelList.add(new HomeTabBean(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                if (session.getAllowAdd().equals("true")) {
                    if (session.getAllowReverse().equals("true")) {
                        modelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        modelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (session.getPrefAllowCreateDealer().equals("true")) {
                    modelList.add(new HomeTabBean(1704, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "1704"));
                }
                if (session.getPrefAllowCreateVendor().equals("true")) {
                    modelList.add(new HomeTabBean(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (session.getAllowUserPaymentrequestlist().equals("true")) {
                    modelList.add(new HomeTabBean(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                modelList.add(new HomeTabBean(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));
            }
            if (session.getUSER_ROLE().equals("Dealer")) {
                modelList.add(new HomeTabBean(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                if (session.getAllowAdd().equals("true")) {
                    if (session.getAllowReverse().equals("true")) {
                        modelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        modelList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (session.getPrefAllowCreateVendor().equals("true")) {
                    modelList.add(new HomeTabBean(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (session.getAllowUserPaymentrequestlist().equals("true")) {
                    modelList.add(new HomeTabBean(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                modelList.add(new HomeTabBean(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return modelList;
    }

    /**
     * Wires the dealer dashboard. It is reached only from loadUI for the three dealer roles, since
     * gridviewtab_panel is looked up only there.
     */
    public final void PanelIconPanel() {
        try {
            if (getPanelList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getPanelList(), "");
                gridviewtab_panel.setAdapter(adapter);
                gridviewtab_panel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int ID = getPanelList().get(position).getId();
                        String name = getPanelList().get(position).getName();
                        if (ID == 1701) {
                            Intent intent = new Intent(getActivity(), CreateUserActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 1702) {
                            Intent intent = new Intent(getActivity(), CreditAndDebitActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 1703) {
                            // The three list tiles share UserListActivity and differ only in the
                            // ROLE extra: "MDealer", "Dealer" or "Vendor".
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.ROLE, "MDealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (ID == 1704) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.ROLE, "Dealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (ID == 1705) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.ROLE, "Vendor");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (ID == 1706) {
                            Intent intent = new Intent(getActivity(), UserPaymentRequestActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (ID == 1707) {
                            Intent intent = new Intent(getActivity(), DownActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_panel).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }





    /**
     * Requests the last ten transactions. The reply arrives in onStatus as "LAST", which builds
     * the strip from Constant.LASTTEN. Called from onCreateView and again from each loadUI.
     */
    public final void loadLastTen() {
        try {
            // Each request helper in this class follows the same pattern: a network check, a map
            // with the API token and the JSON format, then a call on a request singleton with
            // requestListener. When offline, an error dialog is shown instead.
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                LastTenListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.LASTTEN_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Requests the top banner list. The reply is handled as status "899" in onStatus, which calls
     * setBannerSlider.
     */
    public void getsliderimages() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                SliderImageRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.USER_GETSLIDER_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the bottom slider; the reply is handled as status "900" and drawn by
     * setBannerSliderBottom.
     */
    public void getsliderimages2() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                SliderImage2Request.getInstance(getActivity()).serverRequest(requestListener, AppConfig.USER_GETSLIDER2_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-verifies the stored login against AppConfig.VERIFYTOKE_URL using the session user name
     * and an empty parameter map. No progress dialog is shown, so the swipe spinner is the only
     * busy indicator. Called on creation, on pull refresh, after a MOVE reply and after the AEPS
     * activity returns.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                HashMap<String, String> hashMap = new HashMap<>();
                LoginRequest.getInstance(getActivity()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, hashMap);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends a call-me request with the dialog shown. A "CALL" reply is displayed as a success
     * dialog titled with the status and showing the response body.
     */
    public final void callMe() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                // Unlike userLogin, this request shows the shared dialog. onStatus hides it on the
                // CALL reply or on any other status.
                pDialog.setMessage(getActivity().getString(R.string.please_wait));
                showDialog();
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                CallMeRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.CALLME_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the logout request; ALLDEVICE picks the all-devices URL over the single-session one.
     * Both replies are handled by the LOGOUT branch of onStatus, which resets the stored token.
     */
    public void Logout(boolean ALLDEVICE) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                if (ALLDEVICE) {
                    LogoutRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.USER_LOGOUT_ALL_DEVICES_URL, params);
                } else {
                    LogoutRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.USER_LOGOUT_URL, params);
                }
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Single dispatcher for every reply sent with requestListener. It always stops the refresh
     * spinner and hides the dialog first, then compares the status case-sensitively against each
     * known value. Any status not listed ends in the generic server error dialog. A null status
     * throws inside the try and is only logged.
     */
    @Override
    public void onStatus(String status, String responsebody) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            hideDialog();
            if (status.equals("LAST")) {
                // Each LAST reply creates a new adapter and layout manager, rebinding the strip to
                // Constant.LASTTEN as it stands when the reply is handled.
                lasthorizontaladapter = new LastHorizontalAdapter(Constant.LASTTEN);
                LinearLayoutManager horizontalLayoutManager
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                lastten_horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
                lastten_horizontal_recycler_view.setAdapter(lasthorizontaladapter);
            } else if (status.equals("SUCCESS")) {
                // On SUCCESS the notice text is refreshed when it has at least two characters;
                // otherwise its row is hidden.
                if (session.getUSER_APP_NOTICE().length() > 1) {
                    textView1.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
                    textView1.setSingleLine(true);
                    textView1.setSelected(true);
                } else {
                    view.findViewById(R.id.notice).setVisibility(View.GONE);
                }

                // The listener captured in onCreate receives "1" and "2". It is skipped when
                // AppConfig.BALUPDATELISTENER_CUSTOMTAB was still null at that time.
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
                // Rebuilding the grids here is what makes the service tiles follow flags that
                // changed on the server since the last check.
                loadUI();

            } else if (status.equals("LOGINOTP")) {
                // LOGINOTP, like FAILED below, finishes the host activity after starting
                // LoginActivity, so back does not return to the dashboard.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("899")) {
                // Status codes "899" and "900" select the top and bottom sliders. The banner lists
                // themselves are read from Constant inside those methods.
                setBannerSlider();
            } else if (status.equals("900")) {
                setBannerSliderBottom();
            } else if (status.equals("CALL")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(status)
                        .setContentText(responsebody)
                        .show();
            } else if (status.equals("LOGOUT")) {
                // Passes AppConfig.USER_LOGOUT and AppConfig.USER_TOKEN to setApiToken in place of
                // the real values. The custom tab listener is then told "logout" and the body is
                // shown as a toast. The "" + prefix turns a null body into the text "null" instead
                // of failing.
                session.setApiToken(AppConfig.USER_LOGOUT, AppConfig.USER_TOKEN, AppConfig.USER_TOKEN);
                if (AppConfig.BALUPDATELISTENER_CUSTOMTAB != null)
                    AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(session, null, "", "logout");
                Toast.makeText(getActivity(), "" + responsebody, Toast.LENGTH_LONG).show();
            } else if (status.equals("100")) {
                try {
                    RESPONSE = responsebody;
                    // Four empty forms are rejected before parsing: null, the text "null", "" and
                    // "[]". A body that is some other JSON array, or that lacks a key, makes
                    // JSONObject throw. The inner catch only prints the trace, so no message
                    // reaches the user.
                    if (RESPONSE != null && !RESPONSE.equals("null") && !RESPONSE.equals("") && !RESPONSE.equals("[]")) {
                        JSONObject object = new JSONObject(RESPONSE);
                        final String statuscode1 = object.getString("statuscode");
                        final String message1 = object.getString("status");
                        // Only a statuscode of SUCCESS launches EkoPayActivity; any other value
                        // shows the "status" field as a short toast.
                        if (statuscode1.equals("SUCCESS")) {
                            environment = object.getString("environment");
                            product = object.getString("product");
                            secret_key_timestamp = object.getString("secret_key_timestamp");
                            secret_key = object.getString("secret_key");
                            developer_key = object.getString("developer_key");
                            initiator_id = object.getString("initiator_id");
                            callback_url = object.getString("callback_url");
                            user_code = object.getString("user_code");
                            initiator_logo_url = object.getString("initiator_logo_url");
                            partner_name = object.getString("partner_name");

                            // The ten values go into the intent extras under the same key names
                            // they had in the JSON reply.
                            Intent aepsIntent = new Intent(getActivity(), EkoPayActivity.class);
                            Bundle bundle = new Bundle();

                            bundle.putString("environment", environment);
                            bundle.putString("product", product);
                            bundle.putString("secret_key_timestamp", secret_key_timestamp);
                            bundle.putString("secret_key", secret_key);
                            bundle.putString("developer_key", developer_key);
                            bundle.putString("initiator_id", initiator_id);
                            bundle.putString("callback_url", callback_url);
                            bundle.putString("user_code", user_code);
                            bundle.putString("initiator_logo_url", initiator_logo_url);
                            bundle.putString("partner_name", partner_name);

                            aepsIntent.putExtras(bundle);
                            // Started for a result with AEPS_REQUEST_CODE, so onActivityResult can
                            // rerun userLogin when it returns.
                            startActivityForResult(aepsIntent, AEPS_REQUEST_CODE);

                        } else {
                            Toast.makeText(getActivity(), "" + message1, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (status.equals("101")) {
                // 101 and ERROR both show the server's body text in an error dialog. The final
                // else instead ignores the body and shows the generic server message.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(responsebody)
                        .show();
            } else if (status.equals("MOVE")) {
                // After a successful wallet move, the success dialog opens and userLogin runs at
                // once, refreshing the session data behind the dashboard.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(responsebody)
                        .show();
                userLogin();
            } else if (status.equals("1317")) {
                // 1317 opens KycActivity directly with SELECTTYPE "NO"; 876 does the same after
                // first showing a centred toast with the body.
                Intent intent1 = new Intent(getActivity(), KycActivity.class);
                intent1.putExtra(AppConfig.SELECTTYPE, "NO");
                getActivity().startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("1282")) {
                // 1282 and 302 both open the OTP dialog with the response body as its summary. The
                // code entered there then goes to OTPVerify.
                OTPDialog(responsebody);
            } else if (status.equals("876")) {
                Toast toast = Toast.makeText(getActivity(), responsebody, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent intent1 = new Intent(getActivity(), KycActivity.class);
                intent1.putExtra(AppConfig.SELECTTYPE, "NO");
                getActivity().startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("302")) {
                OTPDialog(responsebody);
            } else if (status.equals("FAILED")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(responsebody)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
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

    /**
     * Entry point for other screens through AppConfig.BALUPDATELISTENER. A non-null session and
     * transaction trigger userLogin, "log" triggers a single-device logout, and "ONOFF" reapplies
     * the change-pin visibility. The checks are independent, so one call can do more than one. A
     * null message throws at the first equals and is recorded without a printed stack trace.
     */
    @Override
    public void onUpdate(SessionManager sessionManager, RechargeBean transactionBean, String message, String resultdata) {
        try {
            if (sessionManager != null && transactionBean != null) {
                userLogin();
            }
            if (message.equals("log")) {
                Logout(false);
            }
            if (message.equals("ONOFF")) {
                if (session.enablepin().equals("true")) {
                    view.findViewById(R.id.change_pin).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.change_pin_line).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.change_pin).setVisibility(View.GONE);
                    view.findViewById(R.id.change_pin_line).setVisibility(View.GONE);
                }
            }
            // Same one-time ImageLoader initialisation as in onCreate; it does nothing when the
            // loader is already set up.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fills the top slider from Constant.BANNER. Spaces in each URL become %20, so "a b.png" loads
     * as "a%20b.png". An empty list shows one transparent drawable, so the slider is never left
     * without a banner. The click listener does nothing.
     */
    public final void setBannerSlider() {
        try {
            List<Banner> banners = new ArrayList<>();
            if (Constant.BANNER.size() > 0) {
                for (int i = 0; i < Constant.BANNER.size(); i++) {
                    // replaceAll takes a regular expression, but a single space matches only
                    // itself, so only spaces are encoded and every other character passes through
                    // unchanged.
                    banners.add(new RemoteBanner(Constant.BANNER.get(i).getBannerurl().replaceAll(" ", "%20")));
                }
            } else {
                banners.add(new DrawableBanner(R.drawable.ic_transparent));
            }
            bannerSlider.setBanners(banners);
            bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Bottom slider version. It removes the old banners first, then falls back to the logo
     * drawable when Constant.BANNER2 is empty.
     */
    public final void setBannerSliderBottom() {
        try {
            bannerSlider2.removeAllBanners();
            List<Banner> banners = new ArrayList<>();
            if (Constant.BANNER2.size() > 0) {
                for (int i = 0; i < Constant.BANNER2.size(); i++) {
                    banners.add(new RemoteBanner(Constant.BANNER2.get(i).getBannerurl().replaceAll(" ", "%20")));
                }
            } else {
                banners.add(new DrawableBanner(R.drawable.logo));
            }
            bannerSlider2.setBanners(banners);
            bannerSlider2.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests offer data through requestListener. The offers tile calls this and then
     * OffersDialog straight away, and the dialog reads the title and HTML already stored in the
     * session, so it does not wait for this reply.
     */
    private void userOffers() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                OffersRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.OFFERDATA_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared dialog only if it is not already showing, so overlapping requests do not
     * stack it.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing, since onStatus calls this for every reply, including replies to
     * requests that never showed the dialog.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Builds the offers strip in the order refer (3), today's offers (2, only when
     * getPrefEnableOffers is "true") and cashback (1). The icons are raw Lottie animation
     * resources, not drawables, which is why the adapter passes them to setAnimation.
     */
    public List<HomeTabBean> getOffersList() {
        List<HomeTabBean> modelList = new ArrayList<>();
        try {
            modelList.add(new HomeTabBean(3, R.raw.referearn, getResources().getString(R.string.offers_Refer), "3"));
            if (session.getPrefEnableOffers().equals("true"))
                modelList.add(new HomeTabBean(2, R.raw.gift, getResources().getString(R.string.offers_today), "2"));
            modelList.add(new HomeTabBean(1, R.raw.cashback, getResources().getString(R.string.offers_cashback), "1"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return modelList;
    }

    /**
     * Non-static inner adapter over the offers list. Being inner lets its view holder call the
     * fragment's startActivity, userOffers and OffersDialog directly.
     */
    public class OffersHorizontalAdapter extends RecyclerView.Adapter<OffersHorizontalAdapter.MyViewHolder> {
        public List<HomeTabBean> OFFERS_HORIZONTAL_LIST;

        public OffersHorizontalAdapter(List<HomeTabBean> modelList) {
            this.OFFERS_HORIZONTAL_LIST = modelList;
        }

        @Override
        public OffersHorizontalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view_offers, parent, false);
            return new OffersHorizontalAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OffersHorizontalAdapter.MyViewHolder holder, final int position) {
            try {
                if (OFFERS_HORIZONTAL_LIST.size() > 0) {
                    // getIcon holds a raw resource ID here, played by
                    // LottieAnimationView.setAnimation rather than set as an image.
                    holder.offers_image.setAnimation(OFFERS_HORIZONTAL_LIST.get(position).getIcon());
                    holder.offers_text.setText(OFFERS_HORIZONTAL_LIST.get(position).getName());
                    holder.ok.setTag(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public int getItemCount() {
            return OFFERS_HORIZONTAL_LIST.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public LottieAnimationView offers_image;
            public TextView offers_text;
            public LinearLayout ok;

            /**
             * Finds the three views once per holder and makes the ok row, not the whole item, the
             * click target.
             */
            public MyViewHolder(View view) {
                super(view);
                offers_image = (LottieAnimationView) view.findViewById(R.id.offers_image);
                offers_text = (TextView) view.findViewById(R.id.offers_text);
                ok = (LinearLayout) view.findViewById(R.id.ok);
                view.findViewById(R.id.ok).setOnClickListener(this);
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {
                try {
                    if (view.getId() == R.id.ok) {
                        // Dispatch is by tile ID, not by position. getAdapterPosition returns -1
                        // for an item being removed, which makes get throw; the catch below
                        // records that.
                        if (OFFERS_HORIZONTAL_LIST.get(getAdapterPosition()).getId() == 1) {
                            startActivity(new Intent(getActivity(), CashBackActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (OFFERS_HORIZONTAL_LIST.get(getAdapterPosition()).getId() == 2) {
                            userOffers();
                            OffersDialog();
                        } else if (OFFERS_HORIZONTAL_LIST.get(getAdapterPosition()).getId() == 3) {
                            startActivity(new Intent(getActivity(), ReferActivity.class));
                            requireActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (OFFERS_HORIZONTAL_LIST.get(getAdapterPosition()).getId() == 4) {
                            Toast.makeText(getActivity(), requireActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds the last-ten strip from the list handed over in the LAST branch of onStatus. Each row
     * shows number, amount, status, provider name, a provider icon and a time, with the status
     * colour chosen by comparing against AppConfig's status texts.
     */
    public class LastHorizontalAdapter extends RecyclerView.Adapter<LastHorizontalAdapter.MyViewHolder> {
        public List<LastTenBean> horizontalList;

        public LastHorizontalAdapter(List<LastTenBean> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public LastHorizontalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view_last, parent, false);
            return new LastHorizontalAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LastHorizontalAdapter.MyViewHolder holder, final int position) {
            try {
                if (horizontalList.size() > 0) {
                    if (horizontalList != null) {
                        // Status texts are matched exactly. SUCCESS, PENDING, FAILED and REFUND
                        // each get their AppConfig colour, parsed by Color.parseColor, and
                        // anything else is drawn black. The progress spinner is visible only for
                        // PENDING.
                        if (horizontalList.get(position).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                            holder.loading.setVisibility(View.GONE);
                            // Double.valueOf followed by toString always prints a decimal point,
                            // so an amount of 10 shows as "10.0". If the amount is a string that
                            // does not parse, it throws, and the outer catch leaves the row partly
                            // bound.
                            holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                            holder.mn.setText(horizontalList.get(position).getMn());
                            holder.status_first.setText(horizontalList.get(position).getStatus());
                            holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                            holder.provider.setText(horizontalList.get(position).getProvidername());
                            // Provider icon URL is the files domain, then the icon path, then the
                            // provider name, then AppConfig.ICON_FORMAT; the provider name is used
                            // without encoding.
                            final String icon_provider = session.filesdomain() + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                            ImageUtil.displayImage(holder.provider_icon, icon_provider, null);
                            Date date;
                            try {
                                // A timestamp equal to AppConfig.NULL is shown as it is. Any other
                                // value is parsed and reformatted, and a parse failure falls back
                                // to the raw text while recording the error.
                                if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                    date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                    holder.time.setText(DateTimeHelper.toPostDateTime(date));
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
                            final String icon_provider = session.filesdomain() + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                            ImageUtil.displayImage(holder.provider_icon, icon_provider, null);
                            Date date;
                            try {
                                if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                    date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                    holder.time.setText(DateTimeHelper.toPostDateTime(date));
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
                            final String icon_provider = session.filesdomain() + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                            ImageUtil.displayImage(holder.provider_icon, icon_provider, null);
                            Date date;
                            try {
                                if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                    date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                    holder.time.setText(DateTimeHelper.toPostDateTime(date));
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
                            final String icon_provider = session.filesdomain() + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                            ImageUtil.displayImage(holder.provider_icon, icon_provider, null);
                            Date date;
                            try {
                                if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                    date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                    holder.time.setText(DateTimeHelper.toPostDateTime(date));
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
                            final String icon_provider = session.filesdomain() + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                            ImageUtil.displayImage(holder.provider_icon, icon_provider, null);
                            Date date;
                            try {
                                if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                    date = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                    holder.time.setText(DateTimeHelper.toPostDateTime(date));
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
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar loading;
            public TextView mn, amt, status_first, provider, time;
            public ImageView provider_icon;

            /**
             * Looks up each row view once, so binding only sets text, colour, visibility and
             * image.
             */
            public MyViewHolder(View view) {
                super(view);
                loading = (ProgressBar) view.findViewById(R.id.loading);
                mn = (TextView) view.findViewById(R.id.mn);
                amt = (TextView) view.findViewById(R.id.amt);
                status_first = (TextView) view.findViewById(R.id.status_first);
                provider_icon = (ImageView) view.findViewById(R.id.provider_icon);
                provider = (TextView) view.findViewById(R.id.provider);
                time = (TextView) view.findViewById(R.id.time);
            }
        }
    }

    /**
     * Shows a title and an HTML offers page from the session in a borderless dialog.
     * setInitialScale(1) with a wide viewport makes the WebView start fully zoomed out, so a wide
     * page fits the screen width, and built-in zoom lets the user enlarge it. With a null base URL
     * the content loads against about:blank.
     */
    private void OffersDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            // The no-title feature must be requested before setContentView. The transparent window
            // background lets the layout's own shape show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(session.getPrefTitle());
            WebView webview = (WebView) dialog.findViewById(R.id.content);
            webview.setInitialScale(1);
            webview.getSettings().setUseWideViewPort(true);
            webview.setScrollbarFadingEnabled(true);
            webview.setVerticalScrollBarEnabled(true);
            webview.setHorizontalScrollBarEnabled(true);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.loadDataWithBaseURL(null, session.getPrefContent(), "text/html", "utf-8", null);
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Launches another installed app by package name, or shows a toast when isAppInstalled reports
     * it missing. getLaunchIntentForPackage returns null for a package with no launcher activity,
     * and the resulting failure is caught below.
     */
    public final void openApp(String packageName) {
        try {
            if (isAppInstalled(getActivity(), packageName)) {
                Intent n = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(n);
            } else {
                Toast.makeText(getActivity(), "App not installed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reports installation by asking the PackageManager for the package; NameNotFoundException
     * means not found. On Android 11 and later, package visibility rules also decide whether
     * another app can be seen at all.
     */
    public static boolean isAppInstalled(Activity context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a non-cancelable amount dialog for moving funds between wallets. Once a non-blank
     * amount is entered, it passes the trimmed text to MoveWallet(String) as typed.
     */
    public final void MoveWallet() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside taps do not close this dialog; only the cancel button or a valid
            // submit does.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.move_wallet);
            ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.loan_repay));
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(getString(R.string.dmr_main));
            final EditText amt = (EditText) dialog.findViewById(R.id.amt);
            final TextView erroramt = (TextView) dialog.findViewById(R.id.erroramt);
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button ok = (Button) dialog.findViewById(R.id.btn_submit);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input shows the inline error and keeps the dialog
                    // open. Otherwise the dialog closes before the request starts, so the progress
                    // dialog is the only one visible.
                    if (amt.getText().toString().trim().length() < 1) {
                        erroramt.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (amt.getText().toString().trim().length() > 0) {
                        dialog.dismiss();
                        erroramt.setVisibility(View.GONE);
                        MoveWallet(amt.getText().toString().trim());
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

    /**
     * Same amount dialog with a different icon and title. It feeds MoveWallet_Main_DMR(String),
     * which posts to the main-to-DMR move URL.
     */
    public final void MoveWallet_Main_DMR() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.move_wallet);
            ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_wallet_s));
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(getString(R.string.main_dmr));
            final EditText amt = (EditText) dialog.findViewById(R.id.amt);
            final TextView erroramt = (TextView) dialog.findViewById(R.id.erroramt);

            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button ok = (Button) dialog.findViewById(R.id.btn_submit);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (amt.getText().toString().trim().length() < 1) {
                        erroramt.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (amt.getText().toString().trim().length() > 0) {
                        dialog.dismiss();
                        erroramt.setVisibility(View.GONE);
                        MoveWallet_Main_DMR(amt.getText().toString().trim());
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

    /**
     * Posts the amount with the API token to AppConfig.MOVE_WALLET_URL through MoveRequest. A MOVE
     * reply shows success and reruns userLogin. The dialog message here is a fixed English string,
     * unlike the resource text that callMe uses.
     */
    public void MoveWallet(String amt) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage("Please wait...");
                showDialog();
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.AMT, amt);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                MoveRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.MOVE_WALLET_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getActivity().getString(R.string.oops))
                        .setContentText(getActivity().getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Differs from MoveWallet(String) only in the target URL, and both replies land in the same
     * MOVE branch of onStatus.
     */
    public void MoveWallet_Main_DMR(String amt) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage("Please wait...");
                showDialog();
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.AMT, amt);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                MoveRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.MOVE_WALLET_MAIN_DMR_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getActivity().getString(R.string.oops))
                        .setContentText(getActivity().getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Saves the bitmap as a PNG to images/shared_image.png in the app cache and returns a content
     * URI for it from FileProvider, with AppConfig.FILE_PROVIDER as the authority. Each call
     * overwrites the same file. The quality value 90 is ignored because PNG is lossless. On any
     * failure, such as the file lying outside the provider's configured paths, the message is
     * toasted and null is returned.
     */
    public final Uri getmageToShare(Bitmap bitmap) {
        File imagefolder = new File(getActivity().getCacheDir(), "images");
        Uri uri = null;
        try {
            // mkdirs returns false when the folder already exists, so its result is not needed; a
            // real failure shows up when the stream opens.
            imagefolder.mkdirs();
            File file = new File(imagefolder, "shared_image.png");
            // try-with-resources closes the stream even if compress throws, and does so before the
            // URI is requested.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                outputStream.flush();
            }
            uri = FileProvider.getUriForFile(getActivity(), AppConfig.FILE_PROVIDER, file);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return uri;
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap at its current size, painting the view's
     * background, or plain white when it has none, before the view itself. A view not yet laid out
     * has a width or height of 0, so createBitmap throws and null is returned.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return returnedBitmap;
    }


    /**
     * Acts only on the EkoPayActivity request code. An OK result logs the returned string when
     * AppConfig.LOG is on. For any result code, userLogin then runs to refresh the session.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == AEPS_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    if (AppConfig.LOG)
                        Log.e(TAG, result.toString());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (result != null) {
                            result.equalsIgnoreCase("");
                        }
                    }
                }
                userLogin();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    /**
     * Linear search of Constant.OP for the first operator whose provider code equals opcode,
     * returning its ID. A null or empty list, no match, or an exception all give "0". Example:
     * getOperatorID("3001") returns the ID of the entry with provider code "3001", or "0" if there
     * is none.
     */
    public final String getOperatorID(String opcode) {
        try {
            if (Constant.OP != null && Constant.OP.size() > 0) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidercode().equals(opcode)) {
                        return Constant.OP.get(i).getId();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "0";
    }


    /**
     * Starts the KYC OTP flow used when tile 1001 finds KYC unapproved. The dialog shows
     * AppConfig.PLEASE_KYC, and the reply comes back through onStatus.
     */
    private void RequestOTP() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASE_KYC);
                showDialog();
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RequestOtp.getInstance(getActivity()).serverRequest(requestListener, AppConfig.REQUEST_OTP, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the entered code with the API token to AppConfig.VERIFYUSER. The outcome is handled in
     * onStatus like every other requestListener reply.
     */
    private void OTPVerify(String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OTP, otp);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RequestOtpVerify.getInstance(getActivity()).serverRequest(requestListener, AppConfig.VERIFYUSER, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable OTP entry dialog whose summary shows the server message. Submit acts only
     * when the trimmed code has more than one character, so "5" is ignored with no feedback, while
     * "52" closes the dialog and goes to OTPVerify. Cancel just closes it.
     */
    private void OTPDialog(String msg) {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);

            TextView title = (TextView) dialog.findViewById(R.id.summary);
            title.setText(msg);
            final EditText remark = (EditText) dialog.findViewById(R.id.input_otp);
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button ok = (Button) dialog.findViewById(R.id.btn_submit);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (remark.getText().toString().trim().length() > 1) {
                        dialog.dismiss();
                        OTPVerify(remark.getText().toString().trim());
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
