/*
 * Runs tasks on one process-wide pool of three threads, so at most three run at once and later
 * tasks wait in its queue.
 */
package com.sdk.aiqu.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
