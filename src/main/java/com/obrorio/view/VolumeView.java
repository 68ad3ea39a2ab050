/*
 * Draws a horizontal level bar behind the ImageView's picture: the left share of the width,
 * progress / max, is filled with the primary color and the rest with the background color. The
 * setters keep progress within [0, max] and request a redraw.
 */
package com.obrorio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obrorio.R;

public class VolumeView extends ImageView {
    private long progress;
    private long max;
    private Paint progressPaint;
    private Paint backgroundPaint;

    public VolumeView(Context context) {
        super(context);
        init();
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeWidth(0);

        progressPaint.setColor(getResources().getColor(R.color.primary));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(0);

        backgroundPaint.setColor(getResources().getColor(R.color.bg_volume));

        progress = 0;
        max = 100;

    }


    public synchronized long getMax() {
        return max;
    }

    public synchronized long getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Fraction of the width to fill: progress 30 of max 100 on a 200 px view fills 0 to 60 and
        // paints 60 to 200 with the background color. The image is drawn last, over both.
        float progressAngle = ((float) progress / max);
        float width = getWidth();
        float rw = width * progressAngle;
        canvas.drawRect(0, 0, rw, getHeight(), progressPaint);
        canvas.drawRect(rw, 0, getWidth(), getHeight(), backgroundPaint);
        super.onDraw(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


    }

    /**
     * Non-positive values are ignored, which keeps the division in onDraw defined, and a smaller
     * max pulls progress down. This uses invalidate, so it belongs on the UI thread.
     */
    public synchronized void setMax(long maximum) {
        if (maximum > 0) {
            this.max = maximum;
            if (progress > max) {
                progress = max;
            }
            long displayMax = max;
            invalidate();
        }
    }

    /**
     * Clamps to [0, max] and uses postInvalidate, so it may be called from any thread.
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



}
