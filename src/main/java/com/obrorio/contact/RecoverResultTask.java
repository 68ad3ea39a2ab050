package com.obrorio.contact;

final class RecoverResultTask implements Runnable {

    private RecoverUploadTask task;

    private boolean success;

    RecoverResultTask(RecoverUploadTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public final void run() {
        this.task.dialog.activity.hideLoading();
        if (this.task.dialog.listener != null) {
            this.task.dialog.listener.onRecovered(this.task.numbers, success);
        }
    }

}
