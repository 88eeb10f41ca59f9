/*
 * Shows AEPS devices by name in a RecyclerView and passes the tapped device to the listener given
 * at construction. The list is fixed when the adapter is built, and nothing in this adapter can
 * replace it.
 */
package com.lordafen.aepssdk.ui.action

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

class DeviceAdapter(
    private val context: Context,
    private val banks: List<AepsDeviceList>,
    private val onDeviceItemClickListener: OnDeviceItemClickListener
) : RecyclerView.Adapter<DeviceAdapter.MenuViewHolder>() {

    interface OnDeviceItemClickListener {
        fun onDeviceSelected(device: AepsDeviceList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_device_selection, parent, false)
        return MenuViewHolder(view)
    }

    override fun getItemCount(): Int = banks.size

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val bank = banks[position]
        holder.deviceNameTextView.text = bank.name
        // The style is applied on every bind, not once per holder, so a recycled row is restyled
        // each time it is reused.
        AepsStyleApplier.applyDeviceNameTextStyle(context, holder.deviceNameTextView)

        // Each bind replaces the click listener, so a recycled row reports the device it shows
        // now, not the one it was first bound to.
        holder.itemView.setOnClickListener {
            onDeviceItemClickListener.onDeviceSelected(bank)
        }
    }

    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! forces a failure at holder creation if item_device_selection lacks either id.
         */
        var deviceImageView = itemView.findViewById<ImageView>(R.id.deviceImageView)!!
        var deviceNameTextView = itemView.findViewById<TextView>(R.id.deviceNameTextView)!!
    }

}
