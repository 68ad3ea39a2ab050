/*
 * Holds one fixed thread pool shared by static callers. It is created on the first execute call
 * with processor count plus one threads, for example 5 threads on 4 cores. getExecutor returns
 * null until execute has been called once.
 */
package com.obrorio.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {

    private static ExecutorService executor;

    static {
        new ThreadPools();
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void execute(Runnable runnable) {
        if (executor == null) {
            int cpuCount = Runtime.getRuntime().availableProcessors();
            executor = Executors.newFixedThreadPool(cpuCount + 1, new ThreadPoolFactory());
        }
        executor.execute(runnable);
    }

    final static class PriorityThread extends Thread {
        public PriorityThread(Runnable target) {
            super(target);
        }

        @Override
        public void run() {
            // Setting the priority inside run applies it to the pooled thread itself, before the
            // task body starts.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
