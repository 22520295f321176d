package com.obvadex.zkad.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obvadex.TestSupport;
import com.obvadex.zkad.download.db.DownloadDao;
import com.obvadex.zkad.download.entity.DownloadInfo;
import com.obvadex.zkad.download.executor.DownloadExecutor;
import com.obvadex.zkad.download.executor.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadRecordsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private DownloadInfo info(String id, String url, int status) {
        DownloadInfo info = new DownloadInfo();
        info.setId(id);
        info.setDownloadUrl(url);
        info.setFilePath(new File(context.getFilesDir(), id + ".apk").getAbsolutePath());
        info.setDownloadStatus(status);
        return info;
    }

    @Test
    public void daoSavesUpdatesReadsAndDeletes() throws Exception {
        DownloadDao dao = new DownloadDao(context);
        DownloadInfo info = info("a", "https://x/a.apk", 45);
        new File(info.getFilePath()).createNewFile();

        dao.save(info);
        info.setSize(99);
        dao.save(info);
        dao.updateStatus("a", 47);
        DownloadInfo read = dao.getInfo("a");
        assertEquals(99, read.getSize());
        assertEquals(47, read.getDownloadStatus());

        dao.delete("a");
        assertNull(dao.getInfo("a"));

        dao.save(info);
        new File(info.getFilePath()).delete();
        assertNull(dao.getInfo("a"));
        assertEquals(0, dao.database.query("download_info", null, null, null, null, null, null).getCount());
    }

    @Test
    public void executorRunsOnlyWaitingOrPausedTasks() throws Exception {
        String url = TestSupport.server().url("/apk/adapp.apk");
        DownloadExecutor executor = new DownloadExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        final DownloadTask waiting = new DownloadTask(context, info("w", url, 45));
        DownloadTask failed = new DownloadTask(context, info("f", url, 44));

        executor.startTask(failed);
        assertEquals(44, failed.getStatus());
        executor.startTask(waiting);
        TestSupport.await(() -> waiting.getStatus() == DownloadTask.STATUS_FINISHED);

        assertEquals(1, executor.getTaskCount());
        assertEquals(256 * 1024, new File(waiting.getFileInfo().getFilePath()).length());
        assertEquals(DownloadTask.STATUS_FINISHED, new DownloadDao(context).getInfo("w").getDownloadStatus());
    }
}
