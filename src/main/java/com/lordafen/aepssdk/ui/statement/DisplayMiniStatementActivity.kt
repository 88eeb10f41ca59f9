package com.lordafen.aepssdk.ui.statement

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.util.AepsStyleApplier
import com.lordafen.aepssdk.util.AppUtil
import com.lordafen.aepssdk.util.Constants
import com.google.gson.Gson

import java.io.ByteArrayOutputStream

/**
 * An activity to display the mini statement for the user.
 *
 * This activity shows a list of transactions in a RecyclerView. It also provides
 * options to open the print and PDF links in the browser or share the statement
 * on WhatsApp as an image.
 */
class DisplayMiniStatementActivity : AppCompatActivity() {

    /**
     * The processed AEPS response containing the mini statement data.
     */
    private lateinit var processAepsResponse: ProcessAepsResponse

    /**
     * The adapter for the statement RecyclerView.
     */
    private lateinit var statementAdapter: StatementAdapter

    // Lazy initialization of views
    private val close by lazy { findViewById<ImageView>(R.id.close) }
    private val titleTextView by lazy { findViewById<TextView>(R.id.titleTextView) }
    private val printLayout by lazy { findViewById<ConstraintLayout>(R.id.printLayout) }
    private val header by lazy { findViewById<LinearLayout>(R.id.header) }
    private val statementRecyclerView by lazy { findViewById<RecyclerView>(R.id.statementRecyclerView) }
    private val balLayout by lazy { findViewById<LinearLayout>(R.id.balLayout) }
    private val closingAmountTextView by lazy { findViewById<TextView>(R.id.closingAmountTextView) }
    private val printButton by lazy { findViewById<Button>(R.id.printButton) }
    private val buttonPrint by lazy { findViewById<Button>(R.id.buttonPrint) }
    private val buttonPdf by lazy { findViewById<Button>(R.id.buttonPdf) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, and the listener below pads the root view by their
        // insets instead.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.aeps_activity_mini_statement)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        // This must run first because the later setup steps read processAepsResponse, a lateinit
        // that throws if read before it is assigned.
        initialSetup()
        setupViews()
        setupRecyclerView()
        setupClickListeners()
        applyCustomStyles()

        AepsStyleApplier.applyStatusBarStyle(this)
    }

    /**
     * Initializes the activity by parsing the AEPS response from the intent.
     */
    private fun initialSetup() {
        val aepsResponseString = intent.getStringExtra(Constants.INTENTS.MINI_STATEMENT_DATA)
        // Expects the JSON string that launchActivity puts under the same key.
        processAepsResponse = Gson().fromJson(aepsResponseString, ProcessAepsResponse::class.java)
        Log.d("Sample",processAepsResponse.toString())
    }

    /**
     * Sets up the initial views and their click listeners.
     */
    private fun setupViews() {
        printButton.setOnClickListener {
            // Only printLayout is captured, so the shared image holds just that layout's content.
            val bitmap = getScreenShot(printLayout)
            shareToWhatsapp(bitmap)
        }

        buttonPrint.setOnClickListener {
            AppUtil.openInBrowser(this,processAepsResponse!!.printurl)
        }

        buttonPdf.setOnClickListener {
            AppUtil.openInBrowser(this,processAepsResponse!!.pdfurl)
        }
    }

    /**
     * Sets up the RecyclerView for displaying the statement.
     */
    @SuppressLint("SetTextI18n")
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        val data = processAepsResponse.data
        // The balance is shown as received with a rupee prefix, so "1500.00" becomes "₹1500.00".
        closingAmountTextView.text = "₹${data.bankAccountBalance}"
        statementAdapter = StatementAdapter(this, data.miniStatement)
        statementRecyclerView.layoutManager = layoutManager
        statementRecyclerView.adapter = statementAdapter
    }

    /**
     * Sets up the click listeners for various views.
     */
    private fun setupClickListeners() {
        close.setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * Launches the DisplayMiniStatementActivity.
         *
         * @param context The context from which to launch the activity.
         * @param data The JSON string of the AEPS response containing mini statement data.
         */
        fun launchActivity(context: Context, data: String){
            val intent = Intent(context, DisplayMiniStatementActivity::class.java)
            intent.putExtra(Constants.INTENTS.MINI_STATEMENT_DATA, data)
            context.startActivity(intent)
        }
    }

    /**
     * Captures a screenshot of the given view.
     *
     * @param view The view to capture.
     * @return A bitmap of the captured view.
     */
    private fun getScreenShot(view: View): Bitmap {
        // The drawing cache must be enabled for drawingCache to be built, and the bitmap is made
        // from it before the cache is turned off again.
        view.isDrawingCacheEnabled = true
        val bitmap: Bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        return bitmap
    }

    /**
     * Shares the given bitmap to WhatsApp.
     *
     * @param bitmap The bitmap to share.
     */
    private fun shareToWhatsapp(bitmap: Bitmap) {
        try {
            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            // This also saves the image to the device's media store under the title
            // "AccountStatement", adding one entry per share. It returns null on failure, and
            // Uri.parse then throws into the catch.
            val path = MediaStore.Images.Media.insertImage(this.contentResolver,bitmap,"AccountStatement",null)
            val uri = Uri.parse(path)
            val intent = Intent()
            // Restricts the send to the WhatsApp package, so the chooser lists only its targets.
            intent.setPackage("com.whatsapp")
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT,"Account Statement")
            intent.putExtra(Intent.EXTRA_STREAM,uri)
            intent.type = "image/*"
            // Lets the receiving app read the content URI of the saved image.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(intent, "Share with"))
        } catch (e: Exception) {
            // Every exception in the block ends here with the same toast text.
            Log.e("Error on sharing", "$e ")
            Toast.makeText(this, "App not Installed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Applies custom styles to the views.
     */
    private fun applyCustomStyles() {
        AepsStyleApplier.applyTitleTextStyle(this, titleTextView)
        AepsStyleApplier.applyStatementBalanceTextStyle(this, closingAmountTextView)
        AepsStyleApplier.applyCloseIconTintStyle(this, close)

        // Only direct TextView children of header are styled, and nested views are not visited.
        header.children.forEach { child ->
            if (child is TextView)
                AepsStyleApplier.applyStatementHeaderTextStyle(this, child)
        }
    }

}
