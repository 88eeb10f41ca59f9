/*
 * Starts the SDK and chooses its first screen. onCreate initialises AepsApplication, reads the
 * configuration and runs failedSecurityCheck. On any failure it shows a dialog whose OK button
 * closes the screen, and no settings call is made. Otherwise SplashViewModel loads the settings.
 * onSetting stores them in memory and in SharedPref, then route opens eKYC by OTP, the daily 2FA,
 * ActionActivity or MainActivity before this screen finishes. start is the host's entry, and it
 * saves the configuration before launching.
 */
package com.lordafen.aepssdk.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.SettingResponse
import com.lordafen.aepssdk.data.UiFlow
import com.lordafen.aepssdk.ui.action.ActionActivity
import com.lordafen.aepssdk.ui.action.ResponseDisplayDialog
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity
import com.lordafen.aepssdk.ui.common.LoadingDialog
import com.lordafen.aepssdk.ui.ekycotp.EkycOtpActivity
import com.lordafen.aepssdk.ui.main.MainActivity
import com.lordafen.aepssdk.ui.scan.TranNetworkLoadingState
import com.lordafen.aepssdk.util.AepsStyleApplier
import com.lordafen.aepssdk.util.SharedPref
import com.lordafen.aepssdk.util.config.AepsConfiguration
import com.lordafen.aepssdk.util.security.CheckSystemProvider
import com.lordafen.aepssdk.util.security.SecurityProvider
import com.lordafen.aepssdk.util.security.SslPinningProvider
import com.google.gson.Gson

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The SDK's entry: runs the security checks the configuration asks for, loads the settings, then
 * routes to eKYC by OTP, the daily 2FA, or the menu of the configured UI flow.
 */
class SplashActivity : AppCompatActivity() {

    private lateinit var splashViewModel: SplashViewModel
    private lateinit var configuration: AepsConfiguration
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aeps_activity_splash)
        AepsStyleApplier.applyTitleTextStyle(this, findViewById<TextView>(R.id.titleTextView))
        AepsStyleApplier.applyStatusBarStyle(this)

        // Init must come before fetchAepsConfiguration, which reads from the application instance.
        AepsApplication.init(applicationContext)
        configuration = AepsApplication.getInstance().fetchAepsConfiguration()

        // SecurityProvider is initialised before the checks run.
        SecurityProvider.init(applicationContext)
        val failedCheck = failedSecurityCheck()
        if (failedCheck != null) {
            showErrorAndClose(failedCheck)
            // Returning here skips the view model, so the settings call never starts.
            return
        }

        splashViewModel = ViewModelProvider(this)[SplashViewModel::class.java]
        splashViewModel.tranNetworkLoadingStateLiveData().observe(this) {
            when (it) {
                TranNetworkLoadingState.LOADING -> {
                    loadingDialog = LoadingDialog.newInstance(getString(R.string.aeps_setting_loading))
                    loadingDialog?.show(supportFragmentManager, "loadingDialog")
                }

                TranNetworkLoadingState.DISMISS -> loadingDialog?.dismiss()
            }
        }
        // The result observer is attached before getSetting is called so that the emitted settings
        // reach onSetting.
        splashViewModel.settingLiveData().observe(this) { onSetting(it) }
        splashViewModel.getSetting()
    }

    /**
     * The message of the first check that fails, or null. The host turns the device checks off;
     * pinning runs only when its configuration asks for it.
     */
    private fun failedSecurityCheck(): String? {
        // The emulator test runs only when doTestDeviceCheck is true. A null value counts as
        // false.
        if (configuration.doTestDeviceCheck == true && CheckSystemProvider.isEmulator) {
            return getString(R.string.aeps_error_test_device)
        }
        // Without a pinning configuration the check passes.
        val pinning = configuration.sslPinningConfiguration ?: return null
        val pinned = try {
            SslPinningProvider.instance.pinSsl(pinning)
        } catch (e: IOException) {
            false
        }
        return if (pinned) null else getString(R.string.aeps_error_ssl_pinning)
    }

    private fun onSetting(settingResponse: SettingResponse?) {
        // A null response, or any statuscode other than "SUCCESS", ends in the error dialog. A
        // null status shows the generic message.
        if (settingResponse?.statuscode != "SUCCESS") {
            showErrorAndClose(settingResponse?.status ?: getString(R.string.aeps_something_went_wrong))
            return
        }
        AepsApplication.getInstance().settingResponse = settingResponse
        // The settings are saved as JSON, so they can still be read after the in-memory copy is
        // lost.
        SharedPref.getInstance().put(SharedPref.Key.SETTING_RESPONSE, Gson().toJson(settingResponse))
        route()
        // The splash finishes after starting the next screen, so Back does not return to it.
        finish()
    }

    /**
     * eKYC by OTP comes first, unless this start follows a verified OTP (EkycOtpActivity restarts
     * this screen without the host's extra). Then the daily 2FA, if not yet done today.
     */
    private fun route() {
        // The flag is true only when the host opened this screen through start.
        val fromHost = intent.getBooleanExtra(EXTRA_FROM_HOST, false)
        // The key is built per provider and agent Aadhaar, so each agent and provider pair keeps
        // its own last 2FA day.
        val last2faKey = "LAST_2FA_AT" + configuration.provider + configuration.retailerDetail?.aadharNumber
        // The stored value is compared as text with today's string in day/month/year form. Any
        // other value, or none, makes the daily 2FA due again.
        val today = SimpleDateFormat("dd/MM/yyyy").format(Date())
        when {
            fromHost && configuration.appFlow?.isEkycOtp(configuration.provider) == true ->
                EkycOtpActivity.start(this)

            // Reached when eKYC by OTP is not needed or the OTP has just been verified.
            configuration.enableDaily2fa == true && SharedPref.getInstance().getString(last2faKey) != today ->
                AuthenticateActivity.start(this, "WAP", "DAILY", false)

            // UI flow two skips the menu and opens ActionActivity with an empty menu label.
            configuration.uiFlow == UiFlow.FLOW_VERSION_TWO -> ActionActivity.launchActivity(this, "")

            else -> startActivity(Intent(this, MainActivity::class.java))
        }
    }

    /**
     * The screen closes only when the user presses OK.
     */
    private fun showErrorAndClose(message: String) {
        ResponseDisplayDialog.newInstance(message).apply {
            setListener(object : ResponseDisplayDialog.OnDialogOkButtonListener {
                override fun onOkButtonClicked() {
                    this@SplashActivity.finish()
                }
            })
            show(supportFragmentManager, "splashErrorDialog")
        }
    }

    companion object {
        /**
         * The extra's absence marks a restart from EkycOtpActivity.
         */
        private const val EXTRA_FROM_HOST = "aepsStartFromHost"

        /**
         * Keeps the configuration in memory and in the SDK's preferences, then opens this screen.
         */
        fun start(activity: Activity, aepsConfiguration: AepsConfiguration) {
            // start can run before the splash, so the application is initialised here as well.
            AepsApplication.init(activity.applicationContext)
            AepsApplication.getInstance().aepsConfiguration = aepsConfiguration
            // The configuration is also saved as JSON in the SDK's preferences.
            SharedPref.getInstance().put(SharedPref.Key.AEPS_CONFIG, Gson().toJson(aepsConfiguration))
            activity.startActivity(
                Intent(activity, SplashActivity::class.java).putExtra(EXTRA_FROM_HOST, true)
            )
        }
    }
}
