/*
 * Groups main-thread posts by id using one token object per id. runTask posts each runnable under
 * its id's token, and cancelAll removes the token along with every callback still queued under it.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the trimmer's work to the main thread under an id, so that the work still waiting for one
 * id can be cancelled together.
 */
public final class UiThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Object> TOKENS = new HashMap<>();

    private UiThreadExecutor() {
    }

    public static synchronized void runTask(String id, Runnable task) {
        Object token = TOKENS.get(id);
        if (token == null) {
            token = new Object();
            TOKENS.put(id, token);
        }
        // Posting at the current uptime behaves like a plain post. The token is what lets
        // removeCallbacksAndMessages find this runnable later.
        HANDLER.postAtTime(task, token, SystemClock.uptimeMillis());
    }

    /** Drops the work of the id that has not run yet. */
    public static synchronized void cancelAll(String id) {
        Object token = TOKENS.remove(id);
        if (token != null) {
            HANDLER.removeCallbacksAndMessages(token);
        }
    }
}
