/*
 * Turns a list of MenuAction values into MainMenu entries, keeping input order, with a localized
 * label and a fixed key for each action; MOVE_TO_BANK adds no entry.
 */
@file:JvmName("DirectLaunchKt")

package com.lordafen.aepssdk.data

import android.content.Context
import com.lordafen.aepssdk.R

/**
 * Needs a Context only to resolve string resources; empty input gives an empty list, and repeated
 * actions give repeated entries.
 */
fun convertToMainMenu(
    context: Context,
    menus: ArrayList<MenuAction>
): ArrayList<MainMenu> {
    val mainMenus = arrayListOf<MainMenu>()
    menus.onEach {
        when (it) {
            MenuAction.CASH_WITHDRAWAL -> mainMenus.add(MainMenu(context.getString(R.string.aeps_menu_withdrawal), "aeps_money_withdraw"))
            // Shares the cash withdrawal key, so both entries differ only by label.
            MenuAction.AADHAR_PAY -> mainMenus.add(MainMenu(context.getString(R.string.aeps_menu_aadhar_pay), "aeps_money_withdraw"))
            // Not shown as a main menu entry
            MenuAction.MOVE_TO_BANK -> {}
            MenuAction.BALANCE_ENQUIRY -> mainMenus.add(MainMenu(context.getString(R.string.aeps_menu_enquiry), "aeps_enquiry"))
            MenuAction.MINI_STATEMENT -> mainMenus.add(MainMenu(context.getString(R.string.aeps_menu_mini_statement), "aeps_mini_statement"))
            // This and both daily 2FA entries share one key.
            MenuAction.EKYC -> mainMenus.add(MainMenu(context.getString(R.string.aeps_menu_ekyc), "aeps_menu_authenticate"))
            MenuAction.DAILY_2FA_AEPS -> mainMenus.add(MainMenu(context.getString(R.string.aeps_menu_daily_2fa_aeps), "aeps_menu_authenticate"))
            MenuAction.DAILY_2FA_AADHAR_PAY -> mainMenus.add(MainMenu(context.getString(R.string.aeps_menu_daily_2fa_aadhar_pay), "aeps_menu_authenticate"))
        }
    }

    // A fresh list, sized by the matched actions, e.g. three actions including MOVE_TO_BANK give
    // two entries.
    return mainMenus
}
