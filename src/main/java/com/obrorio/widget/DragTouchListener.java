/*
 * Lets the user drag the CallDialog window vertically. A down event records the raw touch Y and
 * the window's current y. Each move sets y to that start plus the finger's travel, pushing the new
 * layout only while the view is attached.
 */
package com.obrorio.widget;

import android.view.MotionEvent;
import android.view.View;

import com.jaldedor.log.AppLogger;

final class DragTouchListener implements View.OnTouchListener {
    private CallDialog outer;

    DragTouchListener(CallDialog outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.outer.downY = (int) event.getRawY();
                this.outer.originY = this.outer.layoutParams.y;
                AppLogger.info("MotionEvent.ACTION_DOWN downY " + this.outer.downY + " originY "
                        + this.outer.originY);
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: originY 300, downY 500 and a raw Y of 560 give y = 360, so the window
                // follows the finger by 60 pixels.
                this.outer.layoutParams.y = this.outer.originY + (int) event.getRawY()
                        - this.outer.downY;
                // only update the layout while the view is attached to the window
                if (this.outer.attached) {
                    this.outer.windowManager.updateViewLayout(this.outer.dialogView,
                            this.outer.layoutParams);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                AppLogger.info("MotionEvent.ACTION_UP");
                break;
        }
        // Returns false, so the event is not consumed here and the view's other touch handling
        // still runs.
        return false;
    }
}
