/*
 * Checks QRcodeActivity when reached from the loginQR link. For a signed-in user it checks the
 * code image and its countdown, the colour change and the expiry as virtual time passes, and the
 * retry button. Without a session it checks the server's refusal message. openFromLink lets
 * GateWayActivity route the link, pass advances the paused main looper, and remainingSeconds
 * parses the mm:ss text.
 */
package com.calvoto.globalgs.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvoto.globalgs.GatewayTestSupport;
import com.calvoto.globalgs.R;
import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.push.GateWayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** The QR login code, opened by calvoto-gdr://open?view=loginQR. */
@RunWith(RobolectricTestRunner.class)
public class QRcodeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        GatewayTestSupport.freshStart();
    }

    private QRcodeActivity openFromLink() {
        // Going through the gateway makes the QR screen receive exactly the intent that the
        // routing builds.
        Robolectric.buildActivity(GateWayActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("calvoto-gdr://open?view=loginQR"))).create();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(QRcodeActivity.class, intent).setup().get();
    }

    /** Lets the seconds pass in steps, so that each frame's layout runs and the timer ticks in time. */
    private static void pass(int seconds) {
        // Each second is ten 100 ms steps, so pass(3) makes 30 idleFor calls for 3 seconds of
        // looper time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static int remainingSeconds(TextView time) {
        String[] minutesSeconds = time.getText().toString().split(":");
        // The text "02:55" gives 2 * 60 + 55 = 175 seconds.
        return Integer.parseInt(minutesSeconds[0]) * 60 + Integer.parseInt(minutesSeconds[1]);
    }

    private static boolean shown(QRcodeActivity qr, int id) {
        return qr.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void codeShowsWithItsCountdownThenExpiresAndRetries() throws Exception {
        server.signIn(app, "golfer", "golf1234");
        QRcodeActivity qr = openFromLink();
        ImageView image = qr.findViewById(R.id.qr_image);
        TextView time = qr.findViewById(R.id.qr_time);
        ProgressBar progress = qr.findViewById(R.id.qr_progress);

        // The image and the time text arrive after an asynchronous request, so the test polls
        // until both are set.
        GatewayTestSupport.waitUntil(() -> image.getDrawable() != null && time.getText().length() > 0);
        assertTrue(shown(qr, R.id.qr_layout_normal));
        int left = remainingSeconds(time);
        // The countdown is at most 180 seconds, with some allowed to pass during the wait.
        assertTrue(left > 170 && left <= 180);
        // The progress bar follows the remaining seconds to within one and stays below 180.
        assertTrue(progress.getProgress() >= left - 1 && progress.getProgress() < 180);
        assertEquals(Color.parseColor("#3074d9"), time.getCurrentTextColor());

        // red for the last minute
        pass(left - 59);
        assertEquals("00:59", time.getText().toString());
        assertEquals(Color.RED, time.getCurrentTextColor());

        // Another 60 seconds runs the countdown past zero into the expired state.
        pass(60);
        assertTrue(shown(qr, R.id.qr_layout_error));
        assertTrue(!shown(qr, R.id.qr_layout_normal));
        assertEquals(app.getString(R.string.login_session_expired), ((TextView) qr.findViewById(R.id.qr_layout_error_text_desc)).getText().toString());
        assertTrue(shown(qr, R.id.qr_layout_reset));

        // Clearing the drawable lets the following wait see the image from the retry's request
        // rather than the old one.
        image.setImageDrawable(null);
        qr.findViewById(R.id.qr_layout_reset).performClick();
        GatewayTestSupport.waitUntil(() -> image.getDrawable() != null && shown(qr, R.id.qr_layout_normal));
        assertTrue(!shown(qr, R.id.qr_layout_error));
        assertTrue(remainingSeconds(time) > 170);

        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its visible text.
        qr.getWindow().getDecorView().findViewsWithText(close, app.getString(R.string.close), View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertTrue(qr.isFinishing());
    }

    @Test
    public void serverRefusalShowsItsMessageWithNoRetry() throws Exception {
        // With no signIn the server refuses the request, and the screen shows the server's own
        // text with no reset button.
        QRcodeActivity qr = openFromLink();
        TextView desc = qr.findViewById(R.id.qr_layout_error_text_desc);

        GatewayTestSupport.waitUntil(() -> shown(qr, R.id.qr_layout_error));
        assertEquals("The session has expired. Please sign in again.", desc.getText().toString());
        assertTrue(!shown(qr, R.id.qr_layout_normal));
        assertTrue(!shown(qr, R.id.qr_layout_reset));
    }
}
