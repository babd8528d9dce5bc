/*
 * Small static reads of the device's orientation, animation setting and free cache space.
 */
package com.calvoto.nasmo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * An undefined or square orientation counts as portrait, because only landscape returns false.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True when the user has turned animations off in the developer settings.
     */
    public static boolean isAnimationDisabled(Context context) {
        // A missing setting reads as 1, so it counts as animations on.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /**
     * Free bytes where the player keeps its cache and decoded frames.
     */
    public static long getAvailableStorage(Context context) {
        return context.getCacheDir().getUsableSpace();
    }
}
