/*
 * Turns scheme URL queries and JSON text into plain HashMap and ArrayList values. parseJSON builds
 * a JSONObject, toMap walks each object's keys, and toValue converts each value recursively, so a
 * nested structure comes back as plain Java collections. getString then reads single values out of
 * those maps as text.
 */
package com.calvoto.globalgs.Util;

import com.calvoto.globalgs.network.multipart.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parsing of scheme URLs and JSON responses into plain maps and lists.
 */
public class DataUtil {

	/**
	 * Reads the query of a scheme URL ("scheme://open?view=lessonDetail&lessonSeq=12", or the
	 * same without "scheme://") into a map: the part after the first '?', or the whole string
	 * when it has none. Values are URL-decoded; a key without '=' gets "".
	 */
	public static HashMap<String, String> schemeParser(String url) {
		HashMap<String, String> values = new HashMap<String, String>();
		// A null URL gives an empty map rather than an exception.
		if (url == null) {
			return values;
		}
		int start = url.indexOf('?');
		String query = start >= 0 ? url.substring(start + 1) : url;
		// split keeps inner empty pieces, such as the middle one of "a&&b", and an empty query
		// gives one empty piece; the check below skips them.
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			// Only the first '=' splits the pair, so "k=a=b" gives key k and value "a=b".
			int eq = pair.indexOf('=');
			String key = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			// A repeated key keeps its last value, because put overwrites the earlier one.
			values.put(decode(key), decode(value));
		}
		return values;
	}

	private static String decode(String text) {
		try {
			// URLDecoder also turns '+' into a space; a malformed percent escape throws
			// IllegalArgumentException, and the raw text is then kept.
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	/**
	 * Parses a JSON object. Nested objects become HashMap, arrays ArrayList, numbers Integer, Long
	 * or Double, and members whose value is null are left out.
	 */
	public static HashMap<String, Object> parseJSON(String json) throws JSONException {
		return toMap(new JSONObject(json));
	}

	public static HashMap<String, Object> parseJSON(InputStream in) throws JSONException {
		return parseJSON(FileUtil.readString(in, "UTF-8"));
	}

	private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// object.get returns JSONObject.NULL for a null member, and toValue turns it into
			// null, which the check below leaves out of the map.
			Object value = toValue(object.get(key));
			if (value != null) {
				map.put(key, value);
			}
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>(array.length());
			for (int i = 0; i < array.length(); i++) {
				// Array elements keep their nulls, unlike object members, so list positions match
				// the JSON array.
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * The value under key as text, or null when it is absent.
	 */
	public static String getString(Map map, String key) {
		// A null map also gives null; a value that is not a string, such as the number 12, becomes
		// its String.valueOf text, "12".
		Object value = map == null ? null : map.get(key);
		return value == null ? null : String.valueOf(value);
	}
}
