package com.lordafen.aepssdk.ui.authenticate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.AepsDeviceList
import com.lordafen.aepssdk.util.AepsStyleApplier

/**
 * Lists devices from devices; tapping a row passes that device to the listener.
 */
class DeviceAdapter(
    private val context: Context,
    private val devices: List<AepsDeviceList>,
    private val onDeviceItemClickListener: OnDeviceItemClickListener
) : RecyclerView.Adapter<DeviceAdapter.MenuViewHolder>() {

    /**
     * Provide a direct reference to each of the views within a data item
     * Used to cache the views within the item layout for fast access
     */
    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        var deviceImageView: ImageView = itemView.findViewById(R.id.deviceImageView)
        var deviceNameTextView: TextView = itemView.findViewById(R.id.deviceNameTextView)
    }

    interface OnDeviceItemClickListener {
        fun onDeviceSelected(device: AepsDeviceList)
    }


    // Usually involves inflating a layout from XML and returning the holder
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MenuViewHolder {
        // Inflate the custom layout
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve.
        val contactView =
            inflater.inflate(R.layout.item_device_selection, parent, false)
        // Return a new holder instance
        return MenuViewHolder(contactView)
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // Get the data model based on position
        val item = devices[position]

        holder.deviceNameTextView.text = item.name
        // The style is applied on every bind and uses the adapter's context, not the parent's.
        AepsStyleApplier.applyDeviceNameTextStyle(context, holder.deviceNameTextView)

        // The click listener is replaced on every bind, so a recycled row reports the item now
        // bound to it.
        holder.itemView.setOnClickListener {
            onDeviceItemClickListener.onDeviceSelected(item)
        }
    }

    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        return devices.size
    }
}
