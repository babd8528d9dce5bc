/*
 * Package-private interface; i takes a string map, a time, a name and an item list, and the other
 * three methods take nothing.
 */
package com.google.analytics.tracking.android;

import java.util.List;
import java.util.Map;

interface a_2 {
    void b();

    void i(Map<String, String> hit, long time, String name, List<com.google.android.gms.analytics.internal.a_2> items);

    void k();

    void l();
}
