package com.google.analytics.tracking.android;

import java.util.Collection;
import java.util.Map;

/**
 * Package-private interface of six methods; d takes a string map, a time, a name and items, and b
 * returns n_2.
 */
interface d_2 {
    void a();

    n_2 b();

    void c(boolean flag);

    void close();

    void d(Map<String, String> hit, long time, String name, Collection<com.google.android.gms.analytics.internal.a_2> items);

    void e(long value);
}
