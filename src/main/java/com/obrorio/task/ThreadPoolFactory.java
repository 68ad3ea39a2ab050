/*
 * Gives the ThreadPools executor PriorityThread instances, so every pooled task runs at background
 * priority.
 */
package com.obrorio.task;

import java.util.concurrent.ThreadFactory;

final class ThreadPoolFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        return new ThreadPools.PriorityThread(r);
    }
}
