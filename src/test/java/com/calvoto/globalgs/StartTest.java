/*
 * Tests the launcher start on a device set to Japanese, with a fresh local server for each test
 * through the StubServer rule. A shared helper runs a first start through consent and the tutorial
 * and returns the tutorial's result to the splash. One test checks where the splash routes next.
 * The other launches again in the same test, where the saved preferences remain, and checks that
 * consent and the tutorial are skipped.
 */
package com.calvoto.globalgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.login.PreLoginActivity;
import com.calvoto.globalgs.policy.PrivacyPolicyActivity;
import com.calvoto.globalgs.tutorial.TutorialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start from the launcher on a Japanese device: the tutorial on the first start, and what a second start skips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServer server = new StubServer();

    /** A first start up to the tutorial's start button; returns the splash, which routes on. */
    private SplashActivity firstStartThroughTheTutorial() throws Exception {
        SplashActivity splash = StartSupport.splash(StartSupport.acceptConsent(StartSupport.launch(null)));
        TutorialActivity tutorial = StartSupport.next(splash, TutorialActivity.class);
        // The ja qualifier selects the Japanese tutorial drawable; the check compares resource
        // ids, not pixels.
        assertEquals(R.drawable.img_tutorial_jp_04_02, shadowOf(tutorial.findViewById(R.id.tutorial_img_2).getBackground()).getCreatedFromResId());

        tutorial.findViewById(R.id.tutorial_btn_start).performClick();

        // The click itself saves the tutorial-finished flag, before any result reaches the splash.
        assertTrue(PreferenceUtil.tutorialFinish(app));
        StartSupport.returnResult(tutorial, splash);
        return splash;
    }

    @Test
    public void tutorialSetsItsFlagAndRoutesToLogin() throws Exception {
        SplashActivity splash = firstStartThroughTheTutorial();

        StartSupport.next(splash, PreLoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondStartSkipsConsentAndTutorial() throws Exception {
        // Takes and discards the first start's next screen, so that pending start does not mix
        // with the second launch.
        StartSupport.waitForNext(firstStartThroughTheTutorial());
        // The dialog count is compared after the relaunch; an unchanged count shows that no
        // consent dialog appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();

        PrivacyPolicyActivity policy = StartSupport.launch(null);
        Intent toSplash = StartSupport.waitForNext(policy).intent;
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        SplashActivity splash = StartSupport.splash(toSplash);

        StartSupport.next(splash, PreLoginActivity.class);
        // After routing to pre-login the splash started nothing else, so the tutorial was not
        // shown again.
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
    }
}
