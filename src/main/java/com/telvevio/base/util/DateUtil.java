package com.telvevio.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {
    /** Parses the date in the default time zone; returns its epoch milliseconds. */
    public static long stringToLong(String date, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
    }
}
