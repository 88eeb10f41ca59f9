/*
 * Shows a fixed list of MainMenu entries in a RecyclerView, inflating one item layout per row and
 * filling its icon and label. Each icon is found at bind time by treating the entry's drawable
 * string as a drawable resource name in the app's package. Each label gets a shared text style.
 * Tapping a row reports that entry's name to the listener passed in.
 */
package com.lordafen.aepssdk.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.MainMenu
import com.lordafen.aepssdk.util.AepsStyleApplier

class MenuAdapter(
    private val context: Context,
    private val menus: List<MainMenu>,
    private val onMenuItemClickListener: OnMenuItemClickListener,
    private val isShowTick: Boolean = false
) :
    RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_menu_layout, parent, false)
        return MenuViewHolder(view)
    }

    override fun getItemCount(): Int {
        return menus.size
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val menuItem = menus[position]
        // getIdentifier returns 0 when no drawable with that name exists in this package, so a
        // misspelled name in the menu data gives no usable resource id.
        holder.menuImage.setImageResource(
            context.resources.getIdentifier(
                menuItem.drawable,
                "drawable",
                context.packageName
            )
        )
        holder.menuName.text = menuItem.name
        AepsStyleApplier.applyMenuItemTextStyle(context, holder.menuName)

        holder.itemView.setOnClickListener {
            // Only the name is passed, so two entries with the same name cannot be told apart by
            // the listener.
            onMenuItemClickListener.onMenuClick(menuItem.name)
        }
    }


    /**
     * Looks up the icon and label views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var menuImage: ImageView = itemView.findViewById(R.id.menuImage)
        var menuName: TextView = itemView.findViewById(R.id.menuName)
    }

    interface OnMenuItemClickListener {
        fun onMenuClick(menu: String)
    }
}
