/*
 * Holds shared keys: Intent action strings, activity request codes, permission codes, and Intent
 * extra names in the nested INTENTS object. Code that writes a value and code that reads it stay
 * in step only while both use the same property.
 */
package com.lordafen.aepssdk.util

import kotlin.jvm.JvmField

object Constants {
    /**
     * These action strings must exactly match the actions the receiving app declares, or no
     * activity resolves the Intent.
     */
    var CUSTOM_ACTION_INFO_FINGERPRINT = "in.gov.uidai.rdservice.fp.INFO"
    var CUSTOM_ACTION_CAPTURE_FINGERPRINT = "in.gov.uidai.rdservice.fp.CAPTURE"
    var CUSTOM_ACTION_CAPTURE_FACE = "in.gov.uidai.rdservice.face.CAPTURE"
    var PID_OPTIONS = "PID_OPTIONS"

    /**
     * The five request codes all differ, so a returned result can be matched to the request that
     * started it.
     */
    var FINGER_SCAN_REQUEST = 10201
    var SCAN_INFO_REQUEST = 11201
    var SCAN_CAPTURE_REQUEST = 11202
    var AUTH_TXN_REQUEST = 11203
    var CAPTURE_DATA_REQUEST = 11204

    var LOCATION_PERMISSION_CODE: Int = 310
    @JvmField
    var GPS_REQUEST: Int = 312

    /**
     * Some values differ from their property names, such as HAS_ACTIONS holding "has_extra_action"
     * and SELECTED_DEVICE holding "deviceName", so search by property rather than by string.
     */
    object INTENTS {
        var MINI_STATEMENT_DATA = "mini_statement_data"
        var ACTION = "action"
        var MESSAGE = "message"
        var PRINT_ACTION = "print_action"
        var HAS_ACTIONS = "has_extra_action"
        var PDF_ACTION = "pdf_action"
        var OK_BUTTON_TEXT = "ok_button_text"
        var SELECTED_DEVICE = "deviceName"
        var SELECTED_MODE = "selectedMode"
        var SELECTED_BANK = "selectedBank"
        var SELECTED_ACTION = "selectedAction"
        var CUSTOMER_MOBILE = "customerMobile"
        var CUSTOMER_AADHAR = "customerAadhar"
        var ENTERED_AMOUNT = "enteredAmount"
        var NEED_TO_CHECK_TXN_2FA = "needToCheckTransaction2fa"
        var TRANSACTION_TYPE = "transactionType"
        var PROCESS_SUCCESS_MESSAGE = "processSuccessMessage"
        var PROCESS_CANCEL_MESSAGE = "processCancelMessage"
        var PROCESS_TRANSACTION_TYPE = "processTransactionType"
        var AUTH_SP_KEY = "authSpKey"
        var AUTH_2FA_TYPE = "auth2faType"
        var AUTH_BANK_IIN = "authBankIIN"
        var AUTH_ENABLE_SP_KEY_SELECTION = "enableSpKeySelection"
        var TXN_AUTH_STATUS = "txnAuthIsSuccess"
        var TXN_2FA_ID = "txnId2fa"
        var CAPTURE_DATA_STATUS = "captureDataStatus"
        var CAPTURE_DATA = "captureData"
        var CAPTURE_TYPE = "captureType"
        var DEVICE_LIST = "deviceList"
    }
}
