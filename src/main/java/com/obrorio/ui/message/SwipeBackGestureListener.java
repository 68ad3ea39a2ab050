/*
 * Treats a fling to the right that stays mostly level as a back gesture on AssistantChatActivity.
 */
package com.obrorio.ui.message;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeBackGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final AssistantChatActivity activity;

    SwipeBackGestureListener(AssistantChatActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: a fling that moves 150 pixels right and 20 down returns to main; one that moves
        // 30 right, or 50 down, does not.
        if (e1 != null && e2 != null
                 && Math.abs(e2.getY() - e1.getY()) < 40
                && (e2.getX() - e1.getX()) > 100) {
            this.activity.returnToMain();
        }
        // Returning false leaves the fling unconsumed for other handlers.
        return false;
    }
}
