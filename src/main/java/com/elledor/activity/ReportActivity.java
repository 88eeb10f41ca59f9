/*
 * Shows an account report for a date range chosen by the user, in a main panel and an optional DMR
 * panel. On create, both date fields are set to today and the main report is requested at once;
 * the view button requests it again with the fields' current text. Replies arrive in onStatus.
 * "RPM" fills the main panel from Constant.REPORT and, when the session enables a separate DMR
 * balance, chains a second request. That request's "RPD" reply fills the DMR panel from
 * Constant.REPORTDMR. The progress dialog is shown before each request and hidden on every status
 * callback.
 */
package com.elledor.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.ReportDmrRequest;
import com.elledor.requestmanager.ReportMainRequest;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ReportActivity extends AppCompatActivity implements View.OnClickListener,RequestListener {
	/**
	 * Used as the Crashlytics log message in every catch block of this class.
	 */
	public static final String TAG = ReportActivity.class.getSimpleName();
	/**
	 * Set to this activity in onCreate and passed to both request singletons, so their replies
	 * come back to onStatus.
	 */
	public RequestListener requestListener;
	public Context CONTEXT;
	public SessionManager session;
	public Toolbar toolbar ;
	public ProgressDialog pDialog;

	/**
	 * dt1 and dt2 hold the from and to dates as text in the AppConfig.DD_MM_YYYY pattern; these
	 * strings, not the int fields, are what get sent to the server.
	 */
	public TextView dt1,dt2,user,main_openingbal,main_closingbalance,main_addbalance,main_baltransfer,main_totalrecharge,main_addoldrefund,main_commission,main_surcharge;
	public TextView dmr_openingbal,dmr_closingbalance,dmr_addbalance,dmr_baltransfer,dmr_totalrecharge,dmr_addoldrefund,dmr_commission,dmr_surcharge,credit_debit;
	public TextView ver;
	public LinearLayout linearLayout_main,linearLayout_dmr;

	public DatePickerDialog fromDatePickerDialog;
	public DatePickerDialog toDatePickerDialog;
	public Calendar calendar;
	/**
	 * Picker state; months are zero-based as in Calendar and DatePickerDialog. The starting values
	 * are overwritten in onCreate before any picker can open.
	 */
	public int DD1=1,MM1=1,YYYY1=2017,DD2=1,MM2=1,YYYY2=2017;

	public ReportActivity() {
	}

	static {
		// Runs once when the class loads, before any instance, so vector drawables from resources
		// work with AppCompat on this screen.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_report);

		// Cutout handling uses its own SessionManager built on the activity, separate from the
		// application-context session kept in the field.
		new SessionManager(ReportActivity.this).ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

		CONTEXT = ReportActivity.this;
		requestListener = this;
		session = new SessionManager(getApplicationContext());

		pDialog = new ProgressDialog(CONTEXT);
		// Not cancelable, so the user cannot dismiss it while a request is pending; hideDialog in
		// onStatus is the only place it is closed.
		pDialog.setCancelable(false);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(AppConfig.TODAY_REPORT);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		//for time
		calendar = Calendar.getInstance();
		// Both range ends start at today. Calendar.MONTH is zero-based, so March is stored as 2,
		// which is what the pickers expect.
		DD1 = (calendar.get(Calendar.DATE));
		MM1 = calendar.get(Calendar.MONTH);
		YYYY1 = calendar.get(Calendar.YEAR);
		DD2 = (calendar.get(Calendar.DATE));
		MM2 = calendar.get(Calendar.MONTH);
		YYYY2= calendar.get(Calendar.YEAR);

		dt1 = (TextView)findViewById(R.id.dt1);
		dt2 = (TextView)findViewById(R.id.dt2);
		user = (TextView)findViewById(R.id.user);

		linearLayout_main = (LinearLayout)findViewById(R.id.account_main);
		main_openingbal = (TextView)findViewById(R.id.main_openingbal);
		main_closingbalance = (TextView)findViewById(R.id.main_closingbalance);
		main_addbalance = (TextView)findViewById(R.id.main_addbalance);
		main_baltransfer = (TextView)findViewById(R.id.main_baltransfer);
		main_totalrecharge = (TextView)findViewById(R.id.main_totalrecharge);
		main_addoldrefund = (TextView)findViewById(R.id.main_addoldrefund);
		main_commission= (TextView)findViewById(R.id.main_commission);
		main_surcharge = (TextView)findViewById(R.id.main_surcharge);


		linearLayout_dmr = (LinearLayout)findViewById(R.id.account_dmr);
		dmr_openingbal = (TextView)findViewById(R.id.dmr_openingbal);
		dmr_closingbalance = (TextView)findViewById(R.id.dmr_closingbalance);
		dmr_addbalance = (TextView)findViewById(R.id.dmr_addbalance);
		dmr_baltransfer = (TextView)findViewById(R.id.dmr_baltransfer);
		dmr_totalrecharge = (TextView)findViewById(R.id.dmr_totalrecharge);
		dmr_addoldrefund = (TextView)findViewById(R.id.dmr_addoldrefund);
		dmr_commission= (TextView)findViewById(R.id.dmr_commission);
		dmr_surcharge = (TextView)findViewById(R.id.dmr_surcharge);

		
		// Formats the current time with the same pattern the pickers produce, so the text is in
		// the same form whichever way it was set.
		dt1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
		dt2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

		findViewById(R.id.date1).setOnClickListener(this);
		findViewById(R.id.date2).setOnClickListener(this);
		findViewById(R.id.btn_view).setOnClickListener(this);

		// Loads the report for today immediately, without waiting for the view button.
		loadMainreport(dt1 .getText().toString().trim(),dt2 .getText().toString().trim());

	}

	@Override
	public void onClick(View view) {
		// Any exception in a click handler is logged to Crashlytics and swallowed, so a failed
		// click leaves the screen unchanged.
		try {
			switch (view.getId()) {

				case R.id.btn_view:
					// Reads the displayed text rather than the int fields, so the request always
					// matches what the user sees.
					loadMainreport(dt1 .getText().toString().trim(),dt2 .getText().toString().trim());
					break;

				case R.id.date1:
					setDateOne();
					break;

				case R.id.date2:
					setDateTwo();
					break;

				default:
					break;
			}


		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	private void setDateOne()
	{
		try {
			// Opens at YYYY1/MM1/DD1, which is today at first and the last picked from-date after
			// that.
			fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Builds an M/d/yyyy string for the Date(String) parser. monthOfYear is
					// zero-based, so +1 is needed: month 2 with day 5 gives "3/5/" plus the year.
					// The result is then reformatted to the display pattern.
					String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
					Date mDate = new Date(date);
					SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH);
					String dateString = simpleDateFormat2.format(mDate);

					dt1.setText(dateString);
					// Saves the pick so that reopening the picker starts on it.
					YYYY1 = year;
					MM1 = monthOfYear;
					DD1= dayOfMonth;
				}
			}, YYYY1, MM1, DD1);
			fromDatePickerDialog.show();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	private void setDateTwo()
	{
		try {
			// Same flow as setDateOne, but it writes dt2 and the YYYY2/MM2/DD2 fields for the end
			// of the range.
			toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
					Date mDate = new Date(date);
					SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH);
					String dateString = simpleDateFormat2.format(mDate);

					dt2 .setText(dateString);
					YYYY2 = year;
					MM2 = monthOfYear;
					DD2= dayOfMonth;

				}
			}, YYYY2, MM2, DD2);
			toDatePickerDialog.show();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Sends the request only when the network check passes. Otherwise it shows a warning alert and
	 * opens no progress dialog, so nothing waits on onStatus. The API token, both date strings and
	 * a JSON format flag are posted to TODAYSREPORT_URL.
	 */
	public final void loadMainreport(String date1,String date2) {
		try {
			if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
				pDialog.setMessage(AppConfig.PLEASEWAIT);
				// showDialog skips showing when the dialog is already open, so back-to-back
				// requests do not stack dialogs.
				showDialog();
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
				params.put(AppConfig.DATE1, date1);
				params.put(AppConfig.DATE2, date2);
				params.put(AppConfig.FORMAT, AppConfig.JSON);

				ReportMainRequest.getInstance(CONTEXT).serverRequest(requestListener,AppConfig.TODAYSREPORT_URL,params);
			} else {
				new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
	 * Same parameters and network check as loadMainreport, posted to the DMR URL through
	 * ReportDmrRequest. It is called only from onStatus, after an "RPM" reply, when the separate
	 * DMR balance is enabled.
	 */
	public final void loadDmrreport(String date1,String date2) {
		try {
			if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
				pDialog.setMessage(AppConfig.PLEASEWAIT);
				showDialog();
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
				params.put(AppConfig.DATE1, date1);
				params.put(AppConfig.DATE2, date2);
				params.put(AppConfig.FORMAT, AppConfig.JSON);

				ReportDmrRequest.getInstance(CONTEXT).serverRequest(requestListener,AppConfig.TODAYSREPORT_DMR_URL,params);
			} else {
				new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
	 * Type codes are "RPM" for the main report loaded, "RPD" for the DMR report loaded, and
	 * "ERROR" to show the server's message. Any other code gets a generic server alert. A null
	 * type throws inside the try and is only logged.
	 */
	@Override
	public void onStatus(String type, String message) {

		try {
			// Runs for every type, errors included. When "RPM" chains the DMR request,
			// loadDmrreport shows the dialog again until "RPD" arrives.
			hideDialog();

			if(type.equals("RPM")) {
				setMainTextView();
				// Only the exact string "true" enables the DMR panel; any other value hides it.
				// The panel is made visible before the DMR reply arrives, so until then it shows
				// its previous text.
				if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
					loadDmrreport(dt1 .getText().toString().trim(),dt2 .getText().toString().trim());
					linearLayout_dmr.setVisibility(View.VISIBLE);
				}else {
					linearLayout_dmr.setVisibility(View.GONE);
				}
			}else if(type.equals("RPD")) {
				setDMRTextView();
			}else if(type.equals("ERROR")){
				new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(message)
						.show();
			}else{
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

	/**
	 * The isShowing guards on both helpers let them be called in any order without errors from a
	 * double show or double dismiss.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}
	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Ignores the status message and reads the static Constant.REPORT instead. It reveals the main
	 * panel and copies every field, including the user name, into the text views.
	 */
	public final void setMainTextView() {
		try {

			linearLayout_main.setVisibility(View.VISIBLE);
			user.setText(Constant.REPORT.getUser());
			main_openingbal.setText(Constant.REPORT.getOpeningbal());
			main_closingbalance.setText(Constant.REPORT.getClosingbalance());
			main_addbalance.setText(Constant.REPORT.getAddbalance());
			main_baltransfer.setText(Constant.REPORT.getBaltransfer());
			main_totalrecharge.setText(Constant.REPORT.getTotalrecharge());
			main_addoldrefund.setText(Constant.REPORT.getAddoldrefund());
			main_commission.setText(Constant.REPORT.getCommission());
			main_surcharge.setText(Constant.REPORT.getSurcharge());


		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

	/**
	 * Like setMainTextView, but it reads Constant.REPORTDMR. It is called only for "RPD" and makes
	 * the DMR panel visible itself.
	 */
	public final void setDMRTextView() {
		try {

			linearLayout_dmr.setVisibility(View.VISIBLE);
			dmr_openingbal.setText(Constant.REPORTDMR.getOpeningbal());
			dmr_closingbalance.setText(Constant.REPORTDMR.getClosingbalance());
			dmr_addbalance.setText(Constant.REPORTDMR.getAddbalance());
			dmr_baltransfer.setText(Constant.REPORTDMR.getBaltransfer());
			dmr_totalrecharge.setText(Constant.REPORTDMR.getTotalrecharge());
			dmr_addoldrefund.setText(Constant.REPORTDMR.getAddoldrefund());
			dmr_commission.setText(Constant.REPORTDMR.getCommission());
			dmr_surcharge.setText(Constant.REPORTDMR.getSurcharge());


		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

}
