/*
 * Serializable record for one reference item, so it can travel as an intent extra. The static
 * strings name the URL and type extras and the two type values the viewer checks.
 */
package com.calvoto.globalgs.lesson.menu.reference;

import java.io.Serializable;

public class ReferenceRoomData implements Serializable {

    public static String URL = "url";
    public static String TYPE_IMAGE = "image";
    public static String TYPE_VIDEO = "video";
    public static String TYPE = "type";

    public String refSeq;
    public String refType;
    public String title;
    public String refUrl;
    public String thumbnailUrl;
    public String regDate;
}
