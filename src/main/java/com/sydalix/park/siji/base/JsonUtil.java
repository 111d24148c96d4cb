/*
 * Static helpers for reading and writing org.json objects around a shared sentinel, -9, meaning
 * "no value". Writers leave out nulls and -9 values. Readers return -9 for missing numbers, null
 * for missing strings and dates, and false for missing booleans. The list helpers convert IRequest
 * items to JSON on the way out and build IResponse items from arrays on the way in.
 */
package com.sydalix.park.siji.base;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sydalix.park.siji.text.ReflectUtil;

public class JsonUtil {

	// -9 表示未设置的值, 不写入
	public static void putOptional(JSONObject object, String key, Object o) throws JSONException {
		// Compares text, so an int -9, a long -9 and the string "-9" are all skipped, while -9.0
		// is written.
		if (o != null && !String.valueOf(-9).equals(o.toString())) {
			object.put(key, o);
		}
	}

	public static void putList(JSONObject object, String key, List<?> list) throws JSONException {
		if (list != null) {
			JSONArray array = new JSONArray();
			for (Object item : list) {
				// Other items, such as strings or numbers, go into the array as they are.
				if (item instanceof IRequest) {
					array.put(((IRequest) item).toJson());
				} else {
					array.put(item);
				}
			}
			object.put(key, array);
		}
	}

	/**
	 * Appends to the caller's list without clearing it; a missing or non-array key leaves the list
	 * unchanged. Each element is parsed into a new instance created by reflection.
	 */
	public static <T extends IResponse> void fillList(JSONObject json, String key, List<T> list, Class<T> responseClass) throws JSONException {
		JSONArray array = optArray(json, key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				T newInstance = ReflectUtil.newInstance(responseClass);
				if (newInstance instanceof IResponse) {
					((IResponse) newInstance).parseContent(array.getJSONObject(i));
				} else {
					newInstance = (T) array.get(i);
				}
				list.add(newInstance);
			}
		}
	}

	public static JSONObject optObject(JSONObject json, String key) {
		return json.optJSONObject(key);
	}

	public static JSONArray optArray(JSONObject json, String key) {
		return json.optJSONArray(key);
	}

	public static String optString(JSONObject json, String key) {
		return optStringOr(json, key, null);
	}

	public static String optStringOr(JSONObject json, String key, String defaultString) {
		// isNull is true both for an absent key and for an explicit JSON null, so both give the
		// default; any other value comes back in its string form.
		return !json.isNull(key) ? json.optString(key) : defaultString;
	}

	public static int optInt(JSONObject json, String key) {
		// A missing or non-numeric value gives -9, the same sentinel that putOptional skips.
		return json.optInt(key, -9);
	}

	public static long optLong(JSONObject json, String key) {
		return json.optLong(key, -9);
	}

	public static double optDouble(JSONObject json, String key) {
		return json.optDouble(key, -9D);
	}

	public static boolean optBoolean(JSONObject json, String key) {
		return json.optBoolean(key, false);
	}

	public static Date optDate(JSONObject json, String key) {
		long longVal = json.optLong(key, -9);
		// A missing value reads as -9 and maps to null; any other value is taken as epoch
		// milliseconds.
		return longVal == -9 ? null : new Date(longVal);
	}
}
