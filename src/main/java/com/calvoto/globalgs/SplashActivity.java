/*
 * Splash screen that starts the UltronModule launch sequence with a package manager that chooses
 * the web package download URL, then registers the AppInfo, Nasmo and ClipboardText plugins by
 * name. For the live server the chosen URL is cached in shared preferences, so the first live
 * lookup fixes the URL for later launches.
 */
package com.calvoto.globalgs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import android.support.v7.app.AppCompatActivity;

import com.calvoto.globalgs.plugins.AppInfo;
import com.calvoto.globalgs.plugins.ClipboardText;
import com.calvoto.globalgs.plugins.Nasmo;
import com.calvoto.ultronmodule.PluginManager;
import com.calvoto.ultronmodule.UltronModule;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Set UltronModule initializer of custom extended
        UltronInitializer.initializeExtend(new UltronModule(this), this)
                .addLaunchItemThread(new WebPackageManager(this, false))
                .execute();
        // Each plugin class is registered under a string name; these lines run after the launch
        // sequence has already been started.
        PluginManager.from(getApplicationContext()).includePlugin("AppInfo", AppInfo.class); // add more plugin extends
        PluginManager.from(getApplicationContext()).includePlugin("Nasmo", Nasmo.class); // add more plugin extends
        PluginManager.from(getApplicationContext()).includePlugin("ClipboardText", ClipboardText.class); // add more plugin extends
    }

    public class WebPackageManager extends com.calvoto.ultronmodule.launchutils.WebPackageManager {

        /**
         * When true, live lookups use the CN meta-data URL whatever the locale; onCreate passes
         * false.
         */
        boolean forceLiveCn = false;
        Context context;

        public WebPackageManager(Context context) {
            super(context);
            this.context = context;
        }

        public WebPackageManager(Context context, boolean forceLiveCn) {
            super(context);
            this.context = context;
            this.forceLiveCn = forceLiveCn;
        }

        /**
         * For "live" in any case, the URL comes from the PACKAGE_URL_LIVE_CN manifest meta-data
         * when forced or when the default locale's country is CN; every other case, including a
         * null ApplicationInfo, falls back to the base class URL.
         */
        private String rawPackageDownloadUrl(String serverType) throws PackageManager.NameNotFoundException {
            if (serverType.equalsIgnoreCase("live")) {
                // Live 서버일 때만 CN 패키지 사용 가능
                if (forceLiveCn) {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (ai != null) {
                        return ai.metaData.getString("PACKAGE_URL_LIVE_CN");
                    }
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("CN")) {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (ai != null) {
                        return ai.metaData.getString("PACKAGE_URL_LIVE_CN");
                    }
                }
            }

            return super.getPackageDownLoadUrl(serverType);
        }

        @Override
        protected String getPackageDownLoadUrl(String serverType) throws PackageManager.NameNotFoundException {

            // Preferences file is named after this class, so the cache is private to this manager.
            SharedPreferences preferences = this.context.getSharedPreferences(WebPackageManager.class.getName(), Context.MODE_PRIVATE);

            String url = preferences.getString("PACKAGE_DOWNLOAD_PREF_KEY", null);

            // A cached live URL wins without checking locale or forceLiveCn: a device that first
            // resolved the CN URL keeps it after a locale change.
            if (serverType.equalsIgnoreCase("live") && url != null) {
                return url;
            }

            url = rawPackageDownloadUrl(serverType);
            SharedPreferences.Editor editor = preferences.edit();
            // Only the live server type is written under the key. A null URL removes the key, so
            // nothing stays cached.
            if (serverType.equalsIgnoreCase("live")) {
                editor.putString("PACKAGE_DOWNLOAD_PREF_KEY", url);
                // commit() writes synchronously, so the value is stored before the URL is
                // returned.
                editor.commit();
            }

            return url;
        }
    }
}
