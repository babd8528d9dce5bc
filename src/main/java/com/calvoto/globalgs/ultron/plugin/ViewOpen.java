/*
 * Opens pages through the library's ViewOpen plugin, passing CustomUltronWebActivity as the
 * activity class it should use.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.net.Uri;

import com.calvoto.globalgs.ultron.CustomUltronWebActivity;
import com.calvoto.ultronmodule.UltronWebView;

public class ViewOpen extends com.calvoto.ultronmodule.plugins.ViewOpen {
    public ViewOpen(UltronWebView webView, Uri uri){
        super(webView, uri, CustomUltronWebActivity.class);
    }
}
