/*
 * Runs download tasks on a thread pool, but only those whose status is waiting or paused; any
 * other status is logged as a warning and the task is dropped. Accepted tasks are marked
 * downloading before execute queues them.
 */
package com.obvadex.zkad.download.executor;

import com.obvadex.zkad.nomixutils.ZkLogUtils;
import com.obvadex.zkad.internal.util.LogBuilderUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor extends ThreadPoolExecutor {
    public static final String TAG = "DownloadExecutor";

    public DownloadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public void startTask(DownloadTask task) {
        int status = task.getStatus();

        if  (status != DownloadTask.STATUS_WAITING && status != DownloadTask.STATUS_PAUSED) {
            ZkLogUtils.w(TAG, LogBuilderUtils.newBuilder("文件状态不正确, 不进行下载 FileInfo=")
                            .append(task.getFileInfo())
                            .toString());
            return;
        }

        // Because the status changes before execute, calling startTask again on the same task
        // finds the downloading status and is refused.
        task.setStatus(DownloadTask.STATUS_DOWNLOADING);
        execute(task);
    }
}
