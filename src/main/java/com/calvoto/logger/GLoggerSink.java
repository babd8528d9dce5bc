/*
 * Receives each drained chunk of events, and each implementation decides where those events go.
 */
package com.calvoto.logger;

import java.util.List;

public interface GLoggerSink {
    void flushLogs(List<GLoggerEvent> logs);
}
