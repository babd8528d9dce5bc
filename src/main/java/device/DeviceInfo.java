/*
 * Static helpers that read values from Build, the resource configuration and the package manager;
 * none of them keeps state.
 */
package device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

/**
 * The device and app values that requests carry in their user-agent.
 */
public class DeviceInfo {

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * "tablet" for a large or extra-large screen, else "phone".
     */
    public static String getDeviceType(Context context) {
        // Masks out the size bits of screenLayout; LARGE and XLARGE, the two highest size
        // constants, both count as tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, an empty string goes out instead of an exception.
            return "";
        }
    }
}
