/*
 * Runnable that sets the system-message-abstract item's checked state to the value fixed at
 * construction, and does nothing when the item is null.
 */
package com.obrorio.ui;

final class OthersSettingCheckTask implements Runnable {
    private OthersSettingActivity.OthersSettingFragment fragment;
    private boolean checked;

    OthersSettingCheckTask(OthersSettingActivity.OthersSettingFragment fragment, boolean checked) {
        this.fragment = fragment;
        this.checked = checked;
    }

    @Override
    public final void run() {
        if (fragment.systemMessageAbstractItem != null) {
            fragment.systemMessageAbstractItem.setChecked(checked);
        }
    }
}
