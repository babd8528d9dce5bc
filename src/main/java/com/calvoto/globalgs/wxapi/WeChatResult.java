/*
 * Gson target for the token reply: SerializedName maps each snake_case JSON key to a field. Keys
 * missing from the reply leave their field null, and that includes expiresIn because it is a boxed
 * Integer.
 */
package com.calvoto.globalgs.wxapi;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

public class WeChatResult extends ApiCommonResult {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("expires_in")
    public Integer expiresIn;
    @SerializedName("openid")
    public String openid;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("scope")
    public String scope;
    @SerializedName("unionid")
    public String unionid;
}
