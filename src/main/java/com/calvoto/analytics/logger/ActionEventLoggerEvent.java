/*
 * Queue event built from an action's fields; the constructor keeps none of them.
 */
package com.calvoto.analytics.logger;

import com.calvoto.logger.GLoggerEvent;

public class ActionEventLoggerEvent extends GLoggerEvent {

    public ActionEventLoggerEvent(String category, String action, String label, Long value) {
    }
}
