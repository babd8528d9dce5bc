package com.calvoto.logger;

/**
 * Where a LoggerClient delivers its events, in batches.
 */
public interface Logger extends GLoggerSink {
}
