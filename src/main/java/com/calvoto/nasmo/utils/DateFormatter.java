package com.calvoto.nasmo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    /**
     * A single shared formatter; each method sets its own pattern just before formatting.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat();

    public static String formatDateYYYYMMDD(long time) {
        Date date = new Date(time);
        formatter.applyPattern("yyyy.MM.dd");
        return formatter.format(date);
    }

    /**
     * The time is wrapped in a Date, so the mm:ss fields are read as a clock time in the default
     * time zone.
     */
    public static String formatFullDuration(long time) {
        Date date = new Date(time);
        formatter.applyPattern("mm:ss");
        return formatter.format(date);
    }

    public static String formatSimpleDuration(long time) {
        Date date = new Date(time);
        formatter.applyPattern("m:ss");
        return formatter.format(date);
    }

}
