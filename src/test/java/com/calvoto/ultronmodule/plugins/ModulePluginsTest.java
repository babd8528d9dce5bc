package com.calvoto.ultronmodule.plugins;

import static com.calvoto.ultronmodule.UltronTestSupport.lastLoadedUrl;
import static com.calvoto.ultronmodule.UltronTestSupport.navigate;
import static com.calvoto.ultronmodule.UltronTestSupport.openWebActivity;
import static com.calvoto.ultronmodule.UltronTestSupport.pickInChooser;
import static com.calvoto.ultronmodule.UltronTestSupport.waitForCallback;
import static com.calvoto.ultronmodule.UltronTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoto.globalgs.StubServer;
import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.UltronWebActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.WebViewInitData;
import com.calvoto.ultronmodule.auth.SimpleLoginResultActivity;
import com.calvoto.ultronmodule.plugins.data.ExternalData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.FormBody;

@RunWith(RobolectricTestRunner.class)
public class ModulePluginsTest {

	@Test
	public void appInfoTellsThePageAboutTheAppAndDevice() throws Exception {
		UltronWebView webView = openWebActivity(false).getWebview();
		// The push payload is put into the shared ExternalData map before the call and removed at
		// the end; the plugin returns it under pushInfo.
		ExternalData.getInstance().mDataMap.put("pushInfo", new JSONObject("{\"lessonNo\":7}"));

		navigate(webView, "hybridfunction://AppInfo?callback=onInfo");

		JSONObject info = callbackValue(waitForCallback(webView, "javascript:onInfo("), "onInfo");
		assertEquals("2.0.5", info.getString("appVersion"));
		assertEquals("android", info.getString("platform"));
		assertEquals("live", info.getString("mode"));
		assertEquals(7, info.getJSONObject("pushInfo").getInt("lessonNo"));
		// Only checks that a push token is present, not its value.
		assertFalse(info.getString("pushToken").isEmpty());
		ExternalData.getInstance().mDataMap.remove("pushInfo");
	}

	@Test
	public void authSimpleSignsInThroughThePartnerApp() throws Exception {
		// The server is stopped in finally so it is shut down even when an assertion fails.
		StubServer server = StubServer.start();
		try {
			UltronWebActivity activity = openWebActivity(false);
			server.pointAppAt(activity);
			UltronWebView webView = activity.getWebview();

			navigate(webView, "hybridfunction://AuthSimple?key=sid-1&callback=onLogin&errorCallback=onFail");

			Intent partnerApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("partnerapp://auth?key=sid-1&executeurl=simpleloginresult://globalgdr", partnerApp.getDataString());
			// The test plays the partner app: it opens the return address with a real member
			// session, and creating SimpleLoginResultActivity hands it to the waiting plugin.
			Uri result = Uri.parse("simpleloginresult://globalgdr?mbSessionId=" + memberSessionOf(server, "golfer", "golf1234"));
			Robolectric.buildActivity(SimpleLoginResultActivity.class, new Intent(Intent.ACTION_VIEW, result)).create();

			JSONObject login = callbackValue(waitForCallback(webView, "javascript:onLogin("), "onLogin");
			assertEquals("golfer", login.getString("userId"));
			assertEquals(1001, login.getInt("userNo"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void authSimpleTellsThePageWhenThePartnerAppAnswersWithoutASignIn() throws Exception {
		UltronWebView webView = openWebActivity(false).getWebview();

		navigate(webView, "hybridfunction://AuthSimple?key=sid-1&callback=onLogin&errorCallback=onFail");
		// A result intent with no data means no sign-in, and the plugin calls onFail with code
		// -1002.
		Robolectric.buildActivity(SimpleLoginResultActivity.class, new Intent(Intent.ACTION_VIEW)).create();

		assertEquals(-1002, callbackValue(waitForCallback(webView, "javascript:onFail("), "onFail").getInt("code"));
	}

	/** The partner app's own sign-in, which gives it the member session it hands back. */
	private static String memberSessionOf(StubServer server, String id, String password) throws Exception {
		// Posts id and pw to auth/live/login and reads results.result.entity.mbSessionId from the
		// JSON reply.
		return server.post("auth/live/login", new FormBody.Builder().add("id", id).add("pw", password))
				.getAsJsonObject("results").getAsJsonObject("result").getAsJsonObject("entity").get("mbSessionId").getAsString();
	}

	private static JSONObject callbackValue(String javascript, String function) throws Exception {
		// For "javascript:onInfo({...});" it drops "javascript:onInfo(" and the trailing ");", so
		// the callback must end in exactly those two characters.
		return new JSONObject(javascript.substring(("javascript:" + function + "(").length(), javascript.length() - 2));
	}

	@Test
	public void notificationBroadcastsItsId() throws Exception {
		UltronWebView webView = openWebActivity(false).getWebview();

		navigate(webView, "hybridfunction://Notification?id=12");

		waitUntil(() -> {
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			// Only the latest broadcast is checked; its id extra is the string "12", not a number.
			return !sent.isEmpty() && Notification.ACTION_NOTIFICATION.equals(sent.get(sent.size() - 1).getAction())
					&& "12".equals(sent.get(sent.size() - 1).getStringExtra("id"));
		});
	}

	@Test
	public void openFileChooserUploadsThePickedFile() throws Exception {
		StubServer server = StubServer.start();
		try {
			UltronWebActivity activity = openWebActivity(false);
			server.pointAppAt(activity);
			UltronWebView webView = activity.getWebview();
			String uploadUrl = server.base() + "apps/media/lesson/update?type=gs&userNo=1001&GZ_SESSION_ID=" + server.login("golfer", "golf1234");

			// The plugin is built directly and run on the thread pool, not AsyncTask's serial
			// default executor, so it does not queue behind other tasks while it waits for the
			// chooser.
			new OpenFileChooser(webView, Uri.parse("hybridfunction://OpenFileChooser?acceptType=video/*&callback=onUploaded&uploadUrl=" + Uri.encode(uploadUrl)))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			pickInChooser(activity);

			JSONObject uploaded = callbackValue(waitForCallback(webView, "javascript:onUploaded("), "onUploaded");
			// the server takes a lesson only with its video file
			assertEquals("1", uploaded.getString("code"));
			assertEquals("1001", uploaded.getJSONArray("entitys").getJSONObject(0).getString("userNo"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void openFileChooserTellsThePageWhenTheUploadFails() throws Exception {
		StubServer server = StubServer.start();
		try {
			// No pointAppAt here; the failure comes from the unserved path alone.
			UltronWebActivity activity = openWebActivity(false);
			UltronWebView webView = activity.getWebview();

			new OpenFileChooser(webView, Uri.parse("hybridfunction://OpenFileChooser?acceptType=video/*&callback=onUploaded&errorCallback=onFailed&uploadUrl="
					+ Uri.encode(server.base() + "apps/media/nowhere"))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			pickInChooser(activity);

			waitForCallback(webView, "javascript:onFailed(");
		} finally {
			server.stop();
		}
	}

	@Test
	public void pullToRefreshTurnsTheSwipeOnAndOff() {
		UltronWebView webView = openWebActivity(false).getWebview();
		// Pull-to-refresh is off until the page turns it on.
		assertFalse(webView.getRefreshView().isEnabled());

		// colors is a comma-separated list of hex values.
		navigate(webView, "hybridfunction://PullToRefresh?enabled=1&colors=ff0000,00ff00");
		assertTrue(webView.getRefreshView().isEnabled());

		navigate(webView, "hybridfunction://PullToRefresh?enabled=0");
		assertFalse(webView.getRefreshView().isEnabled());
	}

	@Test
	public void requestGetsAndPostsForThePage() throws Exception {
		StubServer server = StubServer.start();
		try {
			UltronWebActivity activity = openWebActivity(false);
			server.pointAppAt(activity);
			UltronWebView webView = activity.getWebview();

			// The header parameter is sent as the GZ_SESSION_ID header, which the user-info
			// endpoint needs.
			navigate(webView, "hybridfunction://Request?method=get&callback=onUser&url=" + Uri.encode(server.base() + "apps/newgdr/user/info")
					+ "&header=" + Uri.encode("GZ_SESSION_ID=" + server.login("golfer", "golf1234")));
			JSONObject user = callbackValue(waitForCallback(webView, "javascript:onUser("), "onUser");
			assertEquals("golfer", user.getJSONObject("entity").getString("userId"));

			// A post sends param as the form body, here appId=globalgdr.
			navigate(webView, "hybridfunction://Request?method=post&callback=onVersion&url=" + Uri.encode(server.base() + "apps/newgdr/app/version")
					+ "&param=" + Uri.encode("appId=globalgdr"));
			JSONObject version = callbackValue(waitForCallback(webView, "javascript:onVersion("), "onVersion");
			assertTrue(version.getJSONObject("entity").has("versionInfo"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void setHeaderActionButtonsCallThePageWithTheirIndex() throws Exception {
		UltronWebActivity activity = openWebActivity(true);
		UltronWebView webView = activity.getWebview();

		// %23 is an encoded "#", so the colour arrives as #000000.
		navigate(webView, "hybridfunction://SetHeaderAction?actionTitle=Edit&actionCallback=onEdit&actionTitleColor=%23000000");
		// The custom view and its buttons appear asynchronously, so both are polled for.
		waitUntil(() -> activity.getSupportActionBar().getCustomView() != null);
		LinearLayout actions = activity.getSupportActionBar().getCustomView().findViewById(R.id.setHeaderAction_layout_action);
		waitUntil(() -> actions.getChildCount() == 1);
		assertEquals("Edit", ((TextView) actions.getChildAt(0)).getText().toString());
		// 20sp converts to 20 × scaledDensity pixels, checked within half a pixel.
		assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, ((TextView) actions.getChildAt(0)).getTextSize(), 0.5f);
		actions.getChildAt(0).performClick();
		assertEquals("javascript:onEdit(0);", waitForCallback(webView, "javascript:onEdit("));

		navigate(webView, "hybridfunction://SetHeaderAction?actionTitle=Share,Delete&actionCallback=onShare,onDelete&actionTitleColor=%23000000");
		waitUntil(() -> actions.getChildCount() == 2 && "Delete".equals(((TextView) actions.getChildAt(1)).getText().toString()));
		actions.getChildAt(1).performClick();
		// Delete is child 1 of the second call's buttons, but its callback is passed 2.
		assertEquals("javascript:onDelete(2);", waitForCallback(webView, "javascript:onDelete("));
	}

	@Test
	public void setWebViewTitleShowsTheTitleAndABackButton() {
		UltronWebActivity activity = openWebActivity(true);

		// titleColor %23ff0000 is #ff0000, which equals Color.RED.
		navigate(activity.getWebview(), "hybridfunction://SetWebViewTitle?title=Lesson&titleColor=%23ff0000&backgroundColor=%23000000");

		View titleBar = activity.getSupportActionBar().getCustomView();
		TextView title = titleBar.findViewById(R.id.setwebviewTitle_text);
		assertEquals("Lesson", title.getText().toString());
		assertEquals(Color.RED, title.getCurrentTextColor());
		assertEquals(R.drawable.ic_arrow_back_white,
				shadowOf(((android.widget.ImageView) titleBar.findViewById(R.id.setwebviewTitle_image_back)).getDrawable()).getCreatedFromResId());
		// The back button finishes the activity.
		titleBar.findViewById(R.id.setwebviewTitle_btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storageKeepsAValueForALaterGet() throws Exception {
		UltronWebView webView = openWebActivity(false).getWebview();

		// The value is the JSON string "replies" with its quotes, and get hands it back unchanged
		// as onTab("replies").
		navigate(webView, "hybridfunction://Storage?action=set&key=lastTab&value=%22replies%22");
		// the page's calls run side by side, so the get waits until the set is stored
		waitUntil(() -> webView.getContext().getSharedPreferences(webView.getContext().getPackageName(), 0).contains("lastTab"));
		navigate(webView, "hybridfunction://Storage?action=get&key=lastTab&callback=onTab");

		assertEquals("javascript:onTab(\"replies\");", waitForCallback(webView, "javascript:onTab("));
	}

	@Test
	public void viewOpenOpensASubPageWithItsInitData() {
		UltronWebView webView = openWebActivity(false).getWebview();

		// navi=1 becomes the toolbar_enabled extra and orientation=0 becomes landscape; the URL
		// travels in WebViewInitData under that class's name.
		new ViewOpen(webView, Uri.parse("hybridfunction://viewOpen?navi=1&orientation=0&url=" + Uri.encode("http://pages.test/notice/3")))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UltronWebActivity.class.getName(), started.getComponent().getClassName());
		WebViewInitData initData = (WebViewInitData) started.getSerializableExtra(WebViewInitData.class.getName());
		assertEquals("http://pages.test/notice/3", initData.initUrl);
		assertTrue(started.getBooleanExtra("toolbar_enabled", false));

		// Create alone is enough for the loaded URL, orientation and action bar checks.
		UltronWebActivity subPage = Robolectric.buildActivity(UltronWebActivity.class, started).create().get();
		assertEquals("http://pages.test/notice/3", lastLoadedUrl(subPage.getWebview()));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, subPage.getRequestedOrientation());
		assertNotNull(subPage.getSupportActionBar());
		// The sub-page's delegate points back to the web view that opened it.
		assertEquals(webView, subPage.getWebview().getWebActivityDelegate().getParentWebview());
	}
}
