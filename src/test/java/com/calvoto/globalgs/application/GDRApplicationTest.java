/*
 * Checks that the Application, built from the manifest, fills the static server URLs, the app name
 * used in storage paths, the auth target and the package mode when it starts. It also checks that
 * the member pages follow the device language: the en path segment by default and ko under the ko
 * qualifier.
 */
package com.calvoto.globalgs.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.config.GDRConstants;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appconfig.StoragePaths;
import appconfig.UrlBase;

/** The Application starts from the manifest with the app's resources and fills the server settings. */
@RunWith(RobolectricTestRunner.class)
public class GDRApplicationTest {

    @Test
    public void startFillsTheServerSettings() {
        GDRApplication app = (GDRApplication) RuntimeEnvironment.getApplication();
        // The static accessor returns the same instance Robolectric created.
        assertSame(app, GDRApplication.get());
        assertEquals("http://mgdr.service.example/", GDRURL.BASE);
        assertEquals(GDRURL.BASE, UrlBase.base);
        // The login API path uses https, while BASE and the lesson URLs use http.
        assertEquals("https://mgdr.service.example/apps/", GDRURL.BASE_LOGIN_API_PATH);
        assertEquals("http://mgdr.service.example/apps/media/lesson/update", GDRURL.LESSON_RESIST);
        assertEquals("http://mgdr.service.example/apps/media/qna/update", GDRURL.LESSON_REPLY);
        assertEquals(app.getString(R.string.app_name), StoragePaths.appName);
        assertEquals(2, GDRConstants.AUTH_TARGET);
        // With no override, the web package target mode is live.
        assertEquals("live", WebPackageManager.getPackageTargetMode(app));
        assertEquals("https://m.service.example/en/#!/member/join", GDRURL.LOGIN_REGIST_MEMBER);
        assertEquals("https://m.service.example/en/#!/member/find/id", GDRURL.LOGIN_FIND_ID);
    }

    @Test
    @Config(qualifiers = "ko")
    public void languagePagesFollowTheDeviceLanguage() {
        // The ko qualifier makes the Application put ko into the page path, so the language is
        // chosen when the Application starts.
        assertEquals("https://m.service.example/ko/#!/member/find/pwd", GDRURL.LOGIN_FIND_PW);
        assertEquals("https://m.service.example/ko/#!/member/quick-join", GDRURL.LOGIN_REGIST_QUICK);
    }
}
