/*
 * A pin entry with its qnaSeq and pinTime, both held as strings.
 */
package com.calvoto.globalgs.lesson.lesson.detail;

import java.io.Serializable;

public class LessonDetailPinData implements Serializable {
    public String qnaSeq;
    public String pinTime;
}
