/*
 * Collects a bank, Aadhaar number, mobile number, amount and fingerprint device for one
 * transaction type, then passes them to ScanFingerPrintActivity and shows the result. onCreate
 * turns the launching action string into transactionType, selectedMode, the 2FA flag, amount
 * visibility and button text through initialSetup. It then wires the menu, click listeners, the
 * restored device, LiveData observers and styles. Bank and device come from bottom sheets that
 * call back into onBankSelected and onDeviceSelected, and validate gates the proceed button. The
 * scan outcome is read from AepsApplication.processAepsResponse in onActivityResult.
 * launchActivity sets that field to null before every start.
 */
package com.lordafen.aepssdk.ui.action

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.AepsDeviceList
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.MenuAction
import com.lordafen.aepssdk.data.UiFlow
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity
import com.lordafen.aepssdk.ui.common.LoadingDialog
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity
import com.lordafen.aepssdk.ui.scan.TranNetworkLoadingState
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity
import com.lordafen.aepssdk.util.AepsStyleApplier
import com.lordafen.aepssdk.util.AppUtil
import com.lordafen.aepssdk.util.Constants
import com.lordafen.aepssdk.util.SharedPref
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

/**
 * Implements both selection listener interfaces so each bottom sheet can hand its choice back
 * through setBankListener or setDeviceListener.
 */
class ActionActivity : AppCompatActivity(),
    BankSelectionBottomSheet.OnBankSelectionListener,
    DeviceSelectionBottomSheet.OnDeviceSelectionListener {

    /**
     * Supplies the bank list and network loading state as LiveData, observed in setupListeners.
     */
    private lateinit var actionViewModel: ActionViewModel
    /**
     * Keeps the dialog shown on LOADING so a later DISMISS can close that same instance. Each
     * LOADING replaces the reference with a new dialog.
     */
    private var loadingDialog: LoadingDialog? = null
    private val close by lazy { findViewById<ImageView>(R.id.close) }
    private val extra by lazy { findViewById<ImageView>(R.id.extra) }
    private val titleTextView by lazy { findViewById<TextView>(R.id.titleTextView) }
    private val textView by lazy { findViewById<TextView>(R.id.textView) }
    private val bankSelectionLinearLayout by lazy { findViewById<LinearLayout>(R.id.bankSelectionLinearLayout) }
    private val bankNameTextView by lazy { findViewById<TextView>(R.id.bankNameTextView) }
    private val aadharTextField by lazy { findViewById<TextInputLayout>(R.id.aadharTextField) }
    private val mobileTextField by lazy { findViewById<TextInputLayout>(R.id.mobileTextField) }
    private val amountTextField by lazy { findViewById<TextInputLayout>(R.id.amountTextField) }
    private val deviceSelectionLinearLayout by lazy { findViewById<LinearLayout>(R.id.deviceSelectionLinearLayout) }
    private val deviceNameTextView by lazy { findViewById<TextView>(R.id.deviceNameTextView) }
    private val proceedButton by lazy { findViewById<Button>(R.id.proceedButton) }
    /**
     * Holds the action label from the launching intent. It is compared with string resources in
     * initialSetup, shown as the title, and overwritten by radio clicks.
     */
    private var action: String? = null
    /**
     * The withdrawal and Aadhaar pay branches change this only when enableTxn2fa is true, and the
     * deposit branch never changes it. In those cases the previous label stays, either this
     * default or one set by an earlier initialSetup call.
     */
    private var actionButtonText = "Proceed with customer's fingerprint"
    private val menuLinearLayout by lazy { findViewById<LinearLayout>(R.id.menuLinearLayout) }
    private val menuWithdrawal by lazy { findViewById<RadioButton>(R.id.menu_withdrawal) }
    private val menuAadharPay by lazy { findViewById<RadioButton>(R.id.menu_aadhar_pay) }
    private val menuEnquiry by lazy { findViewById<RadioButton>(R.id.menu_enquiry) }
    private val menuMiniStatement by lazy { findViewById<RadioButton>(R.id.menu_mini_statement) }

    /**
     * Sent as TRANSACTION_TYPE. It also decides whether validate checks the amount and which
     * success message onActivityResult builds. initialSetup sets 2, 3, 4, 5 or 6; the starting
     * value 1 survives only through the to-bank branch.
     */
    private var transactionType = 1

    /**
     * Stays null until a bank is chosen, and validate rejects null before any other check.
     */
    private var selectedBank: Bank? = null
    /**
     * Read only after validate confirms isInitialized. It may already be filled at startup by
     * setupOldDevice.
     */
    private lateinit var selectedDevice: AepsDeviceList

    /**
     * Sent as SELECTED_MODE. The starting value survives only when the action matches the to-bank
     * label.
     */
    private var selectedMode = "CASH_WITHDRAW"
    /**
     * Sent as NEED_TO_CHECK_TXN_2FA. It is true for withdrawal, Aadhaar pay, deposit and unknown
     * actions, and false for enquiry and mini statement.
     */
    private var needToCheckTxn2fa = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* ---- Edge-to-edge support ---- */
        WindowCompat.setDecorFitsSystemWindows(window, false)

        actionViewModel = ViewModelProvider(this)[ActionViewModel::class.java]
        setContentView(R.layout.aeps_activity_action)

        // Pads the content root by the system bar insets. It returns the insets unconsumed, so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pad the content by the system bar insets
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        // Null when the extra is absent. initialSetup then takes its else branch, and the title is
        // set from the null value.
        action = intent.getStringExtra(Constants.INTENTS.ACTION)

        // Every setup step runs after setContentView because each one reads lazy views.
        // setupOldDevice runs after setupClickListener, so a restored device also updates
        // deviceNameTextView.
        initialSetup()
        setupMenu()
        setupClickListener()
        setupOldDevice()
        setupListeners()
        applyCustomStyles()

        AepsStyleApplier.applyStatusBarStyle(this)
    }

    /**
     * Restores the device whose rdservicepackage equals the stored package name. Each match goes
     * through onDeviceSelected, which writes the same value back to SharedPref. If nothing is
     * stored or nothing matches, selectedDevice stays uninitialized.
     */
    private fun setupOldDevice() {
        val deviceName = SharedPref.getInstance()
            .getString(SharedPref.Key.LAST_SELECTED_DEVICE, "")
        if (deviceName != null && deviceName.isNotEmpty()) {
            val setting = AepsApplication.getInstance().fetchSetting()
            for (device in setting.aepsdevicelist) {
                if (device.rdservicepackage == deviceName) onDeviceSelected(device)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initialSetup() {
        // The action is matched against localized string resources, so the launcher must pass
        // exactly the text those resources hold.
        val configuration = AepsApplication.getInstance().fetchAepsConfiguration()
        when (action) {
            getString(R.string.aeps_menu_withdrawal) -> {
                // Withdrawal: code 2 with mode WAP, amount visible and the 2FA check requested.
                transactionType = 2
                selectedMode = "WAP"
                needToCheckTxn2fa = true
                amountTextField.visibility = View.VISIBLE

                if (configuration.enableTxn2fa == true)
                    actionButtonText = "Proceed with agent's fingerprint"
            }

            getString(R.string.aeps_menu_aadhar_pay) -> {
                transactionType = 6
                selectedMode = "WAPY"
                needToCheckTxn2fa = true
                amountTextField.visibility = View.VISIBLE

                if (configuration.enableTxn2fa == true)
                    actionButtonText = "Proceed with agent's fingerprint"
            }

            // Deposit sets neither actionButtonText nor reads enableTxn2fa, so the button keeps
            // its earlier label.
            getString(R.string.aeps_menu_deposit) -> {
                transactionType = 3
                selectedMode = "DAP"
                amountTextField.visibility = View.VISIBLE
                needToCheckTxn2fa = true
            }

            // Enquiry hides the amount field but fills it with "10", so ENTERED_AMOUNT is sent as
            // "10" rather than empty. Mini statement below does the same.
            getString(R.string.aeps_menu_enquiry) -> {
                transactionType = 4
                selectedMode = "BAP"
                amountTextField.visibility = View.GONE
                needToCheckTxn2fa = false
                actionButtonText = "Proceed with customer's fingerprint"
                amountTextField.editText?.setText("10")
            }

            getString(R.string.aeps_menu_mini_statement) -> {
                transactionType = 5
                selectedMode = "SAP"
                amountTextField.visibility = View.GONE
                needToCheckTxn2fa = false
                actionButtonText = "Proceed with customer's fingerprint"
                amountTextField.editText?.setText("10")
            }

            // Leaves all transaction fields as they are. On the first call they are still 1,
            // "CASH_WITHDRAW" and false.
            getString(R.string.aeps_menu_to_bank) -> { /*do nothing*/
            }

            else -> {
                transactionType = 2
                selectedMode = "WAP"
                needToCheckTxn2fa = true
                amountTextField.visibility = View.VISIBLE

                if (configuration.enableTxn2fa == true)
                    actionButtonText = "Proceed with agent's fingerprint"
            }
        }

        titleTextView.text = action
        proceedButton.text = actionButtonText

        // Get the color from your theme
        val typedValue = TypedValue()
        // With resolveRefs true, a non-zero resourceId means the attribute points at a color
        // resource, which is loaded through ContextCompat. Otherwise the color integer is taken
        // directly from data.
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)

        @ColorInt val colorPrimary = if (typedValue.resourceId != 0)
            ContextCompat.getColor(this, typedValue.resourceId) else typedValue.data

        // Apply the color to the TextView
        titleTextView.setTextColor(colorPrimary)

        // The extra icon opens the secondary menu sheet. setupMenu shows the icon only in flow
        // version two.
        extra.setOnClickListener { showBottomSheet() }
    }

    private fun setupClickListener() {
        val setting = AepsApplication.getInstance().fetchSetting()
        // A string template turns a null aepsscreennotes into the text "null".
        textView.text = "${setting.aepsscreennotes}"

        bankSelectionLinearLayout.setOnClickListener {
            startBankSelectionBottomSheet()
        }

        deviceSelectionLinearLayout.setOnClickListener {
            startDeviceSelectionBottomSheet()
        }

        close.setOnClickListener { finish() }

        // Auto-advances focus: 12 characters of Aadhaar move focus to mobile, and 10 characters of
        // mobile move it to amount. Shorter or longer text leaves focus where it is.
        aadharTextField.editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if ("${aadharTextField.editText?.text}".length == 12)
                    mobileTextField.editText?.requestFocus()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })

        mobileTextField.editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if ("${mobileTextField.editText?.text}".length == 10)
                    amountTextField.editText?.requestFocus()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })

        // Starts the scan only after validate passes, which guarantees selectedDevice is
        // initialized and selectedBank is non-null. Both are serialized to JSON with Gson. The
        // result comes back to onActivityResult under FINGER_SCAN_REQUEST.
        proceedButton.setOnClickListener {
            if (validate()) {
                val intent = Intent(this, ScanFingerPrintActivity::class.java)
                intent.putExtra(Constants.INTENTS.SELECTED_DEVICE, Gson().toJson(selectedDevice))
                intent.putExtra(Constants.INTENTS.SELECTED_BANK, Gson().toJson(selectedBank))
                intent.putExtra(Constants.INTENTS.SELECTED_MODE, selectedMode)
                intent.putExtra(Constants.INTENTS.TRANSACTION_TYPE, transactionType)
                intent.putExtra(
                    Constants.INTENTS.CUSTOMER_MOBILE,
                    "${mobileTextField.editText?.text}"
                )
                intent.putExtra(
                    Constants.INTENTS.CUSTOMER_AADHAR,
                    "${aadharTextField.editText?.text}"
                )
                intent.putExtra(
                    Constants.INTENTS.ENTERED_AMOUNT,
                    "${amountTextField.editText?.text}"
                )
                intent.putExtra(Constants.INTENTS.NEED_TO_CHECK_TXN_2FA, needToCheckTxn2fa)
                startActivityForResult(intent, Constants.FINGER_SCAN_REQUEST)
            }
        }
    }

    /**
     * Builds a new menu sheet on each tap. Each of the three entries is visible only if the
     * configured menus contain its MenuAction. Tapping an entry starts AuthenticateActivity with
     * fixed arguments and then dismisses the sheet.
     */
    private fun showBottomSheet() {
        val config = AepsApplication.getInstance().fetchAepsConfiguration()
        val menuBottomSheetDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.aeps_menu_bottomsheet, null)
        menuBottomSheetDialog.setContentView(view)

        val eKyc = view.findViewById<TextView>(R.id.menu_ekyc)
        val daily2faAeps = view.findViewById<TextView>(R.id.menu_daily_2fa_aeps)
        val daily2faAadharPay = view.findViewById<TextView>(R.id.aeps_menu_daily_2fa_aadhar_pay)

        eKyc.visibility = if (config.menus.contains(MenuAction.EKYC)) View.VISIBLE else View.GONE
        daily2faAeps.visibility =
            if (config.menus.contains(MenuAction.DAILY_2FA_AEPS)) View.VISIBLE else View.GONE
        daily2faAadharPay.visibility =
            if (config.menus.contains(MenuAction.DAILY_2FA_AADHAR_PAY)) View.VISIBLE else View.GONE

        eKyc.setOnClickListener {
            AuthenticateActivity.start(this, "", "EKYC", false)
            menuBottomSheetDialog.dismiss()
        }

        daily2faAeps.setOnClickListener {
            AuthenticateActivity.start(this, "WAP", "DAILY", false)
            menuBottomSheetDialog.dismiss()
        }

        daily2faAadharPay.setOnClickListener {
            AuthenticateActivity.start(this, "WAPY", "DAILY", false)
            menuBottomSheetDialog.dismiss()
        }

        menuBottomSheetDialog.show()
    }

    private fun setupMenu() {
        val configuration = AepsApplication.getInstance().fetchAepsConfiguration()
        // Only flow version two shows the radio menu and the extra icon, with each radio visible
        // only for a configured MenuAction. Any other flow hides both.
        if (configuration.uiFlow == UiFlow.FLOW_VERSION_TWO) {
            menuLinearLayout.visibility = View.VISIBLE
            extra.visibility = View.VISIBLE
            menuWithdrawal.visibility = if (configuration.menus.contains(MenuAction.CASH_WITHDRAWAL))
                View.VISIBLE else View.GONE
            menuAadharPay.visibility = if (configuration.menus.contains(MenuAction.AADHAR_PAY))
                View.VISIBLE else View.GONE
            menuEnquiry.visibility = if (configuration.menus.contains(MenuAction.BALANCE_ENQUIRY))
                View.VISIBLE else View.GONE
            menuMiniStatement.visibility =
                if (configuration.menus.contains(MenuAction.MINI_STATEMENT))
                    View.VISIBLE else View.GONE
        } else {
            menuLinearLayout.visibility = View.GONE
            extra.visibility = View.GONE
        }
    }

    /**
     * Ignores views that are not RadioButtons and radios that are not checked. Otherwise it maps
     * the button id to an action label and reruns initialSetup, which rewrites the title, button
     * text and transaction fields. An unknown id keeps the current action but still reruns setup.
     */
    fun onActionRadioClicked(view: View) {
        if (view is RadioButton) {
            val checked = view.isChecked
            if (checked) {
                action = when (view.getId()) {
                    R.id.menu_withdrawal -> getString(R.string.aeps_menu_withdrawal)
                    R.id.menu_aadhar_pay -> getString(R.string.aeps_menu_aadhar_pay)
                    R.id.menu_enquiry -> getString(R.string.aeps_menu_enquiry)
                    R.id.menu_mini_statement -> getString(R.string.aeps_menu_mini_statement)
                    else -> action
                }
                initialSetup()
            }
        }
    }

    private fun setupListeners() {
        // Each non-null bank list replaces the application-wide banks and opens the bank selection
        // sheet.
        actionViewModel.banksLiveData().observe(this) {
            it?.let { banks ->
                AepsApplication.getInstance().banks = mutableListOf()
                AepsApplication.getInstance().banks = banks.toMutableList()
                startBankSelectionBottomSheet()
            }
        }
        actionViewModel.tranNetworkLoadingStateLiveData()
            .observe(this) { onProcessLoadingResponse(it) }
    }

    /**
     * Each LOADING shows a new dialog and overwrites the stored reference, so DISMISS closes only
     * the most recent one.
     */
    private fun onProcessLoadingResponse(tranNetworkLoadingState: TranNetworkLoadingState) {
        when (tranNetworkLoadingState) {
            TranNetworkLoadingState.LOADING -> {
                loadingDialog = LoadingDialog.newInstance(getString(R.string.aeps_bank_req_message))
                loadingDialog?.show(supportFragmentManager, "loadingDialog")
            }

            TranNetworkLoadingState.DISMISS -> loadingDialog?.dismiss()
        }
    }

    /**
     * Checks run in this order: bank, Aadhaar of exactly 12 characters, non-empty mobile, amount
     * (only when transactionType is 2, 3 or 6), then device. The first failure shows its toast and returns
     * false.
     */
    private fun validate(): Boolean {
        // Example: with a bank chosen and Aadhaar "1234" (4 characters), control goes to the outer
        // else and shows the Aadhaar error, whatever mobile holds.
        if (selectedBank == null) {
            Toast.makeText(this, R.string.aeps_error_select_bank, Toast.LENGTH_LONG).show()
            return false
        } else if (!TextUtils.isEmpty(aadharTextField.editText?.text) &&
            aadharTextField.editText?.text?.length == 12
        ) {
            if (TextUtils.isEmpty(mobileTextField.editText?.text)) {
                Toast.makeText(this, R.string.aeps_error_enter_number, Toast.LENGTH_LONG).show()
                return false
            } else if ((transactionType == 2 || transactionType == 3 || transactionType == 6)
                && TextUtils.isEmpty(amountTextField.editText?.text)
            ) {
                Toast.makeText(this, R.string.aeps_error_enter_amount, Toast.LENGTH_LONG).show()
                return false
            } else {
                // The isInitialized check stops the lateinit read below from throwing when no
                // device has been picked or restored.
                if (!this::selectedDevice.isInitialized) {
                    Toast.makeText(this, R.string.aeps_error_select_device, Toast.LENGTH_LONG)
                        .show()
                    return false
                } else {
                    // The install check is skipped for the face RD package. For other devices the
                    // store page may open, and false is returned.
                    if (selectedDevice.rdservicepackage != "in.gov.uidai.facerd"
                        && !AppUtil.isAppInstalled(this, selectedDevice.rdservicepackage.toString())
                    ) {
                        checkingAppInstallation()
                        return false
                    }
                }
                // Reached only when the bank, Aadhaar, mobile, amount and device checks all pass.
                return true
            }
        } else {
            Toast.makeText(this, R.string.aeps_error_enter_aadhar, Toast.LENGTH_LONG).show()
            return false
        }
    }

    private fun checkingAppInstallation() {
        if (!AppUtil.isAppInstalled(this, selectedDevice.rdservicepackage.toString())) {
            val appPackageName = selectedDevice.rdservicepackage
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$appPackageName")
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, R.string.aeps_something_went_wrong, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Creates a new sheet on each call and sets the listener before showing it, so the selection
     * callback reaches this activity.
     */
    private fun startBankSelectionBottomSheet() {
        val bankSelectionBottomSheet = BankSelectionBottomSheet.newInstance()
        bankSelectionBottomSheet.setBankListener(this)
        bankSelectionBottomSheet.show(supportFragmentManager, "select_bank")
    }

    private fun startDeviceSelectionBottomSheet() {
        val deviceSelectionBottomSheet = DeviceSelectionBottomSheet.newInstance()
        deviceSelectionBottomSheet.setDeviceListener(this)
        deviceSelectionBottomSheet.show(supportFragmentManager, "select_device")
    }

    /**
     * After a bank is picked, focus moves to the Aadhaar field, the next input in order.
     */
    override fun onBankSelected(bank: Bank) {
        selectBank(bank)
        aadharTextField.editText?.requestFocus()
    }

    override fun onDeviceSelected(device: AepsDeviceList) {
        selectDevice(device)
    }

    private fun selectBank(bank: Bank) {
        selectedBank = bank
        bankNameTextView.text = selectedBank?.bank_name
    }

    /**
     * Saves the package name before assigning the device, so a later launch can restore it through
     * setupOldDevice.
     */
    private fun selectDevice(device: AepsDeviceList) {
        SharedPref.getInstance().put(
            SharedPref.Key.LAST_SELECTED_DEVICE,
            device.rdservicepackage
        )
        selectedDevice = device
        deviceNameTextView.text = selectedDevice.name
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the scan request reads the shared response object.
        if (resultCode == RESULT_OK && requestCode == Constants.FINGER_SCAN_REQUEST) {
            AepsApplication.getInstance().processAepsResponse?.let {
                // On SUCCESS the three input fields are cleared and the message is chosen by
                // transactionType. For example, type 4 gives the balance and transaction ID text,
                // while types 3 and 5 fall to else and get an empty message.
                val displayMessageDialog = if (it.statuscode == "SUCCESS") {
                    amountTextField.editText?.setText("")
                    mobileTextField.editText?.setText("")
                    aadharTextField.editText?.setText("")
                    val data = it.data

                    val message = when (transactionType) {
                        2 -> {
                            "Cash Withdrawal\n\n ₹${data.transactionValue} \n\nBank Balance ₹ ${data.bankAccountBalance} \n \n\nTransaction ID : ${data.walletIpayId} \n\n Please handover ₹${data.transactionValue}  in CASH to the customer"
                        }

                        4 -> {
                            "Bank Balance\n\n₹ ${data.bankAccountBalance} \n\nTransaction ID : ${data.walletIpayId}\n"
                        }

                        6 -> {
                            "Aadhaar Pay \n\n ₹${data.transactionValue} \n\nBank Balance ₹ ${data.bankAccountBalance} \n \n\nTransaction ID : ${data.walletIpayId} \n\n Please handover ₹${data.transactionValue}  in CASH to the customer"
                        }

                        else -> {
                            ""
                        }
                    }

                    ResponseDisplayDialog.newInstance(
                        message,
                        true,
                        it.printurl,
                        it.pdfurl
                    )
                } else {
                    // A non-success response shows a dialog built from the status text alone.
                    ResponseDisplayDialog.newInstance(it.status)
                }

                // A successful mini statement (type 5) opens DisplayMiniStatementActivity with the
                // whole response as JSON instead of showing a dialog.
                if (transactionType == 5 && it.statuscode == "SUCCESS") {
                    DisplayMiniStatementActivity.launchActivity(this, Gson().toJson(it))
                } else {
                    // The OK listener does nothing here, so the activity stays open. The cancel
                    // path below finishes the activity instead.
                    displayMessageDialog.setListener(object : ResponseDisplayDialog.OnDialogOkButtonListener {
                        override fun onOkButtonClicked() {}
                    })
                    displayMessageDialog.show(supportFragmentManager, "displayMessageDialog")
                }
            } ?: run {
                Toast.makeText(
                    this, getString(R.string.aeps_something_went_wrong), Toast.LENGTH_LONG
                ).show()
                finish()
            }
        }
        // Checked for any request code. A blank or missing cancel message falls back to the
        // generic error text. Pressing OK on this dialog finishes the activity.
        if (resultCode == RESULT_CANCELED) {
            var cancelMessage = data?.getStringExtra(Constants.INTENTS.PROCESS_CANCEL_MESSAGE)
            if (cancelMessage.isNullOrBlank()) {
                cancelMessage = getString(R.string.aeps_something_went_wrong)
            }

            ResponseDisplayDialog.newInstance(cancelMessage).apply {
                setListener(object : ResponseDisplayDialog.OnDialogOkButtonListener {
                    override fun onOkButtonClicked() {
                        finish()
                    }
                })
                show(supportFragmentManager, "resultCancelDialog")
            }
        }
    }

    /**
     * Applies the configured text styles and icon tints to views that already exist, which is why
     * it runs after setContentView.
     */
    private fun applyCustomStyles() {
        // Apply title text style
        AepsStyleApplier.applyTitleTextStyle(this, titleTextView)

        // Apply description text style
        AepsStyleApplier.applyTermsTextStyle(this, textView)

        // Apply bank name text style
        AepsStyleApplier.applyBankNameTextStyle(this, bankNameTextView)

        // Apply device name text style
        AepsStyleApplier.applyDeviceNameTextStyle(this, deviceNameTextView)

        // Apply radio button text style to all radio buttons
        AepsStyleApplier.applyRadioButtonTextStyle(this, menuWithdrawal)
        AepsStyleApplier.applyRadioButtonTextStyle(this, menuAadharPay)
        AepsStyleApplier.applyRadioButtonTextStyle(this, menuEnquiry)
        AepsStyleApplier.applyRadioButtonTextStyle(this, menuMiniStatement)

        // Apply icon tint styles
        AepsStyleApplier.applyCloseIconTintStyle(this, close)
        AepsStyleApplier.applyIconTintStyle(this, extra)
    }

    companion object {
        /**
         * Entry point for other screens. It clears processAepsResponse before starting, so
         * onActivityResult sees only a response produced after this launch.
         */
        fun launchActivity(context: Context, action: String) {
            AepsApplication.getInstance().processAepsResponse = null
            val intent = Intent(context, ActionActivity::class.java)
            intent.putExtra(Constants.INTENTS.ACTION, action)
            context.startActivity(intent)
        }
    }
}
