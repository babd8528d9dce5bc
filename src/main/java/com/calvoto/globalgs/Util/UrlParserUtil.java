/*
 * Finds web URLs in text with the platform WEB_URL pattern. Each hit is returned as a map holding
 * its start and exclusive end offsets as decimal strings and the matched text under "String".
 */
package com.calvoto.globalgs.Util;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParserUtil {

    final private static Pattern pattern = Patterns.WEB_URL;

    public static String firstUrl(String input) {
        try {
            // Returns null instead of throwing when the list is empty, because get(0) fails, or
            // when the input is null.
            return getMatchedUrl(input).get(0).get("String");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<HashMap<String, String>> getMatchedUrl(String input){
        Matcher matcher = pattern.matcher(input);
        List<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();

        while(matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();

            String urlString = input.substring(matchStart, matchEnd);
            // A hit is kept only if the extracted substring, on its own, also fully matches the
            // pattern.
            boolean isValid = Patterns.WEB_URL.matcher(urlString).matches();
            if (isValid) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("start", String.valueOf(matchStart));
                map.put("end", String.valueOf(matchEnd));

                map.put("String", input.substring(matchStart, matchEnd));
                array.add(map);
            }
        }

        return array;
    }

    /**
     * Returns null only when matching throws, such as for null input. Text without URLs gives an
     * empty list.
     */
    public static List<HashMap<String, String>> getUrlList(String input) {
        try {
            return getMatchedUrl(input);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }


}
