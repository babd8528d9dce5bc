/*
 * Profile response wrapper: the JSON "entity" object becomes LessonHistoryUserData, alongside
 * fields inherited from ApiCommonResult.
 */
package com.calvoto.globalgs.lesson.menu.history;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

public class LessonHistoryUserResult extends ApiCommonResult {

    @SerializedName("entity")
    public LessonHistoryUserData datas;
}
