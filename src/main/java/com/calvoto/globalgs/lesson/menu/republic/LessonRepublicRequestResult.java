/*
 * Response wrapper that parses the JSON "entity" object into LessonRepublicRequestData, stored in
 * datas.
 */
package com.calvoto.globalgs.lesson.menu.republic;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

public class LessonRepublicRequestResult extends ApiCommonResult {

	@SerializedName("entity")
	public LessonRepublicRequestData datas;
	
}
