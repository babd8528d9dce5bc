package com.calvoto.analytics.logger;

import com.calvoto.logger.GLoggerEvent;

/**
 * A screen view that AnalyticsTracker sends to its LoggerClient.
 */
public class ScreenLog extends GLoggerEvent {
    public final String name;

    public ScreenLog(String name) {
        this.name = name;
    }
}
