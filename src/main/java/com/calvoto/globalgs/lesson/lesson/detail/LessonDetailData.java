/*
 * Holds one lesson detail entry as plain string fields, including voice and pin data, and is
 * Serializable so it can be passed whole.
 */
package com.calvoto.globalgs.lesson.lesson.detail;

import java.io.Serializable;

import android.support.annotation.Nullable;

public class LessonDetailData implements Serializable {
    public String lessonSeq;
    public String libSeq;
    public String qnaSeq;
    public String userNo;
    public String nasmoId;
    public String ontent;
    public String pinUrl;
    public String pinTime;
    public String type;
    public String del;
    public String contentType;
    public String qnaIsDel;
    public String openReqStatus;
    public String rowNum;
    public String voiceUrl;
    public String voiceTime;
    public String isView;
    public String read;
    /**
     * The only field annotated as possibly null, so readers should check it before use.
     */
    @Nullable
    public String videoUrl;

}
