package com.calvoto.globalgs.network.multipart;

import java.util.regex.Pattern;

public class ContentsMatcher {
    private static final String TAG = ContentsMatcher.class.getSimpleName();


    /**
     * 색상값 형식 매칭 객체
     */
    public static final Pattern sPatternColorMapper = Pattern.compile("#?[0-9a-fA-F]+");

    /**
     * 문자열이 색상값인지 체크
     * @param colorString 색상값 문자열
     * @return 색 값인지 유무
     */
    public static boolean isColorString(String colorString) {
        // The whole string must match and at least one hex digit is required, so "#1" and
        // "ABCDEF12345" both pass.
        return sPatternColorMapper.matcher(colorString).matches();
    }


    /**
     * 결과값 정상 여부 체크
     * @param value 결과값
     * @return 정상 여부
     */
    public static boolean isSuccessed(String value) {
        // value must not be null. The check ignores case, so "Y", "TRUE" and "Success" all pass.
        return (value = value.toLowerCase()).equals("success") || value.equals("true") || value.equals("y");
    }
}
