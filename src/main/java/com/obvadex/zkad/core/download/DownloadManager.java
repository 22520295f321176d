/*
 * Runs whole-file downloads in the background. buildRequest packs a URL, a target file and a label
 * for the log, and start hands the work to TaskExecutor. FileUtils.fetchWhole then writes through
 * a temporary file and renames it. The outcome is only logged, so a caller can only learn that the
 * download succeeded by finding the target file.
 */
package com.obvadex.zkad.core.download;

import android.content.Context;

import com.obvadex.zkad.core.util.TaskExecutor;
import com.obvadex.zkad.core.utils.FileUtils;
import com.obvadex.zkad.nomixutils.ZkLogUtils;

import java.io.File;

/**
 * Background file downloads (preloaded videos): the file appears only once it is complete.
 */
public class DownloadManager {

    private DownloadManager() {
    }

    /**
     * The holder idiom creates the instance when getInstance is first called, and class loading
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final DownloadManager sInstance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public Request buildRequest(String url, File file, String action) {
        return new Request(url, file, action);
    }

    public static class Request {
        public final String url;
        public final File file;
        public final String action;

        Request(String url, File file, String action) {
            this.url = url;
            this.file = file;
            this.action = action;
        }

        public void start(Context context) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // This is true only if the server answered 200 and the rename succeeded. On
                    // failure the temporary file is deleted and no other report is made.
                    boolean done = FileUtils.fetchWhole(url, file);
                    ZkLogUtils.d(action + " " + file.getName() + " " + done);
                }
            });
        }
    }
}
