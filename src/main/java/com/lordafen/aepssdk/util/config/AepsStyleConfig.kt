/*
 * Holds an immutable set of optional colour and system-bar settings, filled in through a fluent
 * Builder. Each Builder setter stores one value and returns the same Builder so calls can be
 * chained; build() hands the Builder to the private constructor, which copies every field once
 * into a read-only val. Because the copy happens at build time, setter calls made on the Builder
 * afterwards leave configs already built unchanged, and one Builder can produce several configs. A
 * null colour property means that colour was never given to the Builder.
 */
package com.lordafen.aepssdk.util.config

import androidx.annotation.ColorInt

/**
 * Style configuration (colours and system bar appearance) for the AEPS SDK screens.
 *
 * Instances are created through [Builder]; properties that were never set stay null.
 */
class AepsStyleConfig private constructor(builder: Builder) {

    // ── Backgrounds ────────────────────────────────────────────────────
    @ColorInt val backgroundColor: Int? = builder.backgroundColor
    @ColorInt val dialogBackgroundColor: Int? = builder.dialogBackgroundColor
    @ColorInt val cardBackgroundColor: Int? = builder.cardBackgroundColor

    // ── Text ───────────────────────────────────────────────────────────
    @ColorInt val primaryTextColor: Int? = builder.primaryTextColor
    /**
     * Colours are nullable because every Int, including 0, is a valid ARGB value, so null is the
     * only way to mark a colour as not configured.
     */
    @ColorInt val titleTextColor: Int? = builder.titleTextColor
    @ColorInt val headerTextColor: Int? = builder.headerTextColor
    @ColorInt val secondaryTextColor: Int? = builder.secondaryTextColor
    @ColorInt val descriptionTextColor: Int? = builder.descriptionTextColor
    @ColorInt val buttonTextColor: Int? = builder.buttonTextColor
    @ColorInt val radioButtonTextColor: Int? = builder.radioButtonTextColor

    // ── Amounts ────────────────────────────────────────────────────────
    @ColorInt val creditAmountTextColor: Int? = builder.creditAmountTextColor
    /**
     * Credit and debit colours are separate fields and nothing here derives one from the other, so
     * setting only one leaves the other null.
     */
    @ColorInt val debitAmountTextColor: Int? = builder.debitAmountTextColor

    // ── Icons ──────────────────────────────────────────────────────────
    @ColorInt val iconTintColor: Int? = builder.iconTintColor
    @ColorInt val closeIconTintColor: Int? = builder.closeIconTintColor

    // ── Input fields ───────────────────────────────────────────────────
    @ColorInt val inputTextColor: Int? = builder.inputTextColor
    @ColorInt val hintTextColor: Int? = builder.hintTextColor

    // ── Statement ──────────────────────────────────────────────────────
    @ColorInt val statementHeaderTextColor: Int? = builder.statementHeaderTextColor
    @ColorInt val statementDataTextColor: Int? = builder.statementDataTextColor
    @ColorInt val statementBalanceTextColor: Int? = builder.statementBalanceTextColor

    // ── Menu ───────────────────────────────────────────────────────────
    @ColorInt val menuItemTextColor: Int? = builder.menuItemTextColor
    /**
     * The selected and unselected menu colours are set independently, so a config may carry either
     * one without the other.
     */
    @ColorInt val menuItemSelectedTextColor: Int? = builder.menuItemSelectedTextColor

    // ── Misc ───────────────────────────────────────────────────────────
    @ColorInt val bankNameTextColor: Int? = builder.bankNameTextColor
    @ColorInt val deviceNameTextColor: Int? = builder.deviceNameTextColor
    @ColorInt val noticeTextColor: Int? = builder.noticeTextColor
    @ColorInt val termsTextColor: Int? = builder.termsTextColor

    // ── System bars ─────────────────────────────────────────────────────
    @ColorInt val statusBarColor: Int? = builder.statusBarColor
    /**
     * Unlike the colours, this value comes from a Builder field that starts at false. A config
     * built without calling setStatusBarIconsLight therefore carries false here, not null.
     */
    val statusBarIconsLight: Boolean? = builder.statusBarIconsLight
    @ColorInt val navigationBarColor: Int? = builder.navigationBarColor

    /**
     * The Builder's properties are publicly readable, but each setter is private, so values change
     * only through the set methods below. Those methods take non-null arguments, so a value can be
     * overwritten but never cleared back to null.
     */
    class Builder {
        /**
         * Each colour field starts null and keeps whatever the last matching set call stored,
         * since a repeated call simply overwrites the earlier value.
         */
        @ColorInt var backgroundColor: Int? = null; private set
        @ColorInt var dialogBackgroundColor: Int? = null; private set
        @ColorInt var cardBackgroundColor: Int? = null; private set
        @ColorInt var primaryTextColor: Int? = null; private set
        @ColorInt var titleTextColor: Int? = null; private set
        @ColorInt var headerTextColor: Int? = null; private set
        @ColorInt var secondaryTextColor: Int? = null; private set
        @ColorInt var descriptionTextColor: Int? = null; private set
        @ColorInt var buttonTextColor: Int? = null; private set
        @ColorInt var radioButtonTextColor: Int? = null; private set
        @ColorInt var creditAmountTextColor: Int? = null; private set
        @ColorInt var debitAmountTextColor: Int? = null; private set
        @ColorInt var iconTintColor: Int? = null; private set
        @ColorInt var closeIconTintColor: Int? = null; private set
        @ColorInt var inputTextColor: Int? = null; private set
        @ColorInt var hintTextColor: Int? = null; private set
        @ColorInt var statementHeaderTextColor: Int? = null; private set
        @ColorInt var statementDataTextColor: Int? = null; private set
        @ColorInt var statementBalanceTextColor: Int? = null; private set
        @ColorInt var menuItemTextColor: Int? = null; private set
        @ColorInt var menuItemSelectedTextColor: Int? = null; private set
        @ColorInt var bankNameTextColor: Int? = null; private set
        @ColorInt var deviceNameTextColor: Int? = null; private set
        @ColorInt var noticeTextColor: Int? = null; private set
        @ColorInt var termsTextColor: Int? = null; private set
        @ColorInt var statusBarColor: Int? = null; private set
        /**
         * Starts at false rather than null, and the constructor copies it as it is.
         */
        var statusBarIconsLight: Boolean? = false; private set
        @ColorInt var navigationBarColor: Int? = null; private set

        /**
         * Each setter is written with apply, so it assigns its field and returns this same
         * Builder. That lets calls chain, for example
         * Builder().setBackgroundColor(0xFFFFFFFF.toInt()).setTitleTextColor(0xFF000000.toInt()).build().
         * Colours are packed ARGB ints with alpha in the top byte, so passing 0x000000 gives fully
         * transparent black rather than opaque black.
         */
        fun setBackgroundColor(@ColorInt color: Int) = apply { this.backgroundColor = color }
        fun setDialogBackgroundColor(@ColorInt color: Int) = apply { this.dialogBackgroundColor = color }
        fun setCardBackgroundColor(@ColorInt color: Int) = apply { this.cardBackgroundColor = color }
        fun setPrimaryTextColor(@ColorInt color: Int) = apply { this.primaryTextColor = color }
        fun setTitleTextColor(@ColorInt color: Int) = apply { this.titleTextColor = color }
        fun setHeaderTextColor(@ColorInt color: Int) = apply { this.headerTextColor = color }
        fun setSecondaryTextColor(@ColorInt color: Int) = apply { this.secondaryTextColor = color }
        fun setDescriptionTextColor(@ColorInt color: Int) = apply { this.descriptionTextColor = color }
        fun setButtonTextColor(@ColorInt color: Int) = apply { this.buttonTextColor = color }
        fun setRadioButtonTextColor(@ColorInt color: Int) = apply { this.radioButtonTextColor = color }
        fun setCreditAmountTextColor(@ColorInt color: Int) = apply { this.creditAmountTextColor = color }
        fun setDebitAmountTextColor(@ColorInt color: Int) = apply { this.debitAmountTextColor = color }
        fun setIconTintColor(@ColorInt color: Int) = apply { this.iconTintColor = color }
        fun setCloseIconTintColor(@ColorInt color: Int) = apply { this.closeIconTintColor = color }
        fun setInputTextColor(@ColorInt color: Int) = apply { this.inputTextColor = color }
        fun setHintTextColor(@ColorInt color: Int) = apply { this.hintTextColor = color }
        fun setStatementHeaderTextColor(@ColorInt color: Int) = apply { this.statementHeaderTextColor = color }
        fun setStatementDataTextColor(@ColorInt color: Int) = apply { this.statementDataTextColor = color }
        fun setStatementBalanceTextColor(@ColorInt color: Int) = apply { this.statementBalanceTextColor = color }
        fun setMenuItemTextColor(@ColorInt color: Int) = apply { this.menuItemTextColor = color }
        fun setMenuItemSelectedTextColor(@ColorInt color: Int) = apply { this.menuItemSelectedTextColor = color }
        fun setBankNameTextColor(@ColorInt color: Int) = apply { this.bankNameTextColor = color }
        fun setDeviceNameTextColor(@ColorInt color: Int) = apply { this.deviceNameTextColor = color }
        fun setNoticeTextColor(@ColorInt color: Int) = apply { this.noticeTextColor = color }
        fun setTermsTextColor(@ColorInt color: Int) = apply { this.termsTextColor = color }
        fun setStatusBarColor(@ColorInt color: Int) = apply { this.statusBarColor = color }
        /**
         * Takes a plain Boolean, so after this call the field holds true or false and never null.
         */
        fun setStatusBarIconsLight(light: Boolean) = apply { this.statusBarIconsLight = light }
        fun setNavigationBarColor(@ColorInt color: Int) = apply { this.navigationBarColor = color }

        /**
         * Builds a new config from the Builder's current values on every call. Calling it twice
         * without changes in between gives two distinct instances with the same property values.
         */
        fun build() = AepsStyleConfig(this)
    }
}
