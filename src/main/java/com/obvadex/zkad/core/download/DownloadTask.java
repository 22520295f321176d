/*
 * Downloads an APK for one package as an AsyncTask, keeping a DownloadDao record keyed by the
 * package name. onPreExecute loads or builds the record and the target file. doInBackground then
 * streams the bytes through FileUtils.fetch, and its progress listener both publishes whole
 * percentages and ends the transfer once a pause, stop or cancel is requested. The result string
 * picks the callback in onPostExecute. paused and stopped are volatile because they are set from
 * the caller's thread and read on the worker.
 */
package com.obvadex.zkad.core.download;

import android.content.Context;
import android.os.AsyncTask;

import com.obvadex.zkad.bean.FileBean;
import com.obvadex.zkad.core.util.DeviceInfoUtils;
import com.obvadex.zkad.core.utils.FileUtils;
import com.obvadex.zkad.download.db.DownloadDao;
import com.obvadex.zkad.download.entity.DownloadInfo;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.DownloadListener;
import com.obvadex.zkad.listener.ErrorCode;

import java.io.File;

/**
 * APK下载任务：下载到ZkGlobal.downLoadPath，按DownloadDao的记录用Range续传，响应码不是206即失败
 */
public class DownloadTask extends AsyncTask<Void, Integer, String> {
    public static final String SUCCESS = "success";
    public static final String PAUSED = "paused";
    public static final String STOPPED = "stopped";

    public Context context;
    public FileBean fileBean;
    public DownloadListener listener;
    public DownloadDao dao;
    public DownloadInfo info;
    public File file;
    public boolean networkConnected;
    public volatile boolean paused = false;
    public volatile boolean stopped = false;
    public int percentage = 0;

    public DownloadTask(Context context, FileBean fileBean, DownloadListener listener) {
        this.context = context;
        this.fileBean = fileBean;
        this.listener = listener;
    }

    /**
     * Runs on the caller's thread: everything that needs the context happens here, so release()
     * may drop it once the task has started.
     */
    @Override
    protected void onPreExecute() {
        networkConnected = DeviceInfoUtils.isNetworkAvailable(context);
        dao = new DownloadDao(context);
        // Only the last path segment of the file name is kept, so the APK lands directly in
        // downLoadPath.
        file = new File(ZkGlobal.getInstance().downLoadPath, new File(fileBean.getFileName()).getName());
        info = dao.getInfo(fileBean.getPackageName());
        // With no stored record, a fresh one is built in memory. It reaches the database only when
        // doInBackground saves it.
        if (info == null) {
            info = new DownloadInfo();
            info.setId(fileBean.getPackageName());
            info.setDownloadUrl(fileBean.getUrl());
            info.setFilePath(file.getAbsolutePath());
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (!networkConnected) {
            return ErrorCode.AdErrorMsg.DOWNLOADNETWORKFAIL;
        }
        // The task resumes only when a record is stored. A record plus a 5000-byte file gives
        // Range bytes=5000- and appends at 5000. No record gives from 0, so fetch truncates the
        // file but still asks for bytes=0-.
        long from = dao.getInfo(info.getId()) != null ? file.length() : 0;
        info.setDownloadStatus(com.obvadex.zkad.download.executor.DownloadTask.STATUS_DOWNLOADING);
        // The record is saved before the transfer, so it exists and is marked as downloading if
        // the process dies midway.
        dao.save(info);
        try {
            int code = FileUtils.fetch(fileBean.getUrl(), file, from, new FileUtils.FetchListener() {
                @Override
                public boolean onProgress(long done, long total) {
                    info.setDownloadLocation(done);
                    info.setSize(total);
                    // Whole percent: 512000 of 1024000 bytes gives 50, and a total of 0 or less
                    // gives 0. Only a change is published, so the listener is not called for every
                    // 8 KB chunk.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != percentage) {
                        percentage = percent;
                        publishProgress(percent);
                    }
                    // Returning false makes fetch stop after the current chunk and keeps the bytes
                    // written so far in the file.
                    return !paused && !stopped && !isCancelled();
                }
            });
            // Any code other than 206 fails, including a 200 from a server that ignores Range.
            // fetch has written nothing in that case.
            if (code != 206) {
                return ErrorCode.AdErrorMsg.DOWNLOADNRESPONECODE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ErrorCode.AdErrorMsg.DOWNLOADNEXCEPTION;
        }
        // A pause or stop ended the loop early. The record is kept and marked paused, so the next
        // run resumes from the file length.
        if (paused || stopped) {
            info.setDownloadStatus(com.obvadex.zkad.download.executor.DownloadTask.STATUS_PAUSED);
            dao.save(info);
            return paused ? PAUSED : STOPPED;
        }
        // Once the download is complete the record is removed, so a later task for the same
        // package starts from 0.
        dao.delete(info.getId());
        return SUCCESS;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // After a stop or cancel no more progress is reported, so the caller sees no update once
        // it has asked the download to end.
        if (listener != null && !isCancelled() && !stopped) {
            listener.onUpdate(values[0], fileBean.getUrl());
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A STOPPED result ends quietly, without any callback.
        if (listener == null || STOPPED.equals(result)) {
            return;
        }
        if (SUCCESS.equals(result)) {
            listener.onSuccess(file.getAbsolutePath());
        } else if (PAUSED.equals(result)) {
            listener.onPaused(percentage, fileBean.getUrl());
        } else {
            // Without a network nothing was fetched, so any stored record is kept for a retry. Any
            // other failure drops the record, and the next run starts over.
            if (!ErrorCode.AdErrorMsg.DOWNLOADNETWORKFAIL.equals(result)) {
                dao.delete(info.getId());
            }
            listener.onFailed(percentage, file.getAbsolutePath(), result);
        }
    }

    @Override
    protected void onCancelled(String result) {
        // Cancelling removes the record but not the partial file. The next run finds no record,
        // starts at 0 and overwrites the file.
        dao.delete(info.getId());
        if (listener != null) {
            listener.onCancel(file.getAbsolutePath());
        }
    }

    /**
     * Ends the transfer without a callback; the partial file and its record stay for a resume.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Ends the transfer; onPaused follows with the percentage reached.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Drops the context; the task needs it only before it starts.
     */
    public void release() {
        context = null;
    }
}
