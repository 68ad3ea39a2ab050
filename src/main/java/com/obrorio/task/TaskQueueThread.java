/*
 * Runs queued Runnables one at a time on this thread. replaceTask drops any pending work in favour
 * of the given task and wakes the waiting loop. quit clears the loop flag, which is checked only
 * between iterations, so a thread waiting on an empty queue stays there until another task
 * arrives.
 */
package com.obrorio.task;

import java.util.ArrayList;
import java.util.List;

public final class TaskQueueThread extends Thread {
    /**
     * The loop continues while this is true; quit sets it to false.
     */
    private volatile boolean bIsQuit = true;
    private List<Runnable> taskQueue = new ArrayList<>();

    public void run() {
        super.run();
        while (bIsQuit) {
            Runnable r = null;
            try {
                synchronized (taskQueue) {
                    if (taskQueue.size() > 0) {
                        r = taskQueue.remove(0);
                    } else {
                        taskQueue.wait();
                    }
                }
                if (null != r)
                    r.run();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }


    }

    public void replaceTask(Runnable r) {
        synchronized (taskQueue) {
            taskQueue.clear();
            taskQueue.add(r);
            taskQueue.notify();
        }
    }

    public void quit() {
        bIsQuit = false;
    }

}
