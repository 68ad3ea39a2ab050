/*
 * Vertical index bar that draws the letters array from top to bottom and, while touched, maps the
 * finger's y position to a letter, reporting each change to a LetterListener and highlighting that
 * letter. The touch handler and onDraw share letters, selectedIndex and pressed. setStar swaps in
 * a new letters array with or without a leading star and clears the selection.
 */
package com.obrorio.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.obrorio.R;

/**
 * 显示字母列表的控件
 */
public class MyLetterListView extends View {

	/**
	 * 触摸的字母改变时的监听器
	 */
	public interface LetterListener {
		void onTouchingLetterChanged(String letter);
	}

	private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	
	/**
	 * -1 means no letter is selected; any other value is an index into the current letters array.
	 */
	private int selectedIndex = -1;
	
	private Paint paint = new Paint();
	private LetterListener letterListener;
	
	private boolean pressed = false;

	public MyLetterListView(Context context) {
		super(context);
	}
	
	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		
		// 获取选中索引
		final int oldSelectedIndex = selectedIndex;
		final LetterListener listener = letterListener;
		// Maps y to a band of equal height: with height 540 and 27 letters, y 100 gives 100/540*27
		// = 5, the letter E; y 540 gives 27, which the range check below ignores.
		final int temSelectedIndex = (int) (y / getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// No break: a down falls through to the move handling, so the first letter touched is
			// reported at once.
			pressed = true;
			
		case MotionEvent.ACTION_MOVE:
			// Reports only when the index changes, so moving inside one letter's band does not
			// repeat the callback; with no listener set the selection is not updated either.
			if (oldSelectedIndex != temSelectedIndex 
					&& listener != null && temSelectedIndex >= 0 
						&& temSelectedIndex < letters.length) {
				listener.onTouchingLetterChanged(letters[temSelectedIndex]);
				selectedIndex = temSelectedIndex;
				invalidate();
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			selectedIndex = -1;
			invalidate();
			
			break;
		}
		
		// Consumes every touch so that this view receives the whole gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (pressed) {
			canvas.drawColor(Color.parseColor("#00FFFFFF"));
		}
		
		Resources res = getContext().getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		float textSize = metrics.scaledDensity * 14 + 0.5f;
		int normalTextColor = getContext().getResources().getColor(R.color.second_text);
		
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		// Draws the letters with a little spare room below: for height 540 and 27 letters,
		// 540/27.3 truncates to 19, so letter i has its baseline at 19*(i+1).
		int singleLetterHeight = (int) (viewHeight / (letters.length + 0.3));

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(normalTextColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);

			paint.setTextSize(textSize);

			// 字母选中的颜色
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#81c400"));
				paint.setFakeBoldText(true);
			}

			float x = viewWidth / 2 - paint.measureText(letters[i]) / 2;
			float y = singleLetterHeight * i + singleLetterHeight;

			// 绘制圈圈
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#4481c400"));
				// The highlight runs from one band above the baseline to half a band below it;
				// with a band of 19 and i = 5 that is 95 to 123, and the inner rectangle is inset
				// by 4 on each side.
				canvas.drawRoundRect(
						new RectF(0, y - singleLetterHeight, viewWidth, y
								+ singleLetterHeight / 2), 15, 15, paint);

				paint.setColor(Color.parseColor("#81c400"));
				canvas.drawRoundRect(new RectF(4, y - singleLetterHeight + 4, viewWidth - 4, y
						+ singleLetterHeight / 2 - 4), 15, 15, paint);

				paint.setColor(Color.parseColor("#FFFFFF"));
			}

			canvas.drawText(letters[i], x, y, paint);
			// Clearing the colour, typeface, size and fake-bold flag returns each letter to the
			// normal style set at the top of the loop.
			paint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 是否在字母列表最前面显示星号"*"（置顶的分组）
	 */
	public void setStar(boolean star) {
		// Checks the first entry, so repeated calls with the same value leave the array unchanged;
		// 27 letters become 28 with the star and 27 again without it.
		boolean hasStar = letters.length > 0 && "*".equals(letters[0]);
		if (star && !hasStar) {
			String[] withStar = new String[letters.length + 1];
			withStar[0] = "*";
			System.arraycopy(letters, 0, withStar, 1, letters.length);
			letters = withStar;
		} else if (!star && hasStar) {
			String[] withoutStar = new String[letters.length - 1];
			System.arraycopy(letters, 1, withoutStar, 0, withoutStar.length);
			letters = withoutStar;
		}
		selectedIndex = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(LetterListener listener) {
		this.letterListener = listener;
	}
}
