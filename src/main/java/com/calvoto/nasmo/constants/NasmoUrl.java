/*
 * Public static, non-final URL strings; muiBaseUrl is built from protocol when the class is
 * initialized.
 */
package com.calvoto.nasmo.constants;

public class NasmoUrl {

    public static String protocol = "http://";
    public static String muiBaseUrl = protocol + "mui.vendor.example";
    public static String movieWebUrl = "http://movie.vendor.example/movie_web";

    public static String fmsUrl;

    static{
        // Assigned in a static initializer, so it is set before any code can read it.
        fmsUrl = "https://fms.vendor.example/mobile";
    }

}
