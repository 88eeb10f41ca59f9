/*
 * Runs the OTP step of e-KYC as one screen with two modes, switched by isSendOtp. On first
 * creation it asks the view model to send an OTP. A send response with statuscode "SUCCESS"
 * switches the screen to verify mode and keeps the returned hash, which proceed later sends along
 * with the typed OTP. A successful verify response opens SplashActivity, and any failure shows the
 * status text as a toast. Loading-state events show and dismiss a LoadingDialog around the network
 * calls.
 */
package com.lordafen.aepssdk.ui.ekycotp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.ui.common.LoadingDialog
import com.lordafen.aepssdk.ui.scan.TranNetworkLoadingState
import com.lordafen.aepssdk.ui.splash.SplashActivity
import com.lordafen.aepssdk.util.AepsStyleApplier
import com.google.android.material.textfield.TextInputLayout

class EkycOtpActivity : AppCompatActivity() {

    private val close: ImageView by lazy { findViewById(R.id.close) }
    private val titleTextView by lazy { findViewById<TextView>(R.id.titleTextView) }

    private lateinit var ekycOtpViewModel: EkycOtpViewModel
    private lateinit var otpTextField: TextInputLayout
    private lateinit var proceedButton: Button
    private lateinit var resendButton: Button
    private var loadingDialog: LoadingDialog? = null
    /**
     * While this is true the screen is in send mode: proceed requests an OTP, and the OTP field
     * and resend button are hidden.
     */
    private var isSendOtp = true
    /**
     * Holds the hash from the last send response, which verifyOtp needs. It is cleared whenever
     * the screen falls back to send mode.
     */
    private var hash = ""
    private var loadingMessage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen draws edge to edge, and the insets listener below pads the content root by
        // the system bar insets so that views stay clear of the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ekycOtpViewModel = ViewModelProvider(this)[EkycOtpViewModel::class.java]

        setContentView(R.layout.activity_ekyc_otp)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        setupViews()
        setupListeners()
        // This runs before any response arrives, so the screen always starts in send mode.
        updateViewOnAction()
        applyCustomStyles()
        AepsStyleApplier.applyStatusBarStyle(this)
        // Skipping the call when state is restored keeps a rebuilt activity, for example after
        // rotation, from requesting another OTP.
        if (savedInstanceState == null) {
            ekycOtpViewModel.sendOtp()
        }
    }

    private fun setupViews() {
        otpTextField = findViewById(R.id.otpTextField)
        proceedButton = findViewById(R.id.proceedButton)
        resendButton = findViewById(R.id.resendButton)

        proceedButton.setOnClickListener {
            if (isSendOtp) {
                ekycOtpViewModel.sendOtp()
            } else {
                // Only an empty field is rejected here; any other text goes to verifyOtp
                // unchecked.
                if (otpTextField.editText?.text?.length == 0) {
                    Toast.makeText(this, getText(R.string.aeps_error_otp), Toast.LENGTH_SHORT)
                        .show()
                } else {
                    ekycOtpViewModel.verifyOtp(otpTextField.editText?.text.toString(), hash)
                }
            }
        }

        resendButton.setOnClickListener {
            ekycOtpViewModel.sendOtp()
        }
    }

    private fun updateViewOnAction() {
        if (isSendOtp) {
            otpTextField.visibility = View.GONE
            resendButton.visibility = View.GONE
            proceedButton.text = getString(R.string.aeps_send_otp)

            hash = ""
        } else {
            otpTextField.visibility = View.VISIBLE
            resendButton.visibility = View.VISIBLE
            proceedButton.text = getString(R.string.aeps_verify_otp)
        }
    }

    private fun setupListeners() {
        ekycOtpViewModel.sendOtpResponseLiveData().observe(this) {
            // For example, statuscode "SUCCESS" sets isSendOtp to false and shows the verify
            // layout. Any other value keeps send mode, and updateViewOnAction then wipes the hash
            // that was just stored.
            isSendOtp = it.statuscode != "SUCCESS"
            hash = it.hash.toString()
            Toast.makeText(this, it.status, Toast.LENGTH_LONG).show()
            updateViewOnAction()
        }

        ekycOtpViewModel.verifyOtpResponseLiveData().observe(this) {
            // The activity is not finished here, so it stays on the back stack under
            // SplashActivity.
            if (it.statuscode == "SUCCESS") {
                val intent = Intent(this, SplashActivity::class.java)
                startActivity(intent)
            } else {
                Toast.makeText(this, it.status, Toast.LENGTH_LONG).show()
            }
        }

        ekycOtpViewModel.tranNetworkLoadingStateLiveData().observe(this) {
            onProcessLoadingResponse(it)
        }
    }

    private fun onProcessLoadingResponse(loadingState: TranNetworkLoadingState) {
        when (loadingState) {
            TranNetworkLoadingState.LOADING -> {
                // Each LOADING event creates a new dialog and replaces the reference. A later
                // DISMISS closes only the dialog from the most recent LOADING.
                loadingDialog =
                    LoadingDialog.newInstance(getString(R.string.aeps_bank_req_message))
                loadingDialog?.show(supportFragmentManager, "loadingDialog")
            }

            TranNetworkLoadingState.DISMISS -> {
                loadingDialog?.dismiss()
            }
        }
    }

    private fun applyCustomStyles() {
        AepsStyleApplier.applyTitleTextStyle(this, titleTextView)
        AepsStyleApplier.applyCloseIconTintStyle(this, close)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(context, EkycOtpActivity::class.java)
            )
        }
    }
}
