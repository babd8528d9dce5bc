/*
 * Gson maps the response's single "entity" object into one LessonDetailData, beside the common
 * result fields.
 */
package com.calvoto.globalgs.lesson.lesson.detail;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

public class LessonDetailResult extends ApiCommonResult {
  @SerializedName("entity")
  public LessonDetailData datas;
}
