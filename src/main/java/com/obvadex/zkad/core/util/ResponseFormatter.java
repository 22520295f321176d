package com.obvadex.zkad.core.util;

import org.json.JSONObject;

/**
 * Indents a JSON answer for the log; anything else comes back as it is.
 */
public class ResponseFormatter {

    public static String format(String response) {
        try {
            return new JSONObject(response).toString(2);
        } catch (Throwable e) {
            return response;
        }
    }
}
