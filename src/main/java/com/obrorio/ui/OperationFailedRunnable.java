/*
 * Shows the toast_operate_failed toast for the activity of its ContactsUpdateRunnable, on the UI
 * thread.
 */
package com.obrorio.ui;

import com.obrorio.R;

final class OperationFailedRunnable implements Runnable {
    private ContactsUpdateRunnable parent;

    OperationFailedRunnable(ContactsUpdateRunnable updateRunnable) {
        parent = updateRunnable;
    }

    @Override
    public final void run() {
        parent.activity.showToast(R.string.toast_operate_failed);
    }
}
