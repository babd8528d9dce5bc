/*
 * Resolves analytics names from string resources looked up by name when the app runs. An app that
 * does not define the screen resource gets no events at all.
 */
package com.calvoto.nasmo.utils;

import android.content.Context;

public class AnalyticsHelper {

    /**
     * name carries the screen name and param carries the resolved event string.
     */
    public static class AnalyticsEvent {
        public String name;
        public String param;

        public AnalyticsEvent(String name, String param) {
            this.name = name;
            this.param = param;
        }
    }

    /**
     * Resolves a string resource by name at runtime; an id of 0 means no such resource, and then
     * the result is null.
     */
    private static String getString(Context context, String trackingName) {
        int id = context.getResources().getIdentifier(trackingName, "string", context.getPackageName());
        if (id <= 0) {
            return null;
        }
        return context.getString(id);
    }

    /**
     * Null when the app defines no analytics_screen_player string.
     */
    public static String getScreenName(Context context) {
        String trackingName = "analytics_screen_player";
        return getString(context, trackingName);
    }

    /**
     * Returns null unless both the player screen-name resource and the requested resource exist.
     */
    public static AnalyticsEvent getEvent(Context context, String trackingName) {
        String screenName = getScreenName(context);
        if (screenName == null) return null;

        String name = getString(context, trackingName);
        if (name == null) return null;
        return new AnalyticsEvent(screenName, name);
    }
}
