/*
 * Gson result for lesson history: the JSON "entitys" array becomes LessonHistoryListData groups,
 * next to fields inherited from ApiCommonResult.
 */
package com.calvoto.globalgs.lesson.menu.history;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LessonHistoryListResult extends ApiCommonResult {

    @SerializedName("entitys")
    public ArrayList<LessonHistoryListData> datas;
}
