package com.info.phoneinfo.util;

import org.json.JSONObject;

public class Jsonkelit {
public static  void jsonlel(JSONObject event) {
    String data = event.toString();
		// Strips backslashes and the outer braces; the result is not used further.
		data = data.replace("\\", "");
		// toString gives at least "{}", so this cannot throw.
		data = data.substring(1, data.length() - 1);
	}
}
