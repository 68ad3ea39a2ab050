/*
 * A two-child LinearLayout whose second child is shown or hidden, either at once through
 * applyState or animated through toggle. expanded holds the wanted state. applyState hides the
 * content with GONE and a negative bottom margin equal to the height measured on attach. toggle
 * flips the flag, starts an ExpandCollapseAnimation with event 0 for expand or 1 for collapse, and
 * notifies the listener. expand and collapse can change the flag before attach, and
 * onAttachedToWindow then applies it.
 */
package com.obrorio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class ExpandCollapseView extends LinearLayout {

	private boolean expanded;
	private int contentHeight;
	private View contentView;
	private int animationDuration = 330;
	private boolean expandCollapseEnabled = true;

	private OnExpandCollapseListener listener;

	public ExpandCollapseView(Context context) {
		super(context);
	}

	public ExpandCollapseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExpandCollapseView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ExpandCollapseView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public void setExpandCollapseEnable(boolean enable) {
		this.expandCollapseEnabled = enable;
	}

	public int getAnimationDuration() {
		return animationDuration;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first child is left alone and the second becomes the content, so any other child
		// count is rejected.
		if (getChildCount() != 2) {
			throw new IllegalStateException("不支持的视图结构，只能包含两个视图，当前视图"
					+ getChildCount() + "个");
		}
		contentView = getChildAt(1);
		// contentHeight is taken once here; later size changes of the content are not measured
		// again before applyState uses it.
		contentView.measure(getWidth(), getHeight());
		contentHeight = contentView.getMeasuredHeight();
		applyState();
		contentView.requestLayout();
	}

	private void applyState() {
		Animation currAnim = contentView.getAnimation();
		// The running animation loses its listener before it is cancelled, so its end callback
		// cannot undo the state applied here.
		if (currAnim != null) {
			currAnim.setAnimationListener(null);
			currAnim.cancel();
		}
		LayoutParams ll = (LayoutParams) contentView.getLayoutParams();
		if (expanded) {
			contentView.setVisibility(View.VISIBLE);
			ll.bottomMargin = 0;
		} else {
			contentView.setVisibility(View.GONE);
			// Example: content measured at 120 px gets bottomMargin -120 when collapsed and 0 when
			// expanded.
			ll.bottomMargin = 0 - contentHeight;
		}
	}

	public final void toggle() {
		if (expandCollapseEnabled) {
			expanded = !expanded;
			animateToggle();

			// Code 0 means expand and 1 means collapse, the same codes animateToggle passes to its
			// animation and end listener.
			int event = expanded ? 0 : 1;
			if (listener != null) {
				if (event == 0) {
					listener.onExpand(this);
				} else if (event == 1) {
					listener.onCollapse(this);
				}
			}
		}
	}

	final void animateToggle() {
		Animation currAnim = contentView.getAnimation();
		// While an animation is mid-run, no new one starts. An ExpandCollapseEndListener holding
		// this view is attached to the running one instead.
		if (currAnim != null && currAnim.hasStarted() && !currAnim.hasEnded()) {
			currAnim.setAnimationListener(new ExpandCollapseEndListener(this));
			return;
		}
		// There is nothing to animate when visibility already matches the flag, for example when
		// expanded is true and the content is VISIBLE.
		if ((contentView.getVisibility() == View.VISIBLE && expanded)
				|| (contentView.getVisibility() != View.VISIBLE && !expanded)) {
			return;
		}
		contentView.setAnimation(null);
		int event = expanded ? 0 : 1;
		View view = contentView;
		Animation mAnimation = new ExpandCollapseAnimation(view, event);
		mAnimation.setDuration(getAnimationDuration());
		mAnimation.setAnimationListener(new ListScrollEndListener(this, event,
				view));
		view.startAnimation(mAnimation);
	}

	public final void expand(boolean applyAll) {
		if (!expanded) {
			// The flag changes even when the content is not attached yet or the view is disabled.
			// In the unattached case, onAttachedToWindow applies it later.
			expanded = !expanded;
			if (contentView == null || !expandCollapseEnabled)
				return;

			applyState();
		}
	}

	public final void collapse(boolean applyAll) {
		if (expanded) {
			// With applyAll the flag is left unchanged here when toggle() is reached, because it
			// flips it.
			if (!applyAll || contentView == null || !expandCollapseEnabled)
				expanded = !expanded;
			if (contentView == null || !expandCollapseEnabled)
				return;

			if (applyAll) {
				toggle();
			} else {
				applyState();
			}
		}
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public void setAnimationDuration(int duration) {
		// Zero is allowed and only negative durations throw. The value is read each time
		// animateToggle starts an animation.
		if (duration < 0)
			throw new IllegalArgumentException("Duration is less than zero");

		animationDuration = duration;
	}

	public void setOnExpandCollapseListener(OnExpandCollapseListener listener) {
		this.listener = listener;
	}

	public interface OnExpandCollapseListener {
		void onExpand(ExpandCollapseView v);

		void onCollapse(ExpandCollapseView v);
	}
}
