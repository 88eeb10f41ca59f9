/*
 * Shows a dialog with a message that the user cannot dismiss. newInstance stores the message in
 * the arguments bundle under "message", and onCreateView reads it back into the text view.
 */
package com.lordafen.scandata

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * Loading Dialog.
 */
internal class LoadingDialog : DialogFragment() {

    private lateinit var root: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        root = layoutInflater.inflate(
            R.layout.sf_dialog_loading,
            container,
            false
        )
        val textViewLoading: TextView = root.findViewById(R.id.loadingTextView)

        // Back presses and outside taps do not close it, so the caller must dismiss it.
        isCancelable = false
        // This throws if the dialog was created without arguments; a missing key gives empty text.
        textViewLoading.text = requireArguments().getString("message")

        return root
    }

    companion object {
        fun newInstance(
            message: String,
        ): LoadingDialog {
            val args = Bundle()
            args.putString("message", message)

            return LoadingDialog().apply {
                arguments = args
            }
        }
    }
}
