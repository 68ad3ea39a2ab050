/*
 * Scheduled by showOverlayLetter and removed again on each new touch, so only the last touch's
 * fade runs.
 */
package com.obrorio.ui;

final class OverlayFadeRunnable implements Runnable {
    private ContactListActivity activity;

    OverlayFadeRunnable(ContactListActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        //延迟后开始渐隐动画
        activity.overlayTipView.startAnimation(activity.overlayFadeAnimation);
    }
}
