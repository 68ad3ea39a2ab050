/*
 * Any touch on the chat view first turns off auto-scroll, when a message controller exists, then
 * goes to the gesture detector, whose result decides whether the touch is consumed.
 */
package com.obrorio.ui.message;

import android.view.MotionEvent;
import android.view.View;

final class AssistantChatTouchListener
	implements View.OnTouchListener {
	private AssistantChatActivity activity;

	AssistantChatTouchListener(AssistantChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        if (activity.messageController != null) {
            activity.messageController.setAutoScroll(false);
        }
        
		return activity.gestureDetector.onTouchEvent(event);
	}
}
