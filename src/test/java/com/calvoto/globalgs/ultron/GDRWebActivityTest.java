package com.calvoto.globalgs.ultron;

import static com.calvoto.globalgs.ultron.WebScreenSupport.open;
import static com.calvoto.globalgs.ultron.WebScreenSupport.weChatAnswers;
import static com.calvoto.ultronmodule.UltronTestSupport.lastLoadedUrl;
import static com.calvoto.ultronmodule.UltronTestSupport.navigate;
import static com.calvoto.ultronmodule.UltronTestSupport.waitForCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JsResult;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.application.GDRApplication;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.login.LoginActivity;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.wxapi.WXEntryActivity;
import com.calvoto.gzcomponentmodule.permission.PermissionDialog;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;
import com.calvoto.ultronmodule.plugins.data.ExternalData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubhost.DeviceVideos;

@RunWith(RobolectricTestRunner.class)
public class GDRWebActivityTest {

	@Rule
	public final StubServer server = new StubServer();
	/**
	 * Started activities and granted permissions are handled through the application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void forgetWeChatsAnswer() {
		// the app keeps WeChat's last answer in a static
		WXEntryActivity.token = null;
	}

	@Test
	public void layoutIsInflatedOnceIntoTheRootFrame() {
		GDRWebActivity web = open(GDRWebActivity.class).get();

		FrameLayout rootChild = web.findViewById(R.id.activity_root_child);
		// One child, the inflated rootView, shows the layout was not added twice.
		assertEquals(1, rootChild.getChildCount());
		assertEquals(R.id.rootView, rootChild.getChildAt(0).getId());
		// The same web view object is reachable both from getWebview and from the layout.
		assertSame(web.getWebview(), rootChild.findViewById(R.id.webview));
		// Without the toolbar_enabled extra, the toolbar is hidden and no action bar is set.
		assertEquals(View.GONE, web.findViewById(R.id.tool_bar).getVisibility());
		assertNull(web.getSupportActionBar());

		Intent withToolbar = new Intent(app, GDRWebActivity.class).putExtra("toolbar_enabled", true);
		GDRWebActivity titled = Robolectric.buildActivity(GDRWebActivity.class, withToolbar).setup().get();
		// With the extra, the screen sets up an action bar.
		assertNotNull(titled.getSupportActionBar());
	}

	@Test
	public void permissionNoticeShowsOnceWhenSignedIn() throws Exception {
		open(GDRWebActivity.class);
		// Signed out, the screen shows no notice.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		server.signIn(app, "golfer", "golf1234");
		open(GDRWebActivity.class);
		// Once a user is signed in, the screen opens with a PermissionDialog.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof PermissionDialog);
		assertTrue(notice.isShowing());
		assertEquals(app.getString(R.string.guidance_for_accessing_to_the_GDR_app),
				((TextView) notice.findViewById(R.id.permission_dialog_title)).getText().toString());
		// The notice lists four items.
		assertEquals(4, ((RecyclerView) notice.findViewById(R.id.permission_dialog_list)).getAdapter().getItemCount());

		open(GDRWebActivity.class);
		// A third opening shows no further dialog: the count stays at one.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void backGoesThroughTheHistoryThenExitsOnADoubleBack() {
		GDRWebActivity web = open(GDRWebActivity.class).get();
		UltronWebView webView = web.getWebview();

		// With history in the page, back goes back in the page instead of warning.
		shadowOf(webView).setCanGoBack(true);
		web.onBackPressed();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());

		shadowOf(webView).setCanGoBack(false);
		// At the start of the history, the first back press only shows the warning toast.
		web.onBackPressed();
		assertEquals(app.getString(R.string.press_the_back_button_one_more_time_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(web.isFinishing());
		// After three seconds the first press no longer counts, so the next press warns again
		// instead of exiting.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		web.onBackPressed();
		assertFalse(web.isFinishing());

		// A second press right after the warning exits, with FINISH as the result for
		// MainActivity.
		web.onBackPressed();
		assertTrue(web.isFinishing());
		assertEquals(MainActivity.FINISH, shadowOf(web).getResultCode());
	}

	@Test
	public void changeLanguageSwitchesThePagesAndRestartsTheScreen() {
		GDRWebActivity web = open(GDRWebActivity.class).get();

		// The page asks to switch to Korean.
		navigate(web.getWebview(), "hybridfunction://changeLanguage?lang=ko");

		assertEquals("ko", GDRApplication.localeManager.getLanguage());
		// The choice is also stored under "lang" in the TEST preferences, with the value "4".
		assertEquals("4", app.getSharedPreferences("TEST", 0).getString("lang", null));
		// The static page URLs are rebuilt with the "/ko/" path.
		assertEquals("http://m.site.example/ko/#!/home", WebPackageManager.INIT_URL);
		assertEquals("http://m.site.example/ko/#!/member/quick-join", GDRURL.LOGIN_REGIST_QUICK);
		// The screen finishes and starts a fresh copy of itself to show the new language.
		assertTrue(web.isFinishing());
		assertEquals(GDRWebActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void saveVideoDownloadsIntoTheGdrFolderWithProgress() throws Exception {
		// Registers DeviceVideos as the media store, so saved videos can be queried back.
		Robolectric.setupContentProvider(DeviceVideos.class, MediaStore.AUTHORITY);
		GDRWebActivity web = open(GDRWebActivity.class).get();
		String clip = server.base() + "media/swing1.mp4";
		// The expected size in bytes is taken from the server's copy of the clip on disk.
		int size = (int) new File("stubs/server/data/media/swing1.mp4").length();

		navigate(web.getWebview(), "hybridfunction://saveVideo?url=" + clip);
		// Saving first asks for write storage permission.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		String[] asked = shadowOf(web).getLastRequestedPermission().requestedPermissions;
		// The grant is handed to the screen directly, since Robolectric does not call back with a
		// result on its own.
		web.onRequestPermissionsResult(7, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

		// The download shows a progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The page is told 1 on success; by then the dialog has closed.
		waitForCallback(web.getWebview(), "javascript:downloadProgressVideo(1);");
		assertFalse(progress.isShowing());
		ProgressBar bar = progress.findViewById(R.id.progressBar);
		// Maximum and progress both equal the file's size: 100 percent of the bytes.
		assertEquals(size, bar.getMax());
		assertEquals(size, bar.getProgress());
		Cursor saved = videos();
		assertTrue(saved.moveToFirst());
		File file = new File(saved.getString(0));
		// the device's GDR folder (read once per process, so an earlier test's storage folder here)
		assertEquals("GDR/swing1.mp4", file.getParentFile().getName() + "/" + file.getName());
		// The saved file is the whole clip.
		assertEquals(size, file.length());
	}

	private Cursor videos() {
		// Reads only the DATA column, the file path of each saved video.
		return app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
	}

	@Test
	public void aCancelledDownloadIsNotReportedAsSaved() throws Exception {
		// Granted up front, so the download starts without the permission round.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		Robolectric.setupContentProvider(DeviceVideos.class, MediaStore.AUTHORITY);
		GDRWebActivity web = open(GDRWebActivity.class).get();
		// The download waits behind this task until the user has closed the dialog.
		final CountDownLatch closed = new CountDownLatch(1);
		// AsyncTask.SERIAL_EXECUTOR runs one task at a time, so this blocking task holds back the
		// download until the latch is counted down.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				closed.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});

		navigate(web.getWebview(), "hybridfunction://saveVideo?url=" + server.base() + "media/swing2.mp4");
		Dialog progress = ShadowDialog.getLatestDialog();
		// Close is clicked while the download is still queued.
		progress.findViewById(R.id.iconClose).performClick();
		closed.countDown();

		// A cancelled download reports 0 to the page.
		waitForCallback(web.getWebview(), "javascript:downloadProgressVideo(0);");
		// No further dialog opens after the cancel.
		assertSame(progress, ShadowDialog.getLatestDialog());
		// No video row reaches the media store.
		assertEquals(0, videos().getCount());
	}

	@Test
	public void firstTimeGuideIsOfferedUntilThePageMarksItSeen() throws Exception {
		UltronWebView webView = open(GDRWebActivity.class).get().getWebview();

		navigate(webView, "hybridfunction://checkFirstTimeGuideSwipe?callback=onGuide");
		// Before the page marks the guide as seen, the check answers 1 at once.
		assertEquals("javascript:onGuide(1);", lastLoadedUrl(webView));

		navigate(webView, "hybridfunction://updateFirstTime?callback=onSeen");
		// updateFirstTime answers later, so the test waits for its callback.
		waitForCallback(webView, "javascript:onSeen(1);");

		navigate(webView, "hybridfunction://checkFirstTimeGuideSwipe?callback=onGuide");
		// Once marked, the same check answers 0.
		assertEquals("javascript:onGuide(0);", lastLoadedUrl(webView));
	}

	@Test
	public void pushAndSchemeDataReachThePageWhenItHasLoaded() throws Exception {
		server.signIn(app, "golfer", "golf1234");
		UltronWebView webView = open(GDRWebActivity.class).get().getWebview();
		String scheme = app.getString(R.string.CUSTOM_SCHEME);
		try {
			// The push data is JSON put into the query; the "%" in "100%" reaches the page as
			// "%25".
			PreferenceUtil.setSchemeDataToUltron(app, scheme + "://push?data=" + Uri.encode("{\"lessonSeq\":1001,\"msg\":\"100%\"}"));
			// The stored data goes to the page once it has loaded.
			pageFinished(webView);
			assertEquals("javascript:onPushNotification({\"lessonSeq\":1001,\"msg\":\"100%25\"});", lastLoadedUrl(webView));
			// The parsed push is also kept in ExternalData under "pushInfo".
			assertEquals(1001, ((JSONObject) ExternalData.getInstance().mDataMap.get("pushInfo")).getInt("lessonSeq"));
			// Handing the data to the page clears the stored flag.
			assertFalse(PreferenceUtil.isSchemeData(app));

			PreferenceUtil.setSchemeDataToUltron(app, scheme + "://open?view=lessonDetail&lessonSeq=1001");
			pageFinished(webView);
			// A scheme URL that is not a push is passed whole, quoted as a JSON string, to
			// onOpenAppUrl.
			String opened = "javascript:onOpenAppUrl(" + JSONObject.quote(scheme + "://open?view=lessonDetail&lessonSeq=1001") + ");";
			assertEquals(opened, lastLoadedUrl(webView));

			// handed on once
			webView.loadUrl("javascript:void(0);");
			// A later page load finds nothing stored, so the last loaded URL stays the test's own.
			pageFinished(webView);
			assertEquals("javascript:void(0);", lastLoadedUrl(webView));
		} finally {
			// ExternalData is a singleton; the entry is removed so later tests do not see it.
			ExternalData.getInstance().mDataMap.remove("pushInfo");
		}
	}

	/** The page has loaded; the screen hands it the stored data a second later. */
	private static void pageFinished(UltronWebView webView) {
		// Calls the client's onPageFinished directly, as a real page load would.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
		// One second of main-looper time lets the delayed handover run.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	@Test
	public void anAlertShownWhileThePageLoadsStaysUntilOkAndTheSpinnerGoes() {
		UltronWebView webView = open(GDRWebActivity.class).get().getWebview();
		// Starting a page load shows the loading spinner dialog.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());

		final boolean[] confirmed = {false};
		// The JsResult receiver records whether the alert was confirmed.
		JsResult result = new JsResult(answered -> confirmed[0] = answered.getResult());
		shadowOf(webView).getWebChromeClient().onJsAlert(webView, webView.getUrl(), "Lesson saved", result);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		// The page finishing closes the spinner but must leave the alert up.
		pageFinished(webView);
		assertTrue(alert.isShowing());
		assertFalse(spinner.isShowing());

		// OK confirms the JsResult and closes the alert once the looper has run.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
		assertTrue(confirmed[0]);
	}

	@Test
	public void broadcastsOpenTheLoginTheStartAndTheWeChatQuickJoin() throws Exception {
		ActivityController<GDRWebActivity> controller = open(GDRWebActivity.class);
		GDRWebActivity web = controller.get();

		// Each broadcast is delivered on the main looper, so it is idled before checking which
		// screen started.
		app.sendBroadcast(new Intent("backToLogin"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		app.sendBroadcast(new Intent("backViewPopup"));
		shadowOf(Looper.getMainLooper()).idle();
		// "backViewPopup" starts the Splash screen.
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// "quickReg" starts a WeChat login request.
		app.sendBroadcast(new Intent("quickReg"));
		shadowOf(Looper.getMainLooper()).idle();
		// WeChat is not installed here, so its store page opens before the request goes out.
		assertEquals("market://details?id=com.tencent.mm", shadowOf(app).getNextStartedActivity().getDataString());
		// WeChat answers with a new account's code.
		weChatAnswers("wx-code-newcomer");
		// Pausing and resuming makes the screen act on the stored answer.
		controller.pause().resume();

		String joinPage = waitForCallback(web.getWebview(), GDRURL.LOGIN_REGIST_QUICK + "?id=union-newcomer&type=wechat&accessToken=wxtoken-");
		// The quick-join URL carries a token after the fixed prefix, so the loaded URL must be
		// longer than the prefix.
		assertTrue(joinPage.length() > (GDRURL.LOGIN_REGIST_QUICK + "?id=union-newcomer&type=wechat&accessToken=wxtoken-").length());
	}

	@Test
	public void aClosedWebScreenNoLongerAnswersTheBroadcasts() {
		// Fully destroyed before any broadcast; the loop on the next line drains the activities
		// started while opening, so only the broadcast's could remain.
		open(GDRWebActivity.class).pause().stop().destroy();
		while (shadowOf(app).getNextStartedActivity() != null) ;

		app.sendBroadcast(new Intent("backToLogin"));
		shadowOf(Looper.getMainLooper()).idle();
		// A destroyed screen starts nothing in answer to the broadcast.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
