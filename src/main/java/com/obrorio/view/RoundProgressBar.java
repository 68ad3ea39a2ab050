/*
 * Draws a circular progress indicator on top of the TextView's own content. It can draw a grey
 * full circle, then a translucent secondary arc, then an opaque primary arc. Both arcs sweep
 * clockwise from the top in proportion to value / max. init sets the defaults and the two-argument
 * constructor overrides them from styled attributes, switching the paints to stroke mode when the
 * circle is not filled. onSizeChanged computes the arc and background rectangles from padding or a
 * fixed inset, and onDraw draws with them using the progress fields, which the setters clamp to
 * [0, max] before asking for a redraw.
 */
package com.obrorio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrorio.DialogStyleAttrs;

public class RoundProgressBar extends TextView {

	/**
	 * Denominator for both sweep angles; setMax only accepts positive values.
	 */
	long max;
	long displayMax; 
	private long progress;
	private long secondaryProgress;
	private Paint progressPaint;
	private Paint secondaryPaint;
	private Paint backgroundPaint;
	private Paint basePaint;
	private long startAngle;
	private boolean filled, showBottom;
	private int strokeWidth, inset;
	private int color;
	private RectF arcRect, backgroundRect;
	/**
	 * Divisor for the background circle's stroke: with the default stroke 10 it gets 10 / 3 = 3 px
	 * after integer division.
	 */
	private int strokeRatio = 3;

	float animatedValue; 
	private float pendingValue;

	boolean running;
	ProgressTask timerTask;

	Handler handler;
	public RoundProgressBar(Context context) {
		super(context);
		init();
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init runs first so the paints exist and the defaults are set before the styled
		// attributes override them; attributes are read by position in the
		// DialogStyleAttrs.RoundProgressBar array.
		init();
		TypedArray a = context.obtainStyledAttributes(attrs,
				DialogStyleAttrs.RoundProgressBar);

		max = a.getInt(0, 100);          //the maximum value for the progress (default is 100)
		displayMax = max;
		filled = a.getBoolean(1, true);  //boolean indicating whether to fill the inside of the circle

		// An unfilled bar draws open arcs with stroke paints instead of filled wedges; square caps
		// extend each arc end by half the stroke width.
		if (!filled) {
			progressPaint.setStyle(Paint.Style.STROKE);
			secondaryPaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStyle(Paint.Style.STROKE);
			progressPaint.setStrokeCap(Paint.Cap.SQUARE);
			secondaryPaint.setStrokeCap(Paint.Cap.SQUARE);
		}

		inset = a.getInt(5, 0);                           	//inset of the RoundProgressBar; padding is used instead when it is 0
		showBottom = a.getBoolean(4, true);               	//boolean for whether to show the background circle of the RoundProgressBar
		strokeWidth = a.getInt(2, 10);  
		// Filled mode zeroes the stroke, which also stops onSizeChanged from pulling the
		// rectangles in by half a stroke.
		if (filled) {
			strokeWidth = 0;;
		}
		progressPaint.setStrokeWidth(strokeWidth);
		secondaryPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStrokeWidth(strokeWidth/strokeRatio);

		color = a.getColor(3, 0xFFFFCC00);
		progressPaint.setColor(color);
		int alpha = 0x66 ;
		// The secondary arc reuses the main color at alpha 0x66; for the default 0xFFFFCC00 this
		// gives 0x66FFCC00.
		int colorWithoutAlpha = color & 0x00FFFFFF;
		int colorWithAlpha = colorWithoutAlpha | (alpha << 24);
		secondaryPaint.setColor(colorWithAlpha);
		// A TypedArray must be recycled once its values are read.
		a.recycle();
	}

	private void init() {


		basePaint = new Paint();
		basePaint.setAntiAlias(true);
		basePaint.setStyle(Paint.Style.STROKE);
		strokeWidth = 0;;
		color = 0xFFFFCC00;
		basePaint.setStrokeWidth(0);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(color);

		secondaryPaint = new Paint();
		secondaryPaint.setAntiAlias(true);
		secondaryPaint.setStyle(Paint.Style.FILL);
		secondaryPaint.setStrokeWidth(strokeWidth);
		int alpha = 0x66 ;
		int colorWithoutAlpha = color & 0x00FFFFFF;
		int colorWithAlpha = colorWithoutAlpha | (alpha << 24);
		secondaryPaint.setColor(colorWithAlpha);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setStrokeWidth(strokeWidth/strokeRatio);
		backgroundPaint.setColor(0xFF888888);

		// Canvas angles start at 3 o'clock and grow clockwise, so -90 starts both arcs at 12
		// o'clock.
		startAngle = -90;

		progress = 0;
		max = 100;
		displayMax = 100;
		filled = true;
		showBottom = true;
		inset = 0;
		secondaryProgress = 0;

		arcRect = new RectF(0, 0, 0, 0);
		backgroundRect = new RectF(0, 0, 0, 0);

		animatedValue = 0;
		pendingValue = 0;

		running = false;
		handler = new ProgressHandler(this);

	}


	/**
	 * The getters and setters are synchronized on the view, so callers of these methods never see
	 * a long value halfway through an update.
	 */
	public synchronized long getMax() {
		return max;
	}
	public synchronized long getProgress() {
		return progress;
	}
	public synchronized long getSecondaryProgress() {
		return secondaryProgress;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The text is drawn first and the circle over it. The background circle comes before the
		// arcs and the primary arc comes last, so the primary arc covers the translucent secondary
		// arc where they overlap.
		super.onDraw(canvas);

		if (showBottom) {
			canvas.drawArc(backgroundRect, 0, 360, filled, backgroundPaint);
		}

		// The sweep is the share of max scaled to 360 degrees. For example, secondaryProgress 25
		// of max 100 gives 90 degrees, from 12 o'clock to 3 o'clock.
		float secondaryAngle = (360 * ((float) secondaryProgress / max));
		canvas.drawArc(arcRect, startAngle , secondaryAngle, filled, secondaryPaint);

		float progressAngle = (360 * ((float) progress / max));
		canvas.drawArc(arcRect, startAngle , progressAngle, filled, progressPaint);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A non-zero inset replaces padding, and either way each rectangle is pulled in by half
		// its stroke so the stroke stays inside the view. With stroke 10, padding 4 and width 100,
		// arcRect spans 9 to 91, and backgroundRect (10 / 3 / 2 = 1) spans 5 to 95.
		if (inset != 0) {
			arcRect.set(0 + strokeWidth/2 + inset, 0 + strokeWidth/2 + inset, w - strokeWidth/2 - inset, h - strokeWidth/2 - inset);
			backgroundRect.set(0 + strokeWidth/strokeRatio/2 + inset, 0 + strokeWidth/strokeRatio/2 + inset, w - strokeWidth/strokeRatio/2 - inset, h - strokeWidth/strokeRatio/2 - inset);
		} else {
			int left =  getPaddingLeft();
			int right =  getPaddingRight();
			int top =  getPaddingTop();
			int bottom =  getPaddingBottom();
			arcRect.set(left + strokeWidth/2, top + strokeWidth/2, w - right - strokeWidth/2, h - bottom - strokeWidth/2);
			backgroundRect.set(left + strokeWidth/strokeRatio/2, top + strokeWidth/strokeRatio/2, w - right - strokeWidth/strokeRatio/2, h - bottom - strokeWidth/strokeRatio/2);
		}


	}

	/**
	 * Non-positive maxima are ignored, and a smaller max pulls both progress values down to it.
	 * This uses invalidate, so unlike the other setters it needs the UI thread.
	 */
	public synchronized void setMax(long maximum) {
		if (maximum > 0) {
			this.max = maximum;
			if (progress > max) {
				progress = max;
			}
			if (secondaryProgress > max) {
				secondaryProgress = max;
			}

			displayMax = max;

			invalidate();
		}
	}

	/**
	 * Clamps to [0, max]: -5 becomes 0, and 150 with max 100 becomes 100. postInvalidate lets this
	 * run off the UI thread.
	 */
	public synchronized void setProgress(long _progress) {
		progress = _progress;
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		postInvalidate();
	}

	/**
	 * Same clamping as setProgress, applied to the translucent arc.
	 */
	public synchronized void setSecondaryProgress(long secondaryProgress) {
		this.secondaryProgress = secondaryProgress;
		if (this.secondaryProgress < 0) {
			this.secondaryProgress = 0;
		}
		if (this.secondaryProgress > max) {
			this.secondaryProgress = max;
		}
		postInvalidate();
	}

	/**
	 * Redraws only when the flag actually changes.
	 */
	public void setShowBottom(boolean showBottom) {
		if (this.showBottom != showBottom) {
			this.showBottom = showBottom;
			postInvalidate();
		}
	}
}
