/*
 * Wraps android.util.Log under one tag. Debug output checks ZkGlobal's openZkLog flag at each
 * call, while errors always print and w takes its own tag.
 */
package com.obvadex.zkad.nomixutils;

import android.util.Log;

import com.obvadex.zkad.global.ZkGlobal;

/**
 * SDK日志：d 只在打开日志(openLog)时打印，d(true, ...) 总是打印
 */
public class ZkLogUtils {
    public static final String TAG = "ZkAd";

    public static void d(String msg) {
        d(false, msg);
    }

    public static void d(boolean force, String msg) {
        if (force || ZkGlobal.getInstance().openZkLog) {
            // Appending an empty string turns a null message into the text null.
            Log.d(TAG, msg + "");
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg + "");
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg + "");
    }
}
