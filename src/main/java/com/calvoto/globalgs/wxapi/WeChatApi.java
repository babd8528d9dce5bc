/*
 * Retrofit GET that sends app id, secret, authorization code and grant type as query parameters
 * and parses the reply into WeChatResult.
 */
package com.calvoto.globalgs.wxapi;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeChatApi {
    @GET("sns/oauth2/access_token")
    Call<WeChatResult> requestToken(@Query("appid") String id, @Query("secret") String secret,
                                    @Query("code") String code, @Query("grant_type") String grant_type);

}
