/*
 * Tests the event banner that the splash shows between the tutorial and main, for a signed-in user
 * and a fresh local server for each test. A helper signs in, turns auto-login on, builds the
 * splash, waits for the tutorial and returns its result, which leaves the splash's next start
 * waiting. The tests check that the banner loads, records a view on the server, opens its link and
 * hands on to main. They also check that "don't show today" is saved and makes a later start skip
 * the banner, and that an empty ad list closes the banner. The ad data is the server's live JSON,
 * so a test can change it and read back what the server writes.
 */
package com.calvoto.globalgs.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.calvoto.globalgs.GatewayTestSupport;
import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.tutorial.TutorialActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The event banner, which the start shows (Splash's OPEN_BANNER) between the tutorial and main. */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        GatewayTestSupport.freshStart();
    }

    private JsonObject ad() {
        // Looked up again on every call, so the wait below sees the "shown" count the server
        // writes.
        return server.server().data().getAsJsonArray("ads").get(0).getAsJsonObject();
    }

    /** A signed-in user's start up to the tutorial's end; returns the splash with its next screen waiting. */
    private SplashActivity startToTheTutorialsEnd() throws Exception {
        server.signIn(app, "golfer", "golf1234");
        PreferenceUtil.setAutoLogin(app, true);
        // Built without an intent, as a plain launch; the saved session and auto-login decide
        // where the splash routes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadowSplash = shadowOf(splash);
        GatewayTestSupport.waitUntil(() -> shadowSplash.peekNextStartedActivityForResult() != null);
        Intent tutorialStart = shadowSplash.getNextStartedActivityForResult().intent;
        assertEquals(TutorialActivity.class.getName(), tutorialStart.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialStart).setup().get();
        tutorial.findViewById(R.id.tutorial_btn_start).performClick();
        // No result data is passed; only the tutorial's result code reaches the splash.
        shadowSplash.receiveResult(tutorialStart, shadowOf(tutorial).getResultCode(), null);
        return splash;
    }

    @Test
    public void bannerShowsOpensItsLinkAndHandsOnToMain() throws Exception {
        SplashActivity splash = startToTheTutorialsEnd();
        ShadowActivity shadowSplash = shadowOf(splash);
        Intent bannerStart = shadowSplash.getNextStartedActivityForResult().intent;
        assertEquals(EventActivity.class.getName(), bannerStart.getComponent().getClassName());

        EventActivity banner = Robolectric.buildActivity(EventActivity.class, bannerStart).setup().get();
        ImageView image = banner.findViewById(R.id.iv_banner_image);
        // Waits for both conditions: the image has loaded and the server has recorded the banner
        // view under "shown".
        GatewayTestSupport.waitUntil(() -> image.getDrawable() != null && ad().has("shown"));
        assertEquals(View.VISIBLE, banner.findViewById(R.id.footer).getVisibility());
        // The view is counted once for this single display.
        assertEquals(1, ad().get("shown").getAsInt());

        banner.findViewById(R.id.banner_area).performClick();
        Intent link = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The tap opens the server's event page with ACTION_VIEW, and the banner finishes at the
        // same time.
        assertEquals(server.base() + "pages/event", link.getDataString());
        assertTrue(banner.isFinishing());

        // The banner's result code makes the splash start main next.
        shadowSplash.receiveResult(bannerStart, shadowOf(banner).getResultCode(), null);
        assertEquals(MainActivity.class.getName(), shadowSplash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dontShowTodayIsKeptAndTheStartSkipsTheBanner() throws Exception {
        // The banner is built on its own with an explicit intent, with no splash waiting for its
        // result.
        EventActivity banner = Robolectric.buildActivity(EventActivity.class, new Intent(app, EventActivity.class)).setup().get();
        GatewayTestSupport.waitUntil(() -> banner.findViewById(R.id.footer).getVisibility() == View.VISIBLE);
        banner.findViewById(R.id.btn_dont_show_today).performClick();
        // The preference is saved right away, and the start later in this same test reads it.
        assertTrue(EventActivity.getBannerPopupPref(app));
        assertTrue(banner.isFinishing());
        // OPEN_MAIN is the result code that sends the splash straight on to main.
        assertEquals(SplashActivity.OPEN_MAIN, shadowOf(banner).getResultCode());
        SplashActivity splash = startToTheTutorialsEnd();
        // Because the preference is set, the splash goes from the tutorial straight to main and
        // skips the banner.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noBannerFromTheAdServerClosesThePopup() throws Exception {
        // The ads list is replaced with an empty array before the banner asks for an ad.
        server.server().data().add("ads", new JsonArray());
        EventActivity banner = Robolectric.buildActivity(EventActivity.class, new Intent(app, EventActivity.class)).setup().get();
        GatewayTestSupport.waitUntil(banner::isFinishing);
        assertEquals(SplashActivity.OPEN_MAIN, shadowOf(banner).getResultCode());
        // With no ad the footer is never shown, and the banner finishes with OPEN_MAIN.
        assertEquals(View.GONE, banner.findViewById(R.id.footer).getVisibility());
    }
}
