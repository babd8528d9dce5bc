/*
 * Checks how GateWayActivity routes links on the app's custom scheme. follow builds a browsable
 * VIEW intent and asserts that the manifest resolves it to the gateway. It then creates the
 * activity, which does the routing when it is created. nextStarted takes the application's next
 * started intent. push links go to a running web screen or are saved for a restart from the splash
 * screen. open links pick a screen by their view parameter, and auth links turn a member session
 * into a GZ session through the StubServer.
 */
package com.calvoto.globalgs.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.calvoto.globalgs.GatewayTestSupport;
import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.lesson.LessonActivity;
import com.calvoto.globalgs.lesson.lesson.regist.LessonRegistActivity;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.qr.QRcodeActivity;
import com.calvoto.globalgs.ultron.GDRWebActivity;
import com.calvoto.globalgs.ultron.UltronModuleManager;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.ultronmodule.UltronWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Links on the app's scheme (calvoto-gdr://push|open|auth) reach the gateway and go on from there. */
@RunWith(RobolectricTestRunner.class)
public class GateWayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        GatewayTestSupport.freshStart();
    }

    /** A browser's VIEW intent for the link, resolved through the manifest as the system does. */
    private GateWayActivity follow(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with flags 0 checks the manifest's intent filters, so a link the manifest does
        // not route fails the assertion instead of reaching the gateway by class name.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(GateWayActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(app, target.activityInfo.name);
        // Only create() is run, and the routing is expected to be complete once onCreate has
        // returned.
        return Robolectric.buildActivity(GateWayActivity.class, intent).create().get();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushHandsItsDataToTheRunningWebScreen() throws Exception {
        server.signIn(app, "golfer", "golf1234");
        // With a session stored, MainActivity opens the web screen; its start work runs in the
        // background and is waited for before the push is sent.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent web = nextStarted();
        assertEquals(GDRWebActivity.class.getName(), web.getComponent().getClassName());
        GDRWebActivity webScreen = Robolectric.buildActivity(GDRWebActivity.class, web).setup().get();
        // the main screen's start work (web package, plugins) has ended
        GatewayTestSupport.waitUntil(() -> UltronModuleManager.getInstance().getUltronModule().getStatus() == AsyncTask.Status.FINISHED);
        // Earlier start intents are cleared so the final assertion shows that the push started
        // nothing new.
        shadowOf(app).clearNextStartedActivities();

        // The data parameter is URL-encoded JSON; {"notification_id":7} is decoded and passed to
        // onPushNotification unchanged.
        GateWayActivity gateway = follow("calvoto-gdr://push?data=" + Uri.encode("{\"notification_id\":7}"));

        UltronWebView webView = webScreen.findViewById(R.id.webview);
        assertEquals("javascript:onPushNotification({\"notification_id\":7});", shadowOf(webView).getLastLoadedUrl());
        // Nothing is kept for later, because the running page took the data directly.
        assertNull(PreferenceUtil.getSchemDataToUltron(app));
        assertTrue(gateway.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void pushWithNoRunningAppRestartsFromSplashWithTheDataKept() {
        // With no sign-in and no running screen, the gateway stores the whole link and restarts
        // from the splash screen with exactly NEW_TASK and CLEAR_TASK.
        String link = "calvoto-gdr://push";
        GateWayActivity gateway = follow(link);

        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertEquals(link, PreferenceUtil.getSchemDataToUltron(app).toString());
        assertTrue(gateway.isFinishing());
    }

    @Test
    public void openLinksReachTheirScreensWithModeAndScheme() {
        String detail = "calvoto-gdr://open?view=lessonDetail&lessonSeq=1001";
        // Every open link passes the full link as the "scheme" extra; lessonDetail starts
        // LessonActivity in detail mode, and lessonRegist starts LessonRegistActivity in regist
        // mode.
        follow(detail);
        Intent lesson = nextStarted();
        assertEquals(LessonActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(detail, lesson.getStringExtra("scheme"));
        assertEquals(LessonActivity.getLESSON_DETAIL(), lesson.getStringExtra(LessonActivity.getLESSON_MODE()));

        String regist = "calvoto-gdr://open?view=lessonRegist&nasmoId=301";
        follow(regist);
        Intent registScreen = nextStarted();
        assertEquals(LessonRegistActivity.class.getName(), registScreen.getComponent().getClassName());
        assertEquals(regist, registScreen.getStringExtra("scheme"));
        assertEquals(LessonActivity.getLESSON_REGIST(), registScreen.getStringExtra(LessonActivity.getLESSON_MODE()));

        follow("calvoto-gdr://open?view=loginQR");
        assertEquals(QRcodeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // an unknown view, or none, falls back to the start
        follow("calvoto-gdr://open?view=unknown");
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        follow("calvoto-gdr://open");
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void authVerifiesTheMemberSessionAndOpensMain() throws Exception {
        server.signIn(app, "golfer", "golf1234");
        // Removing the GZ session leaves only the member session, so the auth link must get a new
        // GZ session from the server; that happens asynchronously, hence the wait.
        Auth.removeGZSessionID(app);

        follow("calvoto-gdr://auth?mbSessionId=" + Auth.getMBSessionID(app));
        GatewayTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Only the CLEAR_TASK bit is checked through a mask, because other flags may also be set.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Auth.getGZSessionID(app) != null);
    }

    @Test
    public void authFailuresShowTheirToast() throws Exception {
        // The server refuses an unknown member session, so the toast text comes from the auth
        // library's resources and nothing is started.
        follow("calvoto-gdr://auth?mbSessionId=not-a-session");
        GatewayTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(com.calvoto.gzauthlib.R.string.fail_to_login_please_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // a link with no query has no member session
        follow("calvoto-gdr://auth");
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
