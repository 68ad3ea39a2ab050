/*
 * Slides a view in or out of a LinearLayout by moving its bottom margin between minus its measured
 * height and 0. Mode 0 expands and any other mode collapses. The height is captured in the
 * constructor, so the view must already be measured.
 */
package com.obrorio.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public final class ExpandCollapseAnimation extends Animation {
	private final int fullHeight;
	private final int mode;
	private final View animatedView;
	private final LinearLayout.LayoutParams layoutParams;

	public ExpandCollapseAnimation(View view, int mode) {
		animatedView = view;
		fullHeight = animatedView.getMeasuredHeight();
		layoutParams = ((LinearLayout.LayoutParams) view.getLayoutParams());
		this.mode = mode;
		if (this.mode == 0) {
			layoutParams.bottomMargin = (-fullHeight);
		} else {
			layoutParams.bottomMargin = 0;
		}
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (mode == 0) {
				// For example, a height of 100 at time 0.25 gives -100 + 25 = -75 when expanding,
				// and -25 when collapsing.
				layoutParams.bottomMargin = (-fullHeight + ((int) (fullHeight * interpolatedTime)));
			} else {
				layoutParams.bottomMargin = (-(int) (fullHeight * interpolatedTime));
			}
			animatedView.requestLayout();
		} else {
			if (mode == 0) {
				layoutParams.bottomMargin = 0;
				animatedView.requestLayout();
			} else {
				layoutParams.bottomMargin = (-fullHeight);
				// At the end of a collapse the view is made GONE and its margin is reset to 0, so
				// a later expand starts from a clean margin.
				animatedView.setVisibility(View.GONE);
				layoutParams.bottomMargin = 0;
				animatedView.requestLayout();
			}
		}
	}
}
