/*
 * Drives the module's web screen under Robolectric so a test can act as the page. navigate hands a
 * URL to the screen's WebViewClient, and the native reply is read back as the last URL the web
 * view loaded. Plugin work runs on background threads, so waitUntil alternates running the main
 * looper with short sleeps, and nextStarted and waitForCallback are built on it. pickInChooser
 * answers a file chooser that a plugin has already asked for.
 */
package com.calvoto.ultronmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Opens the module's web screen and plays the page's side of the bridge: navigating to
 * hybridfunction:// URLs and reading the javascript: URLs the native side loads.
 */
public class UltronTestSupport {

	public static UltronWebActivity openWebActivity(boolean toolbarEnabled) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UltronWebActivity.class);
		intent.putExtra("toolbar_enabled", toolbarEnabled);
		// setup() takes the screen through create, start and resume and makes it visible, so its
		// web view and action bar exist when this returns.
		return Robolectric.buildActivity(UltronWebActivity.class, intent).setup().get();
	}

	/** The page navigates to url, as a link or location change does. */
	public static void navigate(UltronWebView webView, String url) {
		// Calls the client's hook directly and drops its return value.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	public static String lastLoadedUrl(UltronWebView webView) {
		// Only the latest load is kept, so a later callback replaces an earlier one.
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** Runs the main looper, while background plugin work goes on, until done holds. */
	public static void waitUntil(Callable<Boolean> done) throws Exception {
		// 1000 rounds with 10 ms sleeps give roughly ten seconds before the test fails.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** The next screen started, once work in the background has started it. */
	public static Intent nextStarted() throws Exception {
		// Peeking leaves the intent queued while waiting; the get then removes it, so the next
		// call sees the following start.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The user picks a file in the chooser that the page's file chooser started from activity: a
	 * document of 3 bytes, whose provider tells its name, swing.mp4, and a field name.
	 */
	public static void pickInChooser(Activity activity) {
		Uri picked = Uri.parse("content://documents.test/swing");
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
		// Column lookup example: DISPLAY_NAME is index 0 and gives swing.mp4; last_modified is
		// index 1 and gives videoFile; any other name gives -1.
		shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
			private final List<String> columns = Arrays.asList(OpenableColumns.DISPLAY_NAME, "last_modified");

			@Override
			public boolean moveToNext() {
				// Always true, so a reader finds a row at once.
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return columns.indexOf(column);
			}

			@Override
			public String getString(int column) {
				return new String[]{"swing.mp4", "videoFile"}[column];
			}
		});
		// Runs the main looper's posts so the chooser's start is recorded before it is taken.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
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
