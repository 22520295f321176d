package com.obvadex.zkad.core.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件工具：媒体扫描，以及所有下载共用的取文件方法
 */
public class FileUtils {

    public interface FetchListener {
        /**
         * Called after each chunk; returning false stops the transfer, keeping what was written.
         */
        boolean onProgress(long done, long total);
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Fetches url into file. With from >= 0 it asks for "Range: bytes=from-", needs 206 and
     * appends at from; with from < 0 it needs 200 and writes the whole file. Nothing is written
     * on another answer. Returns the response code.
     */
    public static int fetch(String url, File file, long from, FetchListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        if (from >= 0) {
            connection.setRequestProperty("Range", "bytes=" + from + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code != (from >= 0 ? 206 : 200)) {
                return code;
            }
            long total = Math.max(0, from) + connection.getContentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file, from > 0);
            try {
                byte[] buffer = new byte[8192];
                long done = Math.max(0, from);
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (listener != null && !listener.onProgress(done, total)) {
                        break;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fetches the whole of url (200) through a ".tmp" file, so file appears only once complete.
     */
    public static boolean fetchWhole(String url, File file) {
        File part = new File(file.getPath() + ".tmp");
        try {
            if (fetch(url, part, -1, null) == 200 && part.renameTo(file)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        part.delete();
        return false;
    }
}
