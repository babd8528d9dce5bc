/*
 * Gson result for a reply list: the JSON "entitys" array becomes LessonReplyData items, alongside
 * the fields inherited from ApiCommonResult.
 */
package com.calvoto.globalgs.lesson.lesson.reply;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LessonReplyListResult extends ApiCommonResult {

    @SerializedName("entitys")
    public ArrayList<LessonReplyData> datas;
}
