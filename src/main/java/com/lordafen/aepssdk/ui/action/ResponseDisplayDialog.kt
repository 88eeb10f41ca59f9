/*
 * Shows a dialog that cannot be cancelled, with a message, an OK button and, if asked for, Print
 * and PDF buttons that open URLs in a browser. newInstance puts every value into the arguments
 * bundle, and onCreateView reads them back through requireArguments, so the dialog has to be built
 * with newInstance or given the same arguments before it is shown. setListener must be called
 * before the user taps OK, because the OK handler calls the listener and then dismisses the
 * dialog.
 */
package com.lordafen.aepssdk.ui.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.util.AppUtil
import com.lordafen.aepssdk.util.Constants

class ResponseDisplayDialog : DialogFragment() {

    private lateinit var root: View
    private lateinit var messageTextView: TextView
    private lateinit var okButton: Button
    /**
     * This is set late and only read when OK is tapped, so setListener has to run first or that
     * tap throws.
     */
    private lateinit var onDialogOkButtonListener: OnDialogOkButtonListener
    private lateinit var buttonPrint: Button
    private lateinit var buttonPdf: Button
    private lateinit var layoutActionButton: LinearLayout
    private var okButtonText: String? = null

    /**
     * sets the listener of the dialog
     * @param onDialogOkButtonListener implementation of the [OnDialogOkButtonListener]
     */
    fun setListener(onDialogOkButtonListener: OnDialogOkButtonListener) {
        this.onDialogOkButtonListener = onDialogOkButtonListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the dialog layout
        root = layoutInflater.inflate(R.layout.aeps_dialog_response_display, container, false)
        messageTextView = root.findViewById(R.id.messageTextView)
        okButton = root.findViewById(R.id.okButton)
        buttonPrint = root.findViewById(R.id.buttonPrint)
        buttonPdf = root.findViewById(R.id.buttonPdf)
        layoutActionButton = root.findViewById(R.id.layoutActionButton)

        // Prevent dismissing the dialog by clicking outside or pressing back
        isCancelable = false
        // requireArguments throws when no arguments bundle was attached, which newInstance always
        // supplies.
        val message = requireArguments().getString(Constants.INTENTS.MESSAGE)
        messageTextView.text = message

        val hasActions =
            requireArguments().getBoolean(Constants.INTENTS.HAS_ACTIONS, false)

        val printUrl = requireArguments().getString(Constants.INTENTS.PRINT_ACTION)
        val pdfUrl = requireArguments().getString(Constants.INTENTS.PDF_ACTION)
        val okButtonText = requireArguments().getString(Constants.INTENTS.OK_BUTTON_TEXT)

        okButton.text = okButtonText

        // When hasActions is false, which is the newInstance default, the Print and PDF row is
        // hidden and neither URL is used.
        if (hasActions) {
            layoutActionButton.visibility = View.VISIBLE
            buttonPrint.setOnClickListener {
                AppUtil.openInBrowser(requireContext(), printUrl.toString())
            }
            buttonPdf.setOnClickListener {
                AppUtil.openInBrowser(requireContext(), pdfUrl.toString())
            }
        } else {
            layoutActionButton.visibility = View.GONE
        }

        // Set up the OK button click listener
        okButton.setOnClickListener {
            // The listener is notified before dismiss, so it runs while the dialog is still
            // attached.
            onDialogOkButtonListener.onOkButtonClicked()
            dismiss()
        }

        return root
    }

    interface OnDialogOkButtonListener {
        fun onOkButtonClicked()
    }


    companion object {
        /**
         * The defaults give a dialog with only a message and an "OK" button; for example,
         * newInstance("Done") stores hasActions false and empty URLs.
         */
        fun newInstance(
            message: String,
            hasActions: Boolean = false,
            printUrl: String = "",
            pdfUrl: String = "",
            okButtonText: String = "OK"
        ): ResponseDisplayDialog {
            val args = Bundle().apply {
                putString(Constants.INTENTS.MESSAGE, message)
                putBoolean(Constants.INTENTS.HAS_ACTIONS, hasActions)
                putString(Constants.INTENTS.PRINT_ACTION, printUrl)
                putString(Constants.INTENTS.PDF_ACTION, pdfUrl)
                putString(Constants.INTENTS.OK_BUTTON_TEXT, okButtonText)
            }
            return ResponseDisplayDialog().apply {
                arguments = args
            }
        }
    }
}
