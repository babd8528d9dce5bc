/*
 * Buffers events in a blocking queue and hands them to the configured sink in chunks of at most
 * the batch size. An enqueue that brings the queue to the batch size cancels the pending timer and
 * flushes at once. Otherwise the enqueue arms a single delayed message with what 0 on a Handler,
 * so the remaining events are flushed once the interval has passed.
 */
package com.calvoto.logger;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A queue of {@link GLoggerEvent}s. Whenever a new event is enqueued and the queue
 * reaches the batch size, it is flushed; otherwise a flush is scheduled after the
 * configured interval.
 */
public final class GLoggerQueue {
    private final BlockingQueue<GLoggerEvent> queue = new LinkedBlockingQueue<GLoggerEvent>();
    private FlushHandler flushHandler;
    private GLoggerConfig config;

    public GLoggerQueue(GLoggerConfig config) {
        this.config = config;
        // The no-argument Handler constructor binds to the calling thread's Looper, so
        // construction needs a Looper thread, and timed flushes run on that thread.
        flushHandler = new FlushHandler();
    }

    private synchronized void maybeFlushQueue() {
        if (queue.isEmpty()) return;
        flushQueue();
    }

    public void enqueue(GLoggerEvent evt) {
        queue.add(evt);
        if (queue.size() >= config.getBatchSize()) {
            flushHandler.removeMessages(0);
            maybeFlushQueue();
        }
        // Arms the timer only if none is pending and events remain, so later enqueues never push
        // an existing deadline back.
        if (!flushHandler.hasMessages(0) && !queue.isEmpty()) {
            flushHandler.sendEmptyMessageDelayed(0, config.getFlushIntervalSeconds() * 1000);
        }
    }

    public void flushQueue() {
        int flushLogSize = config.getBatchSize();
        while (!queue.isEmpty()) {
            List<GLoggerEvent> logs = new ArrayList<GLoggerEvent>();
            // drainTo removes at most flushLogSize events; for example, 70 queued events with a
            // batch size of 30 reach the sink as 30, 30 and 10.
            queue.drainTo(logs, flushLogSize);
            if (logs.isEmpty()) continue;
            config.getLogSink().flushLogs(logs);
        }
    }

    public GLoggerConfig getConfig() {
        return config;
    }

    class FlushHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            maybeFlushQueue();
            super.handleMessage(msg);
        }
    }

}
