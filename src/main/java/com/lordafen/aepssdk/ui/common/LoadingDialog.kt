/*
 * Shows a progress dialog that the user cannot cancel. Its text travels through the fragment
 * arguments: newInstance stores it under the "message" key, and onCreateView reads it back after
 * inflating the layout.
 */
package com.lordafen.aepssdk.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.lordafen.aepssdk.R

class LoadingDialog : DialogFragment() {

    lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val themedInflater = layoutInflater
        root = themedInflater.inflate(R.layout.dialog_loading, container, false)
        val tv = root.findViewById<TextView>(R.id.loadingTextView)
        // This blocks both back-press and outside-tap dismissal, so only an explicit dismiss call
        // closes the dialog.
        isCancelable = false

        // requireArguments throws when no arguments were set, so the dialog has to be built
        // through newInstance.
        tv.text = requireArguments().getString("message")
        return root
    }

    companion object {
        fun newInstance(msg: String) : LoadingDialog {
            val args = Bundle()
            args.putString("message", msg)
            val fragment = LoadingDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
