/*
 * Holds the settings a GLoggerQueue reads on each enqueue and flush: the sink that receives
 * drained events, the batch size, and the delay before a pending flush. Setters return the same
 * instance so calls can be chained, and the defaults apply to anything left unset.
 */
package com.calvoto.logger;

import android.util.Log;

import java.util.List;

/**
 * Configuration object for {@link GLoggerQueue} instances.
 * Allows configuring the sink that receives flushed events, the batch size
 * and the interval after which pending events are flushed.
 */
public class GLoggerConfig {
    private GLoggerSink sink = new DefaultSink();
    /**
     * Maximum events per sink call, and also the queue size that triggers an immediate flush.
     */
    private int batchSize = 30;
    /**
     * The queue multiplies this by 1000, so 180 gives a 180000 ms delay.
     */
    private int flushIntervalSeconds = 180;

    public GLoggerConfig logSink(GLoggerSink sink) {
        this.sink = sink;
        return this;
    }

    public GLoggerConfig batchSize (int batchSize) {
        this.batchSize  = batchSize;
        return this;
    }

    public GLoggerConfig flushIntervalSeconds(int flushIntervalSeconds) {
        this.flushIntervalSeconds = flushIntervalSeconds;
        return this;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getFlushIntervalSeconds() {
        return flushIntervalSeconds;
    }

    public GLoggerSink getLogSink() {
        return sink;
    }

    /**
     * Used when no sink is configured; it only writes each event's timestamp to the Android debug
     * log.
     */
    private static class DefaultSink implements GLoggerSink {
        @Override
        public void flushLogs(List<GLoggerEvent> logs) {
            for (GLoggerEvent event: logs) {
                Log.d("GLogger flush logs", "Event - date : " + event.getDate());
            }
        }
    }

}
