package cn.com.dravavex.magicdisplay.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务 (runs work off the UI thread)
 */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void executeTask(Runnable task) {
        EXECUTOR.execute(task);
    }
}
