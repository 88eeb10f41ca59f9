/*
 * Resolves colours for AEPS screens from an optional style config held by AepsApplication, and
 * applies them to text views, image drawables and the activity's system bars. Each text and icon
 * method walks a fallback chain: its own config field, then sometimes a more general config field,
 * then a bundled color resource. A missing config or an unset field therefore still yields a
 * colour. getStyleConfig is the single way the config is read and turns any exception into null.
 * The system bar methods change nothing without a config, and applySystemBarsStyle calls
 * applyStatusBarStyle after optionally enabling edge-to-edge.
 */
package com.lordafen.aepssdk.util

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.util.config.AepsStyleConfig

/**
 * Utility class to apply custom styling to AEPS UI components
 */
object AepsStyleApplier {

    /**
     * Applies title text styling
     */
    fun applyTitleTextStyle(context: Context, textView: TextView) {
        // The config is fetched on every call, not cached, so a changed config applies to the next
        // view styled.
        val styleConfig = getStyleConfig()
        // With no config, each safe call yields null and the chain falls through to the resource.
        // A config with only primaryTextColor set colours titles with it.
        val color = styleConfig?.titleTextColor
            ?: styleConfig?.primaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)
        textView.setTextColor(color)
    }

    /**
     * Applies header text styling
     */
    fun applyHeaderTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        val color = styleConfig?.headerTextColor
            ?: styleConfig?.primaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)
        textView.setTextColor(color)
    }

    /**
     * Applies secondary text styling
     */
    fun applySecondaryTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        // Secondary text falls back to descriptionTextColor rather than primaryTextColor, and ends
        // at the lighter resource colour.
        val color = styleConfig?.secondaryTextColor
            ?: styleConfig?.descriptionTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger_light)
        textView.setTextColor(color)
    }

    /**
     * Applies radio button text styling
     */
    fun applyRadioButtonTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        // Unlike most text methods, this one ends at aeps_black rather than aeps_dark_badger.
        val color = styleConfig?.radioButtonTextColor
            ?: styleConfig?.primaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_black)
        textView.setTextColor(color)
    }

    /**
     * Applies bank name text styling
     */
    fun applyBankNameTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        val color = styleConfig?.bankNameTextColor
            ?: styleConfig?.primaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)
        textView.setTextColor(color)
    }

    /**
     * Applies device name text styling
     */
    fun applyDeviceNameTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        val color = styleConfig?.deviceNameTextColor
            ?: styleConfig?.primaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)
        textView.setTextColor(color)
    }

    /**
     * Applies menu item text styling
     */
    fun applyMenuItemTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        val color = styleConfig?.menuItemTextColor
            ?: styleConfig?.primaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)
        textView.setTextColor(color)
    }

    /**
     * Applies statement header text styling
     */
    fun applyStatementHeaderTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        // This chain has three config steps. For example, a config with only headerTextColor set
        // gives statement headers the same colour as other headers.
        val color = styleConfig?.statementHeaderTextColor
            ?: styleConfig?.headerTextColor
            ?: styleConfig?.primaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)
        textView.setTextColor(color)
    }

    /**
     * Applies statement data text styling
     */
    fun applyStatementDataTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        // The fallback is secondaryTextColor but not descriptionTextColor. So a config with only
        // descriptionTextColor set gives secondary text that colour while statement data gets the
        // resource colour.
        val color = styleConfig?.statementDataTextColor
            ?: styleConfig?.secondaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger_light)
        textView.setTextColor(color)
    }

    /**
     * Applies statement balance text styling
     */
    fun applyStatementBalanceTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        val color = styleConfig?.statementBalanceTextColor
            ?: styleConfig?.primaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)
        textView.setTextColor(color)
    }

    /**
     * Applies credit amount text styling
     */
    fun applyCreditAmountTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        // Amount colours have no shared fallback: primaryTextColor never affects them, so credits
        // stay green unless creditAmountTextColor is set.
        val color = styleConfig?.creditAmountTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_green)
        textView.setTextColor(color)
    }

    /**
     * Applies debit amount text styling
     */
    fun applyDebitAmountTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        // As with credits, only debitAmountTextColor overrides the red resource.
        val color = styleConfig?.debitAmountTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_red)
        textView.setTextColor(color)
    }

    /**
     * Applies notice text styling
     */
    fun applyNoticeTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        val color = styleConfig?.noticeTextColor
            ?: styleConfig?.primaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)
        textView.setTextColor(color)
    }

    /**
     * Applies terms text styling
     */
    fun applyTermsTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        // Terms fall back to secondaryTextColor, then to aeps_dark_badger, not to the lighter
        // colour that applySecondaryTextStyle ends at.
        val color = styleConfig?.termsTextColor
            ?: styleConfig?.secondaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)
        textView.setTextColor(color)
    }

    /**
     * Applies icon tint to ImageViews
     */
    fun applyIconTintStyle(context: Context, imageView: ImageView) {
        val styleConfig = getStyleConfig()
        val iconTint = styleConfig?.iconTintColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)

        // Only apply tint if there's a drawable
        imageView.drawable?.let { drawable ->
            val wrappedDrawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrappedDrawable, iconTint)
            // The wrapped drawable may be a different object from the original, so it is set back
            // on the view for the tint to show. The image must already be set before this call.
            imageView.setImageDrawable(wrappedDrawable)
        }
    }

    /**
     * Applies close icon tinting
     */
    fun applyCloseIconTintStyle(context: Context, imageView: ImageView) {
        val styleConfig = getStyleConfig()
        // Close icons fall back to the general iconTintColor, so setting only that field recolours
        // close icons as well.
        val closeIconTint = styleConfig?.closeIconTintColor
            ?: styleConfig?.iconTintColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)

        // A view with no drawable yet is left as is.
        imageView.drawable?.let { drawable ->
            val wrappedDrawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrappedDrawable, closeIconTint)
            imageView.setImageDrawable(wrappedDrawable)
        }
    }

    /**
     * Applies input text styling
     */
    fun applyInputTextStyle(context: Context, textView: TextView) {
        val styleConfig = getStyleConfig()
        val color = styleConfig?.inputTextColor
            ?: styleConfig?.primaryTextColor
            ?: ContextCompat.getColor(context, R.color.aeps_dark_badger)
        textView.setTextColor(color)
    }

    /**
     * Applies status bar styling to the activity
     */
    fun applyStatusBarStyle(activity: Activity) {
        val styleConfig = getStyleConfig()
        // Without a config, the window keeps whatever bar colours the theme gives it.
        if (styleConfig != null) {
            // Any exception is swallowed, and steps already done stay applied. For example, a
            // status bar colour already set remains if a later step throws.
            try {
                val window = activity.window

                // Apply status bar color
                styleConfig.statusBarColor?.let { statusBarColor ->
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    // The window only paints the status bar colour while
                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the flag is added first.
                    window.statusBarColor = statusBarColor
                }

                // Apply navigation bar color
                styleConfig.navigationBarColor?.let { navigationBarColor ->
                    window.navigationBarColor = navigationBarColor
                }

                // Configure status bar icon colors
                val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
                // Whenever a config exists, the light appearance (dark icons) is the default. The
                // next step overrides it only if statusBarIconsLight is set.
                windowInsetsController.isAppearanceLightStatusBars = true

                styleConfig.statusBarIconsLight?.let { lightIcons ->
                    val isLightStatusBars = !lightIcons
                    // statusBarIconsLight asks for light icons, which is the opposite of a light
                    // appearance. So true gives isAppearanceLightStatusBars false, and false gives
                    // true.
                    windowInsetsController.isAppearanceLightStatusBars = isLightStatusBars
                }

            } catch (e: Exception) {
                // Status bar styling failed - continue with default
            }
        }
    }

    /**
     * Applies status bar and system bars styling for edge-to-edge experience
     */
    fun applySystemBarsStyle(activity: Activity, enableEdgeToEdge: Boolean = true) {
        val styleConfig = getStyleConfig()
        // This method checks the config itself, so with no config edge-to-edge is not enabled
        // either, even when requested.
        if (styleConfig != null) {
            try {
                val window = activity.window

                // Passing false to setDecorFitsSystemWindows lets content draw behind the system
                // bars, so layouts must then handle the insets themselves.
                if (enableEdgeToEdge) {
                    // Enable edge-to-edge
                    WindowCompat.setDecorFitsSystemWindows(window, false)
                }

                // Apply status bar styling
                applyStatusBarStyle(activity)

            } catch (e: Exception) {
                // System bars styling failed - continue with default
            }
        }
    }

    /**
     * Helper method to get style configuration
     */
    fun getStyleConfig(): AepsStyleConfig? {
        return try {
            // Any exception from the application lookup yields null, which every caller above
            // treats as "use the bundled defaults".
            AepsApplication.getInstance().aepsConfiguration?.styleConfig
        } catch (e: Exception) {
            null
        }
    }
}
