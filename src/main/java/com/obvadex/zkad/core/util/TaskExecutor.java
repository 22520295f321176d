/*
 * Provides a lazily created singleton that wraps one cached thread pool, shared by the SDK's
 * background jobs.
 */
package com.obvadex.zkad.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads: network requests, image and video downloads.
 */
public class TaskExecutor {
    /**
     * In a cached pool, idle threads are reused, and a new thread starts whenever none is free,
     * with no upper limit.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    private static class SingletonHolder {
        private static final TaskExecutor sInstance = new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return SingletonHolder.sInstance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
