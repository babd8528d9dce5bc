/*
 * Gson model for one lesson-history group: a registration date and list number, plus the entries
 * parsed from the JSON "arrLessonInfo" array.
 */
package com.calvoto.globalgs.lesson.menu.history;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonHistoryListData implements Serializable {

    public static class LessonHistoryListDataField {
        public String content;
        public String del;
        public String lessonSeq;
        public String read;
        public String type;
        public String view;

        public String listNum;
        public String qnaIsDel;
        public String lessonRegDate;
        public String voiceUrl;
        public String voiceTime;

        /**
         * This field is not read from JSON. The activity sets it to one of the adapter's row
         * constants before adding the row.
         */
        public int viewType;
    }

    public String lessonRegDate;
    public String listNum;

    @SerializedName("arrLessonInfo")
    public ArrayList<LessonHistoryListDataField> listArr;

}
