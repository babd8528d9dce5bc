/*
 * Element type of the list results: one video entry with its ids, flags, club and round details,
 * counts, and file names, paths and URLs. Every field is a String, counts and Yn flags included,
 * so callers must parse or compare them as text. A field absent from the source stays null.
 */
package com.calvoto.globalgs.lesson.nasmo;

public class NasmoListData {
    public String nasmoId;
    public String nasmoNo;
    public String feedNo;
    public String videoId;
    public String imageId;
    public String fieldYn;
    public String lessonYn;
    public String feedYn;
    public String replayYn;
    public String bestYn;
    public String hitCount;
    public String clubNo;
    public String clubCode;
    public String clubType;
    public String shotNo;
    public String gameType;
    public String clubNameDistance;
    public String holeNo;
    public String distance;
    public String sex;
    public String roundDate;
    public String ccName;
    public String videoFileName;
    public String videoFilePath;
    public String imageFileType;
    public String imageFileExtension;
    public String imageFileName;
    public String imageFilePath;
    public String likeCount;
    public String commentCount;
    public String imageFileUrl;
    public String videoFileUrl;
    public String movieUrl;
    public String imageUrl;
}
