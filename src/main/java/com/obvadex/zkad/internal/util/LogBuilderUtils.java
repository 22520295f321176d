package com.obvadex.zkad.internal.util;

/**
 * Starts a StringBuilder for a log line.
 */
public class LogBuilderUtils {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
