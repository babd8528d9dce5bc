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
import com.calvoto.ultronmodule.auth.SimpleLoginResultActivity;
import com.calvoto.ultronmodule.launchutils.ModeChangeReceiver;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndAuthActivitiesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void introScreenHandsOffToTheLaunchActivity() throws Exception {
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("calvoto-gdr://lessonDetail?no=3"));
		UltronIntroWebActivity intro = Robolectric.buildActivity(UltronIntroWebActivity.class, launch).create().get();

		Intent started = shadowOf(app).getNextStartedActivity();
		ComponentName launchActivity = new ComponentName(app, "com.calvoto.ultron.LaunchActivity");
		assertEquals(launchActivity, started.getComponent());
		assertEquals("com.calvoto.globalgs.SplashActivity", app.getPackageManager().getActivityInfo(launchActivity, 0).targetActivity);
		assertTrue(intro.isFinishing());

		StubServer server = StubServer.start();
		try {
			server.pointAppAt(app);
			SplashActivity launchScreen = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
			UltronTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent relaunched = shadowOf(app).getNextStartedActivity();
			assertEquals(UltronIntroWebActivity.class.getName(), relaunched.getComponent().getClassName());
			assertEquals(launch.getData(), relaunched.getData());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertTrue(launchScreen.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void simpleLoginResultIsBroadcastToTheWaitingReceiver() {
		final Uri[] received = new Uri[1];
		app.registerReceiver(new SimpleLoginResultActivity.SimpleLoginResultReceiver() {
			@Override
			public void result(Context context, Uri uri) {
				received[0] = uri;
			}
		}, new IntentFilter(SimpleLoginResultActivity.ACTION_SIMPLELOGIN_RESULT));
		Uri result = Uri.parse("simpleloginresult://globalgdr?mbSessionId=MB-1");

		SimpleLoginResultActivity activity = Robolectric.buildActivity(SimpleLoginResultActivity.class,
				new Intent(Intent.ACTION_VIEW, result)).create().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(result, received[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void modeChangeSwitchesPackageAndAuthTargetsAndRestartsTheApp() {
		Robolectric.buildActivity(ModeChangeReceiver.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("ultronmode://switch?mode=qa&auth=dev"))).create();

		assertEquals("qa", WebPackageManager.getPackageTargetMode(app));
		assertEquals("dev", AuthConfig.getAuthTargetMode(app));
		assertEquals("auth : dev\npackage : qa", ShadowToast.getTextOfLatestToast());
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertNotNull(restart);
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), restart.getComponent());
	}
}
