/*
 * Activity that switches the web package target mode and the auth target mode from the "mode" and
 * "auth" query parameters of the URI that opened it. Each parameter is checked case-insensitively
 * against its allowed values and stored in lower case; the resulting modes are then shown in a
 * toast. Whatever happens, the finally block closes this activity and starts the app's launch
 * activity in a new task, so the app comes back up with the new settings.
 */
package com.calvoto.ultronmodule.launchutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.calvoto.ultronmodule.LocaleManager;
import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.auth.AuthConfig;

public class ModeChangeReceiver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleManager localeManager = new LocaleManager(this);
        localeManager.setLocale(this);
        // If the activity was opened without data, uri is null and the next line throws. The
        // exception is ignored, and the app is still relaunched from finally.
        try {
            Uri uri = getIntent().getData();
            String paramPackageMode = uri.getQueryParameter("mode");
            String paramAuthMode = uri.getQueryParameter("auth");

            // A missing parameter leaves that mode unchanged; an unknown value only shows an
            // invalid-input toast.
            if (paramPackageMode != null) {
                if (isContainMode(paramPackageMode, WebPackageManager.PACKAGE_TARGET_MODE_LIVE, WebPackageManager.PACKAGE_TARGET_MODE_CLOSE, WebPackageManager.PACKAGE_TARGET_MODE_QA, WebPackageManager.PACKAGE_TARGET_MODE_DEV)) {
                    WebPackageManager.setPackageTargetMode(this, paramPackageMode.toLowerCase());
                } else {
                    Toast.makeText(this, this.getString(R.string.invalid_input) + " : mode", Toast.LENGTH_LONG).show();
                }
            }
            if (paramAuthMode != null) {
                // Auth accepts only live, qa and dev; "close" is allowed for the package mode
                // alone.
                if (isContainMode(paramAuthMode, "live", "qa", "dev")) {
                    AuthConfig.setAuthTargetMode(this, paramAuthMode.toLowerCase());
                } else {
                    Toast.makeText(this, this.getString(R.string.invalid_input) + " : auth", Toast.LENGTH_LONG).show();
                }
            }

            // Reads back the stored values after the changes, for example "auth : qa\npackage :
            // live".
            Toast.makeText(this, "auth : " + AuthConfig.getAuthTargetMode(this) + "\npackage : " + WebPackageManager.getPackageTargetMode(this), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // don't do anything
        } finally {
            finish();
            Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
    }

    /**
     * Returns true if checkMode equals any of modes when case is ignored, so "QA" matches "qa"; a
     * null checkMode never matches.
     */
    private static boolean isContainMode(String checkMode, String... modes) {
        boolean result = false;
        for (String mode : modes) {
            if (mode.equalsIgnoreCase(checkMode)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
