/*
 * Shows a picker sheet over the bank list held by AepsApplication. onCreateView binds the views,
 * and onViewCreated wires the adapter, the search filter and the close button. onCreateDialog
 * stretches Material's sheet container to full height once it is shown. A tap in BankAdapter calls
 * back into onBankSelected, which dismisses the sheet and forwards the bank to the listener set
 * through setBankListener. That setter must be called before the user can tap a row.
 */
package com.lordafen.aepssdk.ui.action

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.Bank
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A full-height sheet listing AepsApplication.banks, filtered by the typed name. A tap closes it
 * and reports the bank.
 */
class BankSelectionBottomSheet : BottomSheetDialogFragment(), BankAdapter.OnBankItemClickListener {

    /**
     * lateinit, so a bank tap before setBankListener throws UninitializedPropertyAccessException.
     */
    private lateinit var onBankSelectionListener: OnBankSelectionListener
    private lateinit var bankAdapter: BankAdapter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    private lateinit var root: View
    private lateinit var bankSelectionBottomSheet: LinearLayout
    private lateinit var close: ImageView
    private lateinit var searchEditText: EditText
    private lateinit var bankRecyclerView: RecyclerView

    interface OnBankSelectionListener {
        fun onBankSelected(bank: Bank)
    }

    fun setBankListener(onBankSelectionListener: OnBankSelectionListener) {
        this.onBankSelectionListener = onBankSelectionListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = layoutInflater.inflate(R.layout.aeps_fragment_bank_selection_bottom_sheet, container, false)
        bankSelectionBottomSheet = root.findViewById(R.id.bankSelectionBottomSheet)
        close = root.findViewById(R.id.close)
        searchEditText = root.findViewById(R.id.searchEditText)
        bankRecyclerView = root.findViewById(R.id.bankRecyclerView)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The full list is read once. Each search filters this same list, so deleting characters
        // brings banks back.
        val banks = AepsApplication.getInstance().banks
        // The cast needs an attached fragment, which holds by onViewCreated.
        bankAdapter = BankAdapter(context as Context, banks, this)
        bankRecyclerView.layoutManager = LinearLayoutManager(context)
        bankRecyclerView.adapter = bankAdapter

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke filters on a case-insensitive substring of bank_name. Empty text
                // matches every bank, and "sbi" matches "SBI Bank".
                bankAdapter.updateBanks(banks.filter { it.bank_name.contains("$s", ignoreCase = true) })
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        close.setOnClickListener { dismiss() }
        // This behavior belongs to the inner layout, while onCreateDialog expands the dialog's own
        // container.
        bottomSheetBehavior = BottomSheetBehavior.from(bankSelectionBottomSheet)
        // A peek height of the whole screen keeps the sheet fully visible even if it settles in
        // the collapsed state.
        bottomSheetBehavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onBankSelected(bank: Bank) {
        // The sheet closes before the listener runs, so the listener can open other screens
        // without the sheet on top.
        dismiss()
        onBankSelectionListener.onBankSelected(bank)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The container view only exists once the dialog is shown, so it is expanded and set to
        // MATCH_PARENT here. If the id is not found, the sheet keeps Material's default size.
        dialog.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog)
                .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        return dialog
    }

    companion object {
        fun newInstance(): BankSelectionBottomSheet {
            return BankSelectionBottomSheet()
        }
    }
}
