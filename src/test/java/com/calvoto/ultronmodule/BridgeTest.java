/*
 * Checks the page-to-app bridge. A flush URL makes the view ask the page for its queued calls, and
 * each encoded call URL in the returned JSON array is run as if it had been navigated to. A plugin
 * is found first by a registered name, then by the app's plugin class for that name.
 */
package com.calvoto.ultronmodule;

import static com.calvoto.ultronmodule.UltronTestSupport.lastLoadedUrl;
import static com.calvoto.ultronmodule.UltronTestSupport.navigate;
import static com.calvoto.ultronmodule.UltronTestSupport.openWebActivity;
import static com.calvoto.ultronmodule.UltronTestSupport.waitForCallback;
import static com.calvoto.ultronmodule.UltronTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvoto.globalgs.plugins.ClipboardText;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	@Test
	public void flushedQueueRunsEachCall() throws Exception {
		UltronWebActivity activity = openWebActivity(false);
		UltronWebView webView = activity.getWebview();

		navigate(webView, "hybridfunction://flush");
		// The flush does not run anything itself; it only asks the page to hand over its queue
		// through FunctionQueueConnecter.result.
		assertEquals("javascript:FunctionQueueConnecter.result(getUltronQueue())", lastLoadedUrl(webView));

		JSONArray queue = new JSONArray()
				.put("hybridfunction://Notification?id=queued")
				.put("hybridfunction://AppInfo?callback=onInfo");
		// The queue comes back URI-encoded, as the page passes it, and holds two calls that must
		// both run.
		webView.queueConnecter.result(Uri.encode(queue.toString()));

		// AppInfo answers through its onInfo callback, and Notification is seen as a broadcast
		// carrying id "queued"; both are polled, since they complete after result returns.
		waitForCallback(webView, "javascript:onInfo(");
		waitUntil(() -> {
			for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if ("queued".equals(sent.getStringExtra("id"))) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void registeredNameComesFirstThenTheAppsPluginClasses() throws Exception {
		final UltronWebView webView = openWebActivity(false).getWebview();
		final ClipboardManager clipboard = (ClipboardManager) webView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// Registers ClipboardText under the name "copy"; the second call reaches the same class by
		// the name "clipboardText".
		PluginManager.from(webView.getContext()).includePlugin("copy", ClipboardText.class);

		navigate(webView, "hybridfunction://copy?text=registered");
		waitUntil(() -> "registered".contentEquals(clipboard.getText()));

		navigate(webView, "hybridfunction://clipboardText?text=found");
		waitUntil(() -> "found".contentEquals(clipboard.getText()));
	}
}
