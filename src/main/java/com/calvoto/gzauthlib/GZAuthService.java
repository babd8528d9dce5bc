/*
 * Declares the HTTP endpoints of an authentication server as a Retrofit interface, covering the
 * app version check, session info, password, GZ and SNS login, SNS account mapping, logout,
 * session verification and session refresh. Retrofit builds the implementation, resolves each
 * relative path against its base URL, and returns an unsent Call that the caller must execute or
 * enqueue.
 */
package com.calvoto.gzauthlib;

import com.calvoto.gzauthlib.response.AuthGZLoginResult;
import com.calvoto.gzauthlib.response.AuthInfoResult;
import com.calvoto.gzauthlib.response.AuthLoginResult;
import com.calvoto.gzauthlib.response.AuthLogoutResult;
import com.calvoto.gzauthlib.response.AuthRefreshResult;
import com.calvoto.gzauthlib.response.AuthSNSLoginResult;
import com.calvoto.gzauthlib.response.AuthVerifyResult;
import com.calvoto.gzauthlib.response.CheckVersionResult;
import com.calvoto.gzauthlib.response.MappingLoginResult;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GZAuthService {

    @GET("common/app/info")
    Call<CheckVersionResult> checkVersion(@Query("appid") String appid);

    /**
     * The live variant sends no session id and carries a version value in the short query key v.
     */
    @GET("auth/live/info")
    Call<AuthInfoResult> authtestInfo(@Query("appId") String appId, @Query("deviceId") String deviceId, @Query("v") String v);

    /**
     * Retrofit leaves out any query parameter whose value is null, so a missing FCM token simply
     * drops that key.
     */
    @GET("auth/info")
    Call<AuthInfoResult> authInfo(@Query("sessionId") String sessionId, @Query("appId") String appId, @Query("deviceId") String deviceId,
                                  @Query("appVersion") String appVersion, @Query("fcmToken") String fcmToken);

    // the password goes in the form body, never in the URL
    @FormUrlEncoded
    @POST("auth/live/login")
    Call<AuthLoginResult> authtestLogin(@Query("id") String id, @Field("pw") String pw, @Query("lvSvcCd") String lvSvcCd);

    @FormUrlEncoded
    @POST("auth/login")
    Call<AuthLoginResult> authLogin(@Query("id") String id, @Field("password") String password, @Query("div") String div);

    /**
     * Same request shape as authLogin, but with a different path and a GZ-specific result type.
     */
    @FormUrlEncoded
    @POST("login/auth")
    Call<AuthGZLoginResult> authLoginGz(@Query("id") String id, @Field("password") String password, @Query("div") String div);

    /**
     * The SNS access token travels in the query string, not in a form body.
     */
    @POST("login/sns/auth")
    Call<AuthSNSLoginResult> authSNSLogin(@Query("id") String id, @Query("accessToken") String accessToken, @Query("type") String type);

    /**
     * The Java parameter id is sent as CN_SESSION_ID, while txtID is what goes out under the key
     * id.
     */
    @POST("join/sns/mapping")
    Call<MappingLoginResult> mappingLogin(@Query("CN_SESSION_ID") String id, @Query("id") String txtID, @Query("accessToken") String accessToken, @Query("type") String type);

    @POST("auth/live/logout")
    Call<AuthLogoutResult> authtestLogout(@Query("appId") String appId, @Query("sessionId") String sessionId);

    @POST("auth/logout")
    Call<AuthLogoutResult> authLogout(@Query("appId") String appId, @Query("sessionId") String sessionId);

    /**
     * lvSvcCd takes the place that div holds in authVerify.
     */
    @POST("auth/live/verify")
    Call<AuthVerifyResult> authtestVerify(@Query("mbSessionId") String mbSessionId, @Query("lvSvcCd") String lvSvcCd, @Query("appId") String appId, @Query("appVersion") String appVersion);

    @POST("auth/verify ")
    Call<AuthVerifyResult> authVerify(@Query("mbSessionId") String mbSessionId, @Query("div") String div, @Query("appId") String appId, @Query("appVersion") String appVersion);

    /**
     * All three values go in the form body, and gzSessionID is sent under the key MB_SESSION_ID.
     */
    @FormUrlEncoded
    @POST("refreshsession")
    Call<AuthRefreshResult> refreshSessionID(@Field("MB_SESSION_ID") String gzSessionID, @Field("appVersion") String appVersion, @Field("appId") String appid);

}
