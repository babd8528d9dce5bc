package com.calvoto.ultronmodule;

import static com.calvoto.ultronmodule.UltronTestSupport.lastLoadedUrl;
import static com.calvoto.ultronmodule.UltronTestSupport.navigate;
import static com.calvoto.ultronmodule.UltronTestSupport.openWebActivity;
import static com.calvoto.ultronmodule.UltronTestSupport.waitForCallback;
import static com.calvoto.ultronmodule.UltronTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.calvoto.globalgs.plugins.ClipboardText;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	@Test
	public void flushedQueueRunsEachCall() throws Exception {
		UltronWebActivity activity = openWebActivity(false);
		UltronWebView webView = activity.getWebview();

		navigate(webView, "hybridfunction://flush");
		assertEquals("javascript:FunctionQueueConnecter.result(getUltronQueue())", lastLoadedUrl(webView));

		JSONArray queue = new JSONArray()
				.put("hybridfunction://Storage?action=set&key=queued&value=%2242%22")
				.put("hybridfunction://Storage?action=get&key=queued&callback=onValue");
		webView.queueConnecter.result(Uri.encode(queue.toString()));

		assertEquals("javascript:onValue(\"42\");", waitForCallback(webView, "javascript:onValue("));
	}

	@Test
	public void registeredNameComesFirstThenTheAppsPluginClasses() throws Exception {
		final UltronWebView webView = openWebActivity(false).getWebview();
		final ClipboardManager clipboard = (ClipboardManager) webView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		PluginManager.from(webView.getContext()).includePlugin("copy", ClipboardText.class);

		navigate(webView, "hybridfunction://copy?text=registered");
		waitUntil(() -> "registered".contentEquals(clipboard.getText()));

		navigate(webView, "hybridfunction://clipboardText?text=found");
		waitUntil(() -> "found".contentEquals(clipboard.getText()));
		assertTrue(clipboard.hasText());
	}
}
