/*
 * Starts the fragment's fadeAnimation on its letterHint view when run.
 */
package com.obrorio.ui;

final class ShowAnimationRunnable implements Runnable {
    private AllContanctsFragment fragment;

    ShowAnimationRunnable(AllContanctsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.letterHint.startAnimation(fragment.fadeAnimation);
    }
}
