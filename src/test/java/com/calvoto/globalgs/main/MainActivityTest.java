/*
 * Checks MainActivity under Robolectric with a StubServer rule. It must start GDRWebActivity for
 * result on the web package's index page, load the signed-in user's pro status, FCM token and
 * stored link previews, and end the process only when the web screen returns FINISH. Before each
 * test the web package is prepared and auto-login is turned on; each test then signs a user in
 * through the server. exitStatusOf catches System.exit so that the exit status can be asserted
 * without ending the test JVM.
 */
package com.calvoto.globalgs.main;

import static com.calvoto.ultronmodule.UltronTestSupport.lastLoadedUrl;
import static com.calvoto.ultronmodule.UltronTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.db.data.VideoLinkDataBase;
import com.calvoto.globalgs.db.data.VideoLinkMetaDBData;
import com.calvoto.globalgs.manager.LinkUrlManager;
import com.calvoto.globalgs.ultron.GDRWebActivity;
import com.calvoto.globalgs.ultron.GDRWebPackageManager;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.leocardz.link.preview.library.SourceContent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final StubServer server = new StubServer();
	/**
	 * The application context used for preferences, the database and intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		// Prepares the web package so that an index page exists on disk for the web screen to
		// load.
		new GDRWebPackageManager(app).doRun();
		// Auto-login on, as for a user who stays signed in.
		PreferenceUtil.setAutoLogin(app, true);
	}

	/** Started as the splash screen's routing starts it for a signed-in user. */
	private MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
	}

	@Test
	public void opensTheWebScreenAndLoadsTheUsersData() throws Exception {
		// Keeps the server's record of the user so the test can watch the FCM token the app sends
		// to it.
		final JsonObject coach = server.signIn(app, "coach", "coach1234");
		// nanoTime makes the URL unique, so a row left by an earlier run cannot satisfy the lookup
		// below.
		final String previewUrl = "http://preview.test/" + System.nanoTime();
		Thread saved = new Thread(() -> VideoLinkDataBase.Companion.getInstance(app).getVideoLinkMetaDataDao()
				.insert(new VideoLinkMetaDBData(previewUrl, "Swing tips", "Three drills", server.base() + "media/preview.png", previewUrl)));
		// The insert runs on its own thread and is joined before MainActivity starts, so the row
		// already exists when the screen reads it.
		saved.start();
		saved.join();

		MainActivity main = startMain();

		// MainActivity starts the web screen for a result, which the FINISH test relies on.
		ShadowActivity.IntentForResult web = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(GDRWebActivity.class.getName(), web.intent.getComponent().getClassName());
		// Only created at first, so the URL loaded in onCreate can be checked before the page
		// runs.
		ActivityController<GDRWebActivity> webScreen = Robolectric.buildActivity(GDRWebActivity.class, web.intent).create();
		String home = WebPackageManager.getIndexPageUri(app);
		assertEquals(home, lastLoadedUrl(webScreen.get().getWebview()));
		assertTrue(new File(home.substring("file://".length())).isFile());
		webScreen.start().resume().visible();

		// Waits until the pro code and both status flags stored in preferences hold the coach's
		// values.
		waitUntil(() -> "501".equals(PreferenceUtil.proCode(app)) && "Y".equals(PreferenceUtil.getProStatus(app))
				&& "P".equals(PreferenceUtil.getProModeStatus(app)));
		final String token = FirebaseInstanceId.getInstance().getToken();
		// The app must send this device's FCM token to the server for the signed-in user.
		waitUntil(() -> coach.has("fcmToken") && token.equals(coach.get("fcmToken").getAsString()));
		// The preview for the stored link is built from the row inserted above, with its title and
		// image URL.
		waitUntil(() -> LinkUrlManager.getInstance(app).getData(previewUrl) != null);
		SourceContent preview = LinkUrlManager.getInstance(app).getData(previewUrl);
		assertEquals("Swing tips", preview.getTitle());
		assertEquals(server.base() + "media/preview.png", preview.getImages().get(0));
	}

	@Test
	public void closingTheWebScreenEndsTheApp() throws Exception {
		server.signIn(app, "golfer", "golf1234");
		final MainActivity main = startMain();
		final ShadowActivity.IntentForResult web = shadowOf(main).getNextStartedActivityForResult();
		final GDRWebActivity webScreen = Robolectric.buildActivity(GDRWebActivity.class, web.intent).setup().get();

		// Finishing the web screen sets FINISH as its result code.
		webScreen.finish();
		assertEquals(MainActivity.FINISH, shadowOf(webScreen).getResultCode());

		// The result is handed to MainActivity directly, as the framework would when the web
		// screen returns.
		Integer status = exitStatusOf(() -> shadowOf(main).receiveResult(web.intent, shadowOf(webScreen).getResultCode(), null));
		assertTrue(main.isFinishing());
		// On FINISH, MainActivity finishes and exits the process with status 0.
		assertEquals(Integer.valueOf(0), status);
	}

	@Test
	public void aConfigurationChangeRecreatesTheMainScreenWithoutEndingTheApp() throws Exception {
		server.signIn(app, "golfer", "golf1234");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();

		// Recreating the screen must not reach System.exit, so no status is caught.
		assertNull(exitStatusOf(main::recreate));
		assertFalse(main.get().isFinishing());
	}

	/**
	 * Runs code and returns the status it called System.exit with, or null. The exit is refused by
	 * a security manager for the time of the call, so the test JVM stays up.
	 */
	private static Integer exitStatusOf(Runnable code) {
		// An array, so the anonymous security manager can write the status back.
		final Integer[] status = {null};
		// Kept to be put back afterwards.
		SecurityManager before = System.getSecurityManager();
		// Every other permission check passes, so only the exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int exitStatus) {
				status[0] = exitStatus;
				// Throwing here stops System.exit from ending the JVM.
				throw new SecurityException("System.exit(" + exitStatus + ")");
			}
		});
		try {
			code.run();
		} catch (RuntimeException refused) {
			// the refused exit ends the call
		} finally {
			// Put back even if the code throws, so later tests run without this manager.
			System.setSecurityManager(before);
		}
		return status[0];
	}
}
