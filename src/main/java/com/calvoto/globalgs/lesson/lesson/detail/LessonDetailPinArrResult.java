/*
 * Gson maps the response's "entitys" array into this list of pin entries, beside the common result
 * fields.
 */
package com.calvoto.globalgs.lesson.lesson.detail;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LessonDetailPinArrResult extends ApiCommonResult {
  @SerializedName("entitys")
  public ArrayList<LessonDetailPinData> datas;
}
