package com.calvoto.nasmo.utils;

import android.content.Context;

public class DynamicTrackingNameGetter {

    public static class TrackingName {
        public String screenName;
        public String trackingName;

        public TrackingName(String screenName, String trackingName) {
            this.screenName = screenName;
            this.trackingName = trackingName;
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

    public static String getPlayerScreenName(Context context) {
        String trackingName = "analytics_screen_player";
        return getString(context, trackingName);
    }

    /**
     * Returns null unless both the player screen-name resource and the requested resource exist.
     */
    public static TrackingName getTrackingName(Context context, String trackingName) {
        String screenName = getPlayerScreenName(context);
        if (screenName == null) return null;

        String name = getString(context, trackingName);
        if (name == null) return null;
        return new TrackingName(screenName, name);
    }
}
