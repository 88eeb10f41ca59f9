/*
 * Runs an agent authentication screen: it reads the mode, service key and bank IIN from the
 * launching intent, sets up the screen for that mode, and lists biometric devices from the cached
 * settings. When a device is picked, it checks the inputs and then takes one of two paths. A face
 * device goes straight to a face-capture intent. Any other device runs a scan-info intent, then a
 * fingerprint capture intent. Both paths end in nextProceedRequest, which posts the captured XML
 * to the server and shows the outcome in a dialog. The callbacks share selectedDevice, captureType
 * and the isStarted2faApiCall guard, so each click must set these before any launcher result
 * arrives.
 */
package com.lordafen.aepssdk.ui.authenticate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.AepsDeviceList
import com.lordafen.aepssdk.data.DeviceInfo
import com.lordafen.aepssdk.data.Provider
import com.lordafen.aepssdk.data.SettingResponse
import com.lordafen.aepssdk.data.UiFlow
import com.lordafen.aepssdk.ui.action.ActionActivity
import com.lordafen.aepssdk.ui.action.ResponseDisplayDialog
import com.lordafen.aepssdk.ui.common.LoadingDialog
import com.lordafen.aepssdk.ui.main.MainActivity
import com.lordafen.aepssdk.util.AepsStyleApplier
import com.lordafen.aepssdk.util.Constants
import com.lordafen.aepssdk.util.SharedPref
import com.lordafen.aepssdk.util.config.AepsConfiguration
import com.lordafen.aepssdk.util.xml.FormXML
import com.lordafen.aepssdk.util.xml.SplitXML
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class AuthenticateActivity : AppCompatActivity(), DeviceAdapter.OnDeviceItemClickListener {

    /**
     * Service key sent as the sp_key query parameter. It starts as the intent extra and is
     * replaced by "WAP" or "WAPY" when a radio button is checked.
     */
    private lateinit var spKey: String
    /**
     * Mode string; the code acts on "DAILY", "EKYC" and "TXN". It picks the screen text, which
     * device request template is used, and what happens after the server replies.
     */
    lateinit var type2fa: String
    private lateinit var bankiin: String

    /**
     * Guard against a second 2FA post. It is set just before the request is queued and cleared
     * only by the error callback or by OK on the success dialog.
     */
    var isStarted2faApiCall = false

    /**
     * When false, the AEPS / Aadhar Pay radio group is hidden and onDeviceSelected skips the
     * empty-key check.
     */
    private var enableSpKeySelection = false
    private var enableTermsSelection = false

    lateinit var aepsConfiguration: AepsConfiguration

    /**
     * Parsed device info from the latest successful fingerprint scan-info result; nothing in this
     * file reads it back.
     */
    private var deviceInfo: DeviceInfo? = null

    /**
     * Created lazily by the first nextProceedRequest call and reused for later attempts; onDestroy
     * stops it.
     */
    private var twoFaRequestQueue: RequestQueue? = null

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var checkbox: CheckBox

    /**
     * "FACE" or "FINGER", set at the start of each capture path and sent to the server as
     * captureType, so it always matches the path that produced the raw XML.
     */
    private lateinit var captureType: String
    /**
     * Assigned on every device click, before any launcher starts; the launcher callbacks and the
     * install checks read it later.
     */
    private lateinit var selectedDevice: AepsDeviceList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With decor fitting off, content would draw under the system bars. The insets listener
        // below pads the content view by the bar sizes and returns the insets unconsumed.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // toString() on a missing extra yields the text "null" rather than an empty string, so
        // these three fields are always initialised.
        spKey = intent.getStringExtra(Constants.INTENTS.AUTH_SP_KEY).toString()
        type2fa = intent.getStringExtra(Constants.INTENTS.AUTH_2FA_TYPE).toString()
        bankiin = intent.getStringExtra(Constants.INTENTS.AUTH_BANK_IIN).toString()


        val instance = AepsApplication.instance
        val settingResponse: SettingResponse = instance.fetchSetting()

        enableSpKeySelection = intent.getBooleanExtra(Constants.INTENTS.AUTH_ENABLE_SP_KEY_SELECTION, false)

        setContentView(R.layout.activity_aeps_authenticate)

        val view = findViewById<View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            windowInsets
        }

        aepsConfiguration = AepsApplication.instance.fetchAepsConfiguration()

        // Only the last four characters of the stored number are shown. For example, a number
        // ending in 4321 displays as "xxxx xxxx 4321".
        findViewById<TextView>(R.id.tvAadharNumber).text = "xxxx xxxx ${
            aepsConfiguration.retailerDetail?.aadharNumber?.takeLast(4)
        }"

        rootLayout = findViewById<ConstraintLayout>(R.id.parent)

        val configuration = instance.fetchAepsConfiguration()
        val currentProvider = configuration.provider.toString()
        val last2FaDate = SharedPref.instance.getString(SharedPref.Key.LAST_2FA_AT)
        val keyName = "LAST_2FA_AT" + configuration.provider
        // Diagnostic line showing the provider and a stored date. It is always hidden, and only
        // styled later.
        findViewById<TextView>(R.id.debugText).apply {
            text = "Provider =  $currentProvider | last saved date = $last2FaDate | keyName = $keyName"
            visibility = View.GONE
        }

        checkbox = findViewById<CheckBox>(R.id.checkbox)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        val title2faCharge = findViewById<TextView>(R.id.title2faCharge)

        // Terms text comes from settings: DAILY and TXN use aepsefaterms, EKYC uses ekycterms. The
        // terms check applies only when that text is non-empty. Any other mode leaves the default
        // title and enableTermsSelection false.
        when (type2fa) {
            "DAILY" -> {
                checkbox.text = settingResponse.aepsefaterms
                enableTermsSelection = settingResponse.aepsefaterms?.isNotEmpty() == true

                tvTitle.text = "Agent's 2 Factor Authentication"
                title2faCharge.text = "2FA Charge : " + configuration.twofacharge
            }

            "EKYC" -> {
                checkbox.text = settingResponse.ekycterms
                enableTermsSelection = settingResponse.ekycterms?.isNotEmpty() == true

                title2faCharge.visibility = View.GONE
            }

            "TXN" -> {
                checkbox.text = settingResponse.aepsefaterms
                enableTermsSelection = settingResponse.aepsefaterms?.isNotEmpty() == true

                tvTitle.text = "Agent's 2 Factor Authentication"
                title2faCharge.visibility = View.GONE
            }
        }

        // The checkbox is hidden when no terms text exists, which also keeps onDeviceSelected from
        // asking for it.
        if (!enableTermsSelection) {
            checkbox.visibility = View.GONE
        }

        val spKeyType = findViewById<RadioGroup>(R.id.spKeyType)
        if (!enableSpKeySelection) {
            spKeyType.visibility = View.GONE
        }

        findViewById<TextView>(R.id.textView).text = settingResponse.aepsscreennotes.toString()

        // In TXN mode, closing returns RESULT_OK with status "CANCELLED" and an empty 2FA id, so
        // the caller always gets a result. Other modes just finish.
        findViewById<ImageView>(R.id.close).setOnClickListener {
            if (type2fa == "TXN") {
                goBackWith("CANCELLED", "")
            } else {
                finish()
            }
        }

        // This activity is also the click listener, so a tap on a device row arrives in
        // onDeviceSelected.
        val adapter = DeviceAdapter(this, settingResponse.aepsdevicelist, this)
        findViewById<RecyclerView>(R.id.rvDeviceList)
            .apply {
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
            }

        // Runs after checkbox has been assigned above, because applyCustomStyles reads that
        // lateinit field.
        applyCustomStyles()
        AepsStyleApplier.applyStatusBarStyle(this)
    }


    /**
     * Stops the lazily created Volley queue's dispatchers and drops the reference before the
     * activity is torn down.
     */
    override fun onDestroy() {
        twoFaRequestQueue?.stop()
        twoFaRequestQueue = null
        super.onDestroy()
    }

    /**
     * Takes a View so it can serve as a click handler. Only a checked button changes spKey, and
     * any other view id is ignored.
     */
    fun onRadioButtonClicked(view: View) {
        if (view is RadioButton) {
            val checked = view.isChecked

            when (view.getId()) {
                R.id.radio_aeps ->
                    if (checked) {
                        spKey = "WAP"
                    }

                R.id.radio_aadhar_pay ->
                    if (checked) {
                        spKey = "WAPY"
                    }
            }
        }
    }


    /**
     * Checks run in a fixed order: a 2FA call already in flight, then an empty service key (only
     * when selection is enabled), then the unchecked terms (only when terms apply). Each failure
     * shows a snackbar and stops before any capture starts.
     */
    override fun onDeviceSelected(device: AepsDeviceList) {
        selectedDevice = device
        try {
            if (isStarted2faApiCall) {
                rootLayout.let {
                    Snackbar.make(
                        it,
                        "Please wait till first 2fa request finish",
                        Snackbar.LENGTH_LONG
                    ).show()
                }
                return
            }

            if (enableSpKeySelection) {
                if (spKey.isEmpty()) {
                    rootLayout.let {
                        Snackbar.make(
                            it,
                            "Please select type AEPS | Aadhar Pay",
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    return
                }
            }
            run {
                // The run block holds the terms check and the capture dispatch; its return exits
                // onDeviceSelected itself.
                if (!checkbox.isChecked && enableTermsSelection) {
                    rootLayout.let {
                        Snackbar.make(
                            it,
                            "Please check terms",
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    return
                }

                // A device whose RD service package equals this face package goes down the face
                // path without an install check. Any other device must have its package installed
                // first, otherwise the store page opens and nothing is captured.
                if (selectedDevice.rdservicepackage == "in.gov.uidai.facerd") {
                    startCaptureFace()
                } else if (checkingAppInstallation()) {
                    startCaptureFingerPrint()
                }

            }


        } catch (e: ActivityNotFoundException) {
            rootLayout.let {
                Snackbar.make(
                    it,
                    e.message.toString(),
                    Snackbar.LENGTH_LONG
                ).show()
            }

            // Reached when no activity handles a capture intent. After the snackbar, this opens
            // the store page for the device's package if that package is not installed.
            checkingAppInstallation()
        }
    }

    /**
     * Builds the face request from the device template for the current mode and launches the
     * face-capture action. If no app handles that action, it opens the store listing for the
     * device's package instead.
     */
    @SuppressLint("SetTextI18n")
    private fun startCaptureFace() {

        captureType = "FACE"
        // DAILY and TXN share the request2fa template, EKYC uses requestekyc, and any other mode
        // sends an empty request.
        val requestStr = when (type2fa) {
            "DAILY" -> selectedDevice.request2fa.toString()
            "EKYC" -> selectedDevice.requestekyc.toString()
            "TXN" -> selectedDevice.request2fa.toString()
            else -> ""
        }

        try {
            val intent = Intent()
            intent.action = Constants.CUSTOM_ACTION_CAPTURE_FACE
            intent.putExtra("request", requestStr)
            captureFaceDataLauncher.launch(intent)


        } catch (ex: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("market://details?id=" + selectedDevice.rdservicepackage))
            startActivity(intent)
        }
    }

    /**
     * Returns true when the device's package is installed. Otherwise it opens a market details
     * page for that package and returns false, so the caller starts no capture.
     */
    private fun checkingAppInstallation(): Boolean {
        return if (!this.isAppInstalled(
                this,
                selectedDevice.rdservicepackage.toString()
            )
        ) {

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(
                Uri.parse("market://details?id=" + selectedDevice.rdservicepackage)
            )
            startActivity(intent)
            false
        } else {
            true
        }
    }

    /**
     * First step of the fingerprint path: it asks the device service for its info, and
     * scanInfoLauncher carries the flow on from that result.
     */
    private fun startCaptureFingerPrint() {
        captureType = "FINGER"
        val intent = Intent()
        intent.action = Constants.CUSTOM_ACTION_INFO_FINGERPRINT
        scanInfoLauncher.launch(intent)
    }

    /**
     * Handles the face-capture result. A non-OK result, an empty or missing response, a response
     * without errCode="0", or any exception in that check all end in the same retry snackbar. Only
     * a passing response is forwarded as the raw XML.
     */
    @SuppressLint("SetTextI18n")
    private val captureFaceDataLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

            Log.d("ScanFaceDataActivity = ",result.data.toString());

            val data = result.data
            val response = data?.getStringExtra("response")
            if (result.resultCode == Activity.RESULT_OK) {
                if (response == null || response == "") {
                    Snackbar.make(rootLayout, "Retry! Capture Failed", Snackbar.LENGTH_LONG)
                        .show()
                    return@registerForActivityResult
                }

                try {
                    // Plain substring test on the response XML; any other errCode value, or no
                    // errCode attribute at all, counts as a failed capture.
                    if (response.contains("errCode=\"0\"")) {

                        nextProceedRequest(response)

                    } else {
                        Snackbar.make(rootLayout, "Retry! Capture Failed", Snackbar.LENGTH_LONG)
                            .show()
                    }
                } catch (ex: Exception) {
                    Snackbar.make(rootLayout, "Retry! Capture Failed", Snackbar.LENGTH_LONG)
                        .show()
                }
            } else {
                Snackbar.make(rootLayout, "Retry! Capture Failed", Snackbar.LENGTH_LONG)
                    .show()
            }
        }

    /**
     * Handles the scan-info result and, if the device is usable, starts the actual fingerprint
     * capture. A non-OK result is ignored with no message.
     */
    private val scanInfoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val dnc = data?.getStringExtra("DNC")
                val dnr = data?.getStringExtra("DNR")
                val deviceInfoStr = data?.getStringExtra("DEVICE_INFO")
                val rdServiceInfo = data?.getStringExtra("RD_SERVICE_INFO")

                // DNC and DNR are checked only for presence; their values are never read. Either
                // one stops the flow before the RD info is examined.
                if (dnc != null) {
                    Snackbar.make(rootLayout, "Device not connected", Snackbar.LENGTH_LONG)
                        .show()
                    return@registerForActivityResult
                }

                if (dnr != null) {
                    Snackbar.make(rootLayout, "Device not registered", Snackbar.LENGTH_LONG)
                        .show()
                    return@registerForActivityResult
                }

                // RD service info must be non-empty and must parse; a null from splitRDServiceInfo
                // is reported as an unconfirmed connection.
                if (rdServiceInfo == null || rdServiceInfo.isEmpty()) {
                    Snackbar.make(rootLayout, "RD Info empty", Snackbar.LENGTH_LONG)
                        .show()
                    return@registerForActivityResult
                }

                val splitRDServiceInfo = SplitXML().splitRDServiceInfo(rdServiceInfo)
                if (splitRDServiceInfo == null) {
                    Snackbar.make(
                        rootLayout, "Device not connected! Please confirm", Snackbar.LENGTH_LONG
                    ).show()
                    return@registerForActivityResult
                }


                if (!isValidString(deviceInfoStr)) {
                    Snackbar.make(
                        rootLayout, "Device info not found", Snackbar.LENGTH_LONG
                    ).show()
                    return@registerForActivityResult
                }


                // The device info string has already passed isValidString, so it is non-blank
                // here.
                deviceInfo = SplitXML().splitDeviceInfo(deviceInfoStr)

                var requestStr = ""
                val formXml = FormXML().apply {
                    this.fCount = "1"
                    this.fType = "0"
                    this.format = "0"
                    this.posh = "1"
                    this.timeout = "15000"
                    this.wadh = ""
                    this.env = "P"
                }

                // Same template choice as the face path. If the chosen template is empty, no
                // capture intent is launched and the user gets no message.
                requestStr =
                    when (type2fa) {
                        "DAILY" -> selectedDevice.request2fa.toString()
                        "EKYC" -> selectedDevice.requestekyc.toString()
                        "TXN" -> selectedDevice.request2fa.toString()
                        else -> ""
                    }


                if (requestStr.isNotEmpty()) {
                    // Call Fingerprint action
                    val captureIntent = Intent()
                    captureIntent.action = Constants.CUSTOM_ACTION_CAPTURE_FINGERPRINT
                    captureIntent.putExtra("PID_OPTIONS", requestStr)
                    captureDataLauncher.launch(captureIntent)
                }
            }
        }

    /**
     * Handles the fingerprint capture result. A non-OK result is ignored. Otherwise the PID XML
     * must parse and carry a non-blank session key, hmac and pid data before it is sent on.
     */
    private val captureDataLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val pidData = data?.getStringExtra("PID_DATA")

                // A missing PID_DATA extra is passed through as null; a null parse result gives
                // the retry snackbar.
                val captureResponse = SplitXML().splitCaptureResponse(pidData)
                if (captureResponse == null) {
                    Snackbar.make(rootLayout, "Retry! Capture Failed"!!, Snackbar.LENGTH_LONG)
                        .show()
                    return@registerForActivityResult
                }


                // Confirming Capture Response
                val sessionKey = captureResponse.sessionKey
                val hmac = captureResponse.hmac
                val piddata = captureResponse.piddata
                // If any of the three parts is null, empty or whitespace-only, the device's own
                // errInfo text is shown instead of a fixed message.
                if (!isValidString(sessionKey) || !isValidString(hmac) || !isValidString(piddata)) {
                    Snackbar.make(
                        rootLayout,
                        captureResponse.errInfo,
                        Snackbar.LENGTH_LONG
                    ).show()
                    return@registerForActivityResult
                }

                // The raw field is replaced with the reformatted PID XML, and that string is what
                // goes to the server.
                captureResponse.raw = SplitXML.formatRawXml(pidData)

                nextProceedRequest(captureResponse.raw.toString())
            }

        }


    /**
     * Posts one capture to the server and drives the dialogs that follow. It sets the in-flight
     * guard, shows a loading dialog, and queues a POST. Exactly one of the two listeners then
     * clears the guard. Callers must already have set captureType, because it is copied into the
     * body here.
     */
    private fun nextProceedRequest(response: String) {
        // Maps the configured provider enum to the lowercase type parameter; a provider not listed
        // here sends an empty type.
        val providerCode = when (aepsConfiguration.provider) {
            Provider.PAYSPRINT -> "paysprint"
            Provider.LORDAFEN -> "lordafen"
            Provider.FINGPAY -> "fingpay"
            Provider.EKO -> "eko"
            Provider.PAYTM -> "paytm"
            Provider.INSTANTPAY -> "instantpay"
            Provider.YESBANK -> "yesbank"
            else -> ""
        }

        // The host comes from the SSL pinning configuration's domain. Mode, service key and bank
        // IIN are appended as query parameters exactly as stored.
        val url =
            "https://${aepsConfiguration.sslPinningConfiguration?.domain}/ws/mobile/v5/aeps2fa?format=json&type=${providerCode}&sp_key=" +
                    "${spKey}&2fatype=${type2fa}&bankiin=${bankiin}"


        // One request queue is created on the first 2FA call and reused after that.
        val requestQueue: RequestQueue = twoFaRequestQueue
            ?: Volley.newRequestQueue(this).also { twoFaRequestQueue = it }

        // Body shape: {"apiToken": ..., "request": {"latitude", "longitude", "raw",
        // "captureType"}}. Latitude and longitude are sent as strings.
        val requestBody = JSONObject()
        requestBody.put("apiToken", aepsConfiguration.retailerDetail?.apiToken)

        val requestObj = JSONObject()
        requestObj.put("latitude", aepsConfiguration.lat.toString())
        requestObj.put("longitude", aepsConfiguration.lng.toString())
        requestObj.put("raw", response)
        requestObj.put("captureType", captureType)

        requestBody.put("request", requestObj)

        // Set before the request is queued, so a second device tap during the call is rejected by
        // onDeviceSelected.
        isStarted2faApiCall = true

        val message = getString(R.string.aeps_2fa_loading)
        val loadingDialog = LoadingDialog.newInstance(message)
        // On success the loading dialog stays up under the result dialog and is dismissed only
        // when OK is pressed.
        loadingDialog.show(supportFragmentManager, "loadingDialog")

        val instance = AepsApplication.instance
        val settingResponse: SettingResponse = instance.fetchSetting()

        val activity = this@AuthenticateActivity
        val objectRequest = JsonObjectRequest(
            Request.Method.POST, url, requestBody, Response.Listener { res ->


                val status2faMessage =
                    if (res.getString("statuscode") != "SUCCESS") {
                        "OK"
                    } else "Proceed with customer's fingerprint"

                // optString gives an empty id when the key is absent from the response.
                val txnid2fa = res.optString("txnid2fa")

                // TXN mode shows the status with an extra line: "OK" when statuscode is anything
                // but SUCCESS, and the fingerprint prompt when it is SUCCESS. Other modes show
                // only the status.
                val displayMessageDialog = if (type2fa == "TXN") {
                    val status = res.getString("status")
                    ResponseDisplayDialog.newInstance(
                        status, false, "", "", status2faMessage
                    )
                } else {
                    val status = res.getString("status")
                    ResponseDisplayDialog.newInstance(status)
                }

                displayMessageDialog.setListener(object :
                    ResponseDisplayDialog.OnDialogOkButtonListener {
                    override fun onOkButtonClicked() {
                        // Clearing the guard here means a new attempt becomes possible only after
                        // the user acknowledges the result.
                        isStarted2faApiCall = false
                        loadingDialog.dismiss()

                        // For a successful DAILY check, today's date is stored as a day/month/year
                        // string. The key is "LAST_2FA_AT" followed by the provider and the
                        // retailer's Aadhar number.
                        if (type2fa == "DAILY") {
                            if (res.getString("statuscode") == "SUCCESS") {
                                val currentDate = SimpleDateFormat("dd/MM/yyyy").format(Date())

                                SharedPref.instance.put(
                                    "LAST_2FA_AT" + aepsConfiguration.provider + aepsConfiguration.retailerDetail?.aadharNumber,
                                    currentDate.toString()
                                )

                                // Flow version two opens ActionActivity and returns from
                                // onOkButtonClicked, skipping the code below. The other flow
                                // starts MainActivity and then falls through to finish.
                                if (aepsConfiguration.uiFlow == UiFlow.FLOW_VERSION_TWO) {
                                    ActionActivity.launchActivity(activity, "")
                                    finish()
                                    return
                                } else {
                                    startActivity(Intent(activity, MainActivity::class.java))
                                }
                            }
                        }

                        // TXN hands the server statuscode and 2FA id back to the caller; every
                        // other mode simply closes.
                        if (type2fa == "TXN") {
                            goBackWith(res.getString("statuscode"), txnid2fa)
                        } else {
                            activity.finish()
                        }
                    }
                })

                displayMessageDialog.show(
                    supportFragmentManager,
                    "displayMessageDialog"
                )
            }, Response.ErrorListener { error ->
                isStarted2faApiCall = false
                // On a network or server error the guard is cleared and the loader is dismissed at
                // once. OK then finishes without setting a result, so a TXN caller receives
                // RESULT_CANCELED.
                loadingDialog.dismiss()

                val displayMessageDialog = ResponseDisplayDialog.newInstance(error.message.toString())
                displayMessageDialog.setListener(object :
                    ResponseDisplayDialog.OnDialogOkButtonListener {
                    override fun onOkButtonClicked() {
                        activity.finish()
                    }
                })

                displayMessageDialog.show(
                    supportFragmentManager,
                    "displayMessageDialog"
                )
            })

        // The settings timeout is in seconds, so it is multiplied by 1000; for example, 30 becomes
        // 30000 ms. The policy allows one retry, and the 1.0 multiplier keeps the retry's timeout
        // the same.
        objectRequest.setRetryPolicy(
            DefaultRetryPolicy(
                settingResponse.aeps2faapitimeout?.times(1000)!!,
                1,
                1.0f
            )
        )

        requestQueue.add(objectRequest)
    }


    /**
     * Trims characters with code 32 or below from both ends and reports whether anything is left.
     * The start index moves right until it meets a visible character, then the end index moves
     * left the same way. For example, "  ab " gives start 2 and end 3, so "ab" remains and the
     * result is true. "   " pushes start past end, which leaves an empty substring. Null returns
     * false.
     */
    private fun isValidString(str: String?): Boolean {
        if (str != null) {
            var blankChar: Int
            var isNotBlankChar: Boolean
            var startIndex = 0
            var endIndex = str.length - 1
            var isStartIndexFound = false
            while (startIndex <= endIndex) {
                if (str[if (isStartIndexFound) endIndex else startIndex].code <= 32) {
                    blankChar = 1
                } else {
                    blankChar = 0
                }
                if (!isStartIndexFound) {
                    if (blankChar == 0) {
                        isNotBlankChar = true
                    } else {
                        isNotBlankChar = false
                    }
                    if (!isNotBlankChar) {
                        startIndex++
                    } else {
                        isStartIndexFound = true
                    }
                } else if (blankChar == 0) {
                    break
                } else {
                    endIndex--
                }
            }

            if (str.subSequence(startIndex, endIndex + 1).toString().isNotEmpty()) {
                return true
            }
        }

        return false
    }

    /**
     * Package lookup using the context parameter rather than the receiver: it returns true if
     * package info is found and false on NameNotFoundException.
     */
    private fun Context.isAppInstalled(context: Context, packageName: String): Boolean {
        try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            return true
        } catch (_: PackageManager.NameNotFoundException) {
            return false
        }
    }


    /**
     * Returns RESULT_OK with the status and 2FA id as extras, then closes. The status text, not
     * the result code, carries the outcome, including "CANCELLED".
     */
    fun goBackWith(status: String, txnId2fa: String) {
        val data = Intent()
        data.putExtra(Constants.INTENTS.TXN_AUTH_STATUS, status)
        data.putExtra(Constants.INTENTS.TXN_2FA_ID, txnId2fa)

        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Styles the fixed views and both radio buttons through the shared style helper; checkbox must
     * already be assigned when this runs.
     */
    private fun applyCustomStyles() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        val title2faCharge = findViewById<TextView>(R.id.title2faCharge)
        val textView = findViewById<TextView>(R.id.textView)
        val ivClose = findViewById<ImageView>(R.id.close)
        val tvAadharNumber = findViewById<TextView>(R.id.tvAadharNumber)
        val tvDebugText = findViewById<TextView>(R.id.debugText)

        AepsStyleApplier.apply {
            applyTitleTextStyle(this@AuthenticateActivity, tvTitle)
            applyHeaderTextStyle(this@AuthenticateActivity, title2faCharge)
            applyNoticeTextStyle(this@AuthenticateActivity, textView)
            applyCloseIconTintStyle(this@AuthenticateActivity, ivClose)
            applySecondaryTextStyle(this@AuthenticateActivity, tvAadharNumber)
            applySecondaryTextStyle(this@AuthenticateActivity, tvDebugText)

            applyTermsTextStyle(this@AuthenticateActivity, checkbox)

            val radioButtonAeps = findViewById<RadioButton>(R.id.radio_aeps)
            val radioButtonAadharPay = findViewById<RadioButton>(R.id.radio_aadhar_pay)

            applyRadioButtonTextStyle(this@AuthenticateActivity, radioButtonAeps)
            applyRadioButtonTextStyle(this@AuthenticateActivity, radioButtonAadharPay)
        }
    }

    companion object {
        /**
         * Starts the screen without expecting a result, so any data set by goBackWith is not
         * received by this caller. bankIin defaults to an empty string.
         */
        fun start(
            context: Context,
            spKey: String,
            type2fa: String,
            enableSpKeySelection: Boolean,
            bankIin: String = ""
        ) {
            context.startActivity(
                Intent(context, AuthenticateActivity::class.java)
                    .setAction("com.clareinfo.android.sdk.aeps.authenticate")
                    .putExtra(Constants.INTENTS.AUTH_SP_KEY, spKey)
                    .putExtra(Constants.INTENTS.AUTH_2FA_TYPE, type2fa)
                    .putExtra(Constants.INTENTS.AUTH_BANK_IIN, bankIin)
                    .putExtra(
                        Constants.INTENTS.AUTH_ENABLE_SP_KEY_SELECTION,
                        enableSpKeySelection
                    )
            )
        }

        /**
         * Result-returning variant for TXN use. It starts the screen with
         * Constants.AUTH_TXN_REQUEST, so the calling activity's onActivityResult receives the
         * status and 2FA id extras set by goBackWith.
         */
        fun startWithResult(
            context: Activity,
            spKey: String,
            type2fa: String,
            enableSpKeySelection: Boolean,
            bankIin: String = ""
        ) {

            context.startActivityForResult(
                Intent(context, AuthenticateActivity::class.java)
                    .setAction("com.clareinfo.android.sdk.aeps.authenticate")
                    .putExtra(Constants.INTENTS.AUTH_SP_KEY, spKey)
                    .putExtra(Constants.INTENTS.AUTH_2FA_TYPE, type2fa)
                    .putExtra(Constants.INTENTS.AUTH_BANK_IIN, bankIin)
                    .putExtra(
                        Constants.INTENTS.AUTH_ENABLE_SP_KEY_SELECTION,
                        enableSpKeySelection
                    ), Constants.AUTH_TXN_REQUEST
            )
        }
    }
}
