/*
 * Static helpers that drive the app's start the way a user does. launch builds the launcher screen
 * from the package manager's launch intent, and acceptConsent taps the consent dialog and returns
 * the intent that results. splash builds the splash screen after clearing a singleton. waitForNext
 * and next run the main looper until an activity records a start, and returnResult delivers a
 * finished screen's result to its caller. Each helper passes an Intent or Activity on to the next,
 * and each start it reads is removed from Robolectric's per-activity list, so the callers chain
 * them in screen order.
 */
package com.calvoto.globalgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.policy.PrivacyPolicyActivity;
import com.calvoto.globalgs.ultron.UltronModuleManager;
import com.calvoto.ultronmodule.UltronTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubhost.DeviceVideos;

/**
 * Drives the app's start as a user does, for the start tests and the README's start command:
 * launch from the launcher's intent, tap the consent dialog, wait for what a screen starts next.
 */
public final class StartSupport {

    /**
     * Holds only static helpers, so there is no instance.
     */
    private StartSupport() {
    }

    /**
     * The device's media store (the stand-in, registered for authority "media") with a video that
     * the camera recorded, the stand-in server's 10-second clip, put there as the page's saveVideo
     * does: the store reads the rest from the file.
     */
    public static File recordVideo(Context context) throws Exception {
        // Registers the DeviceVideos provider under the media authority, so the insert below
        // reaches that store.
        Robolectric.setupContentProvider(DeviceVideos.class, MediaStore.AUTHORITY);
        File file = new File(context.getExternalFilesDir(null), "VID_20240301_101010.mp4");
        // Files.copy without REPLACE_EXISTING throws if the target already exists, so this works
        // once per app files directory.
        Files.copy(new File("stubs/server/data/media/swing1.mp4").toPath(), file.toPath());
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.TITLE, file.getName());
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** Starts the launcher as the home screen does, with the data and extras of extrasAndData (may be null). */
    public static PrivacyPolicyActivity launch(Intent extrasAndData) {
        // Resolves the MAIN/LAUNCHER activity the way a home screen does; the result is null when
        // the manifest declares none.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        // Copying the data and extras onto the launch intent lets a deep-link start take the same
        // path as a plain launch.
        if (extrasAndData != null) {
            launch.setData(extrasAndData.getData());
            launch.putExtras(extrasAndData);
        }
        // buildActivity below always builds PrivacyPolicyActivity whatever the intent names, so
        // this check ensures it matches the real launcher.
        assertEquals(PrivacyPolicyActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs the activity through create, start and resume, and the consent dialog is
        // shown during these steps.
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, launch).setup().get();
    }

    /** The consent dialog: ticks "agree to all" and taps agree; returns the intent it starts. */
    public static Intent acceptConsent(Activity policy) {
        // Takes the most recently shown dialog, which has to be the consent dialog shown while the
        // policy screen was set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio_all).performClick();
        dialog.findViewById(R.id.btn_no).performClick();
        // Runs the work posted to the main thread, so the next start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Removes and returns the first recorded start, whether made by startActivity or for a
        // result. If nothing was started the call returns null, and reading .intent then throws.
        return shadowOf(policy).getNextStartedActivityForResult().intent;
    }

    /**
     * Starts the splash as a new process does: the Ultron module's singleton (and the receiver it
     * keeps for the first splash) would otherwise stay from an earlier test in this JVM.
     */
    public static SplashActivity splash(Intent intent) {
        // Clearing the static means the splash creates a fresh module instance, as it would in a
        // new process.
        UltronModuleManager.instance = null;
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Runs the main looper, while network and launch threads work, until the activity starts
     * another, and takes that start (with startActivity or for a result) from Robolectric's list.
     */
    public static ShadowActivity.IntentForResult waitForNext(Activity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        // peek does not remove the entry, so the get below takes the same start that ended the
        // wait.
        UltronTestSupport.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult();
    }

    /** Waits for the activity to start a screen of the given type and starts that screen. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent started = waitForNext(from).intent;
        // Fails on the wrong screen before anything is built, naming the class that was expected.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    public static void returnResult(Activity finished, Activity caller) {
        // A finishing screen has already called finish, so its result code and result intent are
        // final.
        assertTrue(finished.isFinishing());
        // Uses the finished screen's own starting intent as the request intent. next built that
        // screen from the intent its caller recorded, and Robolectric uses that intent to find the
        // request code before calling onActivityResult.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
