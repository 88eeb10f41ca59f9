package com.lordafen.aepssdk.data

/**
 * The jobs the host may put in the main menu. convertToMainMenu has a when over these with no
 * else, so every constant needs a branch there.
 */
enum class MenuAction {
    CASH_WITHDRAWAL,
    AADHAR_PAY,
    MOVE_TO_BANK,
    BALANCE_ENQUIRY,
    MINI_STATEMENT,
    EKYC,
    DAILY_2FA_AEPS,
    DAILY_2FA_AADHAR_PAY
}
