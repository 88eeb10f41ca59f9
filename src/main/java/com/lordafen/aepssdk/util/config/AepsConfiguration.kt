/*
 * Collects SDK launch settings through a fluent builder and turns them into one configuration
 * object. Each Builder setter stores a single value and returns the same Builder through apply, so
 * calls can be chained in any order. build() rejects a builder that lacks appFlow or twofacharge,
 * then passes the builder itself to the AepsConfiguration constructor, which copies each field
 * once. The configuration's properties stay public vars, so callers can still reassign them after
 * construction.
 */
package com.lordafen.aepssdk.util.config

import com.lordafen.aepssdk.data.DirectLaunch
import com.lordafen.aepssdk.data.MenuAction
import com.lordafen.aepssdk.data.Provider
import com.lordafen.aepssdk.data.RetailerDetail
import com.lordafen.aepssdk.data.UiFlow

/**
 * Reads every builder field once, at construction time. Later setter calls on the builder do not
 * reach this object, except through the shared menus list.
 */
class AepsConfiguration(builder: Builder) {
    var doRootCheck: Boolean? = builder.doRootCheck
    var doTestDeviceCheck: Boolean? = builder.doTestDeviceCheck
    var sslPinningConfiguration: SslPinningConfiguration? = builder.sslPinningConfiguration
    var doVersionCheck: Boolean? = builder.doVersionCheck
    var retailerDetail: RetailerDetail? = builder.retailerDetail
    var provider: Provider? = builder.provider
    var directLaunch: DirectLaunch? = builder.directLaunch
    /**
     * This is the same ArrayList instance that was given to mainMenu, or the builder's empty
     * default, so it is never null and later edits to that list show up here.
     */
    var menus: ArrayList<MenuAction> = builder.menus
    /**
     * This is never null when built through the Builder, because the builder defaults it to false.
     * The same holds for enableTxn2fa and reset2fa.
     */
    var enableDaily2fa: Boolean? = builder.enableDaily2fa
    var enableTxn2fa: Boolean? = builder.enableTxn2fa
    var reset2fa: Boolean? = builder.reset2fa
    var appFlow: AppFlow? = builder.appFlow
    var uiFlow: UiFlow? = builder.uiFlow
    var lat: String? = builder.lat
    var lng: String? = builder.lng
    var twofacharge: String? = builder.twofacharge
    var styleConfig: AepsStyleConfig? = builder.styleConfig

    /**
     * The private setters mean values can only be set through the chained methods below. Calling a
     * setter twice keeps the later value.
     */
    class Builder {
        var doRootCheck: Boolean? = null
            private set
        var doTestDeviceCheck: Boolean? = null
            private set
        var sslPinningConfiguration: SslPinningConfiguration? = null
            private set
        var doVersionCheck: Boolean? = null
            private set
        var retailerDetail: RetailerDetail? = null
            private set
        var provider: Provider? = null
            private set
        var directLaunch: DirectLaunch? = null
            private set
        var menus: ArrayList<MenuAction> = ArrayList()
            private set
        var enableDaily2fa: Boolean = false
            private set
        var uiFlow: UiFlow? = null
            private set
        var enableTxn2fa: Boolean = false
            private set
        var reset2fa: Boolean = false
            private set
        var appFlow: AppFlow? = null
            private set
        var lat: String? = null
            private set
        var lng: String? = null
            private set
        var twofacharge: String? = null
            private set
        var styleConfig: AepsStyleConfig? = null
            private set

        fun doRootCheck(doRootCheck: Boolean) = apply { this.doRootCheck = doRootCheck }

        fun doTestDeviceCheck(doTestDeviceCheck: Boolean) =
            apply { this.doTestDeviceCheck = doTestDeviceCheck }

        fun doVersionCheck(doVersionCheck: Boolean) = apply { this.doVersionCheck = doVersionCheck }

        fun sslPinning(sslPinningConfiguration: SslPinningConfiguration) =
            apply { this.sslPinningConfiguration = sslPinningConfiguration }

        fun retailerDetail(retailerDetail: RetailerDetail) =
            apply { this.retailerDetail = retailerDetail }

        fun provider(provider: Provider) = apply { this.provider = provider }

        fun directLaunch(directLaunch: DirectLaunch) = apply { this.directLaunch = directLaunch }

        /**
         * Replaces the whole list rather than adding to it.
         */
        fun mainMenu(menus: ArrayList<MenuAction>) = apply { this.menus = menus }

        fun enableDaily2fa(enableDaily2fa: Boolean) = apply { this.enableDaily2fa = enableDaily2fa }

        fun appFlow(appFlow: AppFlow) = apply { this.appFlow = appFlow }

        fun uiFlow(uiFlow: UiFlow) = apply { this.uiFlow = uiFlow }

        fun enableTxn2fa(enableTxn2fa: Boolean) = apply { this.enableTxn2fa = enableTxn2fa }

        fun reset2fa(reset2fa: Boolean) = apply { this.reset2fa = reset2fa }

        fun lat(lat: String) = apply { this.lat = lat }

        fun lng(lng: String) = apply { this.lng = lng }

        fun twofacharge(twofacharge: String) = apply { this.twofacharge = twofacharge }

        fun styleConfig(styleConfig: AepsStyleConfig) = apply { this.styleConfig = styleConfig }


        /**
         * appFlow is checked first, so a builder missing both values reports appFlow. Every other
         * field may stay null or at its default.
         */
        fun build(): AepsConfiguration {
            if (appFlow == null) throw Exception("Please call appFlow() function")
            if (twofacharge == null) throw Exception("Please call twofacharge() function")
            return AepsConfiguration(this)
        }
    }
}
