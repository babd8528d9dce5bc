/*
 * Screen-view queue event; its constructor stores nothing from its argument.
 */
package com.calvoto.analytics.logger;

import com.calvoto.logger.GLoggerEvent;

public class PageviewLoggerEvent extends GLoggerEvent {

    public PageviewLoggerEvent(String view) {
    }
}
