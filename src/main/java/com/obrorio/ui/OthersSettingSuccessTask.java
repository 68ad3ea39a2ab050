/*
 * Posted after a successful translate-set request when no follow-up request is started; it only
 * hides loading.
 */
package com.obrorio.ui;

final class OthersSettingSuccessTask implements Runnable {
    private OthersSettingTranslateSetTask task;

    OthersSettingSuccessTask(OthersSettingTranslateSetTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.fragment.hideLoading();
    }
}
