/*
 * Base type for logged events, each stamped with its creation time in epoch milliseconds.
 */
package com.calvoto.logger;

public abstract class GLoggerEvent {
    private long date = System.currentTimeMillis();

    public long getDate() {
        return date;
    }
}
