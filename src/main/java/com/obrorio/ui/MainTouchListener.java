package com.obrorio.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Selects tab 0 (inbox) on finger lift, then passes events to the gesture detector.
 */
final class MainTouchListener implements View.OnTouchListener {
    private MainActivity activity;
    private GestureDetector detector;

    MainTouchListener(MainActivity mainActivity, GestureDetector gestureDetector) {
        this.activity = mainActivity;
        this.detector = gestureDetector;
    }

    /**
     * On ACTION_UP tab 0 is selected before the detector sees the event.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.activity.selectTab(0);
        }
        return this.detector.onTouchEvent(motionEvent);
    }
}
