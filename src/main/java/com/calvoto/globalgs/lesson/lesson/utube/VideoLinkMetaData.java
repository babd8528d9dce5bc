/*
 * Serializable holder for a video link's title, description, thumbnail, URL and type, all kept as
 * plain strings.
 */
package com.calvoto.globalgs.lesson.lesson.utube;

import java.io.Serializable;

public class VideoLinkMetaData implements Serializable {
    public String title;
    public String desc;
    public String thumbnail;
    public String url;
    public String type;
}
