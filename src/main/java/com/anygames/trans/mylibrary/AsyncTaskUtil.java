/*
 * Runs submitted tasks in order on one shared background thread that lives for the whole process.
 */
package com.anygames.trans.mylibrary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncTaskUtil {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Runs the task on a background thread, one task at a time.
     */
    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
