/*
 * Serves as an entry point for deep links and push payloads. When it is the root of its task, it
 * wraps its own launch intent in a PendingIntent, hands that to the launcher activity and
 * finishes. Otherwise it builds the web view through the parent class and forwards the intent's
 * data URI to page JavaScript once onPageFinished fires, because a javascript: URL can only call
 * functions of a page that has loaded. onNewIntent forwards later URIs immediately. A URI with
 * host fromPushData is parsed as JSON, stored in the shared ExternalData map under pushInfo and
 * passed to onPushNotification; any other URI goes to onOpenAppUrl as a string.
 */
package com.calvoto.ultronmodule;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calvoto.ultronmodule.interfaces.SimpleWebViewStateListener;
import com.calvoto.ultronmodule.plugins.data.ExternalData;

import org.json.JSONException;
import org.json.JSONObject;

public class UltronIntroWebActivity extends UltronWebActivity {

    private static final String ON_OPEN_APP_URL = "onOpenAppUrl";

    private static final String ON_PUSH_NOTIFICATION = "onPushNotification";

    /**
     * When this boolean extra is true, the data URI is sent after every page load until it is
     * cleared; otherwise it is sent only after the first load.
     */
    protected static final String ALWAYSE_SCHEME_ACTION_ON_PAGE_FINISHED = "schemeActionOnPageFinished";

    /**
     * Null data is ignored, and a fromPushData URI whose data parameter is missing or is not valid
     * JSON produces no script call at all.
     */
    private void parseIntent(Uri data) {
        if (data != null) {
            if ("fromPushData".equalsIgnoreCase(data.getHost())) {
                String pushData = data.getQueryParameter("data");
                if (pushData == null) return;
                try {
                    JSONObject pushInfo = new JSONObject(pushData);
                    ExternalData.getInstance().mDataMap.put("pushInfo", pushInfo);
                    // only the re-serialized JSON reaches the page, never the raw parameter as script
                    String runScript = String.format("javascript:%s(%s);", ON_PUSH_NOTIFICATION, pushInfo.toString());
                    webview.loadUrl(runScript);
                } catch (JSONException e) {
                }
            } else {
                // the URL is passed as a quoted string literal
                String runScript = String.format("javascript:%s(%s);", ON_OPEN_APP_URL, JSONObject.quote(data.toString()).replace("%", "%25"));
                webview.loadUrl(runScript);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new LocaleManager(this).setLocale(this);

        // As task root this activity is never shown itself; the launcher activity receives the
        // original intent as the EXTRA_PENDINGINTENT extra, which UltronModule sends after its
        // startup tasks finish.
        if (isTaskRoot()) {
            final String thisPackageName = getPackageName();
            Intent i = new Intent();
            i.setComponent(new ComponentName(thisPackageName, "com.calvoto.ultron.LaunchActivity"));

            Intent targetLaunchIntent = getIntent();
            // Limiting the intent to this package keeps the PendingIntent from resolving to
            // another app's activity.
            targetLaunchIntent.setPackage(getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
            // replaces its extras with this launch's.
            PendingIntent pitargetLaunchIntent = PendingIntent.getActivity(this, 0, targetLaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            i.putExtra(UltronModule.EXTRA_PENDINGINTENT, pitargetLaunchIntent);

            startActivity(i);
            finish();
            // onEmptyCreate runs only the base onCreate and skips the layout and web view setup,
            // which a finishing activity does not need, while still satisfying the framework's
            // requirement that super.onCreate be called.
            super.onEmptyCreate(savedInstanceState);
        } else {
            super.onCreate(savedInstanceState);

            if (getIntent().getBooleanExtra(ALWAYSE_SCHEME_ACTION_ON_PAGE_FINISHED, false)) {
                webview.addOnWebViewStateListener(new SimpleWebViewStateListener() {
                    @Override
                    public void onPageFinished(UltronWebView view, String url) {
                        parseIntent(getIntent().getData());
                        getIntent().setData(null); // 다음 페이지 로드 때 같은 데이터를 다시 처리하지 않도록 비운다
                    }
                });
            } else {
                webview.addOnWebViewStateListener(new SimpleWebViewStateListener() {
                    @Override
                    public void onPageFinished(UltronWebView view, String url) {
                        parseIntent(getIntent().getData());
                        // Removing itself means later navigations inside the web view do not
                        // resend the launch URI.
                        webview.removeOnWebViewStateListener(this);
                    }
                });
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Data from a new intent goes straight to the already loaded page. This method does not
        // call setIntent, so the onPageFinished listeners keep reading the original intent's data.
        parseIntent(intent.getData());
        super.onNewIntent(intent);
    }
}
