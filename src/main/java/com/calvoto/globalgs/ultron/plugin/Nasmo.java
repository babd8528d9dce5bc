/*
 * Opens a player for the "url" query parameter in onPreExecute, before the empty background step.
 * It loads a player class by name through reflection and calls its static invoke(Context, String).
 * Any exception, including a missing class or method, is caught, so the request then does nothing
 * instead of failing.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.content.Context;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.lang.reflect.Method;

public class Nasmo extends AbsPlugIn {

    public Nasmo(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected void onPreExecute() {
        try {

            Uri requestUri = getUri();
            String nasmo_url = requestUri.getQueryParameter("url");

            Class<?> nasmoPlayerClass = Class.forName("com.calvoto.nasmo.player.NasmoPlayer");
            Method method = nasmoPlayerClass.getMethod("invoke", Context.class, String.class);
            // The receiver is null because invoke is looked up and called as a static method.
            method.invoke(null, getContext(), nasmo_url);
        } catch (Exception e) {

        }
        super.onPreExecute();
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }
}
