/*
 * Records the quick-login guide choice in the POPUP preferences: the stored "id" becomes the key,
 * and its value is that id followed by "1" when the state query parameter is "1", or "0" for any
 * other or missing state.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class UpdateQuickLoginGuideState extends AbsPlugIn {

    public UpdateQuickLoginGuideState(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected PluginResult doInBackground(Void... voids) {
        Context context = getContext();
        SharedPreferences pref = context.getSharedPreferences("POPUP", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // key and id read the same stored string and differ only when "id" is absent, where the
        // key is "" and the value becomes "null1" or "null0". Example: id "abc" with state=1
        // stores "abc1" under key "abc".
        String key = getContext().getSharedPreferences("POPUP", Activity.MODE_PRIVATE).getString("id", "");
        String id = pref.getString("id", null);

        if ("1".equals(getUri().getQueryParameter("state"))) {
            editor.putString(key, id + "1");
            editor.commit();
        } else {
            editor.putString(key, id + "0");
            editor.commit();
        }
        return null;
    }
}
