/*
 * Changes the app mode based on substrings of the full request URI in onPostExecute. One marker
 * sets one auth mode and reloads WebPackageManager.INIT_URL; the other sets the second mode and
 * loads a fixed site. The checks are independent, so a URI containing both markers runs both and
 * the second load is the last one issued.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.net.Uri;

import com.calvoto.gzauthlib.Auth;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

public class SwitchApp extends AbsPlugIn {


    public static final String ACTION_SWITCHAPP = "action_switchapp";

    public SwitchApp(UltronWebView webView, Uri uri) {
        super(webView, uri);
    }

    @Override
    protected PluginResult doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(PluginResult result) {
       String str = getUri().toString();
       if(str.contains("Calvoto")){
           Auth.setAppMode(getContext(), "GZ");
           // INIT_URL is the shared static field the language plugin rewrites, so this reload
           // follows the last chosen language.
           getWebView().loadUrl(WebPackageManager.INIT_URL);
      }
      if(str.contains("GDR")){
          Auth.setAppMode(getContext(), "GDR");
          getWebView().loadUrl("http://mgdr.sample-site.example");
      }
        super.onPostExecute(result);
    }
}
