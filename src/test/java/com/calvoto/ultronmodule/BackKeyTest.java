/*
 * Checks the web screen's back key. Back loads a probe asking the page whether nativeBackPressed
 * exists, and the reported answer either calls that function or finishes the activity. The second
 * test checks that this still works after a flush of an empty queue.
 */
package com.calvoto.ultronmodule;

import static com.calvoto.ultronmodule.UltronTestSupport.lastLoadedUrl;
import static com.calvoto.ultronmodule.UltronTestSupport.navigate;
import static com.calvoto.ultronmodule.UltronTestSupport.openWebActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

	/**
	 * The probe URL loaded on back; the page answers through JsResult with the typeof string.
	 */
	private static final String ASK_PAGE = "javascript:JsResult.hasBackPressedFunction(typeof nativeBackPressed)";

	@Test
	public void backGoesToThePagesHandlerOrElseClosesTheScreen() {
		UltronWebActivity activity = openWebActivity(false);
		UltronWebView webView = activity.getWebview();

		activity.onBackPressed();
		assertEquals(ASK_PAGE, lastLoadedUrl(webView));
		// The test plays the page's answer: "function" means the page handles back, so the call
		// goes to nativeBackPressed and the screen stays open.
		webView.getWebActivityDelegate().hasBackPressedFunction("function");
		assertEquals("javascript:nativeBackPressed();", lastLoadedUrl(webView));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// "undefined" means there is no page handler, so the activity finishes.
		webView.getWebActivityDelegate().hasBackPressedFunction("undefined");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backStillWorksAfterAFlushOfAnEmptyQueue() {
		UltronWebActivity activity = openWebActivity(false);
		UltronWebView webView = activity.getWebview();

		navigate(webView, "hybridfunction://flush");
		// A null queue result must not leave the bridge stuck, so back still sends the probe.
		webView.queueConnecter.result(null);

		activity.onBackPressed();
		assertEquals(ASK_PAGE, lastLoadedUrl(webView));
	}
}
