package com.calvoto.nasmo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    /**
     * A single shared formatter; each method that uses it sets its own pattern just before formatting.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat();

    public static String formatDateYYYYMMDD(long time) {
        Date date = new Date(time);
        formatter.applyPattern("yyyy.MM.dd");
        return formatter.format(date);
    }

    /**
     * The time is treated as an elapsed duration; minutes are total minutes and are not wrapped at
     * one hour.
     */
    public static String formatFullDuration(long time) {
        return String.format("%02d:%02d", time / 60000, (time / 1000) % 60);
    }

    public static String formatSimpleDuration(long time) {
        return String.format("%d:%02d", time / 60000, (time / 1000) % 60);
    }

}
