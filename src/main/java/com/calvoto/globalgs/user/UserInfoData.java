/*
 * Plain holder for one member's profile, filled by Gson from the "entity" object of
 * UserInfoResult. Every field is a public String, so counts, totals and flags arrive as text and
 * callers must parse them.
 */
package com.calvoto.globalgs.user;

public class UserInfoData {
	/**
	 * 회원코드
	 */
	public String userNo;
	/**
	 * 사용자 아이디
	 */
	public String userId;
	/**
	 * 사용자 닉네임
	 */
	public String userNickName;
	/**
	 * 성별
	 */
	public String sex;
	/**
	 * 회원 상태
	 */
	public String affiliationStatus;
	/**
	 * 지역번호
	 */
	public String rgnNo;
	/**
	 * 지역명
	 */
	public String rgnName;
	public String proCode;

	/**
	 * 연령대.
	 */
	public String ageGroup;
	public String isTellReservation;
	/**
	 * 모드상태
	 */
	public String modeStatus;
	public String gdrSystemType;
	/**
	 * 새 알림 개수
	 */
	public String newAlarmCount;
	/**
	 * 사용자의이미지 URL
	 */
	public String userNickImage;


    /**
     * Like totalPlayTime and totalPoint, kept as text; convert it before doing arithmetic.
     */
    public String totalShot;


    public String totalPlayTime;

    /**
     * 회원의 남은 ポイント
     */
    public String totalPoint;

    public String abilityGrade;


    public static void setProInfo(String proJson) {
    }
}
