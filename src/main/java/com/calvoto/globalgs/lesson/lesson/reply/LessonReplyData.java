/*
 * Holds one reply entry of a lesson. It keeps text, pin, reference, voice, uploader and
 * link-preview values as strings, and keeps transient bitmaps and files for media attached on the
 * device. setData fills the fields from a loosely typed map, and clear hands back a fresh default
 * object. Java serialization writes the string fields and the playback flags but not the transient
 * bitmap and file fields, so those come back null after deserialization.
 */
package com.calvoto.globalgs.lesson.lesson.reply;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class LessonReplyData implements Serializable {

    /**
     * This does not reset the current object: it returns a new instance with defaults. Callers
     * must use the returned value, because this object keeps every value it had.
     */
    public LessonReplyData clear(){

        return new LessonReplyData();
    }

    /**
     * Only keys present in the map overwrite a field, so a partial map updates just those fields.
     * Each value is stored through toString, so an Integer 42 becomes "42". A key that is present
     * but maps to null throws NullPointerException at toString.
     */
    public void setData(HashMap saveData) {

        if (saveData.containsKey("content")) {
            content = saveData.get("content").toString();
        }

        if (saveData.containsKey("pinTime")) {
            pinTime = saveData.get("pinTime").toString();
        }
        if (saveData.containsKey("pinUrl")) {
            pinUrl = saveData.get("pinUrl").toString();
        }
        if (saveData.containsKey("pinThumbnailUrl")) {
            pinThumbnailUrl = saveData.get("pinThumbnailUrl").toString();
        }
        if (saveData.containsKey("qnaIsDel")) {
            qnaIsDel = saveData.get("qnaIsDel").toString();
        }
        if (saveData.containsKey("qnaSeq")) {
            qnaSeq = saveData.get("qnaSeq").toString();
        }
        if (saveData.containsKey("qnaType")) {
            qnaType = saveData.get("qnaType").toString();
        }
        if (saveData.containsKey("refType")) {
            refType = saveData.get("refType").toString();
        }
        if (saveData.containsKey("refUrl")) {
            refUrl = saveData.get("refUrl").toString();
        }
        if (saveData.containsKey("refThumbnailUrl")) {
            refThumbnailUrl = saveData.get("refThumbnailUrl").toString();
        }
        if (saveData.containsKey("refSeq")) {
            refSeq = saveData.get("refSeq").toString();
        }
        if (saveData.containsKey("thumnailUrl")) {
            thumnailUrl = saveData.get("thumnailUrl").toString();
        }
        if (saveData.containsKey("uploadName")) {
            uploadName = saveData.get("uploadName").toString();
        }
        if (saveData.containsKey("uploadTime")) {
            uploadTime = saveData.get("uploadTime").toString();
        }
        if (saveData.containsKey("userNo")) {
            userNo = saveData.get("userNo").toString();
        }
        if (saveData.containsKey("voiceTime")) {
            voiceTime = saveData.get("voiceTime").toString();
        }
        if (saveData.containsKey("voiceUrl")) {
            voiceUrl = saveData.get("voiceUrl").toString();
        }

        // The two bitmap entries are cast rather than stringified. A value of another type under
        // these keys throws ClassCastException, and a null value is stored as null.
        if (saveData.containsKey("image_guide"))
            image_guide = (Bitmap) saveData.get("image_guide");
        if (saveData.containsKey("image_pinThumnail"))
            image_pinThumnail = (Bitmap) saveData.get("image_pinThumnail");

        if (saveData.containsKey("lessonSeq"))
            lessonSeq = saveData.get("lessonSeq").toString();

        if (saveData.containsKey("proCode"))
            proCode = saveData.get("proCode").toString();

        if (saveData.containsKey("nasmoId"))
            nasmoId = saveData.get("nasmoId").toString();

        if (saveData.containsKey("usrName"))
            usrName = saveData.get("usrName").toString();

        if (saveData.containsKey("proNickName"))
            proNickName = saveData.get("proNickName").toString();

        if (saveData.containsKey("profileImage"))
            profileImage = saveData.get("profileImage").toString();

        if (saveData.containsKey("affiliationStatus"))
            affiliationStatus = saveData.get("affiliationStatus").toString();

        if (saveData.containsKey("usrNickImage"))
            usrNickImage = saveData.get("usrNickImage").toString();

        if (saveData.containsKey("usrNickName"))
            usrNickName = saveData.get("usrNickName").toString();

        if (saveData.containsKey("metaTitle"))
            metaTitle = saveData.get("metaTitle").toString();

        if (saveData.containsKey("metaDesc"))
            metaDesc = saveData.get("metaDesc").toString();

        if (saveData.containsKey("metaUrl"))
            metaUrl = saveData.get("metaUrl").toString();

        if (saveData.containsKey("metaThumbnail"))
            metaThumbnail = saveData.get("metaThumbnail").toString();

        if (saveData.containsKey("metaUrlHost"))
            metaUrlHost = saveData.get("metaUrlHost").toString();

    }

    public String content;
    public String pinTime;
    public String pinUrl;
    public String pinThumbnailUrl;
    public String qnaIsDel;
    public String qnaSeq;
    public String qnaType;
    public String refType;
    public String refUrl;
    public String refThumbnailUrl;
    public String refSeq;
    public String thumnailUrl;
    public String uploadName;
    public String uploadTime;
    public String userNo;
    public String voiceTime;
    public String voiceUrl;
    /**
     * setData never touches the playback state, which starts at false and 0 for each new object.
     */
    public Boolean isPlay = false;
    public int voicePlayProgressPercent = 0;

    public String lessonSeq, nasmoId, proCode, usrName, proNickName, profileImage, affiliationStatus, usrNickImage, usrNickName;
    public String metaTitle, metaDesc, metaUrl, metaThumbnail, metaUrlHost;

    /**
     * setData does not fill these two fields, so they stay null unless assigned directly.
     */
    public String nasmoThubnail;
    public String videoUrl;
    /**
     * Because these fields are transient, they are skipped when the object is serialized.
     */
    public transient Bitmap image_guide, image_pinThumnail;
    public transient File image_guide_file;
    public transient File image_pinThumnail_file;
    public transient File voice_recoding;
    public transient File video_thumbnail;
    /**
     * The default "1" holds unless the field is assigned directly, because setData leaves it
     * alone.
     */
    public String uploadType = "1";
}
