/*
 * Talks to the ad server and the trackers over HttpURLConnection on TaskExecutor threads.
 * buildRequestParams adds this request's fields to the shared JSON. post sends that JSON and turns
 * the outcome into one success or error callback, posted to ZkGlobal's handler. report fires
 * tracker URLs independently and only logs the answers, and readText is the body reader that post
 * uses.
 */
package com.obvadex.zkad.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.ErrorCode;
import com.obvadex.zkad.listener.IhttpCallBack;
import com.obvadex.zkad.nomixutils.PreLoadVideoUtils;
import com.obvadex.zkad.nomixutils.ZkLogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 广告请求与上报：请求参数、POST请求、曝光/点击等监测链接上报
 */
public class EventReporter {

    /**
     * The JSON of PreLoadVideoUtils.getNewParams, with this request's ad type, render type and count.
     */
    public static String buildRequestParams(Context context, ZkAdRequest adRequest, int width, int height, int adType, int renderType) {
        String params = PreLoadVideoUtils.getNewParams(context, width, height, adRequest.getPositionId());
        try {
            // If the base params are not JSON or lack "imp", the exception is only logged and the
            // base string is sent unchanged.
            JSONObject root = new JSONObject(params);
            JSONObject imp = root.getJSONObject("imp");
            // ad_type goes in as a number, while render_type and ads_count are sent as strings.
            imp.put("ad_type", adType);
            imp.put("render_type", renderType + "");
            imp.put("ads_count", adRequest.getAdCount() + "");
            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * POSTs params on TaskExecutor; the callback runs on the main thread. A failed connection is
     * 10006, an answer other than 200 or not JSON is 10009, an empty answer 10002.
     */
    public static void post(final String url, final String params, final IhttpCallBack callBack) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String result;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    // The body must be written before getResponseCode, because that call sends the
                    // request and reads the answer.
                    OutputStream out = connection.getOutputStream();
                    out.write(params.getBytes("UTF-8"));
                    out.close();
                    int responseCode = connection.getResponseCode();
                    // The body is read only for a 200. Any other code leaves result empty and is
                    // reported by its code alone.
                    result = responseCode == 200 ? readText(connection.getInputStream()) : "";
                    connection.disconnect();
                    if (responseCode != 200) {
                        code = ErrorCode.AdErrorCode.SERVERDATAERROR;
                    } else if (TextUtils.isEmpty(result)) {
                        code = ErrorCode.AdErrorCode.SERVERRETURNERROR;
                    } else {
                        // The text is parsed only to check that it is JSON. A JSONException falls
                        // to the generic catch and becomes SERVERDATAERROR, and on success the
                        // unparsed text is passed on.
                        new JSONObject(result);
                        code = 0;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    code = ErrorCode.AdErrorCode.NETWORKFAIL;
                    result = "";
                } catch (Exception e) {
                    e.printStackTrace();
                    code = ErrorCode.AdErrorCode.SERVERDATAERROR;
                    result = "";
                }
                final int errorCode = code;
                final String response = result;
                // Both values are copied into finals and posted together, so each request produces
                // exactly one callback on the handler's thread.
                ZkGlobal.getInstance().zkgLobalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 0) {
                            callBack.onSuccess(response);
                        } else if (errorCode == ErrorCode.AdErrorCode.NETWORKFAIL) {
                            callBack.onError(ErrorCode.AdErrorMsg.NETWORKFAILINFO, errorCode);
                        } else if (errorCode == ErrorCode.AdErrorCode.SERVERRETURNERROR) {
                            callBack.onError(ErrorCode.AdErrorMsg.SERVERRETURNERRORINFO, errorCode);
                        } else {
                            callBack.onError(ErrorCode.AdErrorMsg.SERVERDATAERRORINFO, errorCode);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fires each tracker URL once (GET) on TaskExecutor.
     */
    public static void report(final String type, final String name, final List<String> urls) {
        // A null list reports nothing, and an empty list starts no task.
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            // Each URL gets its own task, so a slow or failing tracker does not hold up the
            // others.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(10 * 1000);
                        // getResponseCode sends the GET. The body is never read, and only the code
                        // is logged.
                        int code = connection.getResponseCode();
                        connection.disconnect();
                        ZkLogUtils.d(name + " " + type + " report:" + code);
                    } catch (Throwable e) {
                        // A failure is only printed, and the URL is not retried.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // This closes the stream that was passed in.
        in.close();
        // Decoding once at the end keeps multibyte UTF-8 characters intact, even when they
        // straddle two 1024-byte reads.
        return out.toString("UTF-8");
    }
}
