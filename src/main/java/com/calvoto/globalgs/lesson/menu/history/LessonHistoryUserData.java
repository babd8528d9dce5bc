/*
 * Gson model of a history user's profile. The lesson and reply counts arrive as strings and the
 * activity shows them directly in text views.
 */
package com.calvoto.globalgs.lesson.menu.history;

import java.io.Serializable;

public class LessonHistoryUserData implements Serializable {
    public String del;
    public String qnaIsDel;
    public String read;
    public String usrNickImage;
    public String usrNickName;
    public String view;
    public String userLessonCount;
    public String userQnaCount;
}
