/*
 * A TextView that draws circular progress behind its text: an optional full-circle track, then a
 * translucent secondary arc and the main arc. Both arcs start at the top and sweep clockwise in
 * proportion to their value over max. Styled attributes choose filled pie wedges or stroked rings.
 * The public setters clamp values to 0..max under the object lock, and a Handler on the main
 * looper lets a TimerTask step progress forward from another thread.
 */
package com.obrorio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrorio.R;


import java.util.TimerTask;

public class RoundProgressBar extends TextView {
    private Paint bottomPaint;
    private Paint progressPaint;
    private RectF bottomRect;
    private RectF progressRect;
    private Paint secondaryPaint;
    private Paint strokePaint;
    /**
     * The track's stroke is strokeWidth divided by this with integer division, so a width of 10
     * gives a 3-pixel track.
     */
    private int thinDivisor;
    private long progress;
    long max;
    private long secondaryProgress;
    private boolean filled;
    private int inset;
    private boolean bottomVisible;
    private int strokeWidth;
    private int color;
    /**
     * -90 is 12 o'clock in Canvas.drawArc angles, where 0 is 3 o'clock.
     */
    private long startAngle;
    float ratio;
    private float offset;
    long initialMax;
    private Handler handler;
    ProgressTask timerTask;
    boolean running;

	/**
	 * Defaults shared by both constructors; the attribute constructor then overrides some of them.
	 * With strokeWidth 0, all three paints fill.
	 */
	private void init() {
        this.thinDivisor = 3;
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.strokeWidth = 0);
        this.color = -13312;
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStyle(Paint.Style.FILL);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setColor(this.color);
        this.secondaryPaint = new Paint();
        this.secondaryPaint.setAntiAlias(true);
        this.secondaryPaint.setStyle(Paint.Style.FILL);
        this.secondaryPaint.setStrokeWidth(this.strokeWidth);
        // Keeps the RGB of color and sets its alpha to 0x66 (102 of 255), so the secondary arc is
        // a lighter shade of the main one.
        int translucentColor = color & 0xffffff | 0x66000000;
        this.secondaryPaint.setColor(translucentColor);
        this.bottomPaint = new Paint();
        this.bottomPaint.setAntiAlias(true);
        this.bottomPaint.setStyle(Paint.Style.FILL);
        this.bottomPaint.setStrokeWidth((float) (this.strokeWidth / this.thinDivisor));
        this.bottomPaint.setColor(-7829368);
        this.startAngle = -90L;
        this.progress = 0L;
        this.max = 100L;
        this.initialMax = 100L;
        this.filled = true;
        this.bottomVisible = true;
        this.inset = 0;
        this.secondaryProgress = 0L;
        this.progressRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.bottomRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.ratio = 0.0f;
        this.offset = 0.0f;
        this.running = false;
        // Message 256 adds 70.7 to progress, truncated to a long (0 → 70 → 140), then clamps it to
        // 0..max and schedules a redraw.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what == 256) {
                    RoundProgressBar.this.progress = (long) ((double) RoundProgressBar.this.progress + 70.7);
                    if (RoundProgressBar.this.progress < 0) {
                        RoundProgressBar.this.progress = 0;
                    }
                    if (RoundProgressBar.this.progress > RoundProgressBar.this.max) {
                        RoundProgressBar.this.progress = RoundProgressBar.this.max;
                    }
                    RoundProgressBar.this.postInvalidate();
                }
            }
        };
    }

    /**
     * Each run posts message 256 to the owner's handler, so the progress step happens on the main
     * thread whatever thread runs the task.
     */
    final class ProgressTask extends TimerTask {
        private RoundProgressBar owner;
        ProgressTask(RoundProgressBar owner) {
            super();
            this.owner = owner;
        }

        @Override
        public final void run() {
            this.owner.handler.obtainMessage(256).sendToTarget();
        }
    }


    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Read by index in the order of R.styleable.RoundProgressBar: 0 max, 1 filled, 2 stroke width,
        // 3 color, 4 track shown, 5 inset.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        this.max = (long) array.getInt(0, 100);
        this.initialMax = this.max;
        this.filled = array.getBoolean(1, true);
        // Unfilled mode strokes all three paints instead of filling them; only the two arcs get
        // square caps.
        if(!this.filled) {
        	this.progressPaint.setStyle(Paint.Style.STROKE);
        	this.secondaryPaint.setStyle(Paint.Style.STROKE);
        	this.bottomPaint.setStyle(Paint.Style.STROKE);
        	this.progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        	this.secondaryPaint.setStrokeCap(Paint.Cap.SQUARE);
        }
        this.inset = array.getInt(5, 0);
        this.bottomVisible = array.getBoolean(4, true);
        this.strokeWidth = array.getInt(2, 10);
        // Filled wedges need no stroke inset, so the width read from the attributes is dropped.
        if(this.filled) {
        	this.strokeWidth = 0;
        }
        this.progressPaint.setStrokeWidth((float) this.strokeWidth);
        this.secondaryPaint.setStrokeWidth((float) this.strokeWidth);
        // Reapplied because strokeWidth may have changed since init set the widths with 0.
        this.bottomPaint.setStrokeWidth((float) (this.strokeWidth / this.thinDivisor));
        this.color = array.getColor(3, -13312);
        this.progressPaint.setColor(this.color);
        // Same as in init(): alpha 0x66000000 over the RGB of color.
        int translucentColor = 1711276032 | this.color & 16777215;
        this.secondaryPaint.setColor(translucentColor);
        array.recycle();
    }

    /**
     * Clamps into 0..max: -5 becomes 0, and 150 with max 100 becomes 100. postInvalidate lets this
     * be called from any thread.
     */
    public synchronized void setProgress(long progress) {
    	this.progress = progress;
    	if(this.progress < 0) {
    		this.progress = 0;
    	}

    	if(this.progress > this.max) {
    		this.progress = this.max;
    	}

    	this.postInvalidate();
    	return;
    }

    public synchronized long getProgress() {
        return this.progress;
    }

    public synchronized void setSecondaryProgress(long progress) {
    	// Same clamping as setProgress, for the translucent arc drawn under the main one.
    	this.secondaryProgress = progress;
    	if(this.secondaryProgress < 0) {
    		this.secondaryProgress = 0;
    	}

    	if(this.secondaryProgress > this.max) {
    		this.secondaryProgress = this.max;
    	}

    	this.postInvalidate();
    	return;
    }

    public synchronized long getSecondaryProgress() {
        return this.secondaryProgress;
    }

    /**
     * Values of zero or less are ignored, so setMax never gives onDraw a zero divisor. Both
     * progress values are pulled down to the new max.
     */
    public synchronized void setMax(long max) {
    	if(max > 0) {
    		this.max = max;
    		if(this.progress > max) {
    			this.progress = max;
    		}
    		if(this.secondaryProgress > max) {
        		this.secondaryProgress = max;
        	}

    		this.initialMax = this.max;
    		this.invalidate();
    	}
    	return;
    }

    public synchronized long getMax() {
        return this.max;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	if(this.inset != 0) {
    		this.progressRect.set(((float) (this.strokeWidth / 2 + this.inset)), ((float) (this.strokeWidth / 2 + this.inset)), ((float) (w - this.strokeWidth / 2 - this.inset)), ((float) (h - this.strokeWidth / 2 - this.inset)));
    		this.bottomRect.set(((float) (this.strokeWidth / this.thinDivisor / 2 + this.inset)), ((float) (this.strokeWidth / this.thinDivisor / 2 + this.inset)), ((float) (w - this.strokeWidth / this.thinDivisor / 2 - this.inset)), ((float) (h - this.strokeWidth / this.thinDivisor / 2 - this.inset)));
    	}
    	else {
    		int paddingLeft = this.getPaddingLeft();
        	int paddingRight = this.getPaddingRight();
        	int paddingTop = this.getPaddingTop();
        	int paddingBottom = this.getPaddingBottom();
        	this.progressRect.set(((float) (this.strokeWidth / 2 + paddingLeft)), ((float) (this.strokeWidth / 2 + paddingTop)), ((float) (w - paddingRight - this.strokeWidth / 2)), ((float) (h - paddingBottom - this.strokeWidth / 2)));
        	this.bottomRect.set(((float) (paddingLeft + this.strokeWidth / this.thinDivisor / 2)), ((float) (paddingTop + this.strokeWidth / this.thinDivisor / 2)), ((float) (w - paddingRight - this.strokeWidth / this.thinDivisor / 2)), ((float) (h - paddingBottom - this.strokeWidth / this.thinDivisor / 2)));
    	}
    }

    public void setShowBottom(boolean show) {
    	// Redraws only when the value actually changes.
    	if(this.bottomVisible != show) {
    		this.bottomVisible = show;
    		this.postInvalidate();
    	}
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bottomVisible) {
            canvas.drawArc(this.bottomRect, 0.0f, 360.0f, this.filled, this.bottomPaint);
        }
        canvas.drawArc(this.progressRect, (float) this.startAngle, 360.0f * (((float) this.secondaryProgress) / ((float) this.max)), this.filled, this.secondaryPaint);
        canvas.drawArc(this.progressRect, (float) this.startAngle, 360.0f * (((float) this.progress) / ((float) this.max)), this.filled, this.progressPaint);
    }


}
