/*
 * Holds seven string constants: event, item, appview, social, timing, transaction and exception;
 * the private constructor blocks instantiation.
 */
package com.google.analytics.tracking.android;

public class a0_2 {
    public static final String a = "event";
    public static final String b = "item";
    public static final String c = "appview";
    public static final String d = "social";
    public static final String e = "timing";
    public static final String f = "transaction";
    public static final String g = "exception";

    private a0_2() {
    }
}
