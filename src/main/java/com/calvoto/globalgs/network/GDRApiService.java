/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so a Retrofit built by
 * GDRApiRequest.Builder can create an implementation whose methods return Call objects to execute
 * or enqueue. GET methods send their arguments as URL query parameters, and methods marked
 * FormUrlEncoded send them as form fields in a POST body. lessonRegist sends a map as a JSON body
 * through the Gson converter. Most calls pass the session ID as an argument, on top of the header
 * the interceptor adds when a session ID is stored.
 */
package com.calvoto.globalgs.network;

import com.calvoto.globalgs.Splash.appinfo.AppInfoResult;
import com.calvoto.globalgs.lesson.lesson.detail.LessonDetailPinArrResult;
import com.calvoto.globalgs.lesson.lesson.detail.LessonDetailResult;
import com.calvoto.globalgs.lesson.lesson.reply.LessonReplyListResult;
import com.calvoto.globalgs.lesson.menu.history.LessonHistoryListResult;
import com.calvoto.globalgs.lesson.menu.history.LessonHistoryUserResult;
import com.calvoto.globalgs.lesson.menu.reference.ReferenceRoomListResult;
import com.calvoto.globalgs.lesson.menu.republic.LessonRepublicRequestResult;
import com.calvoto.globalgs.lesson.menu.shotdata.ShotDataResult;
import com.calvoto.globalgs.lesson.nasmo.NasmoGDRListResult;
import com.calvoto.globalgs.lesson.nasmo.NasmoGSListResult;
import com.calvoto.globalgs.qr.QRcodeResult;
import com.calvoto.globalgs.user.UserInfoResult;

import java.util.HashMap;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GDRApiService {

    /**
     * The only GET endpoint here that takes no session ID; it is queried by app ID alone.
     */
    @GET("apps/newgdr/app/version")
    Call<AppInfoResult> appinfo(
            @Query(value = "appId") String appId
    );

    @GET("apps/newgdr/user/info")
    Call<UserInfoResult> userinfo(
            @Query(value = "GZ_SESSION_ID") String sessionId
    );


    /**
     * size and endQnaSeq are sent unchanged as query values, and because they are int arguments
     * Retrofit always includes them, so neither can be left out.
     */
    @GET("apps/newgdr/lesson/detail")
    Call<LessonDetailResult> lessonDetail(
            @Query(value = "GZ_SESSION_ID") String sessionId,
            @Query(value = "userNo") int userNo,
            @Query(value = "lessonSeq") int lessonSeq,
            @Query(value = "size") int size,
            @Query(value = "endQnaSeq") int endQnaSeq
    );

    /**
     * A leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in GDRURL.BASE, unlike the paths written without one.
     */
    @FormUrlEncoded
    @POST("/apps/newgdr/lesson/delete")
    Call<LessonDetailResult> lessonRemoveFromUser(
            @Field(value = "GZ_SESSION_ID") String sessionId,
            @Field(value = "userNo") int userNo,
            @Field(value = "lessonSeq") int lessonSeq
    );

    @GET("apps/newgdr/lesson/detail/pin")
    Call<LessonDetailPinArrResult> lessonDetailPinArr(
            @Query(value = "GZ_SESSION_ID") String sessionId,
            @Query(value = "userNo") int userNo,
            @Query(value = "lessonSeq") int lessonSeq
    );

    @GET("apps/newgdr/qna/list")
    Call<LessonReplyListResult> lessonReplyList(
            @Query(value = "GZ_SESSION_ID") String sessionId,
            @Query(value = "userNo") int userNo,
            @Query(value = "lessonSeq") int lessonSeq,
            @Query(value = "size") int size,
            @Query(value = "endQnaSeq") int endQnaSeq
    );

    /**
     * Returns the same LessonDetailResult type as the lesson detail and delete calls, so the
     * response is parsed into that shape.
     */
    @FormUrlEncoded
    @POST("apps/newgdr/qna/delete")
    Call<LessonDetailResult> lessonReplyRemove(
            @Field(value = "GZ_SESSION_ID") String sessionId,
            @Field(value = "userNo") int userNo,
            @Field(value = "qnaSeq") int qnaSeq
    );

    @FormUrlEncoded
    @POST("apps/newgdr/lesson/open/update")
    Call<LessonRepublicRequestResult> requestRepublic(
            @Field(value = "GZ_SESSION_ID") String sessionId,
            @Field(value = "userNo") int userNo,
            @Field(value = "lessonSeq") int lessonSeq,
            @Field(value = "openType") int openType
    );

    @GET("apps/newgdr/shop/referenceroom/list")
    Call<ReferenceRoomListResult> referenceRoomDataList(
            @Query(value = "GZ_SESSION_ID") String sessionId,
            @Query(value = "userNo") int userNo,
            @Query(value = "shopSeq") int shopSeq
    );

    @GET("/apps/newgdr/nasmo/list/gdr")
    Call<NasmoGDRListResult> nasmoGDRlist(
            @Query(value = "GZ_SESSION_ID") String sessionId,
            @Query(value = "userNo") int userNo,
            @Query(value = "endNasmoId") int endNasmoId,
            @Query(value = "size") int size
    );

    /**
     * Unlike the other calls that carry a session, this one sends the session ID in a query
     * parameter named sessionId.
     */
    @GET("/apps/newgdr/nasmo/list/gs")
    Call<NasmoGSListResult> nasmoGSlist(
            @Query(value = "sessionId") String sessionId,
            @Query(value = "userNo") int userNo,
            @Query(value = "nasmoNo") int nasmoNo,
            @Query(value = "size") int size,
            @Query(value = "filter") int filter
    );

    @GET("/apps/newgdr/lately/qna/list")
    Call<LessonHistoryListResult> lessonHistoryList(
            @Query(value = "GZ_SESSION_ID") String sessionId,
            @Query(value = "userNo") int userNo,
            @Query(value = "size") int size,
            @Query(value = "proCode") int proCode
    );

    @GET("/apps/newgdr/lately/qna/detail")
    Call<LessonHistoryUserResult> lessonHistoryUserProfile(
            @Query(value = "GZ_SESSION_ID") String sessionId,
            @Query(value = "userNo") int userNo,
            @Query(value = "proCode") int proCode
    );

    /**
     * Fetches the QR result through the API, while GDRApiRequest.loadQrCode builds a URL from
     * GDRURL.QR_CODE with the same three values.
     */
    @GET("apps/newgdr/qr/auth/generate")
    Call<QRcodeResult> createQR(
            @Query(value = "GZ_SESSION_ID") String sessionId,
            @Query(value = "width") int width,
            @Query(value = "height") int height
    );

    @GET("apps/newgdr/nasmo/shotData")
    Call<ShotDataResult> shotdata(
            @Query(value = "GZ_SESSION_ID") String sessionId,
            @Query(value = "userNo") int userNo,
            @Query(value = "nasmoId") int nasmoId,
            @Query(value = "nasmoType") int nasmoType
    );

    /**
     * The raw HashMap is serialized to JSON by the Gson converter, so its keys become the body's
     * field names. Lacking FormUrlEncoded, this is the only POST here that sends a JSON body.
     */
    @POST("apps/media/lesson/update")
    Call<LessonDetailResult> lessonRegist(
            @Body HashMap map
    );

}
