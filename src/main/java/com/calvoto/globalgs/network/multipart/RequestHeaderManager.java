/*
 * Builds and caches the HTTP headers that identify the app, device, language and time zone, and
 * copies them onto outgoing connections. A single shared instance holds cached values for the user
 * agent, app header, device header and language, and each is computed on first use. The user agent
 * comes from the platform's default user-agent API where available; otherwise it comes from a
 * reflected WebSettings constructor or a throwaway WebView, which must run on the main thread.
 * getDefaultClientHeader merges the WebKit-style headers with User-Agent, and setAppRequestHeader
 * writes that map onto a URLConnection.
 */
package com.calvoto.globalgs.network.multipart;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvoto.globalgs.Util.DeviceUtil;
import com.calvoto.globalgs.Util.LogUtil;

import java.lang.reflect.Constructor;
import java.net.URLConnection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class RequestHeaderManager {
    public static final String TAG = "RequestHeaderManager";
    public static final String ACCEPT_LANGUAGE = "Accept-Language";
    public static final String USER_DEVICE = "User-Device";
    public static final String USER_AGENT = "User-Agent";
    public static final String USER_APP = "User-App";
    public static final String TIMEZONE_OFFSET = "TimeZone-Offset";

    /**
     * Twenty years expressed in days: 365 × 20 = 7300.
     */
    public static final int COOKIE_DURATION_DAYS = 365 * 20;

    /**
     * Stays null until one of the lookups succeeds; when the lookup runs as a posted main-thread
     * task, it may still be null for a while after generateUserAgentIfneeded returns.
     */
    private String mDefaultUserAgent = null; // for WebKit

    private String mUserAppHeader = null;
    private String mUserDeviceHeader = null;

    private String mAcceptLanguage = null;

    private static RequestHeaderManager instance;

    /**
     * Lazily creates the shared instance on first call; every later call returns the same object
     * and its cached header values.
     */
    public static RequestHeaderManager getInstance() {
        if (instance == null)
            instance = new RequestHeaderManager();

        return instance;
    }

    /**
     * Seeds Accept-Language with the bare language code of the default locale, for example "en",
     * with no region or quality values.
     */
    private RequestHeaderManager() {
        mAcceptLanguage = Locale.getDefault().getLanguage();
        if (mAcceptLanguage == null || mAcceptLanguage.length() == 0)
            mAcceptLanguage = Locale.getDefault().getLanguage();
    }

    /**
     * Returns immediately once a user agent is cached. Otherwise it tries the newer static API,
     * and if that yields nothing it falls back to the WebView-based lookup, which has to run on
     * the main thread.
     */
    public void generateUserAgentIfneeded(final Context context) {
        if (mDefaultUserAgent == null) {
            // Any Throwable from the newer API is swallowed, so a failure here falls through to
            // the WebView path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LogUtil.v(TAG, "Generate User-Agent with new API from KitKat (Exclude JellyBean because of it use WebSettingsClassic).");
                try {
                    mDefaultUserAgent = getDefaultUserAgentFromNewAPI(context);
                } catch (Throwable e) {
                }
            }
            // Off the main thread, the lookup is posted to the main looper instead of running
            // inline, so the field is filled asynchronously and this call returns before it is
            // set.
            if (mDefaultUserAgent == null) {
                // WebView objects must be created on the main thread
                if (Looper.myLooper() == Looper.getMainLooper())
                    mDefaultUserAgent = getWebViewUserAgent(context);
                else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            mDefaultUserAgent = getWebViewUserAgent(context);
                        }
                    });
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private String getDefaultUserAgentFromNewAPI(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * Tries a non-public WebSettings constructor through reflection first; if that throws for any
     * reason, it builds a real WebView and reads its settings. Returns null when both attempts
     * fail.
     */
    private String getWebViewUserAgent(Context context) {
        String userAgent = null;
        try {
            Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(new Class[]{Context.class, WebView.class});
            constructor.setAccessible(true);
            try {
                // A null WebView is passed because only the settings object's user-agent string is
                // needed.
                userAgent = constructor.newInstance(context, null).getUserAgentString();

                LogUtil.v(TAG, "Generate User-Agent using reflection.");
            } finally {
                // Runs in finally so the constructor's accessibility is reset whether or not
                // instantiation succeeded.
                constructor.setAccessible(false);
            }
        } catch (Throwable e) {
            LogUtil.v(TAG, "Generate User-Agent with WebView.");
            try {
                userAgent = new WebView(context).getSettings().getUserAgentString();
            } catch (Throwable exception) {
                LogUtil.e(TAG, "Fail to get User-Agent using create WebView.", exception);
            }
        }

        return userAgent;
    }

    /**
     * Converts the zone's raw offset from milliseconds to whole hours, truncating toward zero and
     * ignoring daylight saving. For example, +5:30 is 19,800,000 ms, which becomes "5", and -3:30
     * becomes "-3".
     */
    public static String getTimeZoneOffset() {
        GregorianCalendar cal = new GregorianCalendar();
        TimeZone timeZone = cal.getTimeZone();
        int timeZoneOffset = timeZone.getRawOffset();
        return String.valueOf(TimeUnit.HOURS.convert(timeZoneOffset, TimeUnit.MILLISECONDS));
    }

    public String getAcceptLanguage() {
        return mAcceptLanguage;
    }

    public void setAcceptLanguage(String acceptLanguage) {
        mAcceptLanguage = acceptLanguage;
    }

    /**
     * Builds "<package>_android_<versionName>", for example "com.app_android_2.1.0", and caches
     * it. With a null context or a failed package lookup, the defaults give "_android_1.0.0", and
     * that value stays cached for later calls.
     */
    public String getUserAppHeader(Context context) {
        if (mUserAppHeader == null) {
            String pkgName = "";
            String versionName = "1.0.0";
            if (context != null) {
                try {
                    // Switches to the application context so the package lookup does not depend on
                    // the caller's component.
                    context = context.getApplicationContext();

                    PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    pkgName = pkgInfo.packageName;
                    versionName = pkgInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.e(TAG, "Fail to getVersionName.", e);
                }
            }

            mUserAppHeader = pkgName + "_android_" + versionName;
        }

        return mUserAppHeader;
    }

    /**
     * Formats "<model>/<width>x<height>" in pixels, for example "Pixel/1080x2340", from the
     * default display. The context must not be null, and the dimensions seen on the first call are
     * cached and reused even if orientation changes.
     */
    public String getUserDeviceHeader(Context context) {
        if (mUserDeviceHeader == null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            mUserDeviceHeader = String.format("%s/%dx%d", Build.MODEL, displayMetrics.widthPixels, displayMetrics.heightPixels);

        }

        return mUserDeviceHeader;
    }


    /**
     * Adds User-Agent to a fresh copy of the WebKit headers, so each call returns a new map that
     * the caller may modify.
     */
    public HashMap<String, String> getDefaultClientHeader(Context context) throws IllegalAccessException {
        HashMap<String, String> defaultWebKitHeader = getDefaultWebKitHeader(context);
        defaultWebKitHeader.put(USER_AGENT, getDefaultUserAgent(context));

        return defaultWebKitHeader;
    }

    /**
     * May trigger generation, but when that is deferred to the main thread this returns the value
     * cached so far, which can be null.
     */
    public String getDefaultUserAgent(Context context) throws IllegalAccessException {
        if (mDefaultUserAgent == null) {
            generateUserAgentIfneeded(context);
        }
        return mDefaultUserAgent;
    }

    /**
     * Builds a new map on each call. The four named headers come from the cached getters, and the
     * remaining keys are filled from DeviceUtil.
     */
    public HashMap<String, String> getDefaultWebKitHeader(Context context) {
        HashMap<String, String> defaultWebKitHeader = new HashMap<>();

        defaultWebKitHeader.put(USER_APP, getUserAppHeader(context));
        defaultWebKitHeader.put(USER_DEVICE, getUserDeviceHeader(context));
        defaultWebKitHeader.put(ACCEPT_LANGUAGE, getAcceptLanguage());
        defaultWebKitHeader.put(TIMEZONE_OFFSET, getTimeZoneOffset());
        defaultWebKitHeader.put("os", DeviceUtil.getOS());
        defaultWebKitHeader.put("osVersion", DeviceUtil.getOSVersion());
        defaultWebKitHeader.put("appVersion", DeviceUtil.getVersionName(context));
        defaultWebKitHeader.put("deviceModel", DeviceUtil.getModel());
        defaultWebKitHeader.put("deviceType", DeviceUtil.getDeviceType(context));

        return defaultWebKitHeader;
    }

    /**
     * Sets every header as a request property on the connection, so it must be called before the
     * connection is opened. The full header map is logged only in debug builds.
     */
    public void setAppRequestHeader(final Context context, URLConnection conn) throws IllegalAccessException {
        HashMap<String, String> header = getDefaultClientHeader(context);

        for (Map.Entry<String, String> param : header.entrySet()) {
            conn.setRequestProperty(param.getKey(), param.getValue());
        }
        if (LogUtil.DEBUG) {
            LogUtil.v("HttpRequest", "Request Header: " + header);
        }
    }
}
