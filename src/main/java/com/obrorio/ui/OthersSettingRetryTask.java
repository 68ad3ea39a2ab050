/*
 * Holds one settings fragment and, each time it runs, refreshes that fragment's
 * system-message-abstract state through the static helper on OthersSettingFragment.
 */
package com.obrorio.ui;

final class OthersSettingRetryTask implements Runnable {
    private OthersSettingActivity.OthersSettingFragment fragment;

    OthersSettingRetryTask(OthersSettingActivity.OthersSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Posted to run refreshSystemMessageAbstract later.
        OthersSettingActivity.OthersSettingFragment.refreshSystemMessageAbstract(fragment);
    }
}
