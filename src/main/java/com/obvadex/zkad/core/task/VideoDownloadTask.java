package com.obvadex.zkad.core.task;

import android.os.AsyncTask;

import com.obvadex.zkad.core.utils.FileUtils;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.ErrorCode;

import java.io.File;

/**
 * Downloads the reward video into ZkGlobal.videCachePath under its cache key; the callback runs on
 * the main thread.
 */
public class VideoDownloadTask extends AsyncTask<Void, Void, String> {

    public interface DownloadCallback {
        void onComplete();

        void onError(String errorMsg);
    }

    public String url;
    public String cacheKey;
    public DownloadCallback callback;

    public VideoDownloadTask(String url, String cacheKey, DownloadCallback callback) {
        this.url = url;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    public static File getCacheFile(String cacheKey) {
        return new File(ZkGlobal.getInstance().videCachePath, cacheKey);
    }

    /**
     * Returns null on success, else the error message; a partial file is removed.
     */
    @Override
    protected String doInBackground(Void... voids) {
        return FileUtils.fetchWhole(url, getCacheFile(cacheKey)) ? null : ErrorCode.AdErrorMsg.REWARDVIDEOPLAYERROR;
    }

    @Override
    protected void onPostExecute(String errorMsg) {
        if (errorMsg == null) {
            callback.onComplete();
        } else {
            callback.onError(errorMsg);
        }
    }
}
