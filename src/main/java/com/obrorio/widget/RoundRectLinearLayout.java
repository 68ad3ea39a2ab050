/*
 * Clips everything its children draw to a rounded rectangle covering the whole view. The corner
 * radius is read once from a dimension resource when the object is built.
 */
package com.obrorio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obrorio.R;

public class RoundRectLinearLayout extends LinearLayout {
	
	private final int cornerRadius = this.getResources()
			.getDimensionPixelSize(R.dimen.message_round_rectangle);

	public RoundRectLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Path clipPath = new Path();
		clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
		// If clipPath throws, the stack trace is printed and the children draw without the rounded
		// clip.
		try {
			canvas.clipPath(clipPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dispatchDraw(canvas);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
