/*
 * Both public entry points end in updateResources. It sets the JVM default locale, changes the
 * configuration of the given context's resources in place, and returns that same context. onAttach
 * reads the stored language with a fallback, while setLocale first stores the language with apply,
 * which writes in the background.
 */
package com.calvoto.globalgs.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the chosen language to a context. The choice is kept in the default preferences under
 * the key that manager.LocaleManager.setNewLocale also writes.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Applies the stored language, or the device's default when none is stored.
     */
    public void onCreate(Activity activity) {
        onAttach(activity, Locale.getDefault().getLanguage());
    }

    /**
     * Applies the stored language, or defaultLanguage when none is stored, and returns the context.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String language = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SELECTED_LANGUAGE, defaultLanguage);
        return updateResources(context, language);
    }

    /**
     * Stores language as the chosen one and applies it.
     */
    public static Context setLocale(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SELECTED_LANGUAGE, language).apply();
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        // The stored string is taken as a language only, with no country part.
        Locale locale = new Locale(language);
        // After this, Locale.getDefault returns the chosen language, which also becomes onCreate's
        // fallback on later calls.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        // Works on a copy of the current configuration, so only the locale differs.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }
}
