/*
 * Shows a list of biometric capture devices, launches the matching capture app for the device the
 * user taps, and returns the capture result to the calling activity. The caller uses
 * startWithResult to pass the device list as JSON and the request flags as extras. onCreate reads
 * these extras, filters the list and registers one result launcher for fingerprint capture and one
 * for face capture. A tap goes through onDeviceSelected to the fingerprint or face path, and each
 * launcher callback ends in goBackWith, which sets RESULT_OK and finishes. selectedDevice and
 * captureType are set before any capture intent is launched, so the callbacks and goBackWith can
 * read them.
 */
package com.lordafen.scandata

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.scandata.xml.SplitXML
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Suppress("DEPRECATION")
class ScanFingerprintDataActivity : AppCompatActivity(), DeviceAdapter.OnDeviceItemClickListener {

    companion object {
        /**
         * The caller gets the outcome in its own onActivityResult under
         * Constants.CAPTURE_DATA_REQUEST. The device list is sent as a Gson JSON string, and
         * onCreate parses it back with the same Gson type.
         */
        @JvmStatic
        fun startWithResult(
            context: Activity, deviceList: ArrayList<AepsDeviceList>, request2fa: Boolean,
            requestaeps: Boolean, requestekyc: Boolean, isFaceAuthAvailable: Boolean, pidOptionWadh: String
        ) {
            val intent = Intent(context, ScanFingerprintDataActivity::class.java).apply {
                putExtra(Constants.INTENTS.DEVICE_LIST, Gson().toJson(deviceList))
                putExtra("requestaeps", requestaeps)
                putExtra("request2fa", request2fa)
                putExtra("requestekyc", requestekyc)
                putExtra("isFaceAuthAvailable", isFaceAuthAvailable)
                putExtra("pidOptionWadh",pidOptionWadh)
            }
            context.startActivityForResult(intent, Constants.CAPTURE_DATA_REQUEST)
        }
    }

    /**
     * Stays "" until a capture method runs, so closing the screen before picking a device reports
     * an empty capture type.
     */
    private var captureType = ""
    /**
     * The four request flags are read in onCreate. When more than one flag is true, requestekyc
     * wins over requestaeps, which wins over request2fa.
     */
    private var requestaeps: Boolean = false
    private var requestekyc: Boolean = false
    private var request2fa: Boolean = false
    private var isFaceAuthAvailable: Boolean = false
    private var pidOptionWadh: String = ""

    private lateinit var loadingDialog: LoadingDialog

    private lateinit var rootLayout: ConstraintLayout
    /**
     * Set by onDeviceSelected, and only after that may checkingAppInstallation or either capture
     * method read it.
     */
    private lateinit var selectedDevice: AepsDeviceList
    private lateinit var captureDataLauncher: ActivityResultLauncher<Intent>

    @SuppressLint("SetTextI18n")
    private lateinit var captureFaceDataLauncher: ActivityResultLauncher<Intent>
    private lateinit var debugText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_fingerprint_data)

        rootLayout = findViewById(R.id.parent)

        findViewById<ImageView>(R.id.close).setOnClickListener {
            goBackWith("CANCELLED", "")
        }

        requestaeps = intent.getBooleanExtra("requestaeps", false)
        requestekyc = intent.getBooleanExtra("requestekyc", false)
        request2fa = intent.getBooleanExtra("request2fa", false)
        isFaceAuthAvailable = intent.getBooleanExtra("isFaceAuthAvailable", false)
        pidOptionWadh = intent.getStringExtra("pidOptionWadh").toString()
        loadingDialog = LoadingDialog.newInstance("Loading...")

        // The TypeToken keeps the full generic type so Gson can build AepsDeviceList objects
        // rather than untyped maps.
        val deviceListType = object : TypeToken<ArrayList<AepsDeviceList>>() {}.type
        var devices: ArrayList<AepsDeviceList> = Gson().fromJson(
            intent.getStringExtra(Constants.INTENTS.DEVICE_LIST).toString(),
            deviceListType
        )

        // Without face authentication, hide the face RD service from the list
        val list = arrayListOf<AepsDeviceList>()
        // When face authentication is available, the list passes through unfiltered and the face
        // RD entry stays selectable.
        if (!isFaceAuthAvailable) {
            for (device in devices) {
                if (device.rdservicepackage != "in.gov.uidai.facerd") {
                    list.add(device)
                }
            }
            devices = list
        }
        val adapter = DeviceAdapter(this, devices, this)

        debugText = findViewById<TextView>(R.id.debugText)

        // AndroidX requires result launchers to be registered before the activity reaches STARTED,
        // so both are created here in onCreate.
        captureDataLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    result.data?.getStringExtra("PID_DATA").also { pid ->
                        var response = SplitXML().splitCaptureResponse(pid)
                        if (response != null) {
                            // A capture counts as usable only when session key, hmac and PID data
                            // are all non-blank. Otherwise the device's errInfo is shown and the
                            // screen stays open.
                            if (isValidString(response.sessionKey) && isValidString(response.hmac) && isValidString(response.piddata)) {
                                response.raw = SplitXML.formatRawXml(pid)
                                nextProceedRequest(SplitXML.formatRawXml(pid))
                            } else {
                                Snackbar.make(
                                    rootLayout,
                                    response.errInfo,
                                    Snackbar.LENGTH_LONG
                                ).show()
                            }
                        } else {
                            Snackbar.make(
                                rootLayout,
                                "Retry! Capture Failed", Snackbar.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }

        // The face capture app returns its XML under the "response" extra. A cancelled result, a
        // null response or an empty response each show a retry message and keep the screen open.
        captureFaceDataLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                Log.d("ScanFaceDataActivity = ", result.data.toString())
                result.data.also { data ->
                    var openStatus: String
                    var response = data?.getStringExtra("response")
                    if (result.resultCode == RESULT_OK) {
                        if (response != null && response != "") {
                            try {
                                // Success is found by a plain text search. For example, a response
                                // holding errCode="0" returns SUCCESS with the full response,
                                // while errCode="730" shows the retry message.
                                if (response.contains("errCode=\"0\"")) {
                                    openStatus = "SUCCESS"
                                    goBackWith(openStatus, response)
                                } else {
                                    Snackbar.make(
                                        rootLayout,
                                        "Retry! Capture Failed",
                                        Snackbar.LENGTH_LONG
                                    ).show()
                                }
                            } catch (e: Exception) {
                                openStatus = "FAILED"
                                goBackWith(openStatus, e.message.toString())
                                e.printStackTrace()
                            }
                            // finish() does not stop this callback, so the debug text is still set
                            // after a successful goBackWith.
                            debugText.text = "Result = $response"
                        } else {
                            Snackbar.make(
                                rootLayout,
                                "Retry! Capture Failed",
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        debugText.text = "Result FAILED..."
                        Snackbar.make(rootLayout, "Retry! Capture Failed", Snackbar.LENGTH_LONG)
                            .show()
                    }
                }
            }

        findViewById<RecyclerView>(R.id.rvDeviceList).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
    }

    /**
     * Face devices skip the installation check and go straight to the face launcher. Fingerprint
     * devices first show the loading dialog, which checkingAppInstallation dismisses on both of
     * its paths.
     */
    override fun onDeviceSelected(device: AepsDeviceList) {
        selectedDevice = device
        try {
            if (device.rdservicepackage == "in.gov.uidai.facerd") {
                startCaptureFace()
            } else {
                loadingDialog.show(supportFragmentManager, "loadingDialog")
                if (checkingAppInstallation()) {
                    startCaptureFingerPrint()
                }
            }
        } catch (e: ActivityNotFoundException) {
            // An ActivityNotFoundException can reach here from the fingerprint launch when no
            // activity handles the capture action. The store page is then opened if the RD package
            // is missing.
            Snackbar.make(rootLayout, "${e.message}", Snackbar.LENGTH_LONG).show()
            try {
                checkingAppInstallation()
            } catch (storeError: ActivityNotFoundException) {
                Log.e("ScanFingerprintData", "${storeError.message}")
            }
        }
    }
    private fun checkingAppInstallation(): Boolean {
        if (!isAppInstalled(this, selectedDevice.rdservicepackage.toString())) {
            dismissLoading()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=${selectedDevice.rdservicepackage}")
            startActivity(intent)
            return false
        } else {
            dismissLoading()
            return true
        }
    }
    /**
     * The chosen device field holds PID options text. Its wadh value is replaced with the one
     * passed in by the caller before it is sent under "PID_OPTIONS".
     */
    private fun startCaptureFingerPrint() {
        captureType = "FINGER"
        val parameter = if (requestekyc){
            selectedDevice.requestekyc.toString()
        }else if (requestaeps){
            selectedDevice.requestaeps.toString()
        }else if (request2fa){
            selectedDevice.request2fa.toString()
        }else{
            ""
        }

        // Shows the options as chosen, before the wadh substitution.
        debugText.text = parameter

        val pidOptions = replaceWadhValue(parameter, pidOptionWadh)
        // When no request flag is set, the parameter is empty and no capture is launched.
        if (pidOptions.isNotEmpty()) {
            Intent().apply {
                action = Constants.CUSTOM_ACTION_CAPTURE_FINGERPRINT
                putExtra("PID_OPTIONS", pidOptions)
            }.let { captureDataLauncher.launch(it) }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun startCaptureFace() {
        captureType = "FACE"

        val parameter = if (requestekyc){
            selectedDevice.requestekyc.toString()
        }else if (requestaeps){
            selectedDevice.requestaeps.toString()
        }else if (request2fa){
            selectedDevice.request2fa.toString()
        }else{
            ""
        }

        try {
            debugText.text = "Launching face capture intent..."
            Intent().apply {
                action = Constants.CUSTOM_ACTION_CAPTURE_FACE
                putExtra("request", parameter)
            }.let { captureFaceDataLauncher.launch(it) }
        } catch (error: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=${selectedDevice.rdservicepackage}")
            startActivity(intent)
        }
    }

    private fun nextProceedRequest(pidData: String) {
        goBackWith("SUCCESS", pidData)
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, and that exception
     * is turned into false.
     */
    private fun isAppInstalled(context: Context, pkgName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Always reports RESULT_OK. The caller tells cancelled, successful and failed captures apart
     * by the status extra: "CANCELLED", "SUCCESS" or "FAILED".
     */
    private fun goBackWith(status: String, captureResponse: String?) {
        val intent = Intent()
        intent.putExtra(Constants.INTENTS.CAPTURE_DATA_STATUS, status)
        intent.putExtra(Constants.INTENTS.CAPTURE_DATA, captureResponse)
        intent.putExtra(Constants.INTENTS.CAPTURE_TYPE, captureType)
        setResult(RESULT_OK, intent)
        finish()
    }
    /**
     * Trimming drops every character up to and including space, control characters among them. For
     * example, " \n\t" counts as invalid, while " a " counts as valid.
     */
    private fun isValidString(input: String?): Boolean {
        if (input == null) return false
        val trimmed = input.trim { it <= ' ' }
        return !trimmed.isEmpty()
    }
    private fun dismissLoading() {
        // The guard keeps a call made before onCreate assigns the dialog from throwing
        // UninitializedPropertyAccessException.
        if (this::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
    }
    /**
     * Matches each wadh="…" attribute with at least one character inside the quotes. For example,
     * wadh="abc" with wadh X becomes wadh="X". Input with no wadh attribute, or with wadh="",
     * comes back unchanged.
     */
    private fun replaceWadhValue(input: String, wadh: String): String {
        return input.replace(Regex("""wadh="([^\"]+)""""), """wadh="$wadh"""")
    }
}
