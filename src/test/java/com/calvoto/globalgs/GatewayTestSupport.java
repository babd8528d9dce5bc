/*
 * Static helpers for Robolectric tests: a polling wait that drives the main looper, a reset of
 * static app state between tests, and synthetic touches dispatched straight to a view.
 */
package com.calvoto.globalgs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvoto.globalgs.application.GDRApplicationContext;
import com.calvoto.globalgs.ultron.UltronModuleManager;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Waiting for background work, a fresh activity stack, and a finger's touch. */
public final class GatewayTestSupport {

    private GatewayTestSupport() {
    }

    /**
     * A bounded poll (10 s): until done holds, it runs the main looper while background work goes
     * on, moving its clock 10 ms a step so that frames also run when the test pauses the Choreographer.
     */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        // Wall-clock limit of 10000 ms, polled about every 10 ms, so a condition that never turns
        // true fails after roughly a thousand rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // Fails only when done is still false after the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves Robolectric's main-looper clock 10 ms and runs what is due, including results
            // that background work has posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep gives background threads time to get on.
            Thread.sleep(10);
        }
    }

    /**
     * A new process starts with no activities and no Ultron module; in this JVM, earlier tests
     * leave theirs. And the base screen's loading animation loops for ever: with frames free to run,
     * Robolectric moves the clock on through them at any idle, so they run only as the test
     * moves the clock.
     */
    public static void freshStart() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Sets the static mStackActivity field to null through reflection; for a static field, set
        // takes null as the instance.
        Field stack = GDRApplicationContext.class.getDeclaredField("mStackActivity");
        stack.setAccessible(true);
        stack.set(null, null);
        if (UltronModuleManager.instance != null) {
            // The earlier module's receiver is removed before the reference is dropped.
            UltronModuleManager.instance.removeReceiver();
        }
        UltronModuleManager.instance = null;
    }

    /** A finger's touch event (down, move or up) at x, y on the view. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
