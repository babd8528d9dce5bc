/*
 * Response wrapper: Gson reads the JSON "entity" object into userInfoData, next to the common
 * fields inherited from ApiCommonResult.
 */
package com.calvoto.globalgs.user;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoResult extends ApiCommonResult implements Serializable {
	@SerializedName("entity")
	public UserInfoData userInfoData;
}
