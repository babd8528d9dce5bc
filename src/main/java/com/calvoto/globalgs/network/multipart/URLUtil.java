/*
 * Static helpers for query strings: appending a parameter map to a URL, parsing a query string
 * into a map, and URL-encoding the values already present in a URL's query.
 */
package com.calvoto.globalgs.network.multipart;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

public class URLUtil {
    private static final String TAG = "URLUtil";

    public final static Pattern sPatternAmpersand = Pattern.compile("&");

    public static String addParamsToURL(String url, Map<String, Object> parameters) {
        int indexOfFragment = url.indexOf('#');
        int indexOfQuerystring = url.indexOf('?');

        // Parameters are inserted before '#'; a '?' after it belongs to the fragment.
        if (indexOfFragment >= 0 && indexOfQuerystring > indexOfFragment) {
            indexOfQuerystring = -1;
        }

        String queryParam = "";
        if (parameters != null && parameters.size() > 0) {

            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value == null)
                    value = "";

                queryParam += "&" + key + "=" + value;
            }
            if (indexOfQuerystring == -1) {
                // Replaces the leading '&' built in the loop with '?' to start a new query string.
                queryParam = "?" + queryParam.substring(1);
            }
        }

        String result = "";
        if (indexOfFragment == -1) {
            result = url + queryParam;
        } else {
            String hostNPath = url.substring(0, indexOfFragment);
            String fragment = url.substring(indexOfFragment);

            result = hostNPath + queryParam + fragment;
        }

        return result;
    }

    /**
     * Splits on '&' and stores each key=value pair into the given map, which is modified and
     * returned. Items with no '=' or a leading '=' become keys with an empty value, so "a=1&b"
     * adds a→"1" and b→"". Later duplicate keys overwrite earlier ones, and an empty query string
     * adds the empty key with an empty value.
     */
    public static Map<String, Object> addParamsWithQueryString(Map<String, Object> parameters, String queryString) {
        String[] items = sPatternAmpersand.split(queryString);
        for (String item : items) {
            int separatorIdx = item.indexOf("=");
            if (separatorIdx > 0 && separatorIdx < item.length()) {
                String key = item.substring(0, separatorIdx);
                String value = item.substring(separatorIdx + 1);
                parameters.put(key, value);
            } else {
                parameters.put(item, "");
            }

        }

        return parameters;
    }

    /**
     * Rewrites only the part after the first '?', and only when '?' is not at index 0 and
     * something follows it. Each value is UTF-8 URL-encoded while keys stay raw, so "h/p?q=a b&x"
     * becomes "h/p?q=a+b&x". Items without a value are copied unchanged.
     */
    public static String encodeQuery(String url) {
        int qstringIdx = url.indexOf('?');
        if (qstringIdx > 0 && qstringIdx + 1 < url.length()) {
            String queryString = url.substring(qstringIdx + 1);
            StringBuilder sb = new StringBuilder();

            boolean isFirstItem = true;
            String[] items = queryString.split("&");
            for (String item : items) {
                if (isFirstItem) {
                    isFirstItem = false;
                } else {
                    sb.append("&");
                }

                int separatorIdx = item.indexOf("=");
                if (separatorIdx > 0 && separatorIdx + 1 < item.length()) {
                    // The key substring includes the '=' itself, so only the value remains to be
                    // encoded.
                    String key = item.substring(0, separatorIdx + 1);
                    sb.append(key);

                    String value = item.substring(separatorIdx + 1);
                    try {
                        sb.append(URLEncoder.encode(value, "UTF-8"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    sb.append(item);
                }
            }
            url = url.substring(0, qstringIdx + 1) + sb.toString();
        }

        return url;
    }
}
