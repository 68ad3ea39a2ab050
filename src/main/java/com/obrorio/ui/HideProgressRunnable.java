/*
 * Given to runOnUiThread by ContactsUpdateRunnable, it turns off the activity's indeterminate
 * progress bar.
 */
package com.obrorio.ui;

final class HideProgressRunnable implements Runnable {
    private ContactsUpdateRunnable parent;

    HideProgressRunnable(ContactsUpdateRunnable updateRunnable) {
        parent = updateRunnable;
    }

    @Override
    public final void run() {
        parent.activity.setSupportProgressBarIndeterminateVisibility(false);
    }
}
