/*
 * Posted when the translate-set request reports failure: it shows the setting-failed message,
 * hides loading and refreshes the system-message-abstract item for the task's fragment.
 */
package com.obrorio.ui;

import com.obrorio.R;

final class OthersSettingFailureTask implements Runnable {
    private OthersSettingTranslateSetTask task;

    OthersSettingFailureTask(OthersSettingTranslateSetTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.fragment.showMessageRes(R.string.content_dialog_setting_faild);
        task.fragment.hideLoading();
        OthersSettingActivity.OthersSettingFragment.refreshSystemMessageAbstract(task.fragment);
    }
}
