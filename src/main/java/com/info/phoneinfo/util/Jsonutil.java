/*
 * Creates org.json values: an empty object or array, or a single-entry object.
 */
package com.info.phoneinfo.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jsonutil {
	public static JSONObject jsons(String key, String value) {
		JSONObject item = new JSONObject();
		try {
			// A null value becomes the text null followed by a newline.
			item.put(key, value + "\n");
			return item;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	public static JSONObject jsons(){
		return new JSONObject();
	}

	public static JSONArray jsonsArray(){
		return new JSONArray();
	}
}
