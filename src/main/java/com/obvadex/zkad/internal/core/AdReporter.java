/*
 * Sends an install report. loadValue reads a string from the SDK's preferences file, and encode
 * turns it into Base64 text. report POSTs a body to a URL on TaskExecutor, so the caller's thread
 * does not wait. Failures are only printed and never returned.
 */
package com.obvadex.zkad.internal.core;

import android.content.Context;
import android.util.Base64;

import com.obvadex.zkad.core.util.TaskExecutor;
import com.obvadex.zkad.nomixutils.ZkLogUtils;
import com.obvadex.zkad.support.prefs.PrefsHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 安装上报：读SDK保存的值，编码后POST到上报地址
 */
public class AdReporter {

    /**
     * Opens the preferences file from the given context, so it works before PrefsHelper.init has
     * run.
     */
    public static String loadValue(Context context, String key, String defValue) {
        return PrefsHelper.getPrefs(context).getString(key, defValue);
    }

    /**
     * The report body: the value's UTF-8 bytes in Base64 (no wrap), which the server decodes.
     */
    public static String encode(String value) {
        try {
            return Base64.encodeToString(value.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            // An encoding failure yields an empty body instead of an exception.
            return "";
        }
    }

    public static void report(final String url, final String body) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Gives up connecting after 10 seconds.
                    connection.setConnectTimeout(10 * 1000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // Reading the response code completes the request; it is only logged, so the
                    // server's answer changes nothing.
                    ZkLogUtils.d("install report:" + connection.getResponseCode());
                    connection.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
