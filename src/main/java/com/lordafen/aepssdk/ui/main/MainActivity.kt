/*
 * Builds the grid menu from the configured menus and routes each tap by its label. onCreate fills
 * a three-column grid from convertToMainMenu, shows the home-screen notes from the settings and
 * applies the SDK styles. The adapter calls onMenuClick with the tapped label. Three labels open
 * AuthenticateActivity with fixed arguments, and every other label opens ActionActivity.
 */
package com.lordafen.aepssdk.ui.main

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.convertToMainMenu
import com.lordafen.aepssdk.ui.action.ActionActivity
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity
import com.lordafen.aepssdk.util.AepsStyleApplier

/**
 * The menu of UI flow version one: a grid of the configured actions. Transactions open the action
 * screen; eKYC and the daily 2FA entries open the authentication screen, as the flow-two sheet does.
 */
class MainActivity : AppCompatActivity(), MenuAdapter.OnMenuItemClickListener {

    private val close by lazy { findViewById<ImageView>(R.id.close) }
    private val titleTextView by lazy { findViewById<TextView>(R.id.titleTextView) }
    private val textView by lazy { findViewById<TextView>(R.id.textView) }
    private val menuRecyclerView by lazy { findViewById<RecyclerView>(R.id.menuRecyclerView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aeps_activity_main)

        val configuration = AepsApplication.getInstance().fetchAepsConfiguration()
        // When aepshomescreennotes is null the notice is blank rather than showing "null".
        textView.text = "${AepsApplication.getInstance().fetchSetting().aepshomescreennotes ?: ""}"
        // Three columns, so nine menus fill three rows.
        menuRecyclerView.layoutManager = GridLayoutManager(this, 3)
        menuRecyclerView.adapter = MenuAdapter(this, convertToMainMenu(this, configuration.menus), this)
        close.setOnClickListener { finish() }

        AepsStyleApplier.applyTitleTextStyle(this, titleTextView)
        AepsStyleApplier.applyNoticeTextStyle(this, textView)
        AepsStyleApplier.applyCloseIconTintStyle(this, close)
        AepsStyleApplier.applyStatusBarStyle(this)
    }

    /**
     * Routing compares the label with string resources, so a menu converted with other text falls
     * through to ActionActivity.
     */
    override fun onMenuClick(menu: String) {
        when (menu) {
            // eKYC passes an empty first argument, while the two daily entries pass "WAP" and
            // "WAPY".
            getString(R.string.aeps_menu_ekyc) -> AuthenticateActivity.start(this, "", "EKYC", false)
            getString(R.string.aeps_menu_daily_2fa_aeps) -> AuthenticateActivity.start(this, "WAP", "DAILY", false)
            getString(R.string.aeps_menu_daily_2fa_aadhar_pay) -> AuthenticateActivity.start(this, "WAPY", "DAILY", false)
            else -> ActionActivity.launchActivity(this, menu)
        }
    }
}
