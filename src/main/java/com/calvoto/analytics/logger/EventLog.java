package com.calvoto.analytics.logger;

import com.calvoto.logger.GLoggerEvent;

/**
 * An action event that AnalyticsTracker sends to its LoggerClient.
 */
public class EventLog extends GLoggerEvent {
    public final String category;
    public final String action;
    public final String label;
    public final Long value;

    public EventLog(String category, String action, String label, Long value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }
}
