/*
 * Marks the first-time tooltip as seen by storing "0" under FIRST_TIME_TOOLTIP in the private
 * preferences file of the same name, then answers the page's callback with "1".
 */
package com.calvoto.globalgs.ultron.plugin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class UpdateFirstTimeDropdownSwitchApp extends AbsPlugIn{

    public UpdateFirstTimeDropdownSwitchApp(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected PluginResult doInBackground(Void... voids) {
        SharedPreferences pref = getContext().getSharedPreferences("FIRST_TIME_TOOLTIP", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("FIRST_TIME_TOOLTIP", "0");
        // apply writes to disk asynchronously, so the callback can return before the value is on
        // disk, while in-memory reads already see "0".
        editor.apply();
        return PluginResult.obtain(getCallbackMethod(), "1");
    }
}
