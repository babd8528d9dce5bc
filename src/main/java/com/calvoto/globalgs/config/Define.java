/*
 * Holds string constants used as map keys and coded values. They cover device and app descriptors,
 * session identifiers, and the field names and type codes for user-submitted content such as text,
 * voice, pins, media references, orders and lessons. No method reads them here; other classes
 * share them so that the writer and the reader of each entry agree on the exact spelling. The
 * values are case-sensitive literals, so editing one changes every key written with that constant.
 */
package com.calvoto.globalgs.config;

public class Define {

    public static final String COMPONENT_DEVICE_MODEL_KEY = "deviceModel";
    public static final String COMPONENT_DEVICE_TYPE_KEY = "deviceType";
    public static final String COMPONENT_OS_VERSION_KEY = "osVersion";
    public static final String COMPONENT_APP_VERSION_KEY = "appVersion";
    public static final String COMPONENT_OS_KEY = "os";
    public static final String COMPONENT_DEVICE_ID_KEY = "deviceId";
    /**
     * Same literal as USER_DATA_GZ_SESSION_ID, so either constant reads or writes the same entry.
     */
    public static final String COMPONENT_GZ_SESSION_ID = "GZ_SESSION_ID";


    public static final String FLAVOR_PRO = "pro";
    //공통 파라미터 스트링

    public static final String ULTRON_MODULE_OPEN = "gzUltronOpen";

    public static final String USER_DATA_USER_NO = "userNo";
    public static final String USER_DATA_GZ_SESSION_ID = "GZ_SESSION_ID";
    public static final String USER_DATA_CONTENT = "content";

    public static final String USER_DATA_NASMOURL = "nasmoUrl";
    public static final String USER_DATA_NASMOTHUMBNAILURL = "nasmoThumbnailUrl";

    public static final String USER_DATA_NASMO_ID = "nasmoId";
    /**
     * USER_DATA_NASMO_TYPE carries one of the codes below, and each code is followed by a constant
     * holding its display text; for example the gs code pairs with USER_DATA_NASMO_GS_TEXT.
     */
    public static final String USER_DATA_NASMO_TYPE = "type";
    public static final String USER_DATA_NASMO_GDR = "gdr";
    public static final String USER_DATA_NASMO_GDR_TEXT = "GDR나스모";
    public static final String USER_DATA_NASMO_GS = "gs";
    public static final String USER_DATA_NASMO_GS_TEXT = "골프존나스모";
    public static final String USER_DATA_NASMO_LIBRARY = "cam";
    public static final String USER_DATA_NASMO_LIBRARY_TEXT = "라이브러리";

    public static final String USER_DATA_VOICEURL = "voiceUrl";
    public static final String USER_DATA_VOICETIME = "voiceTime";

    public static final String USER_DATA_PIN_URL = "pinUrl";
    public static final String USER_DATA_PIN_THUMBNAIL_URL = "pinThumbnailUrl";

    public static final String USER_DATA_SHOPSEQ = "shopSeq";

    public static final String USER_DATA_META_TITLE = "metaTitle";
    public static final String USER_DATA_META_URL = "metaUrl";
    public static final String USER_DATA_META_THUMB = "metaThumbnail";
    public static final String USER_DATA_META_DESC = "metaDesc";
    public static final String USER_DATA_META_HOST = "metaHost";

    public static final String USER_DATA_REF_TYPE = "refType";
    public static final String USER_DATA_REF_URL = "refUrl";

    public static final String USER_DATA_REF_SEQ = "refSeq";

    public static final String USER_DATA_ORDERSEQ = "orderSeq";
    public static final String USER_DATA_PROCODE = "proCode";
    public static final String USER_DATA_PRODUCTSEQ = "productSeq";


    //1. 가입 2. 수정
    public static final String USER_DATA_UPLOADTYPE = "uploadType";

    /**
     * These values are strings, not ints, so compare them with equals against the uploadType
     * value.
     */
    public static final String USER_DATA_UPLOADTYPE_REGIST = "1";
    public static final String USER_DATA_UPLOADTYPE_MODIFY = "2";
    //오직 비디오파일만
    public static final String USER_DATA_VIDEOFILE = "videoFile";
    //PIN 썸네일 파일
    public static final String USER_DATA_PIN_THUMBNAILFILE = "pinThumbnailFile";

    public static final String USER_DATA_PINFILE = "pinFile";
    public static final String USER_DATA_PINTIME = "pinTime";

    public static final String USER_DATA_LESSON_SEQ = "lessonSeq";

    //레슨 구분 LESSON , QNA
    public static final String USER_DATA_QNA_TYPE = "qnaType";


    /**
     * Each code starts with a base letter, t or v, then adds p when a pin is attached and l when a
     * reference is attached, in that order; for example voice with pin and reference gives v + p +
     * l = vpl.
     */
    public static final String UPLOAD_TYPE_TEXT = "t";
    public static final String UPLOAD_TYPE_TEXT_REF = "tl";
    public static final String UPLOAD_TYPE_TEXT_PIN = "tp";
    public static final String UPLOAD_TYPE_TEXT_PIN_REF = "tpl";
    public static final String UPLOAD_TYPE_VOICE = "v";
    public static final String UPLOAD_TYPE_VOICE_PIN_ = "vp";
    public static final String UPLOAD_TYPE_VOICE_REF = "vl";
    public static final String UPLOAD_TYPE_VOICE_PIN_REF = "vpl";



    public static final String EXTRA_PENDINGINTENT = "pendingIntent";

}
