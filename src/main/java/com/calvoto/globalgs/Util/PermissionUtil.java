/*
 * Runtime-permission helpers. check reports whether permissions are granted, and request asks the
 * system for them after a rationale pass. That pass keeps an asked-before flag per permission
 * string in a private preferences file named "PermissionUtil". The first read of a flag returns
 * true and then stores false. When a permission is not granted, has no rationale and was asked
 * about before, PermissionForceCheckAlert offers a jump to the app's system settings page.
 */
package com.calvoto.globalgs.Util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.calvoto.globalgs.R;

public class PermissionUtil {
    public static final String TAG = "PermissionUtil";

    // 퍼미션용 변수
    public static final int PERMISSION_CAMERA = 0;
    public static final int PERMISSION_ALBUM = 1;
    public static final int PERMISSION_GET_ACCOUNTS = 2;
    public static final int PERMISSION_RECORD_AUDIO = 3;
    public static final int PERMISSION_READ_PHONE_STATE = 4;
    public static final int PERMISSION_ACCESS_COARSE_LOCATION = 5;
    public static final int PERMISSION_ACCESS_FINE_LOCATION = 6;
    public static final int PERMISSION_EXTERNAL_RW = 7;
    public static final int PERMISSION_CALL_PHONE = 8;

    /**
     * The dialog cannot be cancelled. Confirm opens the settings page through applicationSetting
     * and cancel only dismisses. Any failure while building or showing it is caught and printed,
     * so callers never see an exception.
     */
    public static void PermissionForceCheckAlert(final Activity activity) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setCancelable(false)
                    .setMessage(R.string.move_settings_for_permission)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtil.applicationSetting(activity);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void applicationSetting(Activity activity){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI with this app's package name makes the action open this app's own
        // details page.
        intent.setData(Uri.parse("package:"+activity.getPackageName()));

        activity.startActivity(intent);
    }

    public static boolean check(
            Context context, String permission) {

        return ContextCompat.checkSelfPermission(
                context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false if any permission is not granted, and the loop does not stop early. An empty
     * array yields true.
     */
    public static boolean check(
            Context context, String[] permissions) {

        boolean result = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }

        return result;
    }

    // Returns whether the permission has not been requested before, then marks it as requested
    public static boolean getFisrtRequestPermissionState(
            Activity activity, String permission) {

        SharedPreferences pref = activity.getSharedPreferences("PermissionUtil", Context.MODE_PRIVATE);
        // An absent key reads as true, so the first call for a permission returns true. Every
        // later call returns false, because the next line commits false.
        boolean result = pref.getBoolean(permission, true);
        setFisrtRequestPermissionState(activity, permission, false);

        return result;
    }

    public static boolean getFisrtRequestPermissionState(
            Activity activity, String[] permissions) {

        // True only if no permission in the array was marked before. Every entry is marked even
        // after a false is found, and an empty array returns true.
        boolean result = true;
        SharedPreferences pref = activity.getSharedPreferences("PermissionUtil", Context.MODE_PRIVATE);
        for (String permission : permissions) {
            if (!pref.getBoolean(permission, true)) {
                result = false;
            }
            setFisrtRequestPermissionState(activity, permission, false);
        }

        return result;
    }

    public static void request(
            Activity activity, String[] permissions, int requestCode) {

        // Example: on the first request the flag is still true, so no dialog shows and the flag
        // becomes false. If the system later stops offering a rationale and the permission is
        // still denied, the dialog shows alongside the request.
        shouldShowRequestPermissionRationale(activity, permissions);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void setFisrtRequestPermissionState(
            Activity activity, String permission, boolean state) {

        SharedPreferences.Editor editor = activity.getSharedPreferences("PermissionUtil", Context.MODE_PRIVATE).edit();
        editor.putBoolean(permission, state);
        // commit writes synchronously, so the flag is stored before this method returns.
        editor.commit();
    }

    public static void shouldShowRequestPermissionRationale(
            Activity activity, @NonNull Object permissions) {

        if (permissions instanceof String) {
            String _permissions = String.valueOf(permissions);
            // Here the grant is checked before the flag, so the flag is read and cleared only for
            // permissions that are denied and have no rationale.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, _permissions) &&
                    !check(activity, _permissions)                                      &&
                    !getFisrtRequestPermissionState(activity, _permissions)) {
                PermissionForceCheckAlert(activity);
            }
        } else if (permissions instanceof String[]) {
            for (String permission : (String[])permissions) {
                // Here the flag is read, and so cleared, before the grant check, even for granted
                // permissions without a rationale. One dialog can open for each matching
                // permission.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) &&
                        !getFisrtRequestPermissionState(activity, permission)                  &&
                        !check(activity, permission)) {
                    PermissionForceCheckAlert(activity);
                }
            }
        }

    }
}
