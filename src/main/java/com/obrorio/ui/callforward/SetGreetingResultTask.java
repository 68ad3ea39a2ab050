/*
 * Handles the outcome of a greeting selection on the main thread.
 */
package com.obrorio.ui.callforward;

import com.obrorio.R;

final class SetGreetingResultTask implements Runnable {

    private CheckGreetingTask task;
    private boolean success;

    SetGreetingResultTask(CheckGreetingTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        // Acts only when the queue thread is idle, meaning no newer selection is pending or
        // running; otherwise this result is dropped and the later task's result does this work. It
        // then quits and clears the thread, reloads the current greeting, hides the loading view
        // and shows the toast.
        if (this.task.presenter.taskThread != null && this.task.presenter.taskThread.isIdle()) {
            this.task.presenter.taskThread.quit();
            this.task.presenter.taskThread = null;
            this.task.presenter.updateCurrentGreeting();
            if (this.task.callback != null) {
                this.task.callback.hideLoading();
                this.task.callback.showToastRes(success ? R.string.toast_set_greeting_succeed : R.string.toast_set_greeting_failure);
            }
        }
    }
}
