/*
 * Response wrapper that maps the JSON "entity" object onto a ShotData in datas.
 */
package com.calvoto.globalgs.lesson.menu.shotdata;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

public class ShotDataResult extends ApiCommonResult {

	@SerializedName("entity")
	public ShotData datas;
}
