/*
 * Passes the trimmer's time labels on to MediaHelper.stringForTime, so the labels follow whatever
 * format that method produces.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer.utils;

import com.calvoto.globalgs.lesson.video.encoding.MediaHelper;

/**
 * Time formatting for the trimmer's labels.
 */
public final class TrimVideoUtils {

    private TrimVideoUtils() {
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String stringForTime(int timeMs) {
        return MediaHelper.stringForTime(timeMs);
    }
}
