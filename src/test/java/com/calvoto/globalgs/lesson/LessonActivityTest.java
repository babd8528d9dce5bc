/*
 * Robolectric tests drive the lesson screen end to end against a local HTTP server rule. Each test
 * signs in as the golfer or the coach, then opens the screen in one of two ways: through the
 * scheme gateway for detail mode, or directly with a regist intent. It then works the views and
 * checks both what the screen shows and what the server now holds, using direct API GETs. Every
 * send follows one fixed order: the screen starts the upload service, the test builds and starts
 * that service as the system would, then waits until the screen stops it and destroys it. The open
 * helpers set the controller and activity fields that the other helpers use and that tearDown
 * closes. Work that runs off the main thread is awaited by polling with waitUntil.
 */
package com.calvoto.globalgs.lesson;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.db.data.VideoLinkDataBase;
import com.calvoto.globalgs.db.data.VideoLinkMetaDBData;
import com.calvoto.globalgs.lesson.lesson.regist.LessonRegistActivity;
import com.calvoto.globalgs.lesson.lesson.reply.LessonReplyData;
import com.calvoto.globalgs.lesson.menu.reference.ReferenceRoomActivity;
import com.calvoto.globalgs.lesson.menu.reference.ReferenceRoomData;
import com.calvoto.globalgs.lesson.recvoice.VoiceRecdingDialog;
import com.calvoto.globalgs.manager.LinkUrlManager;
import com.calvoto.globalgs.push.GateWayActivity;
import com.calvoto.globalgs.service.FileUplaodService;
import com.calvoto.globalgs.ultron.CustomUltronWebActivity;
import com.calvoto.globalgs.ultron.constants.TempFilePath;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.nasmo.player.NasmoPlayerFragment;
import com.calvoto.nasmo.player.manager.PlaybackManager;
import com.calvoto.ultronmodule.PluginManager;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.WebViewInitData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.calvoto.globalgs.GatewayTestSupport.touch;
import static com.calvoto.globalgs.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lesson screen (LessonActivity) against the stand-in server: lesson 1001 of golfer (1001) with
 * coach (2001, pro), the question 1002 and coach's voice-and-pin reply 1003.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonActivityTest {
    /**
     * The Robolectric application: its shadow grants permissions and queues the activities and
     * services the screen starts or stops, which the helpers pop one by one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit sets this rule up and tears it down around each test; base() is the prefix for every
     * API, media and page URL used here.
     */
    @Rule
    public final StubServer server = new StubServer();
    /**
     * Set only by openDetail or openRegist, so it stays null in a test that never opens the
     * screen; tearDown checks for that.
     */
    private ActivityController<LessonActivity> controller;
    private LessonActivity activity;

    @Before
    public void setUp() {
        // Marks external storage as mounted, so the screen's storage checks pass for temp
        // recordings and captured pins.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted before any screen opens, so no runtime permission request stops recording or
        // file access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Walks the screen through the rest of its lifecycle in the platform's order. Tests that
        // reopen the screen have already destroyed their first controller and replaced it, so only
        // the latest one is closed here.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Opens a lesson as its push or web link does, through the scheme gateway. */
    private void openDetail(String lessonSeq) throws Exception {
        // The same scheme URL a push or web link carries; the gateway reads view, shopSeq and
        // lessonSeq from its query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("calvoto-gdr://open?view=lessonDetail&shopSeq=0&lessonSeq=" + lessonSeq));
        // The gateway only forwards the link, so it is created, resumed and destroyed at once;
        // only the intent it started matters.
        Robolectric.buildActivity(GateWayActivity.class, link).setup().destroy();
        // Pops the oldest started intent from the application's queue; here that is the one the
        // gateway launched.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, which begins loading the lesson.
        controller = Robolectric.buildActivity(LessonActivity.class, intent).setup();
        activity = controller.get();
        // The adapter gets rows only after the server answers; the first row is the lesson's
        // question, so one row is enough to go on.
        waitUntil(() -> activity.adapter != null && activity.getAdpater().getItemCount() > 0);
    }

    /** Opens the lesson screen in regist mode as the video chooser (LessonRegistActivity) does, with GDR clip 302. */
    private void openRegist() throws Exception {
        // The clip is served by the test server, so the player and the upload both read real
        // bytes.
        String video = server.base() + "media/swing2.mp4";
        Intent intent = new Intent(app, LessonActivity.class);
        intent.putExtra("path", video);
        // The mode extra picks regist mode; the scheme carries the same query a chooser link
        // would, ending with nasmoId 302.
        intent.putExtra(LessonActivity.getLESSON_MODE(), LessonActivity.getLESSON_REGIST());
        intent.putExtra("scheme", "calvoto-gdr://open?view=lessonRegist&userNo=1001&shopSeq=0&proCode=501&productSeq=7&orderSeq=8"
                + "&type=" + LessonRegistActivity.MODE_GDR_NASMO + "&path=" + video + "&nasmoThumbnailUrl=" + server.base() + "media/swing2.jpg&nasmoId=302");
        controller = Robolectric.buildActivity(LessonActivity.class, intent).setup();
        activity = controller.get();
        // A lesson that is not yet registered has no rows, so only the adapter's creation is
        // awaited.
        waitUntil(() -> activity.adapter != null);
    }

    private void playerLoaded() throws Exception {
        // The loading group goes away once the player has loaded the clip; the null check covers
        // the time before the player's layout is inflated.
        waitUntil(() -> view(R.id.group_loading) != null && view(R.id.group_loading).getVisibility() == View.GONE);
    }

    /** The frame the lesson player shows. */
    private int frame() throws Exception {
        // The local name shadows the controller field; it is the Field for the fragment's private
        // mController, read by reflection to get the playback manager's current frame index.
        Field controller = NasmoPlayerFragment.class.getDeclaredField("mController");
        controller.setAccessible(true);
        return ((PlaybackManager) controller.get(activity.nasmoFragment)).getFrameIndex();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** The reply list's row, laid out. */
    private View row(int position) throws Exception {
        // Scrolling first makes the RecyclerView bind a holder for the position; until layout runs
        // the lookup returns null, hence the wait.
        RecyclerView list = activity.findViewById(R.id.lesson_recycler);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private LessonReplyData last() {
        // The last row of the adapter; callers use it only after at least one row has loaded.
        return activity.getAdpater().getData(activity.getAdpater().getItemCount() - 1);
    }

    private AlertDialog dialog() {
        // Idles the main looper first, so a dialog posted by a click is showing before the latest
        // one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for an alert with this title or message. */
    private void waitForAlert(int text) throws Exception {
        String expected = app.getString(text);
        // The awaited text may be an alert's message or its title, so both are compared;
        // String.valueOf turns a missing one into "null" rather than throwing.
        waitUntil(() -> dialog() != null && (expected.equals(String.valueOf(shadowOf(dialog()).getMessage()))
                || expected.equals(String.valueOf(shadowOf(dialog()).getTitle()))));
    }

    /** Presses the alert's OK; its listener runs from the main looper. */
    private void confirm() {
        // Runs the positive button's click listener on the currently shown alert.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's part: runs the upload service the screen started. */
    private ServiceController<FileUplaodService> uploadService() throws Exception {
        // A one-slot array lets the lambda keep the popped intent. Each poll pops one started
        // service, so services started before the upload service are skipped.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && started[0].getComponent().getClassName().equals(FileUplaodService.class.getName()));
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with no flags and
        // start id 1, as the system would for the first start.
        return Robolectric.buildService(FileUplaodService.class, started[0]).create().startCommand(0, 1);
    }

    /** The system's part: once the screen stops the upload service, it goes. */
    private void whenStopped(ServiceController<FileUplaodService> service) throws Exception {
        // Pops stopped-service intents until the upload service's appears; only then has the
        // screen finished with the upload.
        waitUntil(() -> {
            Intent stopped = shadowOf(app).getNextStoppedService();
            return stopped != null && stopped.getComponent().getClassName().equals(FileUplaodService.class.getName());
        });
        // Destroying the service after the stop stands for the system tearing it down, which ends
        // its part in the test.
        service.destroy();
    }

    /** Types a reply and sends it; returns when the upload has come back. */
    private void send(String text) throws Exception {
        ((EditText) view(R.id.lesson_edit_contents)).setText(text);
        // The upload button starts the upload service; the two helpers run it and wait until the
        // screen stops it, so the reply's result is in place on return.
        view(R.id.lesson_btn_upload).performClick();
        whenStopped(uploadService());
    }

    /** A GET of the app's API as the signed-in user, for what the server now holds. */
    private JsonObject api(String call) throws Exception {
        // The GZ_SESSION_ID header carries the session that signIn stored, so the server answers
        // as that user.
        Request request = new Request.Builder().url(server.base() + "apps/newgdr/" + call).header("GZ_SESSION_ID", Auth.getGZSessionID(app)).build();
        // Try-with-resources closes the response and its body after the JSON is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    private JsonArray replies(String userNo, String lessonSeq) throws Exception {
        // A page size of 50 holds every reply these tests create; the list comes back in the
        // "entitys" array.
        return api("qna/list?size=50&endQnaSeq=0&userNo=" + userNo + "&lessonSeq=" + lessonSeq).getAsJsonArray("entitys");
    }

    /**
     * A plain GET with no session header, used to compare uploaded media with what the screen
     * sent.
     */
    private byte[] fetch(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    private void postReply(String userNo, String content) throws Exception {
        // Adds a text reply to lesson 1001 straight through the server as the given user, so the
        // screen loads it as existing data when it opens.
        server.upload("qna/update", Auth.getGZSessionID(app), "userNo", userNo, "lessonSeq", "1001", "uploadType", "1", "qnaType", "t", "content", content);
    }

    @Test
    public void detailModeShowsThePlayerItsPinsThePagedRepliesAndTheProMenu() throws Exception {
        server.signIn(app, "coach", "coach1234");
        // Ten tips plus the question and the seeded voice reply give the 12 rows checked below.
        for (int i = 1; i <= 10; i++) postReply("2001", "Tip " + i);
        openDetail("1001");

        playerLoaded();
        // The clip has 300 frames; the seek check below depends on this number.
        assertEquals(300, activity.nasmoFragment.getVideoInfo().getFrameCount());
        // The pin of the seeded voice reply sits on the pin bar, its frame index as its id.
        assertNotNull(view(R.id.pinToFixBar).findViewById(120));
        // A touch three quarters along the seek bar takes the player to that frame.
        View seek = view(R.id.nasmo_seek);
        // Touches are sent in window coordinates, so the seek bar's left edge in the window is
        // read first.
        int[] at = new int[2];
        seek.getLocationInWindow(at);
        // A down then up at 0.75 of the width; with 300 frames that is about frame 225, and the
        // check allows 15 frames either way for rounding between position and frame.
        touch(seek, MotionEvent.ACTION_DOWN, at[0] + seek.getWidth() * 0.75f, at[1]);
        touch(seek, MotionEvent.ACTION_UP, at[0] + seek.getWidth() * 0.75f, at[1]);
        waitUntil(() -> Math.abs(frame() - 225) < 15);

        // The first page holds ten replies; the rest come as the list reaches its end.
        waitUntil(() -> activity.getAdpater().getItemCount() >= 10);
        // Scrolling to the last loaded row reaches the list's end, which makes the screen fetch
        // the next page.
        row(activity.getAdpater().getItemCount() - 1);
        // 12 rows is the question, the voice reply and the ten tips; collecting their qnaSeq
        // values into a set shows the second page added no duplicates.
        waitUntil(() -> activity.getAdpater().getItemCount() == 12);
        Set<String> seqs = new LinkedHashSet<>();
        for (int i = 0; i < 12; i++) seqs.add(activity.getAdpater().getData(i).qnaSeq);
        assertEquals(12, seqs.size());
        // The question comes first and the newest tip last, so the list runs from oldest to newest
        // across both pages.
        assertEquals("My driver slices. What should I change?", activity.getAdpater().getData(0).content);
        assertEquals("Tip 10", last().content);

        // The pro's menu: the video may be requested, the clip has shot data.
        assertEquals(View.VISIBLE, view(R.id.lesson_menu).getVisibility());
        // A pro viewing the lesson gets the edit button and not the more button that the student
        // sees.
        assertEquals(View.VISIBLE, view(R.id.lesson_btn_edit).getVisibility());
        assertEquals(View.GONE, view(R.id.lesson_btn_more).getVisibility());
        // The request button is enabled and carries the request label, because the video has not
        // been requested yet.
        assertTrue(view(R.id.lesson_menu_btn_requestRepublic).isEnabled());
        assertEquals(app.getString(R.string.request_showing_the_video), ((TextView) view(R.id.lesson_menu_text_requestRepublic)).getText().toString());
        assertTrue(view(R.id.lesson_menu_btn_shotdata).isEnabled());
    }

    @Test
    public void registModePostsTheLessonWithProgressCancelAndRetryThenTurnsIntoDetailMode() throws Exception {
        server.signIn(app, "golfer", "golf1234");
        openRegist();
        // In regist mode the input guide shows until the lesson has been registered.
        assertEquals(View.VISIBLE, view(R.id.lesson_layout_input_guide).getVisibility());
        ((EditText) view(R.id.lesson_edit_contents)).setText("Please check my iron swing.");
        // The button is enabled once the text has been entered.
        assertTrue(view(R.id.lesson_btn_upload).isEnabled());

        // The server cannot be reached: the screen offers to send again.
        String uploadUrl = GDRURL.LESSON_RESIST;
        // Port 0 binds a free port; closing the socket at the end of the block leaves nothing
        // listening there, so the upload's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            GDRURL.LESSON_RESIST = "http://127.0.0.1:" + closed.getLocalPort() + "/apps/media/lesson/update";
        }
        // The failed upload still goes through the service; after the screen stops it, it shows
        // the fail-to-send alert with a retry button.
        view(R.id.lesson_btn_upload).performClick();
        ServiceController<FileUplaodService> service = uploadService();
        whenStopped(service);
        AlertDialog retry = dialog();
        assertTrue(shadowOf(retry).getMessage().toString().startsWith(app.getString(R.string.fail_to_send)));

        // Sent again; while the server has not answered, the progress panel shows, and it is cancelled.
        GDRURL.LESSON_RESIST = uploadUrl;
        // For as long as this block owns the monitor of server.server(), the upload gets no
        // answer, which leaves time to see the progress panel and cancel it.
        synchronized (server.server()) {
            retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            service = uploadService();
            waitUntil(() -> view(R.id.lesson_regist_upload_container).getVisibility() == View.VISIBLE);
            ((ViewGroup) view(R.id.lesson_regist_upload_progress)).findViewById(R.id.feed_fragment_image_upload_cancel).performClick();
            // Cancelling makes the screen stop the service before the server answers; the lock is
            // released only after that.
            whenStopped(service);
        }
        assertEquals(View.GONE, view(R.id.lesson_regist_upload_container).getVisibility());
        // A cancelled upload hides the panel, shows the upload-stopped alert and keeps the screen
        // in regist mode with its guide.
        assertEquals(app.getString(R.string.video_upload_stopped), shadowOf(dialog()).getMessage().toString());
        assertEquals(View.VISIBLE, view(R.id.lesson_layout_input_guide).getVisibility());

        // Sent once more, it goes through and the screen turns into the lesson's detail view.
        ((EditText) view(R.id.lesson_edit_contents)).append(" Thanks!");
        // Held only while the panel is awaited. whenStopped runs after the block, because the
        // upload cannot finish while this thread holds the server's monitor.
        synchronized (server.server()) {
            view(R.id.lesson_btn_upload).performClick();
            service = uploadService();
            waitUntil(() -> view(R.id.lesson_regist_upload_container).getVisibility() == View.VISIBLE);
        }
        whenStopped(service);
        assertEquals(View.GONE, view(R.id.lesson_regist_upload_container).getVisibility());
        // A finished registration shows a toast and switches the same activity to detail mode,
        // with no new activity started.
        assertEquals(app.getString(R.string.lesson_has_registered), ShadowToast.getTextOfLatestToast());
        assertEquals(LessonActivity.getLESSON_DETAIL(), activity.getCurrent_lesson_mode());
        assertEquals(View.GONE, view(R.id.lesson_layout_input_guide).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lesson_btn_more).getVisibility());
        // The lesson's own text becomes the single row, including the text appended before the
        // third send.
        assertEquals(1, activity.getAdpater().getItemCount());
        assertEquals("Please check my iron swing. Thanks!", activity.getAdpater().getData(0).content);
        // The lessonSeq the server gave the new lesson is read from the screen's regist data and
        // used to query the server.
        JsonObject lesson = api("lesson/detail?userNo=1001&lessonSeq=" + activity.getRegistData().lessonSeq).getAsJsonObject("entity");
        assertEquals("gdr", lesson.get("type").getAsString());
        // The server stored the GDR type and clip 302 from the scheme, so both parameters made it
        // through the upload.
        assertEquals("302", lesson.get("nasmoId").getAsString());
        assertEquals("Please check my iron swing. Thanks!", lesson.get("content").getAsString());
        // What is sent next is a reply to the new lesson.
        send("Here is another angle.");
        assertEquals(2, activity.getAdpater().getItemCount());
        // On the server, index 0 is the lesson's own text and index 1 is the reply just sent.
        assertEquals("Here is another angle.", replies("1001", activity.getRegistData().lessonSeq).get(1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aTextReplyIsSentAndListed() throws Exception {
        server.signIn(app, "coach", "coach1234");
        openDetail("1001");
        // Two rows: the question and the seeded voice reply.
        waitUntil(() -> activity.getAdpater().getItemCount() == 2);

        send("Turn your shoulders further.");
        assertEquals(3, activity.getAdpater().getItemCount());
        assertEquals("Turn your shoulders further.", last().content);
        assertEquals("t", last().qnaType);
        // A sent reply empties the input field.
        assertEquals("", ((EditText) view(R.id.lesson_edit_contents)).getText().toString());
        // Index 2 follows the question and the voice reply; the qnaSeq match shows the row the
        // screen added is the one the server stored.
        JsonObject stored = replies("2001", "1001").get(2).getAsJsonObject();
        assertEquals(last().qnaSeq, stored.get("qnaSeq").getAsString());
        assertEquals("Turn your shoulders further.", stored.get("content").getAsString());
    }

    @Test
    public void aVoiceReplyIsRecordedPlayedBackAndSentWithItsLength() throws Exception {
        server.signIn(app, "coach", "coach1234");
        openDetail("1001");
        waitUntil(() -> activity.getAdpater().getItemCount() == 2);
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created from here on, so the playback one can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Frames run only as the test moves the clock: with the Choreographer free, an idle runs an
        // animation's frames through and moves the clock on by them, as far as the player's
        // background loading has got, so the recording would last longer than the test waits.
        ShadowChoreographer.setPaused(true);

        // The voice button opens the recording dialog; one action button records, stops, plays and
        // stops again on successive clicks.
        view(R.id.lesson_btn_voice_rec).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        assertTrue(recorder instanceof VoiceRecdingDialog);
        View action = recorder.findViewById(R.id.btn_recoding_action);
        action.performClick();
        // Moves the main looper's clock on by 500 ms between start and stop; this length comes
        // back below as the reply's voiceTime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        action.performClick();
        assertEquals(app.getString(R.string.stopped_the_recording), ShadowToast.getTextOfLatestToast());
        // Played back from the recorded file.
        action.performClick();
        assertEquals(1, players.size());
        // Takes the first file in the temp directory, which relies on the recording being the only
        // file there.
        File recording = new File(TempFilePath.getTempFilePath(app)).listFiles()[0];
        assertEquals(DataSource.toDataSource(recording.getPath()), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());
        action.performClick();
        // The fourth click stops playback and releases the player, which leaves it in the END
        // state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        recorder.findViewById(R.id.voice_recoding_dialog_btn_regist).performClick();
        whenStopped(uploadService());
        // The dialog closes once the upload is done, and the voice reply is added as the third
        // row.
        assertFalse(recorder.isShowing());
        assertEquals(3, activity.getAdpater().getItemCount());
        assertEquals("v", last().qnaType);
        // Half a second recorded, as long as the recording lasted.
        assertEquals("500", last().voiceTime);
        // The uploaded voice file must match the recorded file byte for byte.
        assertArrayEquals(Files.readAllBytes(recording.toPath()), fetch(last().voiceUrl));
    }

    @Test
    public void aPinDrawnInEditModeIsCapturedAndSentWithTheReply() throws Exception {
        server.signIn(app, "coach", "coach1234");
        openDetail("1001");
        playerLoaded();

        // Edit mode shows the drawing tools in place of the reply list.
        view(R.id.lesson_btn_edit).performClick();
        assertEquals(View.VISIBLE, view(R.id.tools).getVisibility());
        assertEquals(View.GONE, view(R.id.lesson_recycler).getVisibility());
        // Drawing a line gives the capture something to save, which enables the complete button.
        view(R.id.btn_line).performClick();
        assertTrue(view(R.id.btn_lesson_complete).isEnabled());
        view(R.id.btn_lesson_complete).performClick();
        assertEquals(app.getString(R.string.do_you_want_to_save_your_lesson_data), shadowOf(dialog()).getMessage().toString());
        // Confirming saves the drawing as a pin and leaves edit mode.
        confirm();

        // Back in the box, the captured pin waits in the input area and marks its frame on the bar.
        assertEquals(View.VISIBLE, view(R.id.lesson_recycler).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lesson_layout_pinImageLayout).getVisibility());
        // pinTime holds the frame index as a string; the pin bar uses that frame index as its
        // marker's view id.
        String frame = activity.getRegistData().pinTime;
        assertNotNull(view(R.id.pinToFixBar).findViewById(Integer.parseInt(frame)));

        send("Keep this line.");
        // "tp" is the type the screen gives a text reply sent with a pin.
        assertEquals("tp", last().qnaType);
        assertEquals(frame, last().pinTime);
        // Once sent, the pin leaves the input area.
        assertEquals(View.GONE, view(R.id.lesson_layout_pinImageLayout).getVisibility());
        // The thumbnail is the frame (the clip's 64x64) with the drawing over it.
        byte[] thumbnail = fetch(last().pinThumbnailUrl);
        Bitmap image = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        // The uploaded thumbnail has the clip's frame size, 64 by 64.
        assertEquals(64, image.getWidth());
        assertEquals(64, image.getHeight());
        assertTrue(fetch(last().pinUrl).length > 0);
    }

    @Test
    public void aReferenceChosenInTheReferenceRoomIsSentWithTheReply() throws Exception {
        server.signIn(app, "coach", "coach1234");
        openDetail("1001");
        waitUntil(() -> activity.getAdpater().getItemCount() == 2);

        view(R.id.lesson_menu_btn_reference_room).performClick();
        // The reference room is started for a result; its shopSeq "0" comes from the gateway link.
        Intent room = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReferenceRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("0", room.getStringExtra("shopSeq"));
        // The reference room hands back the item picked from the shop's list.
        ReferenceRoomData picked = new Gson().fromJson(api("shop/referenceroom/list?shopSeq=0").getAsJsonArray("entitys").get(0), ReferenceRoomData.class);
        // Hands the result back through onActivityResult, as the reference room would when an item
        // is picked.
        shadowOf(activity).receiveResult(room, Activity.RESULT_OK, new Intent().putExtra("selectedData", picked));
        // The picked reference waits in the input area until the reply is sent.
        assertEquals(View.VISIBLE, view(R.id.lesson_layout_FileImageLayout).getVisibility());

        send("Compare your grip with this.");
        // "tl" is the type the screen gives a text reply sent with a reference; refSeq 11 is the
        // first listed item's.
        assertEquals("tl", last().qnaType);
        assertEquals("11", last().refSeq);
        assertEquals(picked.refUrl, last().refUrl);
        assertEquals(View.GONE, view(R.id.lesson_layout_FileImageLayout).getVisibility());
        // The new third row shows its reference in the file layout.
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.lesson_replylist_cell_layout_file).getVisibility());
    }

    @Test
    public void oneOwnReplyIsModifiedAndThenDeleted() throws Exception {
        server.signIn(app, "coach", "coach1234");
        postReply("2001", "Grip it softer.");
        openDetail("1001");
        waitUntil(() -> activity.getAdpater().getItemCount() == 3);

        // A long click on the coach's own reply opens a menu whose items are modify at 0 and
        // delete at 1.
        row(2).performLongClick();
        assertEquals(app.getString(R.string.modify), shadowOf(dialog()).getItems()[0].toString());
        shadowOf(dialog()).clickOnItem(0);
        // Choosing modify puts the reply's text back into the input field.
        assertEquals("Grip it softer.", ((EditText) view(R.id.lesson_edit_contents)).getText().toString());
        send("Grip it much softer.");
        // The count stays at 3, so the edit replaced the row rather than adding one.
        assertEquals(3, activity.getAdpater().getItemCount());
        assertEquals("Grip it much softer.", last().content);
        assertEquals("Grip it much softer.", replies("2001", "1001").get(2).getAsJsonObject().get("content").getAsString());

        row(2).performLongClick();
        shadowOf(dialog()).clickOnItem(1);
        // Delete removes the row once the server answers, then shows the deleted toast.
        waitUntil(() -> activity.getAdpater().getItemCount() == 2);
        assertEquals(app.getString(R.string.comments_have_been_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(2, replies("2001", "1001").size());
    }

    @Test
    public void theStudentDeletesAnAnsweredLessonButNotOneInProgress() throws Exception {
        server.signIn(app, "golfer", "golf1234");
        // A second lesson posted straight to the server for clip 301; its lessonSeq comes from the
        // response.
        String pending = server.upload("lesson/update", Auth.getGZSessionID(app), "userNo", "1001", "type", "gdr", "proCode", "501", "shopSeq", "0", "nasmoId", "301",
                "nasmoUrl", "media/swing1.mp4", "uploadType", "1", "qnaType", "t", "content", "Is my grip right?").get("lessonSeq").getAsString();
        openDetail(pending);
        view(R.id.lesson_btn_more).performClick();
        // The student's more menu has delete as its first item.
        assertEquals(app.getString(R.string.delete_item), shadowOf(dialog()).getItems()[0].toString());
        shadowOf(dialog()).clickOnItem(0);
        // The server refuses to delete the pending lesson; the screen shows the in-progress alert
        // and stays open.
        waitForAlert(R.string.lesson_request_is_in_progress);
        assertFalse(activity.isFinishing());
        // Destroyed here so the next open starts a fresh screen; tearDown then closes the second
        // controller.
        controller.pause().stop().destroy();

        openDetail("1001");
        view(R.id.lesson_btn_more).performClick();
        shadowOf(dialog()).clickOnItem(0);
        // Deleting lesson 1001 succeeds; confirming the alert finishes the screen.
        waitForAlert(R.string.the_lesson_has_removed);
        confirm();
        assertTrue(activity.isFinishing());
        // The deleted lesson now answers 404, while the pending one still answers with code "1".
        assertEquals("404", api("lesson/detail?userNo=1001&lessonSeq=1001").get("code").getAsString());
        assertEquals("1", api("lesson/detail?userNo=1001&lessonSeq=" + pending).get("code").getAsString());
    }

    @Test
    public void theStudentKeepsTheMoreButtonAfterFullScreen() throws Exception {
        server.signIn(app, "golfer", "golf1234");
        openDetail("1001");
        assertEquals(View.VISIBLE, view(R.id.lesson_btn_more).getVisibility());

        // The player's zoom button takes the player to full screen; the back key brings it back.
        view(R.id.btn_zoom).performClick();
        // Full screen hides the reply list and the more button.
        assertEquals(View.GONE, view(R.id.lesson_recycler).getVisibility());
        assertEquals(View.GONE, view(R.id.lesson_btn_more).getVisibility());
        // The back key leaves full screen rather than finishing the activity, and brings the more
        // button back.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.lesson_recycler).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lesson_btn_more).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theProRequestsTheVideoBeShown() throws Exception {
        server.signIn(app, "coach", "coach1234");
        openDetail("1001");
        // The screen enables the request button only after the lesson's details have loaded.
        waitUntil(() -> view(R.id.lesson_menu_btn_requestRepublic).isEnabled());

        view(R.id.lesson_menu_btn_requestRepublic).performClick();
        waitForAlert(R.string.lesson_opening_has_been_requested);
        // After a request the button is disabled and its label turns to requesting, so the same
        // request cannot be sent twice.
        assertFalse(view(R.id.lesson_menu_btn_requestRepublic).isEnabled());
        assertEquals(app.getString(R.string.requesting), ((TextView) view(R.id.lesson_menu_text_requestRepublic)).getText().toString());
        // The server stored openReqStatus "4" for the lesson.
        assertEquals("4", api("lesson/detail?userNo=2001&lessonSeq=1001").getAsJsonObject("entity").get("openReqStatus").getAsString());
    }

    @Test
    public void aVoiceReplyPlaysToItsEnd() throws Exception {
        server.signIn(app, "golfer", "golf1234");
        openDetail("1001");
        waitUntil(() -> activity.getAdpater().getItemCount() == 2);
        // Row 1 is the seeded voice reply; its URL is what the player should be given.
        String voice = activity.getAdpater().getData(1).voiceUrl;
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        View row = row(1);
        ImageView state = row.findViewById(R.id.lesson_replylist_cell_img_voiceplay);
        // The row shows the seeded reply's length as minutes and seconds.
        assertEquals("0:01", ((TextView) row.findViewById(R.id.lesson_replylist_cell_text_voice_time)).getText().toString());
        row.findViewById(R.id.lesson_replylist_cell_btn_voiceplay).performClick();
        assertEquals(DataSource.toDataSource(voice), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());
        // The play image is selected while playing; waiting for it to clear shows that the end of
        // playback resets the row.
        assertTrue(state.isSelected());
        waitUntil(() -> !state.isSelected());
    }

    @Test
    public void aLinkInAReplyGetsAPreviewCardKeptInTheDatabaseAndOpensASubPage() throws Exception {
        // Starts from no cached previews, so this test's preview has to be fetched and stored.
        freshProcess();
        server.signIn(app, "coach", "coach1234");
        // The link points at the server's preview page, which supplies the title, description and
        // image checked below.
        String link = server.base() + "pages/preview?from=youtu.be";
        postReply("2001", "Watch this drill: " + link);
        openDetail("1001");
        waitUntil(() -> activity.getAdpater().getItemCount() == 3);

        View row = row(2);
        TextView title = row.findViewById(R.id.lesson_replylist_cell_text_videoLink_title);
        // The preview is fetched in the background, so the title is awaited before the other
        // fields are read.
        waitUntil(() -> "Driver swing drill".equals(title.getText().toString()));
        assertEquals("Three steps to a smoother driver swing.", ((TextView) row.findViewById(R.id.lesson_replylist_cell_text_videoLink_desc)).getText().toString());
        // The card shows only the link's host.
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.lesson_replylist_cell_text_videoLink_url)).getText().toString());
        // The preloading image hides once the preview has been filled in.
        assertEquals(View.GONE, row.findViewById(R.id.lesson_replylist_cell_img_preloading_videoLink).getVisibility());
        // Kept in the database (read off the main thread, as Room requires).
        ExecutorService io = Executors.newSingleThreadExecutor();
        Callable<String> kept = () -> {
            for (VideoLinkMetaDBData saved : VideoLinkDataBase.Companion.getInstance(app).getVideoLinkMetaDataDao().getAllData()) {
                if (saved.getUrl().equals(link)) return saved.getThumb();
            }
            return "";
        };
        try {
            waitUntil(() -> io.submit(kept).get().equals(server.base() + "media/preview.png"));
        } finally {
            // Shut down in finally so the worker does not outlive the test, even when the wait
            // fails.
            io.shutdown();
        }

        // The next start has no links in memory; the app's start reads them back from the database.
        controller.pause().stop().destroy();
        freshProcess();
        // loadData fills the link manager from the database in the background, hence the wait for
        // the link's entry.
        VideoLinkDataBase.Companion.loadData(app);
        waitUntil(() -> LinkUrlManager.getInstance(app).getData(link) != null);
        assertEquals("Driver swing drill", LinkUrlManager.getInstance(app).getData(link).getTitle());
        openDetail("1001");
        // The reopened row shows the title from the database without fetching the page again.
        row = row(2);
        assertEquals("Driver swing drill", ((TextView) row.findViewById(R.id.lesson_replylist_cell_text_videoLink_title)).getText().toString());

        // Tapping the card starts the web activity, with the link as the initUrl in its
        // WebViewInitData extra.
        row.findViewById(R.id.lesson_replylist_cell_layout_videoLink).performClick();
        Intent[] page = new Intent[1];
        waitUntil(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CustomUltronWebActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals(link, ((WebViewInitData) page[0].getSerializableExtra(WebViewInitData.class.getName())).initUrl);
    }

    /** A new process: no link previews in memory and the database not yet opened. */
    private static void freshProcess() throws Exception {
        // getInstance opens the database if needed, so closing it afterwards leaves no open
        // connection behind.
        VideoLinkDataBase database = VideoLinkDataBase.Companion.getInstance(RuntimeEnvironment.getApplication());
        database.close();
        // Nulls each class's static "instance" field by reflection, so the next getInstance builds
        // a new object with no previews in memory.
        for (Class<?> type : new Class<?>[]{LinkUrlManager.class, VideoLinkDataBase.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void theWebPluginsServingThePlayerSetPinsAndUploadAPinAndTheClip() throws Exception {
        server.signIn(app, "coach", "coach1234");
        openDetail("1001");
        playerLoaded();
        // A page shown in the lesson screen, as the reply list makes one for its links.
        UltronWebView page = new UltronWebView(activity);
        // ptflist replaces the bar's pins: the number before each slash becomes a marker's view
        // id, and the seeded pin 120 goes.
        PluginManager.from(activity).execute(page, "hybridfunction://updatePinList?ptflist=7001/100,7002/200");
        // The plugin's UI work is posted to the main looper, so it is idled before the bar is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view(R.id.pinToFixBar).findViewById(7001));
        assertNotNull(view(R.id.pinToFixBar).findViewById(7002));
        assertNull(view(R.id.pinToFixBar).findViewById(120));

        // In edit mode with a drawing, the page uploads the pinned frame and the drawing.
        view(R.id.lesson_btn_edit).performClick();
        view(R.id.btn_line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Encoded so the upload address fits as a single query value inside the hybridfunction
        // URL.
        String upload = Uri.encode(server.base() + "apps/media/file/upload");
        // The plugin uploads the captured frame and the drawing, then answers by loading
        // "javascript:onPin(...)" into the page.
        PluginManager.from(activity).execute(page, "hybridfunction://uploadPinToFix?iFileName=image&gFileName=guide&callback=onPin&uploadUrl=" + upload);
        waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onPin("));
        String answer = shadowOf(page).getLastLoadedUrl();
        // Strips the callback prefix and the last two characters to leave the JSON argument.
        JsonObject pin = new JsonParser().parse(answer.substring("javascript:onPin(".length(), answer.length() - 2)).getAsJsonObject();
        // Two upload results, one each for the frame and the drawing; the guide offset is "0,0".
        assertEquals(2, pin.getAsJsonArray("uploadResult").size());
        assertEquals("0,0", pin.get("guideOffset").getAsString());

        // The page uploads the clip with its first frame; the wait ends with the server's answer.
        PluginManager.from(activity).execute(page, "hybridfunction://uploadNasmo?nFileName=nasmo&tFileName=thumbnail&callback=onNasmo&uploadUrl=" + upload);
        waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onNasmo("));
        answer = shadowOf(page).getLastLoadedUrl();
        JsonArray files = new JsonParser().parse(answer.substring("javascript:onNasmo(".length(), answer.length() - 2)).getAsJsonArray();
        for (int i = 0; i < files.size(); i++) {
            // Only the entry named "nasmo" is compared, against the server's copy of swing1.mp4,
            // read relative to the working directory.
            JsonObject file = files.get(i).getAsJsonObject();
            if (file.get("name").getAsString().equals("nasmo")) {
                assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/media/swing1.mp4")), fetch(file.get("url").getAsString()));
            }
        }
        // Two files came back: the clip and its thumbnail.
        assertEquals(2, files.size());
    }
}
