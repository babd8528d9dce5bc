/*
 * Owns one GLoggerQueue, built from a fresh GLoggerConfig whose sink is the given logger. send and
 * stop only forward to that queue.
 */
package com.calvoto.logger;

/**
 * Queues the events sent to it and hands them to its Logger in batches, as GLoggerQueue does for
 * a GLoggerConfig's sink. It must be made on a thread with a Looper.
 */
public class LoggerClient {
    private final Logger logger;
    private final GLoggerQueue queue;

    public LoggerClient(Logger logger) {
        this.logger = logger;
        this.queue = new GLoggerQueue(new GLoggerConfig().logSink(logger));
    }

    public void send(GLoggerEvent event) {
        queue.enqueue(event);
    }

    /**
     * Hands every queued event to the logger.
     */
    public void stop() {
        // stop only flushes; nothing here blocks later send calls.
        queue.flushQueue();
    }

    public Logger getLogger() {
        return logger;
    }
}
