/*
 * Exposes the Ultron AppInfo plugin under this package with the same constructor and behavior.
 */
package com.calvoto.globalgs.plugins;

import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;

public class AppInfo extends com.calvoto.ultronmodule.plugins.AppInfo {
    public AppInfo(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }
}
