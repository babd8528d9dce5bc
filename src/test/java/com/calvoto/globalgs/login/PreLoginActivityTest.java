/*
 * Checks PreLoginActivity as reached through SplashActivity's routing for a signed-out user. When
 * a member app package of an older version is installed, the simple-login button hands off through
 * an ACTION_VIEW intent; otherwise both buttons lead on to LoginActivity. installMemberApp
 * registers a package with the shadow PackageManager, and openFromSplash rebuilds the screen from
 * the intent that Splash started.
 */
package com.calvoto.globalgs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.Util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

/** The pre-login screen that Splash's routing opens for a signed-out user. */
@RunWith(RobolectricTestRunner.class)
public class PreLoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void simpleLoginHandsOverToTheMemberApp() {
        // Version 5.3.3 is an older member app, the case in which the screen hands login over.
        installMemberApp("5.3.3");
        PreLoginActivity preLogin = openFromSplash();

        assertTrue(ShadowView.clickOn(preLogin.findViewById(R.id.calvotoAppLoginButton)));
        Intent memberApp = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, memberApp.getAction());
        // The URL carries the key and an executeurl built from the app's CUSTOM_SCHEME string
        // followed by "://auth".
        assertEquals("calvoto5://auth?key=YOUR_SIMPLE_LOGIN_API_KEY&executeurl=" + app.getString(R.string.CUSTOM_SCHEME) + "://auth",
                memberApp.getDataString());
    }

    @Test
    public void withoutAnOlderMemberAppItGoesOnToLogin() {
        // With no member package installed, the simple-login button falls back to the login
        // screen.
        PreLoginActivity preLogin = openFromSplash();
        assertTrue(ShadowView.clickOn(preLogin.findViewById(R.id.calvotoAppLoginButton)));
        assertStarted(LoginActivity.class);

        // Version 5.4.0 does not count as older, so the button still falls back.
        installMemberApp("5.4.0");
        assertTrue(ShadowView.clickOn(preLogin.findViewById(R.id.calvotoAppLoginButton)));
        assertStarted(LoginActivity.class);

        assertTrue(ShadowView.clickOn(preLogin.findViewById(R.id.directLoginButton)));
        assertStarted(LoginActivity.class);
    }

    /** A start after the tutorial, signed out: Splash's routing opens the pre-login screen. */
    private PreLoginActivity openFromSplash() {
        PreferenceUtil.setTutorialFinish(app, true);
        // Only the routing method runs; the activity's lifecycle is not started.
        Robolectric.buildActivity(SplashActivity.class).get().launchTutorialActivity();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PreLoginActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is passed on, so the screen sees whatever Splash put in it.
        return Robolectric.buildActivity(PreLoginActivity.class, started).setup().get();
    }

    private void assertStarted(Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void installMemberApp(String versionName) {
        PackageInfo info = new PackageInfo();
        // Package name the screen checks for the member app.
        info.packageName = "com.calvoto.android";
        info.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
