package com.calvoto.globalgs.lesson.menu.republic;

import java.io.Serializable;

/**
 * Every value, including the counts and permission flags, is kept as a String.
 */
public class LessonRepublicRequestData implements Serializable {

	public String usrNickImage;
	
	public String usrNickName;
	
	public String userLessonCount; // 교육 갯수

	public String sUserQnaCount; // 공개 질문 갯수

	public String read; // 읽기 권한
	
	public String view; // 보기 권한
	
	public String del; // 삭제 권한
	
	public String qnaIsDel;

}
