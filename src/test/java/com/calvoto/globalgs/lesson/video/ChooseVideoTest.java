/*
 * Robolectric tests, signed in as the golfer, for choosing a new lesson's video on
 * LessonRegistActivity. The screen is reached by following its link through GateWayActivity. A
 * mode picker switches the album between GDR clips, GS clips and the device library, and the
 * picked clip plays and becomes current_video_path. Next sends a server clip straight to
 * LessonActivity with a scheme string. A library video instead goes to TrimmerActivity for a
 * result, and only a trimmed result is passed on to LessonActivity. The trimmer's encode is
 * checked through the command it logs under the nasmo tag and through the file it writes.
 * StartSupport.recordVideo supplies the ten-second library video.
 */
package com.calvoto.globalgs.lesson.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvoto.globalgs.GatewayTestSupport;
import com.calvoto.globalgs.R;
import com.calvoto.globalgs.StartSupport;
import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.Util.DataUtil;
import com.calvoto.globalgs.lesson.LessonActivity;
import com.calvoto.globalgs.lesson.lesson.regist.LessonRegistActivity;
import com.calvoto.globalgs.lesson.video.videotrimmer.TrimmerActivity;
import com.calvoto.globalgs.lesson.video.videotrimmer.view.RangeSeekBarView;
import com.calvoto.globalgs.push.GateWayActivity;
import com.google.android.exoplayer2.ui.VideoPlayerView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.calvoto.globalgs.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the video of a new lesson, from the web page's calvoto-gdr://open?view=lessonRegist
 * link, signed in as the golfer (GDR clips 301, 302; GS clip 401) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseVideoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        // Signs in as the golfer and grants both storage permissions before any screen is built.
        server.signIn(app, "golfer", "golf1234");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Follows the link as GateWayActivity does and opens the screen it starts. */
    private LessonRegistActivity openFromLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("calvoto-gdr://open?view=lessonRegist"));
        // The gateway is kept alive, and the intent it started is read from its own shadow and
        // checked to target the register screen before that screen is built.
        GateWayActivity gateway = Robolectric.buildActivity(GateWayActivity.class, link).setup().get();
        Intent next = shadowOf(gateway).getNextStartedActivity();
        assertEquals(LessonRegistActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LessonRegistActivity.class, next).setup().get();
    }

    private static RecyclerView album(LessonRegistActivity activity) {
        return activity.findViewById(R.id.album_recycler);
    }

    private static String caption(RecyclerView list, int position) {
        // The caption view holds club and distance for server clips but mm:ss duration for library
        // videos.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_list_item_duration)).getText().toString();
    }

    /**
     * The mode button opens a list dialog; the looper is idled once so the dialog shows and again
     * so the chosen mode's load has started. Index 1 selects GS clips and index 2 the library.
     */
    private static void pickMode(LessonRegistActivity activity, int index) {
        activity.findViewById(R.id.lesson_regist_btn_modechange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheGdrClipsTheGsClipsAndTheDeviceLibrary() throws Exception {
        // Recorded before the screen opens, so library mode finds the video when it is picked.
        File recorded = StartSupport.recordVideo(app);
        LessonRegistActivity activity = openFromLink();
        VideoPlayerView player = activity.findViewById(R.id.player_view);
        waitUntil(() -> album(activity).getAdapter() != null && album(activity).getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // GDR clips first, newest first; the first one plays.
        assertEquals(LessonRegistActivity.MODE_GDR_NASMO, activity.currentMode());
        // Row 0 is the 7 Iron clip, whose movie swing2.mp4 is what plays first.
        assertEquals("7 Iron 140m", caption(album(activity), 0));
        assertEquals("Driver 230m", caption(album(activity), 1));
        waitUntil(player::isPlaying);
        assertEquals(server.base() + "media/swing2.mp4", activity.current_video_path);

        pickMode(activity, 1);
        waitUntil(() -> album(activity).getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LessonRegistActivity.MODE_GS_NASMO, activity.currentMode());
        assertEquals("Driver / 215m", caption(album(activity), 0));
        // The clip that plays is the one marked.
        assertEquals(View.VISIBLE, album(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_list_item_layout_selected).getVisibility());
        assertEquals(server.base() + "media/swing3.mp4", activity.current_video_path);

        pickMode(activity, 2);
        waitUntil(() -> LessonRegistActivity.MODE_LIBRARY.equals(activity.currentMode()) && album(activity).getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded video's ten seconds show as 00:10, and the path is the local file path
        // rather than a server URL.
        assertEquals("00:10", caption(album(activity), 0));
        assertEquals(recorded.getPath(), activity.current_video_path);
        waitUntil(player::isPlaying);
    }

    @Test
    public void pagesOnScrollAndDragsTheAlbumPanel() throws Exception {
        // 60 more GDR clips: the list comes in pages of 20.
        for (int id = 1101; id <= 1160; id++) {
            JsonObject clip = new JsonObject();
            for (String[] kv : new String[][]{{"source", "gdr"}, {"movie", "swing1.mp4"}, {"image", "swing1.jpg"}, {"clubNameDistance", "Driver " + id + "m"}}) {
                clip.addProperty(kv[0], kv[1]);
            }
            clip.addProperty("nasmoId", id);
            clip.addProperty("userNo", 1001);
            server.server().data().getAsJsonArray("nasmo").add(clip);
        }
        LessonRegistActivity activity = openFromLink();
        RecyclerView list = album(activity);
        // The first page fills the screen, and its visible end is near enough to ask for the next.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 40);
        list.scrollToPosition(39);
        waitUntil(() -> list.getAdapter().getItemCount() == 60);
        list.scrollToPosition(59);
        waitUntil(() -> list.getAdapter().getItemCount() == 62);
        list.scrollToPosition(61);
        shadowOf(Looper.getMainLooper()).idle();
        // Positions 0 to 59 run from id 1160 down to 1101, and the two original clips follow.
        assertEquals("Driver 1101m", caption(list, 59));
        assertEquals("7 Iron 140m", caption(list, 60));
        assertEquals("Driver 230m", caption(list, 61));

        // The album panel, dragged by its bar up to the top and back down under the player.
        View bar = activity.findViewById(R.id.album_layout_allView_indicator);
        FrameLayout panel = activity.findViewById(R.id.lesson_regist_layout_albumfragment_container);
        // The panel starts with a positive top margin, below the player; this middle value is what
        // a downward drag must restore.
        int middle = ((FrameLayout.LayoutParams) panel.getLayoutParams()).topMargin;
        assertTrue(middle > 0);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Coordinates are in window space because touch() dispatches through the activity's
        // window.
        float x = at[0] + bar.getWidth() / 2f, y = at[1] + bar.getHeight() / 2f;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_MOVE, x, y - 40);
        int dragged = ((FrameLayout.LayoutParams) panel.getLayoutParams()).topMargin;
        // While the finger is down, the margin follows the 40 px drag upward but does not yet
        // reach the top.
        assertTrue(dragged < middle && dragged > 0);
        // Releasing after an upward drag snaps the panel to a top margin of 0.
        touch(activity, MotionEvent.ACTION_UP, x, y - 80);
        waitUntil(() -> ((FrameLayout.LayoutParams) panel.getLayoutParams()).topMargin == 0);

        // The bar moved with the panel, so its position is read again before the downward drag.
        bar.getLocationInWindow(at);
        y = at[1] + bar.getHeight() / 2f;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_MOVE, x, y + 100);
        touch(activity, MotionEvent.ACTION_UP, x, y + 200);
        // Releasing after a downward drag snaps the panel back to the original middle margin.
        waitUntil(() -> ((FrameLayout.LayoutParams) panel.getLayoutParams()).topMargin == middle);
    }

    @Test
    public void nextWithAPickedClipOpensTheLessonToRegister() throws Exception {
        LessonRegistActivity activity = openFromLink();
        RecyclerView list = album(activity);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // On arrival the first clip is already marked as chosen.
        assertEquals(View.VISIBLE, first.findViewById(R.id.video_list_item_layout_selected).getVisibility());

        // The tapped clip (301) plays and is the one chosen.
        second.findViewById(R.id.video_list_item_layout).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.video_list_item_layout_selected).getVisibility());
        // Tapping another clip moves the mark, so only one row is ever marked.
        assertEquals(View.GONE, first.findViewById(R.id.video_list_item_layout_selected).getVisibility());
        String clip = server.base() + "media/swing1.mp4";
        assertEquals(clip, activity.current_video_path);
        VideoPlayerView player = activity.findViewById(R.id.player_view);
        waitUntil(player::isPlaying);

        activity.findViewById(R.id.lesson_regist_btn_next).performClick();
        // A server clip skips the trimmer: Next starts LessonActivity directly in register mode
        // with the clip's URL.
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(LessonActivity.getLESSON_REGIST(), lesson.getStringExtra(LessonActivity.getLESSON_MODE()));
        assertEquals(clip, lesson.getStringExtra(LessonActivity.getLESSON_VIDEO_PATH()));
        // The scheme extra carries the clip's type, nasmoId and thumbnail URL, parsed here with
        // the app's own DataUtil.schemeParser.
        HashMap<String, String> scheme = DataUtil.schemeParser(lesson.getStringExtra("scheme"));
        assertEquals(LessonRegistActivity.MODE_GDR_NASMO, scheme.get("type"));
        assertEquals("301", scheme.get("nasmoId"));
        assertEquals(server.base() + "media/swing1.jpg", scheme.get("nasmoThumbnailUrl"));
    }

    /** Picks the recorded video in library mode and goes Next, into the trimmer. */
    private TrimmerActivity trimRecordedVideo(LessonRegistActivity activity, File recorded) throws Exception {
        // Waits for the initial GDR list before switching mode, so the library load is the last
        // one applied.
        waitUntil(() -> album(activity).getAdapter() != null && album(activity).getAdapter().getItemCount() == 2);
        pickMode(activity, 2);
        waitUntil(() -> recorded.getPath().equals(activity.current_video_path));
        activity.findViewById(R.id.lesson_regist_btn_next).performClick();
        // A library video goes to the trimmer for a result, with the file path in the path extra.
        ShadowActivity.IntentForResult trim = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TrimmerActivity.class.getName(), trim.intent.getComponent().getClassName());
        assertEquals(recorded.getPath(), trim.intent.getStringExtra("path"));
        return Robolectric.buildActivity(TrimmerActivity.class, trim.intent).setup().get();
    }

    @Test
    public void aLibraryVideoIsTrimmedRotatedAndEncodedForTheLesson() throws Exception {
        File recorded = StartSupport.recordVideo(app);
        LessonRegistActivity activity = openFromLink();
        TrimmerActivity trimmer = trimRecordedVideo(activity, recorded);

        // The preview: all 10 seconds (the longest range) of the video are chosen.
        VideoPlayerView preview = trimmer.findViewById(R.id.video_loader);
        TextView range = trimmer.findViewById(R.id.textTimeSelection);
        // The range text reads 00:10 once the whole ten-second video is chosen.
        waitUntil(() -> "00:10".equals(range.getText().toString()));
        assertEquals(10000, preview.getPlayer().getDuration());

        // The left thumb dragged to a quarter: the range is 2.5 s to 10 s.
        RangeSeekBarView bar = trimmer.findViewById(R.id.timeLineBar);
        int thumb = bar.getThumbs().get(0).getWidthBitmap();
        // The track runs between the two thumbs, so a quarter lies one thumb width plus a quarter
        // of the remaining width in. With a 1000 px bar and 50 px thumbs, that is 50 + 900 / 4 =
        // 275 px, which maps to 10 s / 4 = 2.5 s.
        float quarter = thumb + (bar.getWidth() - 2 * thumb) / 4f;
        // The drag starts at the left thumb's centre so the bar takes it as a grab of that thumb.
        touch(bar, MotionEvent.ACTION_DOWN, thumb / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, quarter);
        touch(bar, MotionEvent.ACTION_UP, quarter);
        // Moving the left thumb seeks the preview to the new start, 2500 ms.
        assertEquals(2500, preview.getPlayer().getCurrentPosition());

        // A quarter turn.
        trimmer.findViewById(R.id.btRotation).performClick();
        // The rotation is applied to the surface view's parent, not to the surface itself.
        assertEquals(90f, ((View) preview.getVideoSurfaceView().getParent()).getRotation(), 0f);

        trimmer.findViewById(R.id.btSave).performClick();
        // Save shows a progress dialog that reaches 100 and is dismissed by the time the trimmer
        // finishes.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(trimmer::isFinishing);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());

        // The native library's ffmpeg runner logs the command line it ran.
        String command = ShadowLog.getLogsForTag("nasmo").get(0).msg;
        assertTrue(command, command.contains(" -i '" + recorded.getPath() + "' "));
        // transpose=1 in the filter chain goes with the 90° turn shown in the preview.
        assertTrue(command, command.contains(" -vf scale=320:trunc(ow/a/2)*2,transpose=1 "));
        assertEquals(2.5, Double.parseDouble(match(command, " -ss ([0-9.]+) ")), 0.01);
        // The start -ss is the left thumb's 2.5 s, and the length -t is the 10 s end minus that
        // start, 7.5 s.
        assertEquals(7.5, Double.parseDouble(match(command, " -t ([0-9.]+) ")), 0.01);
        // The output path is the quoted argument after -y at the very end of the command.
        String output = match(command, " -y '([^']+)'$");
        // The file holds the 7.5 s span.
        MediaMetadataRetriever encoded = new MediaMetadataRetriever();
        encoded.setDataSource(output);
        // The written file's duration must be within 100 ms of 7500, so it holds the trimmed span.
        assertEquals(7500, Long.parseLong(encoded.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), 100);

        // The encoded file comes back as the trimmer's result 3, and the lesson screen opens with it.
        assertEquals(TrimmerActivity.RESULT_TRIMMED, shadowOf(trimmer).getResultCode());
        Intent result = shadowOf(trimmer).getResultIntent();
        assertEquals(output, result.getData().getPath());
        assertTrue(new File(output).isFile());
        // The trimmer's intent is read again from the plain started-activity queue and passed as
        // the request this result answers.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), TrimmerActivity.RESULT_TRIMMED, result);
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(LessonActivity.getLESSON_REGIST(), lesson.getStringExtra(LessonActivity.getLESSON_MODE()));
        assertEquals(output, lesson.getStringExtra(LessonActivity.getLESSON_VIDEO_PATH()));
        // The lesson opened from a trimmed result is marked as a library video in its scheme.
        assertEquals(LessonRegistActivity.MODE_LIBRARY, DataUtil.schemeParser(lesson.getStringExtra("scheme")).get("type"));
    }

    @Test
    public void cancellingTheTrimmerKeepsTheChoice() throws Exception {
        File recorded = StartSupport.recordVideo(app);
        LessonRegistActivity activity = openFromLink();
        TrimmerActivity trimmer = trimRecordedVideo(activity, recorded);
        VideoPlayerView preview = trimmer.findViewById(R.id.video_loader);
        waitUntil(preview::isPlaying);

        trimmer.findViewById(R.id.btCancel).performClick();
        assertTrue(trimmer.isFinishing());
        // Cancelling stops the preview, finishes with RESULT_CANCELED and leaves no encode log.
        assertFalse(preview.isPlaying());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
        assertTrue(ShadowLog.getLogsForTag("nasmo").isEmpty());
        Intent trim = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(trim, Activity.RESULT_CANCELED, null);
        // A cancelled trim starts nothing further and keeps the library video as the current
        // choice.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(recorded.getPath(), activity.current_video_path);

        // The back key leaves the trimmer the same way.
        TrimmerActivity again = Robolectric.buildActivity(TrimmerActivity.class, trim).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // Passing the text as the failure message shows the whole command when the pattern is
        // missing; the regex must have one capture group.
        assertTrue(text, m.find());
        return m.group(1);
    }

    private static void touch(View view, int action, float x) {
        // Touches at the view's vertical centre, so only the horizontal position varies.
        GatewayTestSupport.touch(view, action, x, view.getHeight() / 2f);
    }

    private static void touch(LessonRegistActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the event is dispatched to the activity
        // so its own routing delivers it to the bar, and it is then recycled to the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
