/*
 * Presents the device list from the application settings in a bottom sheet that opens fully
 * expanded, and passes the chosen device to a listener, closing itself first. onCreateView finds
 * the views, then onViewCreated wires the list, the close button and the inner sheet behaviour.
 * When the dialog is shown, onCreateDialog also expands the dialog's outer Material container to
 * full height. setDeviceListener must be called before any row is tapped.
 */
package com.lordafen.aepssdk.ui.action

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.AepsDeviceList
import com.lordafen.aepssdk.ui.authenticate.DeviceAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DeviceSelectionBottomSheet : BottomSheetDialogFragment(), DeviceAdapter.OnDeviceItemClickListener {

    /**
     * This is lateinit with no default, so a selection made before setDeviceListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onDeviceSelectionLister: OnDeviceSelectionListener
    private lateinit var deviceAdapter: DeviceAdapter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    private lateinit var root: View
    private lateinit var deviceSelectionBottomSheet: LinearLayout
    private lateinit var close: ImageView
    private lateinit var deviceRecyclerView: RecyclerView

    interface OnDeviceSelectionListener {
        fun onDeviceSelected(device: AepsDeviceList)
    }

    fun setDeviceListener(onDeviceSelectionLister: OnDeviceSelectionListener) {
        this.onDeviceSelectionLister = onDeviceSelectionLister
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with attachToRoot false, so the fragment framework attaches it to
        // the container itself.
        root = layoutInflater.inflate(R.layout.aeps_fragment_device_selection_bottom_sheet, container, false)
        // In this layout, the ids bankSelectionBottomSheet and bankRecyclerView hold the device
        // sheet and its list.
        deviceSelectionBottomSheet = root.findViewById(R.id.bankSelectionBottomSheet)
        close = root.findViewById(R.id.close)
        deviceRecyclerView = root.findViewById(R.id.bankRecyclerView)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        close.setOnClickListener { dismiss() }
        // from() throws IllegalArgumentException unless the LinearLayout's layout params carry a
        // BottomSheetBehavior. A peek height equal to the screen height means even the collapsed
        // state shows the whole sheet.
        bottomSheetBehavior = BottomSheetBehavior.from(deviceSelectionBottomSheet)
        bottomSheetBehavior.peekHeight = getScreenHeight()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun setupRecyclerView() {
        val setting = AepsApplication.getInstance().fetchSetting()
        val layoutManager = LinearLayoutManager(context)
        // The cast only removes nullability. It holds because this runs from onViewCreated, while
        // the fragment is attached.
        deviceAdapter = DeviceAdapter(context as Context, setting.aepsdevicelist, this)
        deviceRecyclerView.layoutManager = layoutManager
        deviceRecyclerView.adapter = deviceAdapter
    }

    override fun onDeviceSelected(device: AepsDeviceList) {
        // The sheet starts dismissing before the listener runs, so the listener acts after the
        // sheet has begun to close.
        dismiss()
        onDeviceSelectionLister.onDeviceSelected(device)
    }

    private fun getScreenHeight(): Int {
        // Resources.getSystem() reports the whole display height in pixels, not the height of the
        // app window or of this view.
        return Resources.getSystem().displayMetrics.heightPixels
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener runs after the dialog is shown, once the Material design_bottom_sheet
        // container exists. It expands that outer sheet and sets its height to MATCH_PARENT; if
        // the container is missing, nothing changes.
        dialog.setOnShowListener {
            val d = it as BottomSheetDialog
            val bottomSheet =
                d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                val layoutParams = bottomSheet.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        return dialog
    }

    companion object {
        /**
         * This takes no arguments and sets no listener, so the caller must still call
         * setDeviceListener before showing the sheet.
         */
        fun newInstance(): DeviceSelectionBottomSheet {
            return DeviceSelectionBottomSheet()
        }
    }

}
