package com.alvara.dt56.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utl_Time {
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowTime() {
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
    }

    /**
     * Despite the name, turns a millisecond text (String.valueOf(currentTimeMillis())) into the date
     * text "yyyy-MM-dd HH:mm:ss".
     */
    public static String time2Long(String strMillis) {
        return times(strMillis, DATE_TIME_FORMAT);
    }

    /**
     * Formats a millisecond text with the given pattern.
     */
    public static String times(String strMillis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(strMillis)));
    }
}
