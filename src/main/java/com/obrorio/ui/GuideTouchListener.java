/*
 * Passes touches to the guide fragment's gesture detector only while the pager shows the last
 * page. On earlier pages it returns false, so the view's own touch handling runs.
 */
package com.obrorio.ui;

import android.view.MotionEvent;
import android.view.View;

final class GuideTouchListener implements View.OnTouchListener
{
	private GuideFragment fragment;
	
	GuideTouchListener(GuideFragment fragment)
	{
		this.fragment = fragment;
	}

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		// Gestures are only handled on the last guide page
		if(fragment.pager.getCurrentItem() == fragment.pages.length - 1)
		{
			fragment.getArguments();
			return fragment.gestureDetector.onTouchEvent(motionevent);
		}
		return false;
	}
}
