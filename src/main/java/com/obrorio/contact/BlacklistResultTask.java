package com.obrorio.contact;

final class BlacklistResultTask implements Runnable {

    private BlacklistAddTask task;

    private boolean success;

    BlacklistResultTask(BlacklistAddTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public final void run() {
        this.task.dialog.activity.hideLoading();
        if (this.task.dialog.listener != null) {
            this.task.dialog.listener.onAdded(this.task.blacklist, success);
        }
    }

}
