/*
 * Plugin whose whole effect happens in onPreExecute; doInBackground returns null, so no
 * PluginResult is produced.
 */
package com.calvoto.globalgs.plugins;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

/**
 * @brief : copies the "text" query parameter to the clipboard
 */
public class ClipboardText extends AbsPlugIn {

    public ClipboardText(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected void onPreExecute() {
        try {
            // A null clipboard service skips the copy; exceptions are caught and ignored, and
            // super.onPreExecute still runs afterwards.
            String data = this.getUri().getQueryParameter("text");
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                clipboardManager.setText(data);
            }
        } catch (Exception e) {

        }
        super.onPreExecute();
    }

    @Override
    protected PluginResult doInBackground(Void... voids) {
        return null;
    }
}
