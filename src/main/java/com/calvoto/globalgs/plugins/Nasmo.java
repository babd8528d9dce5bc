/*
 * Plugin that passes its URI's "url" parameter to a player class reached only through reflection.
 */
package com.calvoto.globalgs.plugins;

import android.content.Context;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.lang.reflect.Method;

/**
 * @brief : plays the "url" query parameter in the Nasmo player, if that module is present
 */
public class Nasmo extends AbsPlugIn {

    public Nasmo(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected void onPreExecute() {
        try {
            String url = this.getUri().getQueryParameter("url");
            // Looked up by name at runtime, so when the class or its static invoke(Context,
            // String, boolean) is absent, the exception is swallowed and nothing plays.
            Class<?> nasmoPlayer = Class.forName("com.calvoto.nasmo.player.NasmoPlayer");
            Method nasmoPlayer_invoke = nasmoPlayer.getMethod("invoke", Context.class, String.class, boolean.class);
            // The null target means invoke is called as a static method.
            nasmoPlayer_invoke.invoke(null, getContext(), url, false);
        } catch (Exception e) {
        }
        super.onPreExecute();
    }

    @Override
    protected PluginResult doInBackground(Void... voids) {
        return null;
    }
}
