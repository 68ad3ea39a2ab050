/*
 * On a double tap, refreshes BatchOperateController and reports the doubleClickInbox event. The
 * constructor keeps nothing from MainActivity.
 */
package com.obrorio.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jaldedor.log.AppLogger;
import com.obrorio.startup.BatchOperateController;
import com.obrorio.util.AnalyticsTracker;

final class MainDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    MainDoubleTapListener(MainActivity mainActivity) {
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        AppLogger.info("onDoubleTap e " + motionEvent);
        BatchOperateController.getInstance().refresh();
        AnalyticsTracker.reportEvent(AnalyticsTracker.doubleClickInbox);
        // All three callbacks return false, so the detector's caller is told that the event was
        // not consumed.
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }
}
