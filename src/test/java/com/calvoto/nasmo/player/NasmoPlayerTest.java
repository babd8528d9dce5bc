/*
 * Drives the swing-video player screen end to end in Robolectric. A plain caller activity invokes
 * the player, the test starts the intent it asked for, and then it waits on background work until
 * the controller reaches PLAY. After that it presses buttons and sends touches while reading the
 * controller's state and frame index. The helpers share the controller, activity and fragment
 * fields: start() resets them and tearDown() shuts the last player down. The tests cover playback,
 * stepping, speed, seeking, rotation, drawing guides, owner hooks, lesson state, failures,
 * analytics and download progress against a local server from StubServer.
 */
package com.calvoto.nasmo.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.StubServer;
import com.calvoto.nasmo.constants.NasmoUrl;
import com.calvoto.nasmo.network.data.OriginNasmoInfo;
import com.calvoto.nasmo.player.guide.GuideType;
import com.calvoto.nasmo.player.guide.Guides;
import com.calvoto.nasmo.player.guide.NasmoGuideView;
import com.calvoto.nasmo.player.manager.IController.State;
import com.calvoto.nasmo.player.view.NasmoSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import config.UrlConfig;

import static com.calvoto.globalgs.GatewayTestSupport.touch;
import static com.calvoto.globalgs.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NasmoPlayerTest {
    /**
     * Robolectric gives each test a fresh application, so files and caches written through it do
     * not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen that opens the player, as the web page's plugin does. */
    private Activity caller;
    /**
     * Null until a test starts the player; tearDown only drives the lifecycle to destroy when it
     * is set.
     */
    private ActivityController<NasmoPlayer> controller;
    private NasmoPlayer activity;
    /**
     * The player's fragment in android.R.id.content. Tests read its controller and views directly,
     * and hooked() repoints this field to a replacement.
     */
    private NasmoPlayerFragment fragment;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Tests that start several players destroy the earlier ones themselves; this closes only
        // the last one started.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The stand-in server's 300-frame, 10-second clip, on the device. */
    private File clip() throws IOException {
        File file = new File(app.getFilesDir(), "swing.mp4");
        // The clip is copied into the files directory on every call, replacing any earlier copy,
        // so the player is given a local path.
        Files.copy(Paths.get("stubs/server/data/media/swing1.mp4"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Starts the screen that the last invoke asked for. */
    private void startInvoked() {
        // getNextStartedActivity also removes the intent from the queue, so each invoke must be
        // matched by exactly one call here.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(NasmoPlayer.class.getName(), intent.getComponent().getClassName());
        start(intent);
    }

    private void start(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the fragment already
        // exists when the next line looks it up.
        controller = Robolectric.buildActivity(NasmoPlayer.class, intent).setup();
        activity = controller.get();
        fragment = (NasmoPlayerFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Opens the clip by its path and waits until it plays. */
    private void playing() throws Exception {
        NasmoPlayer.invoke(caller, clip().getPath());
        startInvoked();
        // Loading and decoding run in the background, so the test polls until the controller
        // reports PLAY.
        waitUntil(() -> fragment.mController.getState() == State.PLAY);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void pause() throws Exception {
        // The play button toggles; pressed while playing, it pauses at once, which the next line
        // checks synchronously.
        view(R.id.btn_play).performClick();
        assertEquals(State.PAUSE, fragment.mController.getState());
        // A frame tick already under way may still land.
        Thread.sleep(100);
        // Draining the main looper after the sleep lets any such late tick run now, so frame reads
        // taken after pause() stay stable.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A single tap on the video shows the controls. */
    private void showControls() {
        View video = view(R.id.surface_view);
        // A DOWN and an UP at the same point make a tap. The 300 ms idle lets the gesture's
        // single-tap decision run before the visibility is checked.
        touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        touch(video, MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, view(R.id.tool_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_group).getVisibility());
    }

    @Test
    public void opensAClipByUrlAndPlaysIt() throws Exception {
        String path = clip().getPath();
        // Opens by a plain file path with the extra flag false; the percent message is expected
        // GONE from the start.
        NasmoPlayer.invoke(caller, path, false);
        startInvoked();
        assertEquals(View.GONE, view(R.id.percent_msg_text).getVisibility());

        waitUntil(() -> fragment.mController.getState() == State.PLAY);
        // Once playing, the percent label has reached 100% and the loading group is gone.
        assertEquals("100%", fragment.mTvPercent.getText().toString());
        assertEquals(View.GONE, view(R.id.loading_group).getVisibility());
        assertEquals(300, fragment.getVideoInfo().getFrameCount());
        // The frame clock advances on its own.
        waitUntil(() -> fragment.mController.getFrameIndex() > 5);
    }

    @Test
    public void playButtonAndDoubleTapTogglePlayback() throws Exception {
        playing();
        pause();
        // getCreatedFromResId tells which drawable the button was given, here the portrait play
        // icon shown while paused.
        assertEquals(R.drawable.btn_play_portrait, shadowOf(((ImageButton) view(R.id.btn_play)).getDrawable()).getCreatedFromResId());
        int frame = fragment.mController.getFrameIndex();
        // The clip is 300 frames over 10 seconds, or 30 frames a second, so 100 ms spans about
        // three frame periods; while paused the frame must not move.
        Thread.sleep(100);
        assertEquals(frame, fragment.mController.getFrameIndex());

        view(R.id.btn_play).performClick();
        assertEquals(State.PLAY, fragment.mController.getState());
        assertEquals(R.drawable.btn_pause_portrait, shadowOf(((ImageButton) view(R.id.btn_play)).getDrawable()).getCreatedFromResId());

        // Two taps on the video within 100 ms toggle playback, and the controls stay as they were.
        View video = view(R.id.surface_view);
        touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        touch(video, MotionEvent.ACTION_UP, 100, 100);
        touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        touch(video, MotionEvent.ACTION_UP, 100, 100);
        // Idling past the tap timeout lets the gestures settle. Playback was PLAY before the taps,
        // so a single toggle leaves it PAUSE, and tool_layout stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(State.PAUSE, fragment.mController.getState());
        assertEquals(View.GONE, view(R.id.tool_layout).getVisibility());
    }

    @Test
    public void stepButtonsMoveOneFrameAndRepeatWhileHeld() throws Exception {
        playing();
        pause();
        int frame = fragment.mController.getFrameIndex();

        // Each fast-forward click steps one frame and each rewind one back, so two forwards and a
        // rewind end one frame past the start, in SEEK rather than PAUSE.
        view(R.id.btn_ff).performClick();
        view(R.id.btn_ff).performClick();
        assertEquals(frame + 2, fragment.mController.getFrameIndex());
        view(R.id.btn_rw).performClick();
        assertEquals(frame + 1, fragment.mController.getFrameIndex());
        assertEquals(State.SEEK, fragment.mController.getState());

        // Held, the button steps every 50 ms until it is let go.
        view(R.id.btn_ff).performLongClick();
        // 200 ms of looper time leaves room for several 50 ms repeats while the long press holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A plain click ends the hold. The frame must then be past the start, and another 200 ms
        // must leave it unchanged, which shows the repeat stopped.
        view(R.id.btn_ff).performClick();
        int held = fragment.mController.getFrameIndex();
        assertTrue("held at " + held, held > frame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(held, fragment.mController.getFrameIndex());
    }

    @Test
    public void slowButtonCyclesTheSpeed() throws Exception {
        playing();
        TextView speed = (TextView) view(R.id.slow_text);
        // Each press moves the speed one step, so four presses from 1X walk the whole cycle and
        // return to 1X.
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++) {
            view(R.id.btn_slow).performClick();
            shown[i] = speed.getText().toString();
        }
        assertArrayEquals(new String[] {"1/2X", "1/4X", "1/8X", "1X"}, shown);

        // At 1/8 speed a frame lasts 8 times as long, 267 ms instead of 33.
        view(R.id.btn_slow).performClick();
        view(R.id.btn_slow).performClick();
        view(R.id.btn_slow).performClick();
        final int frame = fragment.mController.getFrameIndex();
        long start = System.currentTimeMillis();
        waitUntil(() -> fragment.mController.getFrameIndex() >= frame + 3);
        // Only a 400 ms floor is asserted, well under three 267 ms frames, so timing jitter and a
        // partly elapsed first frame cannot fail the check.
        assertTrue(System.currentTimeMillis() - start >= 400);
    }

    @Test
    public void seekBarSeeksAndResumesPlaybackOnRelease() throws Exception {
        playing();
        showControls();
        NasmoSeekBar bar = (NasmoSeekBar) view(R.id.seek_bar);
        // The seek bar's first child is its track. The touch x is built from the track's window
        // location plus half its width.
        View track = bar.getChildAt(0);
        int[] at = new int[2];
        track.getLocationInWindow(at);

        // Touching the middle of the track seeks to about frame 150, half of 300, and the check
        // allows 20 frames either way.
        touch(track, MotionEvent.ACTION_DOWN, at[0] + track.getWidth() / 2f, 0);
        assertEquals(State.SEEK, fragment.mController.getState());
        int frame = fragment.mController.getFrameIndex();
        assertTrue("frame " + frame, frame >= 130 && frame <= 170);

        // Lifting the finger ends the seek and moves the controller from SEEK back to PLAY.
        touch(track, MotionEvent.ACTION_UP, at[0] + track.getWidth() / 2f, 0);
        assertEquals(State.PLAY, fragment.mController.getState());
    }

    @Test
    public void turningTheScreenKeepsFrameAndSpeedUnderTheLandscapeControls() throws Exception {
        playing();
        // One slow press sets speed 2, shown as 1/2X. Pausing and one step then leave the
        // controller in SEEK at a known frame.
        view(R.id.btn_slow).performClick();
        pause();
        view(R.id.btn_ff).performClick();
        int frame = fragment.mController.getFrameIndex();

        // Adding the land qualifier and then recreating makes the activity rebuild with landscape
        // resources, as a rotation does.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        // recreate builds a new activity and fragment, so both fields must be fetched again; the
        // old references point at destroyed objects.
        activity = controller.get();
        fragment = (NasmoPlayerFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // The rebuilt controller settles back to SEEK, not PLAY, and must keep the same frame,
        // speed 2 and its 1/2X label.
        waitUntil(() -> fragment.mController.getState() == State.SEEK);
        assertEquals(frame, fragment.mController.getFrameIndex());
        assertEquals(2, fragment.mController.getSpeed());
        assertEquals("1/2X", ((TextView) view(R.id.slow_text)).getText().toString());
        // The landscape play icon shows that the landscape layout was inflated.
        assertEquals(R.drawable.btn_play_landscape, shadowOf(((ImageButton) view(R.id.btn_play)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void draggingTheVideoScrubsFrames() throws Exception {
        playing();
        pause();
        int frame = fragment.mController.getFrameIndex();
        View video = view(R.id.surface_view);

        // Frames move in proportion to the screen width dragged: 300 frames over the width.
        float drag = fragment.mController.getDisplayWidth() / 5;
        touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        touch(video, MotionEvent.ACTION_MOVE, 100 + drag, 100);
        // The MOVE alone applies the seek, before any UP arrives.
        assertEquals(frame + 60, fragment.mController.getFrameIndex());
        assertEquals(State.SEEK, fragment.mController.getState());
        touch(video, MotionEvent.ACTION_UP, 100 + drag, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A drag is no tap: the controls stay hidden.
        assertEquals(View.GONE, view(R.id.tool_layout).getVisibility());
    }

    private static ShadowCanvas drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void drawingToolsPlaceLinesCirclesAndSquaresInColourWithUndoAndClear() throws Exception {
        playing();
        showControls();
        NasmoGuideView guide = (NasmoGuideView) view(R.id.guide_view);
        // A clip that is not the user's opens with the drawing tools at hand.
        assertEquals(View.VISIBLE, view(R.id.tool_group).getVisibility());

        // Picking a drawing tool pauses playback and shows the undo/clear group.
        view(R.id.btn_line).performClick();
        assertEquals(State.PAUSE, fragment.mController.getState());
        assertEquals(View.VISIBLE, view(R.id.remove_group).getVisibility());
        // The new line stands upright in the middle; its lower end is dragged to make 45 degrees.
        int offset = app.getResources().getDimensionPixelSize(R.dimen.lineOffset);
        int x = (guide.getWidth() - 4) / 2;
        int top = guide.getHeight() / 2 - offset;
        // The lower end is grabbed and moved to (x + 100, top + 100), 100 px across and 100 px
        // down from the top end, so the angle text, the first text drawn on the guide, reads 45°.
        touch(guide, MotionEvent.ACTION_DOWN, x, guide.getHeight() / 2 + offset);
        touch(guide, MotionEvent.ACTION_MOVE, x + 100, top + 100);
        touch(guide, MotionEvent.ACTION_UP, x + 100, top + 100);
        assertEquals("45°", drawn(guide).getDrawnTextEvent(0).text);

        // One colour press moves from the first colour to the second; the button icon and the
        // angle text's paint both follow.
        view(R.id.btn_color).performClick();
        assertEquals(R.drawable.draw_color_2, shadowOf(((ImageButton) view(R.id.btn_color)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getResources().getColor(R.color.edit_color_2), drawn(guide).getDrawnTextEvent(0).paint.getColor());

        // Choosing another shape moves the one under edit into the placed list and starts editing
        // the new one.
        view(R.id.btn_circle).performClick();
        assertEquals(GuideType.TYPE_CIRCLE, Guides.editing(guide));
        assertTrue(Guides.placed(guide).contains(GuideType.TYPE_LINE));
        view(R.id.btn_square).performClick();
        assertEquals(GuideType.TYPE_RECT, Guides.editing(guide));
        assertTrue(Guides.placed(guide).contains(GuideType.TYPE_CIRCLE));

        // Undo discards the square under edit and makes the last placed shape, the circle, the one
        // under edit again.
        view(R.id.btn_undo).performClick();
        assertEquals(GuideType.TYPE_CIRCLE, Guides.editing(guide));
        assertFalse(Guides.placed(guide).contains(GuideType.TYPE_RECT));

        // Clear removes every guide, so no circle paint is drawn and the undo/clear group hides.
        view(R.id.btn_clear).performClick();
        assertFalse(guide.existDrawInstance());
        assertEquals(0, drawn(guide).getCirclePaintHistoryCount());
        assertEquals(View.GONE, view(R.id.remove_group).getVisibility());
    }

    @Test
    public void aLineDraggedAgainAfterUndoStaysOneLine() throws Exception {
        playing();
        showControls();
        NasmoGuideView guide = (NasmoGuideView) view(R.id.guide_view);
        view(R.id.btn_line).performClick();
        int x = (guide.getWidth() - 4) / 2;
        int end = guide.getHeight() / 2 + app.getResources().getDimensionPixelSize(R.dimen.lineOffset);
        // The lower end is dragged twice, the second drag undone, and the end dragged once more.
        touch(guide, MotionEvent.ACTION_DOWN, x, end);
        touch(guide, MotionEvent.ACTION_MOVE, x + 100, end);
        touch(guide, MotionEvent.ACTION_UP, x + 100, end);
        touch(guide, MotionEvent.ACTION_DOWN, x + 100, end);
        touch(guide, MotionEvent.ACTION_MOVE, x + 100, end - 50);
        touch(guide, MotionEvent.ACTION_UP, x + 100, end - 50);
        // Undo puts the lower end back at (x + 100, end), which is why the next drag starts from
        // there.
        view(R.id.btn_undo).performClick();
        touch(guide, MotionEvent.ACTION_DOWN, x + 100, end);
        touch(guide, MotionEvent.ACTION_MOVE, x + 50, end);
        touch(guide, MotionEvent.ACTION_UP, x + 50, end);
        // Exactly one line in the placed list: an undo followed by a new drag must not add a copy
        // of the line.
        assertEquals(Arrays.asList(GuideType.TYPE_LINE), Guides.placed(guide));
    }

    /** The player's hooks for the app that builds on it. */
    public static class HookedPlayer extends NasmoPlayerFragment {
        /**
         * Records hook calls in the order they happen, so a test can check which buttons reached
         * which hook.
         */
        final List<String> clicked = new ArrayList<>();

        @Override
        protected void onClickShare() {
            clicked.add("share");
        }

        @Override
        protected void onClickSave() {
            clicked.add("save");
        }

        @Override
        protected void onClickLesson() {
            clicked.add("lesson");
        }
    }

    /**
     * Starts the normal player, then swaps in a HookedPlayer with the same arguments. commitNow
     * makes the swap finish before any views are read, and the fragment field is repointed so the
     * helpers use the hooked player.
     */
    private HookedPlayer hooked(Intent intent) {
        start(intent);
        HookedPlayer player = new HookedPlayer();
        player.setArguments(fragment.getArguments());
        activity.getFragmentManager().beginTransaction().replace(android.R.id.content, player).commitNow();
        fragment = player;
        return player;
    }

    private Intent clipIntent() throws IOException {
        // Builds the player intent by hand, without invoke, so that tests can add extras before
        // starting.
        return new Intent(app, NasmoPlayer.class).putExtra(NasmoPlayerFragment.EXTRA_PATH, clip().getPath());
    }

    @Test
    public void saveAndShareShowForTheOwnersClipAndCallTheirHooks() throws Exception {
        // With the owner flag, the save group and the save button both show, and share and save
        // reach the hooks in the order they were clicked.
        HookedPlayer player = hooked(clipIntent().putExtra(NasmoPlayerFragment.EXTRA_NASMO_IS_MINE, true));
        assertEquals(View.VISIBLE, view(R.id.save_group).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_save).getVisibility());
        view(R.id.btn_share).performClick();
        view(R.id.btn_save).performClick();
        assertEquals(Arrays.asList("share", "save"), player.clicked);
        // Each player is destroyed before the next start, because start overwrites controller and
        // tearDown only sees the last one.
        controller.pause().stop().destroy();

        // Another's clip may be allowed to be saved, but not shared.
        start(clipIntent().putExtra(NasmoPlayerFragment.EXTRA_NASMO_JUST_ENABLE_SAVE, true));
        // With save only, btn_save shows while save_group stays GONE.
        assertEquals(View.GONE, view(R.id.save_group).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_save).getVisibility());
        controller.pause().stop().destroy();

        // Otherwise neither shows, and the drawing tools stay open.
        start(clipIntent());
        assertEquals(View.GONE, view(R.id.btn_save).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tool_group).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_back).getVisibility());
    }

    /**
     * Builds origin info from a lesson flag and a status; baseMemo is the text the player shows in
     * memo_text.
     */
    private static OriginNasmoInfo lesson(String lessonYn, String status) {
        OriginNasmoInfo info = new OriginNasmoInfo();
        info.lessonYn = lessonYn;
        info.lessonStatus = status;
        info.baseMemo = "7 iron";
        return info;
    }

    @Test
    public void lessonButtonShowsTheLessonStateAndFollowsTheControls() throws Exception {
        // lessonYn Y with status FIN gives the finished lesson icon, and clicking the button
        // reaches the lesson hook.
        HookedPlayer player = hooked(clipIntent().putExtra(NasmoPlayerFragment.EXTRA_NASMO_ORIGIN_INFO, lesson("Y", "FIN")));
        Button button = (Button) view(R.id.btn_lesson);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(R.drawable.lesson_finished, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals("7 iron", ((TextView) view(R.id.memo_text)).getText().toString());
        button.performClick();
        assertEquals(Arrays.asList("lesson"), player.clicked);
        waitUntil(() -> fragment.mController.getState() == State.PLAY);
        // It shows and hides with the controls: the first tap shows them, the second hides both.
        showControls();
        assertEquals(View.VISIBLE, button.getVisibility());
        // A second single tap hides the controls, and the lesson button goes with them.
        touch(view(R.id.surface_view), MotionEvent.ACTION_DOWN, 100, 100);
        touch(view(R.id.surface_view), MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, button.getVisibility());
        controller.pause().stop().destroy();

        // Status REQ keeps the button but gives the unfinished icon; lessonYn N hides the button.
        start(clipIntent().putExtra(NasmoPlayerFragment.EXTRA_NASMO_ORIGIN_INFO, lesson("Y", "REQ")));
        assertEquals(R.drawable.lesson_unfinished, shadowOf(view(R.id.btn_lesson).getBackground()).getCreatedFromResId());
        controller.pause().stop().destroy();

        start(clipIntent().putExtra(NasmoPlayerFragment.EXTRA_NASMO_ORIGIN_INFO, lesson("N", null)));
        assertEquals(View.GONE, view(R.id.btn_lesson).getVisibility());
    }

    /**
     * Binds to any free port and closes it, so the number is known but nothing listens there and
     * connections to it are refused.
     */
    private static int closedPort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    @Test
    public void failedDownloadShowsItsMessageAndCloses() throws Exception {
        // A URL on the closed port makes the download fail, so the player shows download_failed
        // and finishes.
        NasmoPlayer.invoke(caller, "http://localhost:" + closedPort() + "/swing.mp4");
        startInvoked();
        waitUntil(() -> activity.isFinishing());
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedInfoCallShowsItsMessageAndCloses() throws Exception {
        // muiBaseUrl is static and shared, so it is restored in finally even when an assert fails;
        // otherwise later tests would still point at the closed port.
        String base = NasmoUrl.muiBaseUrl;
        NasmoUrl.muiBaseUrl = "http://localhost:" + closedPort();
        try {
            // Opening by sequence number makes the player call the info URL first; that failure
            // shows fail_download_nasmo, a different message from the one for a failed download.
            NasmoPlayerFragment.invoke(caller, 7);
            startInvoked();
            waitUntil(() -> activity.isFinishing());
            assertEquals(app.getString(R.string.fail_download_nasmo), ShadowToast.getTextOfLatestToast());
        } finally {
            NasmoUrl.muiBaseUrl = base;
        }
    }

    @Test
    public void analyticsLogsTheScreenAndEachAction() throws Exception {
        playing();
        view(R.id.btn_slow).performClick();
        view(R.id.btn_line).performClick();
        List<String> logged = new ArrayList<>();
        // The analytics calls are read back from the log under that tag, and the list is printed
        // on failure to show what was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged.add(item.msg);
        }
        // One screen entry is expected on open, then one event per action carrying its action,
        // category and combined name.
        assertTrue(logged.toString(), logged.contains("event screen name=nasmo_player"));
        assertTrue(logged.toString(), logged.contains("event event action=slow category=nasmo_player totalEvent=nasmo_player_slow"));
        assertTrue(logged.toString(), logged.contains("event event action=draw_line category=nasmo_player totalEvent=nasmo_player_draw_line"));
    }

    /** Holds the info call and the download back until released, so that all they show is seen. */
    private static CountDownLatch holdBackgroundWork() {
        // Replaces the AsyncTask executor so that each task waits on the latch in its own thread,
        // and once countDown runs all held tasks go ahead. An interrupt drops the task without
        // running it.
        final CountDownLatch release = new CountDownLatch(1);
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                return;
            }
            task.run();
        }).start());
        return release;
    }

    private List<String> percentsShown() {
        // Collects, in order, every text the percent view is given after the watcher is added.
        final List<String> shown = new ArrayList<>();
        fragment.mTvPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        return shown;
    }

    @Test
    public void opensAClipByUrlFromTheServerShowingTheDownloadPercentage() throws Exception {
        StubServer server = StubServer.start();
        try {
            server.pointAppAt(app);
            String url = UrlConfig.movieUrlPrefix + "/swing1.mp4";
            // The expected cache file is a dot followed by the URL's hashCode; its length is
            // compared with the source clip to show that the whole file was saved.
            File cached = new File(app.getCacheDir(), "." + url.hashCode());
            // Background work is held before invoke so that the watcher is attached before any
            // percent is set; countDown then lets the work run.
            CountDownLatch release = holdBackgroundWork();
            NasmoPlayer.invoke(caller, url);
            startInvoked();
            List<String> shown = percentsShown();
            release.countDown();

            waitUntil(() -> fragment.mController.getState() == State.PLAY);
            // The download fills the first 30%, decoding the rest.
            assertEquals(Arrays.asList("30%", "50%", "100%"), shown.subList(shown.indexOf("30%"), shown.size()));
            assertEquals(new File("stubs/server/data/media/swing1.mp4").length(), cached.length());
            assertEquals(300, fragment.getVideoInfo().getFrameCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void opensAClipBySeqWithItsInfoFromTheServer() throws Exception {
        StubServer server = StubServer.start();
        try {
            server.pointAppAt(app);
            String url = UrlConfig.movieUrlPrefix + "/swing1.mp4";
            // Opening by sequence 301 makes the player fetch the clip's info from the server,
            // which supplies the URL, memo, place and lesson state checked below.
            NasmoPlayerFragment.invoke(caller, 301);
            startInvoked();

            waitUntil(() -> fragment.mController.getState() == State.PLAY);
            assertEquals(url, fragment.mMovieUrl);
            assertEquals("Driver 230m", ((TextView) view(R.id.memo_text)).getText().toString());
            assertEquals("Lakeside GDR", ((TextView) view(R.id.place_text)).getText().toString());
            // The clip has an answered lesson.
            assertEquals(View.VISIBLE, view(R.id.btn_lesson).getVisibility());
            assertEquals(R.drawable.lesson_finished, shadowOf(view(R.id.btn_lesson).getBackground()).getCreatedFromResId());
        } finally {
            server.stop();
        }
    }
}
