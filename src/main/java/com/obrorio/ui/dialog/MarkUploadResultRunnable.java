/*
 * Main-thread task posted by MarkUploadRunnable that reports the blacklist result to the dialog's
 * listener, which was checked for null before the task was posted.
 */
package com.obrorio.ui.dialog;

final class MarkUploadResultRunnable implements Runnable {

    private MarkUploadRunnable task;
    private boolean result;

    MarkUploadResultRunnable(MarkUploadRunnable task, boolean result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        this.task.owner.listener.onMarkSelected(this.task.owner.number,
                result, this.task.owner.selectType);
    }
}
