/*
 * Reads and writes app settings in the private preferences file "pref_gdr": pro status, mode and
 * code, auto-login, tutorial completion, a channel-created flag and a stored scheme string handed
 * back as a Uri. Each value sits under a fixed key. Getters fall back to a default when the key is
 * absent: "" for statuses, "0" for the code and false for flags. Most setters commit
 * synchronously, while setAutoLogin uses apply.
 */
package com.calvoto.globalgs.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class PreferenceUtil {

    private static final String PREF_SCHEME_DATA = "schemeData";
    public static final String IS_FROM_BACKGROUND = "isFromBackground";
    private static final String PREF_NAME = "pref_gdr";
    private static final String PREF_SCHEME_AUTO_LOGIN = "com.calvoto.GDR.Util.is_auto_login";
    private static final String PREF_TUTORIAL_FINISH = "pref_tutorial_finish";
    private static final String PREF_STATUS = "prostatus";
    private static final String PREF_PROCODE = "procode";
    private static final String PREF_MODE_STATUS = "promodestatus";
    private static final String PREF_AFFILIATIONSTATUS = "affiliationStatus";
    private static final String PREF_CREATED_CHANNEL_ID = "created_channel_id";

    /**
     * Removes every key in "pref_gdr", including pro status and scheme data. The flags kept by
     * PermissionUtil live in a separate file and are untouched.
     */
    public static void clear(Context context){
        getPref(context).edit().clear().commit();
    }

    public static SharedPreferences getPref(Context context){
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPrefEditor(Context context){
        return getPref(context).edit();
    }

    public static String getProModeStatus(Context context) {
         return getPref(context).getString(PREF_MODE_STATUS, "");
    }

    public static String getProStatus(Context context) {
        return getPref(context).getString(PREF_STATUS, "");
    }

    public static Uri getSchemDataToUltron(Context context){
        if(context == null){
            return null;
        } else if (getPref(context).getString(PREF_SCHEME_DATA, null) == null){
            return null;
        }
        return Uri.parse(getPref(context).getString(PREF_SCHEME_DATA, null));
    }

    public static boolean isAutoLogin(Context context){
        return getPref(context).getBoolean(PREF_SCHEME_AUTO_LOGIN, false);
    }

    public static Boolean isCreatedChannelId(Context context) {
        return getPref(context).getBoolean(PREF_CREATED_CHANNEL_ID, false);

    }

    /**
     * True only when the status is "Y" and the mode is "P", ignoring case. With nothing stored
     * both read as "", so the result is false.
     */
    public static boolean isPro(Context context) {
        return getProStatus(context).equalsIgnoreCase("Y") && getProModeStatus(context).equalsIgnoreCase("P");
    }

    /**
     * True exactly when getSchemDataToUltron returns a Uri, that is, when a context is given and a
     * scheme string is stored.
     */
    public static boolean isSchemeData(Context context) {
        if (getSchemDataToUltron(context)!=null){
            return true;
        }else{
            return  false;
        }
    }

    public static String proCode(Context context) {
        return getPref(context).getString(PREF_PROCODE, "0");
    }

    /**
     * A null context makes this a no-op, and getBoolean below then returns the caller's default.
     */
    public static void putBoolean(Context context, String key, boolean value){
        if(context == null){
            return;
        }
        getPref(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean value){
        if(context == null){
            return value;
        }
        return getPref(context).getBoolean(key, value);
    }

    public static void setAutoLogin(Context context, boolean status){
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        prefEditor.putBoolean(PREF_SCHEME_AUTO_LOGIN, status);
        // apply updates the in-memory value at once and writes to disk in the background, unlike
        // the commit calls in the other setters.
        prefEditor.apply();
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null argument throws NullPointerException.
     * setTutorialFinish behaves the same way.
     */
    public static void setChannelId(Context context, Boolean result) {
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        prefEditor.putBoolean(PREF_CREATED_CHANNEL_ID, result);
        prefEditor.commit();
    }
    public static void setProModeStatus(Context context, String status) {
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        prefEditor.putString(PREF_MODE_STATUS, status);
        prefEditor.commit();

    }

    public static void setProStatus(Context context, String status) {
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        prefEditor.putString(PREF_STATUS, status);
        prefEditor.commit();
    }

    /**
     * The same code is written under both the procode and affiliationStatus keys, so after this
     * call both keys hold the same value.
     */
    public static void setProcode(Context context, String procode) {
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        prefEditor.putString(PREF_PROCODE, procode);
        prefEditor.putString(PREF_AFFILIATIONSTATUS, procode);
        prefEditor.commit();

    }

    public static void setSchemeDataToUltron(Context context, String schemeData){
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        prefEditor.putString(PREF_SCHEME_DATA, schemeData);
        prefEditor.commit();
    }

    public static void setTutorialFinish(Context context, Boolean status){
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        prefEditor.putBoolean(PREF_TUTORIAL_FINISH, status);
        prefEditor.commit();
    }

    public static Boolean tutorialFinish(Context context){
        return getPref(context).getBoolean(PREF_TUTORIAL_FINISH, false);
    }
}
