package com.obrorio.ui.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that is never focusable and mirrors its touch state onto a
 * background view.
 */
public class TextT extends TextView {
	/**
	 * Cleared on every ACTION_DOWN. Once set, the rest of the gesture ends as a cancel.
	 */
	boolean longPressFired;
	private Runnable longPressRunnable = new TextMessageRefreshTask(this);

	private View backgroundView;

	public TextT(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextT(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextT(Context context) {
		super(context);
	}

	/**
	 * Reports no focusable content, so rows that hold this view are not treated as having a
	 * focusable child.
	 */
	@Override
	public boolean hasFocusable() {
		return false;
	}

	/**
	 * Posted 500 ms after each DOWN: records that the long press fired, so the rest of the
	 * gesture ends as a cancel.
	 */
	void refresh(boolean fired) {
		longPressFired = fired;
	}

	public void setBackgroundView(View responseView) {
		this.backgroundView = responseView;
	}

	/**
	 * Once a long press has fired, the closing event is delivered as a cancel
	 * so that no click follows it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = false;
		try {
			// DOWN and MOVE show the pressed state on the background view. Every other action,
			// such as UP or CANCEL, restores the enabled state.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				if (backgroundView != null) {
					// The background view must have a non-null background drawable.
					backgroundView.getBackground().setState(
							PRESSED_ENABLED_STATE_SET);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					longPressFired = false;
					// The runnable is posted 500 ms after each DOWN.
					postDelayed(longPressRunnable, 500);
				}
			} else {
				if (backgroundView != null) {
					backgroundView.getBackground().setState(ENABLED_STATE_SET);
				}
				if (longPressFired) {
					event.setAction(MotionEvent.ACTION_CANCEL);
					return super.onTouchEvent(event);
				}
			}
			b = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
}
