package com.calvoto.globalgs.ultron.plugin;

import static com.calvoto.globalgs.ultron.WebScreenSupport.open;
import static com.calvoto.globalgs.ultron.WebScreenSupport.weChatAnswers;
import static com.calvoto.ultronmodule.UltronTestSupport.lastLoadedUrl;
import static com.calvoto.ultronmodule.UltronTestSupport.navigate;
import static com.calvoto.ultronmodule.UltronTestSupport.nextStarted;
import static com.calvoto.ultronmodule.UltronTestSupport.pickInChooser;
import static com.calvoto.ultronmodule.UltronTestSupport.waitForCallback;
import static com.calvoto.ultronmodule.UltronTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.application.GDRApplication;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.login.LinkAccountActivity;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.ultron.CustomUltronWebActivity;
import com.calvoto.globalgs.ultron.GDRWebActivity;
import com.calvoto.globalgs.wxapi.WXEntryActivity;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.nasmo.player.NasmoPlayer;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own plugins (com.calvoto.globalgs.plugins and .ultron.plugin), called as the page calls
 * them: a hybridfunction:// URL with the plugin's name, on the app's web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPluginsTest {

	/**
	 * Each test gets its own stub server; server.base() is the prefix for served pages and
	 * endpoints, and server.login gives the session id put into upload URLs.
	 */
	@Rule
	public final StubServer server = new StubServer();
	/**
	 * Robolectric's application, used to read shared preferences, Auth state and the shadow's
	 * queue of started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs after every test; without clearing the static token, a later linkSocial test could pick
	 * up this test's WeChat answer.
	 */
	@After
	public void forgetWeChatsAnswer() {
		// the app keeps WeChat's last answer in a static
		WXEntryActivity.token = null;
	}

	/**
	 * Opens a new GDRWebActivity on every call, so a test that calls this twice works on two
	 * separate screens.
	 */
	private UltronWebView webView() {
		return open(GDRWebActivity.class).get().getWebview();
	}

	@Test
	public void calvotoChangeLanguageSwitchesThePagesInPlace() throws Exception {
		UltronWebView webView = webView();

		// The plugin stores "ja", saves "2" under "lang" in the TEST preferences, rewrites the
		// static URLs with the /ja/ segment and reloads the home page in the same web view.
		navigate(webView, "hybridfunction://calvotoChangeLanguage?lang=ja");
		waitForCallback(webView, "http://m.sample-site.example/ja/#!/home");

		// These assertions read process-wide statics and a shared preference, not anything held by
		// the screen.
		assertEquals("ja", GDRApplication.localeManager.getLanguage());
		assertEquals("2", app.getSharedPreferences("TEST", 0).getString("lang", null));
		assertEquals("http://m.sample-site.example/ja/#!/member/find/id", GDRURL.LOGIN_FIND_ID);
		assertEquals("http://m.sample-site.example/ja/#!/home", WebPackageManager.INIT_URL);
	}

	@Test
	public void linkSocialGetsTheWeChatAccountForThePage() throws Exception {
		// The controller is kept so the screen can be paused and resumed as if the user came back
		// from WeChat.
		ActivityController<GDRWebActivity> screen = open(GDRWebActivity.class);

		navigate(screen.get().getWebview(), "hybridfunction://linkSocial?type=wechat&callback=onLinked");
		// The first activity started is the store page for the WeChat package.
		assertEquals("market://details?id=com.tencent.mm", nextStarted().getDataString());
		weChatAnswers("wx-code-golfer");
		// weChatAnswers sets the code WeChat would hand back, and the plugin reports the account
		// only after the screen resumes.
		screen.pause().resume();

		String linked = waitForCallback(screen.get().getWebview(), "javascript:onLinked(");
		// A callback URL looks like javascript:onLinked({...}); so dropping the prefix and the
		// last two characters ");" leaves the JSON object.
		JSONObject account = new JSONObject(linked.substring("javascript:onLinked(".length(), linked.length() - 2));
		assertEquals("union-golfer", account.getString("id"));
		assertEquals("wechat", account.getString("type"));
		assertTrue(account.getString("accessToken").startsWith("wxtoken-"));
	}

	@Test
	public void linkToAvailableAccountOpensTheLinkScreen() throws Exception {
		// The plugin starts LinkAccountActivity and passes id and accessToken on as extras under
		// the same names as the query.
		navigate(webView(), "hybridfunction://linkToAvailableAccout?id=union-newcomer&accessToken=wxtoken-1");

		Intent link = nextStarted();
		assertEquals(LinkAccountActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("union-newcomer", link.getStringExtra("id"));
		assertEquals("wxtoken-1", link.getStringExtra("accessToken"));
	}

	@Test
	public void registerSuccessSignsTheNewMemberInAndOpensTheMainScreen() throws Exception {
		navigate(webView(), "hybridfunction://registerSuccess?id=golfer&pass=golf1234");

		// Sign-in runs in the background, so the test polls Auth until it reports a login.
		waitUntil(() -> Auth.isLogin(app));
		List<String> started = new ArrayList<>();
		waitUntil(() -> {
			// Each poll drains every activity started so far, so a second start would also be
			// recorded and fail the size check.
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
				started.add(next.getComponent().getClassName());
			}
			return started.contains(MainActivity.class.getName());
		});
		// Exactly one activity, the main screen, may be started; the list is the failure message.
		assertEquals(started.toString(), 1, started.size());
		// the sign-in keeps the member's account as auth/info gives it
		waitUntil(() -> "golfer".equals(Auth.getLoginUserInfo(app).userId));
	}

	@Test
	public void setStatusBarStyleColoursTheStatusBar() {
		Activity screen = open(GDRWebActivity.class).get();

		// red=10, green=20, blue=30 become Color.rgb(10, 20, 30), and style DARK sets the
		// light-status-bar flag, which gives dark icons on a light bar.
		navigate(((GDRWebActivity) screen).getWebview(), "hybridfunction://setStatusBarStyle?style=DARK&red=10&green=20&blue=30&alpha=1");

		assertEquals(Color.rgb(10, 20, 30), screen.getWindow().getStatusBarColor());
		assertTrue((screen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
	}

	@Test
	public void shareToContentOffersTheTextAndLink() throws Exception {
		// Both values are Uri-encoded so the space and the URL's colon and slashes stay inside
		// their query parameters.
		navigate(webView(), "hybridfunction://shareToContent?text=" + Uri.encode("My swing") + "&url=" + Uri.encode("http://gdr.test/swing/301"));

		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the text and the link joined by a newline.
		assertEquals("My swing\nhttp://gdr.test/swing/301", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void switchAppChangesTheAppModeAndPage() throws Exception {
		UltronWebView webView = webView();

		// app=GDR loads the mgdr site and sets app mode "GDR"; app=Calvoto reloads INIT_URL and
		// sets mode "GZ".
		navigate(webView, "hybridfunction://switchApp?app=GDR");
		waitForCallback(webView, "http://mgdr.sample-site.example");
		assertEquals("GDR", Auth.getAppMode(app));

		navigate(webView, "hybridfunction://switchApp?app=Calvoto");
		waitForCallback(webView, WebPackageManager.INIT_URL);
		assertEquals("GZ", Auth.getAppMode(app));
	}

	@Test
	public void updateFirstTimeDropdownSwitchAppRemembersTheTooltipWasSeen() throws Exception {
		UltronWebView webView = webView();

		navigate(webView, "hybridfunction://updateFirstTimeDropdownSwitchApp?callback=onTooltip");

		// The page is told 1, while the preference stores "0" under FIRST_TIME_TOOLTIP.
		waitForCallback(webView, "javascript:onTooltip(1);");
		assertEquals("0", app.getSharedPreferences("FIRST_TIME_TOOLTIP", 0).getString("FIRST_TIME_TOOLTIP", null));
	}

	@Test
	public void updateQuickLoginGuideStateIsKeptForTheLastLoginId() throws Exception {
		// the login screen keeps the id it signed in with
		app.getSharedPreferences("POPUP", 0).edit().putString("id", "golfer").commit();
		UltronWebView webView = webView();

		// The state is stored under the remembered id as its key, with the value id plus state:
		// "golfer" with state 1 gives "golfer1".
		navigate(webView, "hybridfunction://updateQuickLoginGuideState?state=1");
		waitUntil(() -> "golfer1".equals(app.getSharedPreferences("POPUP", 0).getString("golfer", null)));

		navigate(webView, "hybridfunction://updateQuickLoginGuideState?state=0");
		waitUntil(() -> "golfer0".equals(app.getSharedPreferences("POPUP", 0).getString("golfer", null)));
	}

	@Test
	public void viewOpenShowsTheSubPageWithItsTitleAndBackButton() throws Exception {
		// A page served by the stub server, so the sub-page has a real URL to load.
		String page = server.base() + "pages/event";
		navigate(webView(), "hybridfunction://viewOpen?navi=1&title=" + Uri.encode("Event") + "&url=" + Uri.encode(page));

		Intent opened = nextStarted();
		assertEquals(CustomUltronWebActivity.class.getName(), opened.getComponent().getClassName());
		// Only create is run first, to check the URL the sub-page loads before the rest of its
		// lifecycle.
		ActivityController<CustomUltronWebActivity> controller = Robolectric.buildActivity(CustomUltronWebActivity.class, opened).create();
		assertEquals(page, lastLoadedUrl(controller.get().getWebview()));
		// The action bar is checked only after postCreate, resume and visible have run.
		CustomUltronWebActivity subPage = controller.start().postCreate(null).resume().visible().get();
		ActionBar bar = subPage.getSupportActionBar();
		assertEquals("Event", bar.getTitle());
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Pressing home, the up button, finishes the sub-page.
		MenuItem back = new RoboMenuItem(android.R.id.home);
		subPage.onOptionsItemSelected(back);
		assertTrue(subPage.isFinishing());

		// without a title bar (the notice pages) the sub-page opens bare, here in landscape
		navigate(webView(), "hybridfunction://viewOpen?navi=0&orientation=0&title=Notice&url=" + Uri.encode(page));
		CustomUltronWebActivity bare = Robolectric.buildActivity(CustomUltronWebActivity.class, nextStarted()).setup().get();
		assertEquals(null, bare.getSupportActionBar());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, bare.getRequestedOrientation());
		assertFalse(bare.isFinishing());
	}

	@Test
	public void openFileChooserUploadsThePickedFileWithProgress() throws Exception {
		GDRWebActivity screen = open(GDRWebActivity.class).get();
		UltronWebView webView = screen.getWebview();
		// The upload URL carries the session id from a stub-server login, along with type and
		// userNo.
		String uploadUrl = server.base() + "apps/media/lesson/update?type=gs&userNo=1001&GZ_SESSION_ID=" + server.login("golfer", "golf1234");

		navigate(webView, "hybridfunction://openFileChooser?acceptType=video/*&callback=onUploaded&progressCallback=onProgress&uploadUrl=" + Uri.encode(uploadUrl));
		// pickInChooser answers the chooser with a file; the expected progress of 3 of 3 shows
		// that file is 3 bytes.
		pickInChooser(screen);

		// callsUntil is used instead of waitForCallback so the progress calls made before the
		// final callback are kept.
		List<String> calls = callsUntil(webView, "javascript:onUploaded(");
		assertTrue(calls.toString(), calls.contains("javascript:onProgress({'totalSize':3,'writeSize':3});"));
		// callsUntil returns only once a call with this prefix is present, so findFirst finds one.
		String uploaded = calls.stream().filter(call -> call.startsWith("javascript:onUploaded(")).findFirst().get();
		JSONObject reply = new JSONObject(uploaded.substring("javascript:onUploaded(".length(), uploaded.length() - 2));
		assertEquals("1", reply.getString("code"));
		assertEquals("1001", reply.getJSONArray("entitys").getJSONObject(0).getString("userNo"));
	}

	@Test
	public void openFileChooserTellsThePageWhenTheUploadFails() throws Exception {
		GDRWebActivity screen = open(GDRWebActivity.class).get();

		navigate(screen.getWebview(), "hybridfunction://openFileChooser?acceptType=video/*&callback=onUploaded&errorCallback=onFailed&uploadUrl="
				+ Uri.encode(server.base() + "apps/media/nowhere"));
		pickInChooser(screen);

		waitForCallback(screen.getWebview(), "javascript:onFailed(");
	}

	@Test
	public void openFileChooserCancelledAfterTheScreenTurnsClosesThePicker() throws Exception {
		ActivityController<GDRWebActivity> screen = open(GDRWebActivity.class);
		navigate(screen.get().getWebview(), "hybridfunction://openFileChooser?acceptType=video/*&callback=onUploaded");
		// Idling lets the plugin add its fragment and start the chooser before the screen is
		// recreated.
		shadowOf(Looper.getMainLooper()).idle();

		// the phone turns while the picker is open; the user then backs out of the picker
		GDRWebActivity turned = screen.recreate().get();
		// The fragment tagged openFileChooser outlives recreation and receives the chooser result
		// on the new screen.
		assertNotNull(turned.getSupportFragmentManager().findFragmentByTag("openFileChooser"));
		ShadowActivity.IntentForResult chooser = shadowOf(turned).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		shadowOf(turned).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);

		// After the cancelled result is handled, the fragment removes itself.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, turned.getSupportFragmentManager().findFragmentByTag("openFileChooser"));
	}

	/**
	 * Every call the page gets, in order, until one starts with last and the main looper is idle:
	 * it runs one task at a time, while the plugin works in the background.
	 */
	private static List<String> callsUntil(UltronWebView webView, String last) throws Exception {
		// Runs up to 1000 rounds; each runs every queued main-looper task one at a time and sleeps
		// 10 ms so background work can post more, giving roughly ten seconds of sleep before it
		// gives up.
		List<String> calls = new ArrayList<>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 1000; i++) {
			while (!looper.isIdle()) {
				looper.runOneTask();
				String url = lastLoadedUrl(webView);
				// A URL is recorded only if it differs from the previous entry, so loading the
				// same URL twice in a row records it once.
				if (calls.isEmpty() || !url.equals(calls.get(calls.size() - 1))) {
					calls.add(url);
				}
			}
			for (String call : calls) {
				if (call.startsWith(last)) {
					return calls;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out: " + calls);
	}

	@Test
	public void clipBoardManagerCopiesTheText() throws Exception {
		// getText returns a CharSequence, which is why the check uses contentEquals.
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

		navigate(webView(), "hybridfunction://clipBoardManager?text=" + Uri.encode("lesson 1001"));

		waitUntil(() -> "lesson 1001".contentEquals(clipboard.getText()));
	}

	@Test
	public void nasmoOpensThePlayerFromTheWebScreen() throws Exception {
		String clip = server.base() + "media/swing1.mp4";
		// The plugin starts NasmoPlayer with the clip URL as the "url" extra.
		navigate(webView(), "hybridfunction://nasmo?url=" + Uri.encode(clip));

		Intent player = nextStarted();
		assertNotNull(player);
		assertEquals(NasmoPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals(clip, player.getStringExtra("url"));
		// The default here is true, so passing shows the plugin set nasmo_per_msg to false.
		assertFalse(player.getBooleanExtra("nasmo_per_msg", true));
	}
}
