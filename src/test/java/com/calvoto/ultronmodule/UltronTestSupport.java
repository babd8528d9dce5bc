package com.calvoto.ultronmodule;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Opens the module's web screen and plays the page's side of the bridge: navigating to
 * hybridfunction:// URLs and reading the javascript: URLs the native side loads.
 */
public class UltronTestSupport {

	public static UltronWebActivity openWebActivity(boolean toolbarEnabled) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UltronWebActivity.class);
		intent.putExtra("toolbar_enabled", toolbarEnabled);
		return Robolectric.buildActivity(UltronWebActivity.class, intent).setup().get();
	}

	/** The page navigates to url, as a link or location change does. */
	public static void navigate(UltronWebView webView, String url) {
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	public static String lastLoadedUrl(UltronWebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** Runs the main looper, while background plugin work goes on, until done holds. */
	public static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Waits for the page to be called back with a URL that starts with prefix, and returns it. */
	public static String waitForCallback(final UltronWebView webView, final String prefix) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String url = lastLoadedUrl(webView);
				return url != null && url.startsWith(prefix);
			}
		});
		return lastLoadedUrl(webView);
	}
}
