/*
 * Drives one transaction as a chain of activity results and LiveData callbacks. onCreate either
 * opens the agent's transaction 2FA, whose answer returns under AUTH_TXN_REQUEST, or goes straight
 * to startCapture. A face device returns its capture under SCAN_CAPTURE_REQUEST, while a
 * fingerprint device first returns its info under SCAN_INFO_REQUEST and only then captures.
 * onCapture keeps the capture in raw and calls initiate. The initiate answer supplies the agent id
 * for processAeps, and the process answer closes the screen. txnId2fa and captureType survive
 * recreation through the saved state, and every failure goes through cancelWith.
 */
package com.lordafen.aepssdk.ui.scan

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.AepsDeviceList
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.InRequest
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity
import com.lordafen.aepssdk.ui.common.LoadingDialog
import com.lordafen.aepssdk.util.AepsStyleApplier
import com.lordafen.aepssdk.util.AppUtil
import com.lordafen.aepssdk.util.Constants
import com.lordafen.aepssdk.util.xml.SplitXML
import com.google.gson.Gson

/**
 * Runs one transaction for ActionActivity: the agent's transaction 2FA when asked for, the
 * customer's capture on the RD service, then initiate and process on the server. The answer is
 * left in AepsApplication.processAepsResponse (RESULT_OK); any failure returns RESULT_CANCELED
 * with PROCESS_CANCEL_MESSAGE.
 */
class ScanFingerPrintActivity : AppCompatActivity() {

    private lateinit var scanFingerViewModel: ScanFingerViewModel
    /**
     * A new dialog replaces this one on each LOADING, and DISMISS closes only the latest.
     */
    private var loadingDialog: LoadingDialog? = null

    private val close by lazy { findViewById<ImageView>(R.id.close) }
    private val titleTextView by lazy { findViewById<TextView>(R.id.titleTextView) }
    private val deviceNameTextView by lazy { findViewById<TextView>(R.id.deviceNameTextView) }
    private val messageTextView by lazy { findViewById<TextView>(R.id.messageTextView) }

    private lateinit var selectedDevice: AepsDeviceList
    private lateinit var selectedBank: Bank
    private lateinit var selectedMode: String
    /**
     * This value is only echoed back in the RESULT_OK intent. It defaults to 0 when the extra is
     * absent.
     */
    private var transactionType = 0
    private var customerMobile = ""
    private var customerAadhar = ""
    private var enteredAmount = ""

    /**
     * Stays empty when no transaction 2FA ran, and is sent in that state to processAeps.
     */
    private var txnId2fa = ""
    /**
     * Set by startCapture and read by onCapture to choose how the result is parsed. It is also
     * sent as the capture type in the request.
     */
    private var captureType = ""
    /**
     * Holds the face response text or the compacted PID XML. It is the biometric payload that
     * processTransaction sends.
     */
    private var raw = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aeps_activity_scan_finger_print)
        // Restored so that a capture result arriving after recreation is still parsed by the right
        // branch and carries the 2FA id.
        txnId2fa = savedInstanceState?.getString("txnId2fa").orEmpty()
        captureType = savedInstanceState?.getString("captureType").orEmpty()

        // Both selections arrive as JSON extras from ActionActivity and are parsed back with Gson.
        selectedDevice = Gson().fromJson(intent.getStringExtra(Constants.INTENTS.SELECTED_DEVICE), AepsDeviceList::class.java)
        selectedBank = Gson().fromJson(intent.getStringExtra(Constants.INTENTS.SELECTED_BANK), Bank::class.java)
        selectedMode = intent.getStringExtra(Constants.INTENTS.SELECTED_MODE).toString()
        transactionType = intent.getIntExtra(Constants.INTENTS.TRANSACTION_TYPE, 0)
        customerMobile = intent.getStringExtra(Constants.INTENTS.CUSTOMER_MOBILE).orEmpty()
        customerAadhar = intent.getStringExtra(Constants.INTENTS.CUSTOMER_AADHAR).orEmpty()
        enteredAmount = intent.getStringExtra(Constants.INTENTS.ENTERED_AMOUNT).orEmpty()

        titleTextView.text = selectedBank.bank_name
        deviceNameTextView.text = selectedDevice.name
        close.setOnClickListener { cancelWith(getString(R.string.aeps_transaction_cancelled)) }
        AepsStyleApplier.applyTitleTextStyle(this, titleTextView)
        AepsStyleApplier.applyDeviceNameTextStyle(this, deviceNameTextView)
        AepsStyleApplier.applyNoticeTextStyle(this, messageTextView)
        AepsStyleApplier.applyCloseIconTintStyle(this, close)
        AepsStyleApplier.applyStatusBarStyle(this)

        scanFingerViewModel = ViewModelProvider(this)[ScanFingerViewModel::class.java]
        setupListeners()

        // The chain starts only on first creation. After recreation, the pending activity result
        // resumes it in onActivityResult.
        if (savedInstanceState == null) {
            val configuration = AepsApplication.getInstance().fetchAepsConfiguration()
            // The 2FA runs only when the caller asks for it and the configuration also enables it.
            // If either is false, capture starts directly.
            if (intent.getBooleanExtra(Constants.INTENTS.NEED_TO_CHECK_TXN_2FA, false)
                && configuration.enableTxn2fa == true
            ) {
                messageTextView.text = getString(R.string.aeps_agent_2fa_message)
                AuthenticateActivity.startWithResult(this, selectedMode, "TXN", false, selectedBank.bank_iin)
            } else {
                startCapture()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("txnId2fa", txnId2fa)
        outState.putString("captureType", captureType)
    }

    private fun setupListeners() {
        scanFingerViewModel.tranNetworkLoadingStateLiveData().observe(this) {
            when (it) {
                TranNetworkLoadingState.LOADING -> {
                    loadingDialog = LoadingDialog.newInstance(getString(R.string.aeps_bank_req_message))
                    loadingDialog?.show(supportFragmentManager, "loadingDialog")
                }

                TranNetworkLoadingState.DISMISS -> loadingDialog?.dismiss()
            }
        }

        // The server's agent id for this transaction goes with the capture to process.
        scanFingerViewModel.aepsInitiateLiveData().observe(this) {
            // An empty transactions list leaves agentId null. The transaction is then cancelled
            // even when statuscode is SUCCESS.
            val agentId = it.transactions.firstOrNull()?.agent_id
            if (it.statuscode == "SUCCESS" && agentId != null) {
                processTransaction(agentId)
            } else {
                // The cancel message prefers status and falls back to response_msg when status is
                // null.
                cancelWith(it.status ?: it.response_msg)
            }
        }

        scanFingerViewModel.aepsLiveData().observe(this) {
            // The full response goes through the application singleton, and the result intent
            // carries only the transaction type.
            AepsApplication.getInstance().processAepsResponse = it
            setResult(
                RESULT_OK,
                Intent().putExtra(Constants.INTENTS.PROCESS_TRANSACTION_TYPE, transactionType)
            )
            finish()
        }
    }

    /**
     * The face RD package captures in one step; a fingerprint device is first asked for its
     * state (INFO), then captures.
     */
    private fun startCapture() {
        messageTextView.text = getString(R.string.aeps_customer_finger_message)
        try {
            // Only this exact package name takes the face path. Every other device takes the
            // INFO-then-capture path.
            if (selectedDevice.rdservicepackage == "in.gov.uidai.facerd") {
                captureType = "FACE"
                startActivityForResult(
                    Intent(Constants.CUSTOM_ACTION_CAPTURE_FACE)
                        .putExtra("request", selectedDevice.requestaeps.toString()),
                    Constants.SCAN_CAPTURE_REQUEST
                )
            } else {
                captureType = "FINGER"
                startActivityForResult(
                    Intent(Constants.CUSTOM_ACTION_INFO_FINGERPRINT),
                    Constants.SCAN_INFO_REQUEST
                )
            }
        } catch (e: ActivityNotFoundException) {
            // Thrown when no installed app handles the intent action, meaning the RD service is
            // not installed.
            cancelWith(getString(R.string.aeps_error_rd_not_found))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the status extra is checked, not resultCode. A missing intent or any status
            // other than "SUCCESS" cancels the transaction.
            Constants.AUTH_TXN_REQUEST -> {
                val status = data?.getStringExtra(Constants.INTENTS.TXN_AUTH_STATUS)
                if (status == "SUCCESS") {
                    txnId2fa = data?.getStringExtra(Constants.INTENTS.TXN_2FA_ID).orEmpty()
                    startCapture()
                } else {
                    cancelWith(getString(R.string.aeps_error_agent_2fa))
                }
            }

            Constants.SCAN_INFO_REQUEST -> onDeviceInfo(resultCode, data)

            Constants.SCAN_CAPTURE_REQUEST -> onCapture(resultCode, data)
        }
    }

    private fun onDeviceInfo(resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK || data == null) {
            cancelWith(getString(R.string.aeps_error_capture_failed))
            return
        }
        // The first matching check supplies the message. DNC and DNR count when present with any
        // value.
        val message = when {
            data.getStringExtra("DNC") != null -> "Device not connected"
            data.getStringExtra("DNR") != null -> "Device not registered"
            data.getStringExtra("RD_SERVICE_INFO").isNullOrEmpty() -> "RD Info empty"
            // splitRDServiceInfo returns null both for XML it cannot read and for a status other
            // than READY.
            SplitXML().splitRDServiceInfo(data.getStringExtra("RD_SERVICE_INFO").toString()) == null ->
                "Device not connected! Please confirm"
            !AppUtil.isValidString(data.getStringExtra("DEVICE_INFO")) -> "Device info not found"
            else -> null
        }
        if (message != null) {
            cancelWith(message)
            return
        }
        // Only after the device reports ready is the fingerprint capture requested, with the
        // device's PID options.
        try {
            startActivityForResult(
                Intent(Constants.CUSTOM_ACTION_CAPTURE_FINGERPRINT)
                    .putExtra(Constants.PID_OPTIONS, selectedDevice.requestaeps.toString()),
                Constants.SCAN_CAPTURE_REQUEST
            )
        } catch (e: ActivityNotFoundException) {
            cancelWith(getString(R.string.aeps_error_rd_not_found))
        }
    }

    private fun onCapture(resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK || data == null) {
            cancelWith(getString(R.string.aeps_error_capture_failed))
            return
        }
        // captureType decides the parsing here, which is why it is saved across recreation.
        if (captureType == "FACE") {
            val response = data.getStringExtra("response")
            // The face answer passes only if its text contains the literal errCode="0", with
            // double quotes.
            if (response == null || !response.contains("errCode=\"0\"")) {
                cancelWith(getString(R.string.aeps_error_capture_failed))
                return
            }
            raw = response
        } else {
            val pidData = data.getStringExtra("PID_DATA")
            val captureResponse = SplitXML().splitCaptureResponse(pidData)
            if (captureResponse == null) {
                cancelWith(getString(R.string.aeps_error_capture_failed))
                return
            }
            // Session key, hmac and data must all be valid. Otherwise the RD service's own errInfo
            // becomes the cancel message.
            if (!AppUtil.isValidString(captureResponse.sessionKey) || !AppUtil.isValidString(captureResponse.hmac)
                || !AppUtil.isValidString(captureResponse.piddata)
            ) {
                cancelWith(captureResponse.errInfo)
                return
            }
            // The PID XML is compacted with formatRawXml before it is stored for processing.
            raw = SplitXML.formatRawXml(pidData)
        }
        // Initiate runs only after a capture passed every check above.
        initiateTransaction()
    }

    private fun initiateTransaction() {
        val configuration = AepsApplication.getInstance().fetchAepsConfiguration()
        // The initiate call sends only the token, the amount and the json format. The capture
        // itself waits for processTransaction.
        scanFingerViewModel.initiateAepsTransaction(
            hashMapOf(
                "apiToken" to configuration.retailerDetail?.apiToken.toString(),
                "format" to "json",
                "amt" to enteredAmount
            )
        )
    }

    /**
     * agentId comes from the first transaction of the initiate answer.
     */
    private fun processTransaction(agentId: String) {
        val configuration = AepsApplication.getInstance().fetchAepsConfiguration()
        scanFingerViewModel.processAeps(
            ProcessAepsRequest(
                configuration.retailerDetail?.apiToken,
                selectedMode,
                InRequest(
                    enteredAmount,
                    customerAadhar,
                    selectedBank.bank_iin,
                    configuration.lat.toString(),
                    configuration.lng.toString(),
                    customerMobile,
                    agentId,
                    selectedBank.bank_name,
                    raw,
                    captureType,
                    txnId2fa
                )
            )
        )
    }

    /**
     * Every failure path ends here. The caller reads the message from PROCESS_CANCEL_MESSAGE.
     */
    private fun cancelWith(message: String) {
        setResult(RESULT_CANCELED, Intent().putExtra(Constants.INTENTS.PROCESS_CANCEL_MESSAGE, message))
        finish()
    }
}
