/*
 * Loads the recent strange numbers and hands them to the activity's handler as message 1, with the
 * list as its object, where StrangeNumberHandler replaces the shown list.
 */
package com.obrorio.ui;

import java.util.List;

final class StrangeNumberLoadRunnable implements Runnable {
    private MarkLatelyStrangeNumberActivity activity;

    StrangeNumberLoadRunnable(MarkLatelyStrangeNumberActivity markLatelyStrangeNumberActivity) {
        this.activity = markLatelyStrangeNumberActivity;
    }

    /**
     * loadLatelyStrangeNumbers must not return null; an empty list sends message 2, which the handler ignores.
     */
    @Override
    public final void run() {
        List loadNumbers = this.activity.loadLatelyStrangeNumbers();
        if (loadNumbers.isEmpty()) {
            this.activity.handler.sendEmptyMessage(2);
            return;
        }
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1, loadNumbers));
    }
}
