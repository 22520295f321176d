/*
 * Runs one resumable file download and records how it ended. run asks FileUtils.fetch to continue
 * from the current length of the file on disk and copies each progress report into the shared
 * DownloadInfo. setStatus then writes the final status through DownloadDao. getStatus and
 * setStatus read and write the same DownloadInfo object that the caller passed in.
 */
package com.obvadex.zkad.download.executor;

import android.content.Context;

import com.obvadex.zkad.core.utils.FileUtils;
import com.obvadex.zkad.download.db.DownloadDao;
import com.obvadex.zkad.download.entity.DownloadInfo;

import java.io.File;

/**
 * One file download run by DownloadExecutor: it resumes from the bytes already on disk and keeps
 * its record in DownloadDao.
 */
public class DownloadTask implements Runnable {
    public static final int STATUS_DOWNLOADING = 42;
    public static final int STATUS_FINISHED = 43;
    public static final int STATUS_FAILED = 44;
    public static final int STATUS_WAITING = 45;
    public static final int STATUS_PAUSED = 47;

    private final DownloadInfo fileInfo;
    private final DownloadDao dao;

    public DownloadTask(Context context, DownloadInfo fileInfo) {
        this.fileInfo = fileInfo;
        this.dao = new DownloadDao(context);
    }

    public int getStatus() {
        return fileInfo.getDownloadStatus();
    }

    public void setStatus(int status) {
        fileInfo.setDownloadStatus(status);
        // Each status change is saved at once, so the stored record matches the in-memory one.
        dao.save(fileInfo);
    }

    public DownloadInfo getFileInfo() {
        return fileInfo;
    }

    @Override
    public void run() {
        File file = new File(fileInfo.getFilePath());
        // Starts as FAILED, so an exception or any answer code other than 206 saves FAILED.
        int status = STATUS_FAILED;
        try {
            // File.length() is 0 for a missing file, so a first run fetches from the start.
            int code = FileUtils.fetch(fileInfo.getDownloadUrl(), file, file.length(), new FileUtils.FetchListener() {
                @Override
                public boolean onProgress(long done, long total) {
                    fileInfo.setDownloadLocation(done);
                    fileInfo.setSize(total);
                    return true;
                }
            });
            if (code == 206) {
                status = STATUS_FINISHED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setStatus(status);
    }
}
