/*
 * Shows device entries in a RecyclerView, one row each with the device name, and passes the tapped
 * entry to a listener. Rows come from one layout, and their views are looked up once per holder.
 * Binding a row sets the name and replaces the click listener.
 */
package com.lordafen.scandata

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DeviceAdapter(
    private val context: Context,
    private val devices: List<AepsDeviceList>,
    private val onDeviceItemClickListener: OnDeviceItemClickListener,
) : RecyclerView.Adapter<DeviceAdapter.MenuViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceAdapter.MenuViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sf_item_device_selection, parent, false)
        return MenuViewHolder(view)
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(holder: DeviceAdapter.MenuViewHolder, position: Int) {
        val device = devices[position]
        // A null name shows as empty text.
        holder.deviceNameTextView.text = device.name
        // The lambda captures this position's entry, so a recycled row reports the device it
        // currently shows.
        holder.itemView.setOnClickListener {
            onDeviceItemClickListener.onDeviceSelected(device)
        }
    }

    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var deviceImageView: ImageView = itemView.findViewById(R.id.deviceImageView)
        var deviceNameTextView: TextView = itemView.findViewById(R.id.deviceNameTextView)
    }

    interface OnDeviceItemClickListener {
        fun onDeviceSelected(device: AepsDeviceList)
    }

}
