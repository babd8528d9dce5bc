/*
 * Plugin that copies the "text" query parameter of its URI to the system clipboard before the base
 * pre-execute step; its background step does no work.
 */
package com.calvoto.globalgs.plugins;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class ClipBoardManager extends AbsPlugIn {
    public ClipBoardManager(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected void onPreExecute() {
        try {
            // Any exception while reading the URI or reaching the clipboard is swallowed, so the
            // copy is skipped and super.onPreExecute still runs.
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
