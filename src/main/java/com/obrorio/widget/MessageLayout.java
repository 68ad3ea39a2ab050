/*
 * Frame layout that reports two events to optional listeners: every touch-down, before it is
 * dispatched to the children, and every shrink in height, such as when the soft keyboard takes up
 * space. Measuring and layout are otherwise left as FrameLayout does them.
 */
package com.obrorio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MessageLayout extends FrameLayout {

	/**
	 * 键盘弹出（视图高度变小）时请求滚动到底部
	 */
	public interface ScrollListener {
		void onScrollBottomRequested();
	}

	/**
	 * 按下时通知（下拉刷新提示）
	 */
	public interface PullListener {
		void onPullRefresh();
	}

	/**
	 * Only told when the height shrinks; growing back does not notify it.
	 */
	private ScrollListener keyboardListener;
	
	/**
	 * Tips的监听器
	 */
	private PullListener tipListener;

	public MessageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置键盘改变事件的监听器
	 */
	public void setOnKeyboardChangeListener(ScrollListener listener) {
		this.keyboardListener = listener;
	}
	
	/**
	 * 设置TipListener的监听器
	 */

	public void setOnTipListener(PullListener listener) {
		this.tipListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			
		case MotionEvent.ACTION_DOWN:
			// Called for every down, whether or not a child then consumes the touch, and the event
			// is still dispatched afterwards.
			if (tipListener != null) tipListener.onPullRefresh();
		
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The height check below works on the new and old sizes; on the first size pass oldh is 0,
		// so only a real shrink such as 1200 to 700 triggers the listener.
		super.onSizeChanged(w, h, oldw, oldh);

		// 若视图高度变小（软键盘弹出）
		if (keyboardListener != null && h < oldh) {
			keyboardListener.onScrollBottomRequested();
		}
	}
}
