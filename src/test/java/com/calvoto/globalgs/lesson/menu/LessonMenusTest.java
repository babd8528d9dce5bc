/*
 * Robolectric tests for the screens behind the lesson screen's pro menu: history, reference room
 * and shot data, plus the viewer that opens a reference attached to a reply. Each test first seeds
 * data through StubServer, either a golfer upload to lesson/update or a coach upload to
 * qna/update. It then opens a lesson from its link, taps a menu button and builds the activity
 * from the intent the tap recorded. Tests whose screens send a result back feed it to the lesson
 * screen with receiveResult. Server replies arrive asynchronously, so every check follows a
 * waitUntil on the view state it needs, and often a main-looper idle so posted UI work has run.
 * The only state carried between tests is the VoiceManager singleton, which tearDown stops.
 */
package com.calvoto.globalgs.lesson.menu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.lesson.LessonActivity;
import com.calvoto.globalgs.lesson.lesson.VoiceManager;
import com.calvoto.globalgs.lesson.menu.history.LessonHistoryActivity;
import com.calvoto.globalgs.lesson.menu.history.LessonHistoryAdapter;
import com.calvoto.globalgs.lesson.menu.reference.ReferenceItemActionActivity;
import com.calvoto.globalgs.lesson.menu.reference.ReferenceRoomActivity;
import com.calvoto.globalgs.lesson.menu.reference.ReferenceRoomData;
import com.calvoto.globalgs.lesson.menu.shotdata.ShotDataActivity;
import com.calvoto.globalgs.push.GateWayActivity;
import com.google.android.exoplayer2.ui.VideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;


import static com.calvoto.globalgs.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lesson screen's pro menu (history, reference room, shot data) and its reference rows (the
 * item viewer), against the stand-in server, signed in as the coach of golfer's lessons: each
 * lesson is opened from its link through the scheme gateway, and each screen from the lesson
 * screen's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonMenusTest {
    /**
     * The Robolectric application that signs in, holds the granted permissions, and records the
     * activities started from the gateway.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh server per test, so uploads made by one test never reach another.
     */
    @Rule
    public final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        // Mounts external storage and grants both storage permissions before any activity is
        // built, so every screen sees storage as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Signs in as the coach; every screen built afterwards asks the server as this user.
        server.signIn(app, "coach", "coach1234");
    }

    @After
    public void tearDown() {
        // VoiceManager is a process-wide singleton, so playback left running by the history test
        // would otherwise carry into the next test's isPlay checks.
        VoiceManager.getInstance().stop();
    }

    /** The golfer asks coach 501 about a clip, as the lesson upload does; the new lesson's lessonSeq. */
    private String askAbout(String type, String nasmoId, String movie, String... fields) throws Exception {
        // Builds the six fixed key/value pairs (12 strings), and copyOf pads the array with nulls
        // to make room for the caller's fields; arraycopy then fills that tail. For example,
        // askByVoiceOnGsClip passes 6 strings, giving 18 entries or 9 pairs, so fields must come
        // as key, value, key, value.
        String[] all = Arrays.copyOf(new String[]{"userNo", "1001", "proCode", "501", "shopSeq", "0", "type", type, "nasmoId", nasmoId,
                "nasmoUrl", "media/" + movie}, 12 + fields.length);
        System.arraycopy(fields, 0, all, 12, fields.length);
        // Logs in as the golfer with a separate token while the app stays signed in as the coach,
        // and reads lessonSeq from the JSON reply.
        return server.upload("lesson/update", server.login("golfer", "golf1234"), all).get("lessonSeq").getAsString();
    }

    /** A second question, by voice, on the GS clip 401, which the app names by its nasmoNo 9001. */
    private String askByVoiceOnGsClip() throws Exception {
        // voiceTime is in milliseconds: 3000 is what the history row later shows as 0:03.
        return askAbout("gs", "9001", "swing3.mp4", "qnaType", "v", "voiceUrl", "media/voice1.wav", "voiceTime", "3000");
    }

    /** Opens a lesson from its link, through the scheme gateway. */
    private LessonActivity lessonScreen(String lessonSeq) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("calvoto-gdr://open?view=lessonDetail&shopSeq=0&lessonSeq=" + lessonSeq));
        // The gateway only forwards the link, so it is built and destroyed at once; the intent it
        // started is read from the application's shadow.
        Robolectric.buildActivity(GateWayActivity.class, link).setup().destroy();
        LessonActivity lesson = start(LessonActivity.class, shadowOf(app).getNextStartedActivity());
        // The adapter is null until the lesson detail arrives, so both the null check and a
        // non-empty list are needed before rows can be read.
        waitUntil(() -> lesson.adapter != null && lesson.getAdpater().getItemCount() > 0);
        return lesson;
    }

    /** Taps a button of the lesson screen's pro menu; the intent it starts for a result. */
    private static Intent menu(LessonActivity lesson, int button) {
        // Returns the intent rather than a built activity, so callers can build the screen and
        // later hand the same intent to receiveResult as the request that a result answers.
        lesson.findViewById(button).performClick();
        return shadowOf(lesson).getNextStartedActivityForResult().intent;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the full create, start, resume and visible sequence, so the returned
        // activity is laid out and its requests have been sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The lesson screen's reply row, laid out. */
    private static View replyRow(LessonActivity lesson, int position) throws Exception {
        RecyclerView list = lesson.findViewById(R.id.lesson_recycler);
        // RecyclerView binds only rows near the visible range; scrolling first and then waiting
        // for the holder makes row() safe for positions off screen.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return row(list, position);
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException if the row is not laid out; callers either wait through
        // replyRow or read short lists whose rows all fit on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void historyShowsTheStudentAndPlaysAndPausesAVoiceQuestion() throws Exception {
        // The uploaded voice question is what gives the history its second question and its voice
        // row.
        askByVoiceOnGsClip();

        LessonActivity lesson = lessonScreen("1001");
        LessonHistoryActivity history = start(LessonHistoryActivity.class, menu(lesson, R.id.lesson_menu_btn_history));
        RecyclerView list = history.findViewById(R.id.lesson_history_recycler);
        // The name is filled by a separate reply from the list's, so the test waits for both, then
        // idles the looper so their posted updates have run.
        waitUntil(() -> list.getAdapter() != null && text(history, R.id.lesson_history_text_name).length() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Golfer Kim", text(history, R.id.lesson_history_text_name));
        assertEquals("2", text(history, R.id.lesson_history_text_lessoncount));
        assertEquals("2", text(history, R.id.lesson_history_text_replycount));
        ImageView avatar = history.findViewById(R.id.lesson_history_img_profile);
        // The profile image loads asynchronously into the default drawable's place; comparing
        // resource ids tells the loaded image apart from the placeholder.
        waitUntil(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.img_profile_default);
        // One day: its date, the voice question (newest first), the text question, the day's end.
        assertEquals(4, list.getAdapter().getItemCount());
        // The header date is formatted as yyyy.MM.dd and must match the day the test runs, because
        // the question was uploaded moments earlier.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
                ((TextView) row(list, 0).findViewById(R.id.lesson_history_cell_header_text_date)).getText().toString());
        assertEquals("0:03", ((TextView) row(list, 1).findViewById(R.id.lesson_history_text_voice_time)).getText().toString());
        assertEquals("My driver slices. What should I change?",
                ((TextView) row(list, 2).findViewById(R.id.lesson_history_cell_text)).getText().toString());
        assertEquals(LessonHistoryAdapter.LESSON_HISTORY_FOOTER, list.getAdapter().getItemViewType(3));

        // The button and the image are separate views of the same row: the button takes the tap,
        // and the image's selected state shows playing or paused.
        View play = row(list, 1).findViewById(R.id.lesson_history_cell_btn_voiceplay);
        ImageView playImage = row(list, 1).findViewById(R.id.lesson_history_cell_img_voiceplay);
        // Each tap toggles: the first starts playback and selects the image, the second pauses and
        // clears it, and the third starts again, leaving playback for tearDown to stop.
        play.performClick();
        assertTrue(VoiceManager.getInstance().isPlay());
        assertTrue(playImage.isSelected());
        play.performClick();
        assertFalse(VoiceManager.getInstance().isPlay());
        assertFalse(playImage.isSelected());
        play.performClick();
        assertTrue(VoiceManager.getInstance().isPlay());

        history.findViewById(R.id.lesson_history_btn_close).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void historyTheServerRefusesStillOpensWithAnEmptyList() throws Exception {
        // The coach (pro 501) asks for golfer's history with another pro: the server refuses, with no data.
        Intent intent = new Intent(app, LessonHistoryActivity.class).putExtra("proCode", "502").putExtra("userNo", "1001");
        // Built directly rather than from the menu, with a proCode other than the signed-in
        // coach's, so the server's refusal is the only answer.
        LessonHistoryActivity history = start(LessonHistoryActivity.class, intent);
        // The avatar is asked for after the profile and the list; wait for it, then let the answers in.
        ImageView avatar = history.findViewById(R.id.lesson_history_img_profile);
        waitUntil(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.img_profile_default);
        shadowOf(Looper.getMainLooper()).idle();

        // A refused request leaves the screen open, with no name and no adapter ever set, rather
        // than finishing it.
        assertFalse(history.isFinishing());
        assertEquals("", text(history, R.id.lesson_history_text_name));
        assertNull(((RecyclerView) history.findViewById(R.id.lesson_history_recycler)).getAdapter());
    }

    @Test
    public void referenceRoomPicksAnItemForTheReplyBeingWritten() throws Exception {
        LessonActivity lesson = lessonScreen("1001");
        Intent intent = menu(lesson, R.id.lesson_menu_btn_reference_room);
        ReferenceRoomActivity room = start(ReferenceRoomActivity.class, intent);
        RecyclerView strip = room.findViewById(R.id.referecenroom_recycler_horizon);
        waitUntil(() -> strip.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();

        // Shop 0's two items: an image and a video, unchecked; nothing to register yet.
        assertEquals(2, strip.getAdapter().getItemCount());
        // Each row's type mark is checked by the resource id the drawable was created from: the
        // image icon for row 0 and the video icon for row 1.
        assertEquals(R.drawable.ico_files_img, shadowOf(((ImageView) row(strip, 0).findViewById(R.id.referecenroom_horizon_img_typemark)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ico_files_video, shadowOf(((ImageView) row(strip, 1).findViewById(R.id.referecenroom_horizon_img_typemark)).getDrawable()).getCreatedFromResId());
        View check = row(strip, 0).findViewById(R.id.referecenroom_horizon_layout_check);
        // The check overlay stays hidden and the register button disabled until an item is picked.
        assertEquals(View.GONE, check.getVisibility());
        assertFalse(room.findViewById(R.id.referecenroom_btn_regist).isEnabled());

        // Tapping the main image both shows that row's check and enables registering.
        row(strip, 0).findViewById(R.id.referecenroom_horizon_img_main).performClick();
        assertEquals(View.VISIBLE, check.getVisibility());
        assertTrue(room.findViewById(R.id.referecenroom_btn_regist).isEnabled());

        // "View all": the grid of the same items, where the video is picked and registered.
        room.findViewById(R.id.referecenroom_btn_viewall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // View all swaps the summary layout for the grid layout within the same activity; no new
        // screen is started.
        assertEquals(View.GONE, room.findViewById(R.id.referecenroom_layout_summary).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.referecenroom_viewall_layout).getVisibility());
        RecyclerView grid = room.findViewById(R.id.referecenroom_viewall_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        row(grid, 1).findViewById(R.id.referecenroom_vertical_img_main).performClick();
        // Picking in the grid clears the strip's check, so the selection is shared across both
        // lists and holds at most one item.
        assertEquals(View.GONE, check.getVisibility());
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.referecenroom_vertical_layout_check).getVisibility());
        room.findViewById(R.id.referecenroom_viewall_cell_btn_regist).performClick();
        assertTrue(room.isFinishing());
        // Registering finishes with RESULT_OK and puts the picked item in the selectedData extra;
        // refSeq 12 is the video.
        assertEquals(Activity.RESULT_OK, shadowOf(room).getResultCode());
        Intent result = shadowOf(room).getResultIntent();
        ReferenceRoomData picked = (ReferenceRoomData) result.getSerializableExtra("selectedData");
        assertEquals("12", picked.refSeq);

        // The lesson screen takes the pick into the reply being written and shows it.
        shadowOf(lesson).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals("12", lesson.getRegistData().refSeq);
        assertEquals("mp4", lesson.getRegistData().refType);
        // The reply's refUrl is the server base followed by the item's media path.
        assertEquals(server.base() + "media/ref2.mp4", lesson.getRegistData().refUrl);
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.lesson_layout_FileImageLayout).getVisibility());

        // The grid's back and the strip's close leave without a pick.
        ReferenceRoomActivity again = start(ReferenceRoomActivity.class, intent);
        RecyclerView strip2 = again.findViewById(R.id.referecenroom_recycler_horizon);
        waitUntil(() -> strip2.getAdapter() != null);
        again.findViewById(R.id.referecenroom_btn_viewall).performClick();
        again.findViewById(R.id.referecenroom_viewall_cell_btn_back).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        ReferenceRoomActivity closed = start(ReferenceRoomActivity.class, intent);
        closed.findViewById(R.id.referecenroom_btn_close).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void referenceItemViewerShowsAnImageOrPlaysAVideo() throws Exception {
        // The coach answered with an image and a video of the reference room.
        for (String ref : new String[]{"11", "12"}) {
            // file.substring(5) strips the leading "ref1." or "ref2.", so refType is "jpg" or
            // "mp4".
            String file = ref.equals("11") ? "ref1.jpg" : "ref2.mp4";
            server.upload("qna/update", server.login("coach", "coach1234"), "userNo", "2001", "lessonSeq", "1001", "uploadType", "1", "qnaType", "tl",
                    "content", "See this.", "refSeq", ref, "refType", file.substring(5), "refUrl", server.base() + "media/" + file);
        }
        LessonActivity lesson = lessonScreen("1001");
        // Four rows once both coach replies are in; the taps below rely on the image reply at
        // position 2 and the video reply at position 3.
        waitUntil(() -> lesson.getAdpater().getItemCount() == 4);

        replyRow(lesson, 2).findViewById(R.id.lesson_replylist_cell_layout_file).performClick();
        // The viewer is started with a plain startActivity, not for a result, so it is read from
        // the plain started-activity queue.
        Intent image = shadowOf(lesson).getNextStartedActivity();
        assertEquals(ReferenceItemActionActivity.class.getName(), image.getComponent().getClassName());
        ReferenceItemActionActivity viewer = start(ReferenceItemActionActivity.class, image);
        ImageView photo = viewer.findViewById(R.id.reference_item_photoview);
        // The viewer shows either the photo view or the player, never both, chosen by the
        // reference's type.
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.player_view).getVisibility());
        // The image loads asynchronously, so the drawable is null at first.
        waitUntil(() -> photo.getDrawable() != null);

        String videoUrl = server.base() + "media/ref2.mp4";
        replyRow(lesson, 3).findViewById(R.id.lesson_replylist_cell_layout_file).performClick();
        ReferenceItemActionActivity player = start(ReferenceItemActionActivity.class, shadowOf(lesson).getNextStartedActivity());
        VideoPlayerView playerView = player.findViewById(R.id.player_view);
        assertEquals(View.VISIBLE, playerView.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.reference_item_photoview).getVisibility());
        waitUntil(playerView::isPlaying);
        // The clip's duration, 2000 ms, confirms the player loaded the media from refUrl.
        assertEquals(2000, playerView.getPlayer().getDuration());

        // The back bar (android:onClick="backButtonAction") leaves the viewer.
        ArrayList<View> back = new ArrayList<>();
        // The back bar is found by its text because it has no click listener in code, only the
        // layout's onClick.
        player.getWindow().getDecorView().findViewsWithText(back, player.getString(R.string.back), View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        assertTrue(player.isFinishing());
    }

    private ShotDataActivity shotData(LessonActivity lesson) throws Exception {
        ShotDataActivity shot = start(ShotDataActivity.class, menu(lesson, R.id.lesson_menu_btn_shotdata));
        RecyclerView cells = shot.findViewById(R.id.shotdata_recycler);
        // A lesson with no shot shows an alert instead of setting the adapter, so the wait accepts
        // either outcome.
        waitUntil(() -> cells.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return shot;
    }

    private static String cell(ShotDataActivity shot, int position, int id) {
        // Reads one TextView from a laid-out row of the shot data list; the row must already be
        // bound.
        return ((TextView) row(shot.findViewById(R.id.shotdata_recycler), position).findViewById(id)).getText().toString();
    }

    @Test
    public void shotDataShowsAGdrShotAndAGsShot() throws Exception {
        // Lesson 1001 is on the GDR clip 301: a full shot (shotFlag 1) in eight cells.
        ShotDataActivity gdr = shotData(lessonScreen("1001"));
        assertEquals("Driver", text(gdr, R.id.shotdata_text_club));
        assertEquals("230M", text(gdr, R.id.shotdata_text_distance));
        RecyclerView cells = gdr.findViewById(R.id.shotdata_recycler);
        // A full GDR shot fills eight key/value cells, which the test checks at positions 0, 1 and
        // 7.
        assertEquals(8, cells.getAdapter().getItemCount());
        assertEquals(gdr.getString(R.string.ball_speed), cell(gdr, 0, R.id.shotdata_cell_key));
        assertEquals("68", cell(gdr, 0, R.id.shotdata_cell_value));
        assertEquals(gdr.getString(R.string.carry_m), cell(gdr, 1, R.id.shotdata_cell_key));
        assertEquals("212", cell(gdr, 1, R.id.shotdata_cell_value));
        assertEquals(gdr.getString(R.string.sidespin_rpm), cell(gdr, 7, R.id.shotdata_cell_key));
        assertEquals("-300", cell(gdr, 7, R.id.shotdata_cell_value));

        // A lesson on the GS clip 401 (type "gs"): its club and ball flight, in one row.
        String lessonSeq = askByVoiceOnGsClip();
        ShotDataActivity gs = shotData(lessonScreen(lessonSeq));
        assertEquals("Driver", text(gs, R.id.shotdata_text_club));
        assertEquals("215M", text(gs, R.id.shotdata_text_distance));
        // A GS shot has only two cells: the club and the ball flight.
        assertEquals(2, ((RecyclerView) gs.findViewById(R.id.shotdata_recycler)).getAdapter().getItemCount());
        assertEquals(gs.getString(R.string.club), cell(gs, 0, R.id.shotdata_cell_key));
        // Values come from the app's own string arrays, so the expected text follows the current
        // resources rather than a fixed string.
        assertEquals(gs.getResources().getStringArray(R.array.clubType)[0], cell(gs, 0, R.id.shotdata_cell_value));
        assertEquals(gs.getString(R.string.ball_flight), cell(gs, 1, R.id.shotdata_cell_key));
        assertEquals(gs.getResources().getStringArray(R.array.ballFlight)[1], cell(gs, 1, R.id.shotdata_cell_value));

        gs.findViewById(R.id.shotdata_btn_close).performClick();
        assertTrue(gs.isFinishing());
    }

    @Test
    public void aShotWithoutDataShowsItsAlertAndCloses() throws Exception {
        // A lesson on the GDR clip 302, which recorded no shot.
        String lessonSeq = askAbout("gdr", "302", "swing2.mp4", "content", "And my irons?");
        ShotDataActivity shot = shotData(lessonScreen(lessonSeq));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        // The alert's message is the no_shot_data string, and the list never gets an adapter.
        assertEquals(shot.getString(R.string.no_shot_data), shadowOf(alert).getMessage().toString());
        assertNull(((RecyclerView) shot.findViewById(R.id.shotdata_recycler)).getAdapter());
        // Its positive button both dismisses the alert and finishes the screen, once the looper
        // has run the posted work.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertTrue(shot.isFinishing());
    }
}
