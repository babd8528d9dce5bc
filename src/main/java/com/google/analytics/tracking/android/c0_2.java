/*
 * Static logging front end: each method fetches a Logger through d() and forwards the message or
 * exception to it. When no logger is available, the call does nothing. a() clears the cached x_2
 * so the next call fetches it again.
 */
package com.google.analytics.tracking.android;

public class c0_2 {
    private static x_2 a;

    private c0_2() {
    }

    @a1.a_2
    static void a() {
        a = null;
    }

    public static void b(Exception e) {
        Logger getLogger = d();
        if (getLogger != null) {
            getLogger.b(e);
        }
    }

    public static void c(String msg) {
        Logger getLogger = d();
        if (getLogger != null) {
            getLogger.error(msg);
        }
    }

    /**
     * Caches the result of x_2.h() in a; a null result is not cached, so later calls retry.
     */
    private static Logger d() {
        if (a == null) {
            a = x_2.h();
        }
        if (a != null) {
            return a.j();
        }
        return null;
    }

    public static void e(String msg) {
        Logger getLogger = d();
        if (getLogger != null) {
            getLogger.info(msg);
        }
    }

    /**
     * True only when a logger exists and its level, from a(), equals VERBOSE.
     */
    public static boolean f() {
        if (d() != null) {
            return Logger.LogLevel.VERBOSE.equals(d().a());
        }
        return false;
    }

    public static void g(String msg) {
        Logger getLogger = d();
        if (getLogger != null) {
            getLogger.c(msg);
        }
    }

    public static void h(String msg) {
        Logger getLogger = d();
        if (getLogger != null) {
            getLogger.warn(msg);
        }
    }
}
