/*
 * Covers the small routing activities. The intro screen hands a deep link to the launch alias, the
 * splash screen sends it back, and the relaunched intro passes it to its page. It also checks that
 * a simple-login result is broadcast to a waiting receiver, and that a mode-change link switches
 * the package and auth targets, restarts the app and sends sign-in to the new auth target.
 */
package com.calvoto.ultronmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.calvoto.globalgs.SplashActivity;
import com.calvoto.globalgs.StubServer;
import com.calvoto.ultronmodule.auth.AuthConfig;
import com.calvoto.ultronmodule.auth.AuthManager;
import com.calvoto.ultronmodule.auth.SimpleLoginResultActivity;
import com.calvoto.ultronmodule.launchutils.ModeChangeReceiver;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndAuthActivitiesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void introScreenHandsOffToTheLaunchActivity() throws Exception {
		// A deep link that must pass through the splash screen and come back unchanged.
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("calvoto-gdr://lessonDetail?no=3"));
		UltronIntroWebActivity intro = Robolectric.buildActivity(UltronIntroWebActivity.class, launch).create().get();

		Intent started = shadowOf(app).getNextStartedActivity();
		// LaunchActivity is an activity alias; the next line reads its target, SplashActivity,
		// from the package manager.
		ComponentName launchActivity = new ComponentName(app, "com.calvoto.ultron.LaunchActivity");
		assertEquals(launchActivity, started.getComponent());
		assertEquals("com.calvoto.globalgs.SplashActivity", app.getPackageManager().getActivityInfo(launchActivity, 0).targetActivity);
		assertTrue(intro.isFinishing());

		StubServer server = StubServer.start();
		try {
			server.pointAppAt(app);
			// The splash runs against the local server, relaunches the intro screen with the
			// original link data, and finishes once 300 ms of looper time has passed.
			SplashActivity launchScreen = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
			UltronTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent relaunched = shadowOf(app).getNextStartedActivity();
			assertEquals(UltronIntroWebActivity.class.getName(), relaunched.getComponent().getClassName());
			assertEquals(launch.getData(), relaunched.getData());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertTrue(launchScreen.isFinishing());

			// relaunched, the intro screen hands the link to its first page once that page finishes
			ActivityController<UltronIntroWebActivity> introAgain = Robolectric.buildActivity(UltronIntroWebActivity.class, relaunched);
			// Set before create, the point where the first intro screen handed off to the launch
			// activity.
			shadowOf(introAgain.get()).setIsTaskRoot(false);
			UltronWebView page = introAgain.create().get().getWebview();
			// onPageFinished is fired by hand because no page really loads; the link then goes to
			// the page through onOpenAppUrl.
			shadowOf(page).getWebViewClient().onPageFinished(page, "file:///index.html");
			assertTrue(UltronTestSupport.lastLoadedUrl(page).startsWith("javascript:onOpenAppUrl("));
		} finally {
			server.stop();
		}
	}

	@Test
	public void simpleLoginResultIsBroadcastToTheWaitingReceiver() {
		final Uri[] received = new Uri[1];
		// Registered on the application before the activity starts, so the broadcast the activity
		// sends has a receiver.
		app.registerReceiver(new SimpleLoginResultActivity.SimpleLoginResultReceiver() {
			@Override
			public void result(Context context, Uri uri) {
				received[0] = uri;
			}
		}, new IntentFilter(SimpleLoginResultActivity.ACTION_SIMPLELOGIN_RESULT));
		Uri result = Uri.parse("simpleloginresult://globalgdr?mbSessionId=MB-1");

		SimpleLoginResultActivity activity = Robolectric.buildActivity(SimpleLoginResultActivity.class,
				new Intent(Intent.ACTION_VIEW, result)).create().get();
		// Idling delivers the queued broadcast before the received Uri is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(result, received[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void modeChangeSwitchesPackageAndAuthTargetsAndRestartsTheApp() throws Exception {
		// create alone is enough: the activity applies the link's mode and auth values, shows a
		// toast and starts the app again.
		Robolectric.buildActivity(ModeChangeReceiver.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("ultronmode://switch?mode=qa&auth=dev"))).create();

		assertEquals("qa", WebPackageManager.getPackageTargetMode(app));
		assertEquals("dev", AuthConfig.getAuthTargetMode(app));
		// The toast lists the auth mode first, then the package mode.
		assertEquals("auth : dev\npackage : qa", ShadowToast.getTextOfLatestToast());
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertNotNull(restart);
		// The restart targets the app's own launcher activity.
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), restart.getComponent());

		// the web module's sign-in then goes to the dev auth server
		StubServer server = StubServer.start();
		// The sign-in singletons are reset before the login, so it picks up the new auth target,
		// and again afterwards, so no session is left for later tests.
		forgetSignIn();
		try {
			server.pointAppAt(app);
			AuthManager.getInstance(app).login(app, "golfer", "golf1234", false);
			assertNotNull(AuthManager.getInstance(app).getAuthInfo().getSessionId());
		} finally {
			server.stop();
			forgetSignIn();
		}
	}

	/** The sign-in singletons start again from the running app, as in a new process (each test has a new app). */
	private static void forgetSignIn() {
		// Clears the manager through destory and nulls AuthConfig's static instance by reflection,
		// so the next getInstance builds both from the running app.
		AuthManager.getInstance(RuntimeEnvironment.getApplication()).destory();
		ReflectionHelpers.setStaticField(AuthConfig.class, "instance", null);
	}
}
