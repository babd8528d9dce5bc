package com.google.analytics.tracking.android;

/**
 * Key-based interface: two boolean checks, one void call, and Double, String and int getters.
 */
interface f0_2 {
    boolean a(String key);

    boolean b(String key);

    void c(String key);

    Double d(String key);

    String e(String key);

    int getInt(String key, int defaultValue);
}
