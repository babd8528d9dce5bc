/*
 * Stores a chosen language code in a private preferences file and applies it to the app's
 * resources. setNewLocale saves the code and then applies it. setLocale applies whatever code is
 * saved, or the device default language when none is saved. Applying changes the JVM default
 * Locale and updates the given context's Resources configuration in place, then returns that same
 * context.
 */
package com.calvoto.globalgs.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleManager {

    private final SharedPreferences prefs;
    private static final String LANGUAGE_KEY = "language_key";
    private static final String PREF_NAME = "pref_gdr";

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Get Current Locale
     */
    @SuppressWarnings("deprecation")
    public static Locale getLocale(Resources res) {
        // From API 24 the configuration holds a locale list, so its first entry is the primary
        // locale; older versions read the single deprecated locale field.
        Configuration config = res.getConfiguration();
        return isAtLeastVersion(Build.VERSION_CODES.N) ? config.getLocales().get(0) : config.locale;
    }

    private static boolean isAtLeastVersion(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public LocaleManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @SuppressLint("ApplySharedPref")
    private void persistLanguage(String language) {
        // commit writes synchronously, so the saved code is in place before updateResources runs.
        prefs.edit().putString(LANGUAGE_KEY, language).commit();
    }

    private Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        // The current configuration is copied so that only the locale changes before it is pushed
        // back through updateConfiguration.
        Configuration config = new Configuration(res.getConfiguration());

        if (isAtLeastVersion(Build.VERSION_CODES.JELLY_BEAN_MR1))
            config.setLocale(locale);
        else
            config.locale = locale;

        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }

    public String getLanguage() {
        return prefs.getString(LANGUAGE_KEY, Locale.getDefault().getLanguage());
    }

    public Context setLocale(Context context) {
        // Reapplies the stored language from getLanguage.
        return updateResources(context, getLanguage());
    }

    public Context setNewLocale(Context context, String language) {
        persistLanguage(language);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A second copy of the code goes to the default shared preferences under a separate key,
        // written asynchronously with apply; getLanguage never reads this copy.
        sharedPreferences.edit().putString(SELECTED_LANGUAGE, language).apply();
        return updateResources(context, language);
    }

    public Locale getLocale() {
        return new Locale(getLanguage());
    }
}
