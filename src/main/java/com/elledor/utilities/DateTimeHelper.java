package com.elledor.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server timestamps ("yyyy-MM-dd HH:mm:ss", a 'T' also accepted) to the time shown on a row.
 */
public class DateTimeHelper {

    public static Date parseDateFormat(String timestamp) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(timestamp.replace('T', ' '));
    }

    public static String toPostDateTime(Date date) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(date);
    }
}
