/*
 * Checks form fields: both date checks share parse, which rejects text that does not fit the
 * AppConfig pattern, and both number checks are whole-string regular expressions.
 */
package com.elledor.utilities;

import com.elledor.config.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Field checks: report dates (dd-MM-yyyy), birth dates (yyyy-MM-dd, not in the future), Aadhaar
 * and PAN numbers.
 */
public class ValidationUtils {

    public boolean validate(String date) {
        return parse(date, AppConfig.DD_MM_YYYY) != null;
    }

    public boolean isValidDate(String date) {
        Date d = parse(date, AppConfig.YYYY_MM_DD);
        return d != null && !d.after(new Date());
    }

    public static boolean validateAadharNumber(String aadhaar) {
        // Twelve digits, the first from 2 to 9; matches must cover the whole string, so spaces or
        // dashes fail.
        return aadhaar != null && aadhaar.matches("[2-9][0-9]{11}");
    }

    public static boolean validatePanNumber(String pan) {
        return pan != null && pan.matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    private static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        // Non-lenient parsing rejects day 31 of a 30-day month instead of rolling it into the next
        // month.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
