/*
 * Runnable that reloads the fragment's missed-call numbers when run, so that a reload can be
 * posted or scheduled.
 */
package com.obrorio.ui;

final class OtherMissCallReloadTask implements Runnable {
    private OtherMissCallContactsFragment fragment;

    OtherMissCallReloadTask(OtherMissCallContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.loadMissCallNumbers();
    }
}
