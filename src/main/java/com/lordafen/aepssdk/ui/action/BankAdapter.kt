/*
 * Shows a list of banks in a RecyclerView. Each row shows the bank name, styled by
 * AepsStyleApplier, and a logo that Glide loads from a URL built from the configured SSL-pinning
 * domain. updateBanks can swap the whole list at any time, and a tap on a row passes its Bank to
 * the listener given at construction.
 */
package com.lordafen.aepssdk.ui.action

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.util.AepsStyleApplier
import com.lordafen.aepssdk.util.config.SslPinningConfiguration

class BankAdapter(
    private val context: Context,
    private var banks: List<Bank>,
    private val onBankItemClickListener: OnBankItemClickListener
) : RecyclerView.Adapter<BankAdapter.MenuViewHolder>() {

    interface OnBankItemClickListener {
        fun onBankSelected(bank: Bank)
    }

    /**
     * Replaces the held list reference and rebinds every visible row, so calling it on each filter
     * change costs a full redraw each time.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateBanks(filteredBanks: List<Bank>) {
        banks = filteredBanks
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bank_selection, parent, false)
        return MenuViewHolder(view)
    }

    override fun getItemCount(): Int = banks.size

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val bank = banks[position]
        holder.bankNameTextView.text = bank.bank_name
        AepsStyleApplier.applyBankNameTextStyle(context, holder.bankNameTextView)

        // The lambda captures this row's bank at bind time, and each rebind replaces it, so a
        // recycled holder always reports the bank it currently shows.
        holder.itemView.setOnClickListener {
            onBankItemClickListener.onBankSelected(bank)
        }

        // The configuration is read again on every bind, and the cast assumes the configured value
        // is a SslPinningConfiguration.
        val aepsConfig = AepsApplication.getInstance().fetchAepsConfiguration()
        val sslPinningConfiguration = aepsConfig.sslPinningConfiguration as SslPinningConfiguration
        val baseUrl = "https://${sslPinningConfiguration.domain}"
        // bank_name goes into the path exactly as stored, without URL encoding, so any space or
        // slash in a name stays in the request path.
        val imageUrl = "$baseUrl/uploads/banks/${bank.bank_name}.jpg"

        // One drawable serves as both the loading and the failure image, and DiskCacheStrategy.ALL
        // keeps both the source and the resized image on disk.
        Glide.with(context)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.aeps_item_bank_holder)
            .error(R.drawable.aeps_item_bank_holder)
            .into(holder.bankImageView)
    }

    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes holder creation fail at once if item_bank_selection lacks either id.
         */
        var bankImageView = itemView.findViewById<ImageView>(R.id.bankImageView)!!
        var bankNameTextView = itemView.findViewById<TextView>(R.id.bankNameTextView)!!
    }
}
