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

import retrofit2.b_2;

import w4.a_2;
import w4.c_2;
import w4.e_2;
import w4.f_2;
import w4.o_2;
import w4.t_2;

/**
 * The annotation strings are the wire paths and parameter names. Java parameter names can change
 * freely, but those strings cannot.
 */
public interface GDRApiService {

    /**
     * Takes no session ID. Most other calls pass it explicitly as well as getting the header the
     * client adds.
     */
    @f_2("apps/newgdr/app/version")
    b_2<AppInfoResult> appinfo(
            @t_2(value = "appId") String appId
    );

    @f_2("apps/newgdr/user/info")
    b_2<UserInfoResult> userinfo(
            @t_2(value = "GZ_SESSION_ID") String sessionId
    );


    /**
     * Takes the same parameters as lessonReplyList below.
     */
    @f_2("apps/newgdr/lesson/detail")
    b_2<LessonDetailResult> lessonDetail(
            @t_2(value = "GZ_SESSION_ID") String sessionId,
            @t_2(value = "userNo") int userNo,
            @t_2(value = "lessonSeq") int lessonSeq,
            @t_2(value = "size") int size,
            @t_2(value = "endQnaSeq") int endQnaSeq
    );

    @e_2
    @o_2("/apps/newgdr/lesson/delete")
    b_2<LessonDetailResult> lessonRemoveFromUser(
            @c_2(value = "GZ_SESSION_ID") String sessionId,
            @c_2(value = "userNo") int userNo,
            @c_2(value = "lessonSeq") int lessonSeq
    );

    @f_2("apps/newgdr/lesson/detail/pin")
    b_2<LessonDetailPinArrResult> lessonDetailPinArr(
            @t_2(value = "GZ_SESSION_ID") String sessionId,
            @t_2(value = "userNo") int userNo,
            @t_2(value = "lessonSeq") int lessonSeq
    );

    @f_2("apps/newgdr/qna/list")
    b_2<LessonReplyListResult> lessonReplyList(
            @t_2(value = "GZ_SESSION_ID") String sessionId,
            @t_2(value = "userNo") int userNo,
            @t_2(value = "lessonSeq") int lessonSeq,
            @t_2(value = "size") int size,
            @t_2(value = "endQnaSeq") int endQnaSeq
    );

    @e_2
    @o_2("apps/newgdr/qna/delete")
    b_2<LessonDetailResult> lessonReplyRemove(
            @c_2(value = "GZ_SESSION_ID") String sessionId,
            @c_2(value = "userNo") int userNo,
            @c_2(value = "qnaSeq") int qnaSeq
    );

    @e_2
    @o_2("apps/newgdr/lesson/open/update")
    b_2<LessonRepublicRequestResult> requestRepublic(
            @c_2(value = "GZ_SESSION_ID") String sessionId,
            @c_2(value = "userNo") int userNo,
            @c_2(value = "lessonSeq") int lessonSeq,
            @c_2(value = "openType") int openType
    );

    @f_2("apps/newgdr/shop/referenceroom/list")
    b_2<ReferenceRoomListResult> referenceRoomDataList(
            @t_2(value = "GZ_SESSION_ID") String sessionId,
            @t_2(value = "userNo") int userNo,
            @t_2(value = "shopSeq") int shopSeq
    );

    @f_2("/apps/newgdr/nasmo/list/gdr")
    b_2<NasmoGDRListResult> nasmoGDRlist(
            @t_2(value = "GZ_SESSION_ID") String sessionId,
            @t_2(value = "userNo") int userNo,
            @t_2(value = "endNasmoId") int endNasmoId,
            @t_2(value = "size") int size
    );

    /**
     * Unlike the other calls, this one sends the session as "sessionId" rather than
     * "GZ_SESSION_ID", and it adds a filter.
     */
    @f_2("/apps/newgdr/nasmo/list/gs")
    b_2<NasmoGSListResult> nasmoGSlist(
            @t_2(value = "sessionId") String sessionId,
            @t_2(value = "userNo") int userNo,
            @t_2(value = "nasmoNo") int nasmoNo,
            @t_2(value = "size") int size,
            @t_2(value = "filter") int filter
    );

    @f_2("/apps/newgdr/lately/qna/list")
    b_2<LessonHistoryListResult> lessonHistoryList(
            @t_2(value = "GZ_SESSION_ID") String sessionId,
            @t_2(value = "userNo") int userNo,
            @t_2(value = "size") int size,
            @t_2(value = "proCode") int proCode
    );

    @f_2("/apps/newgdr/lately/qna/detail")
    b_2<LessonHistoryUserResult> lessonHistoryUserProfile(
            @t_2(value = "GZ_SESSION_ID") String sessionId,
            @t_2(value = "userNo") int userNo,
            @t_2(value = "proCode") int proCode
    );

    @f_2("apps/newgdr/qr/auth/generate")
    b_2<QRcodeResult> createQR(
            @t_2(value = "GZ_SESSION_ID") String sessionId,
            @t_2(value = "width") int width,
            @t_2(value = "height") int height
    );

    @f_2("apps/newgdr/nasmo/shotData")
    b_2<ShotDataResult> shotdata(
            @t_2(value = "GZ_SESSION_ID") String sessionId,
            @t_2(value = "userNo") int userNo,
            @t_2(value = "nasmoId") int nasmoId,
            @t_2(value = "nasmoType") int nasmoType
    );

    /**
     * The whole body comes from the raw map. Nothing here checks its keys or adds the session ID.
     */
    @o_2("apps/media/lesson/update")
    b_2<LessonDetailResult> lessonRegist(
            @a_2 HashMap map
    );

}
