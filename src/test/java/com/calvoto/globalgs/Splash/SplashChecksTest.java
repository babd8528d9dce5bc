/*
 * Robolectric tests that edit the JSON the StubServer rule serves before launching SplashActivity,
 * then check where the splash goes: on to TutorialActivity, stopped by a dialog, or held on the
 * maintenance page. A stopped start shows as no Ultron module created and no next activity
 * started.
 */
package com.calvoto.globalgs.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.StartSupport;
import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.tutorial.TutorialActivity;
import com.calvoto.globalgs.ultron.UltronModuleManager;
import com.calvoto.ultronmodule.UltronTestSupport;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The splash's version check, app-info check and web package, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SplashChecksTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A JUnit rule, so the server's setup and teardown wrap each test method.
     */
    @Rule
    public final StubServer server = new StubServer();

    private SplashActivity startSplash() {
        return StartSupport.splash(new Intent(app, SplashActivity.class));
    }

    @Test
    public void versionCheckPassesOnAReplyWithoutAnEntryForAndroid() throws Exception {
        // The globalgs list under apps holds the version-check entries; index 1 is the one the
        // other tests edit for this app.
        JsonArray entries = server.server().data().getAsJsonObject("apps").getAsJsonArray("globalgs");
        // Removing index 1 leaves only entry 0, so the reply has no entry the check takes as
        // Android's.
        entries.remove(1);
        entries.get(0).getAsJsonObject().addProperty("forceUpdate", "9.0.0"); // platform 1: not this app

        SplashActivity splash = startSplash();

        // Reaching TutorialActivity with no dialog shows that the check let the start go on, even
        // with the 9.0.0 force update on the other entry.
        assertEquals(TutorialActivity.class.getName(), StartSupport.waitForNext(splash).intent.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateOfTheVersionCheckBlocksTheStart() throws Exception {
        // A forceUpdate of 2.1.0 on this app's entry is expected to bring up the forced update
        // dialog.
        server.server().data().getAsJsonObject("apps").getAsJsonArray("globalgs").get(1).getAsJsonObject()
                .addProperty("forceUpdate", "2.1.0");

        SplashActivity splash = startSplash();
        // The dialog comes only after the server's reply, so the test polls for it instead of
        // asserting at once.
        UltronTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().contains("更新至最新版本"));
        // Pressing OK must start a VIEW intent and still leave the dialog showing, so a forced
        // update cannot be dismissed.
        dialog.findViewById(R.id.actionOK).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(dialog.isShowing());
        // No Ultron module and no further activity show that the launch stopped at the dialog.
        assertNull(UltronModuleManager.getInstance().getUltronModule());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateOfTheAppInfoShowsTheForcedDialog() throws Exception {
        // appVersion/globalgdr is the app-info data, apart from the version-check list edited in
        // the tests above.
        JsonObject version = server.server().data().getAsJsonObject("appVersion").getAsJsonObject("globalgdr");
        version.addProperty("recent", "2.1.0");
        // With both recent and forceUpdate at 2.1.0, the update is forced rather than only
        // recommended.
        version.addProperty("forceUpdate", "2.1.0");

        SplashActivity splash = startSplash();
        UltronTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.content_dialog_force), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the work posted by the click run before the kill is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(UltronModuleManager.getInstance().getUltronModule());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void recommendedUpdateCanBePutOff() throws Exception {
        // Only recent is raised, so the update is offered but not forced.
        server.server().data().getAsJsonObject("appVersion").getAsJsonObject("globalgdr").addProperty("recent", "2.1.0");

        SplashActivity splash = startSplash();
        UltronTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_normal_update_message_default), shadowOf(dialog).getMessage().toString());
        // Here the negative button declines the update, and the start goes on to TutorialActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(TutorialActivity.class.getName(), StartSupport.waitForNext(splash).intent.getComponent().getClassName());
    }

    @Test
    public void maintenancePageShows() throws Exception {
        // With serverCheck true, the splash shows its maintenance web view instead of going on.
        server.server().data().getAsJsonObject("appVersion").getAsJsonObject("globalgdr").addProperty("serverCheck", true);

        SplashActivity splash = startSplash();
        UltronWebView page = splash.findViewById(R.id.webview_serverCheck);
        // The web view becoming visible is the sign that maintenance mode was reached.
        UltronTestSupport.waitUntil(() -> page.getVisibility() == View.VISIBLE);

        // getLastLoadedUrl comes from Robolectric's WebView shadow and confirms that
        // GDRURL.SEVER_CHECK was loaded.
        assertEquals(GDRURL.SEVER_CHECK, shadowOf(page).getLastLoadedUrl());
        assertNull(UltronModuleManager.getInstance().getUltronModule());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void webPackageIsInstalledFromTheServer() throws Exception {
        SplashActivity splash = startSplash();
        // Waits until the splash moves on, by which time the web package must be in place.
        StartSupport.waitForNext(splash);

        File www = new File(WebPackageManager.getPackageWWW(app));
        // The installed files must equal the server's copies as UTF-8 text.
        assertEquals(read(new File("stubs/server/data/www/version.json")), read(new File(www, "version.json")));
        assertEquals(read(new File("stubs/server/data/www/index.html")), read(new File(www, "index.html")));
    }

    /**
     * Reads a whole file as UTF-8; relative paths such as stubs/server/data resolve against the
     * test's working directory.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
