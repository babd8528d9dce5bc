/*
 * Stores and reads string values in the app's private SharedPreferences, driven by the action, key
 * and value query parameters. "set" writes the value, or removes the key when no value is given.
 * "get" sends the stored string, or null, to the page callback through the PluginResult passed to
 * super.onPostExecute. Everything runs in onPostExecute on the main thread.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class Storage extends AbsPlugIn {
    private final static String ACTION_SET = "set";
    private final static String ACTION_GET ="get";

    public Storage(UltronWebView ultronWebView, Uri uri) {
        super(ultronWebView, uri);
    }

    @Override
    protected void onPostExecute(PluginResult pluginResult) {
        // Defaults to the incoming result (null from doInBackground), so set and unknown actions
        // pass that on unchanged.
        PluginResult result = pluginResult;

        Uri uri = getUri();
        String action = uri.getQueryParameter("action");
        String key = uri.getQueryParameter("key");

        // The preferences file is named after the package and opened in MODE_PRIVATE, so every
        // page shares one key space.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        try {

            // Action matching ignores case, so "SET" and "Get" both work; any other action does
            // nothing.
            if(ACTION_SET.equalsIgnoreCase(action)) {
                String value = uri.getQueryParameter("value");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if(value != null) {
                    editor.putString(key, value);
                } else {
                    editor.remove(key);
                }
                // commit writes synchronously on the main thread; its boolean success result is
                // discarded.
                editor.commit();
            }else if(ACTION_GET.equalsIgnoreCase(action)){
                String result_value = sharedPreferences.getString(key,null);
                result = PluginResult.obtain(getCallbackMethod(),result_value);
            }
        } catch (Exception e) {
        }

        super.onPostExecute(result);
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }
}
