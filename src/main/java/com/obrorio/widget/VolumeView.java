/*
 * Paints a horizontal level bar behind its image: the left share, progress divided by max, in the
 * primary color, and the rest in the volume background color. progress and max are guarded by the
 * view's own lock, so setProgress can be called from any thread, and onDraw reads them under the
 * same lock before drawing.
 */
package com.obrorio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obrorio.R;

public class VolumeView extends ImageView {

    /**
     * Kept within 0 to max by setProgress and setMax.
     */
    private long progress;
    /**
     * Always above zero, starting at 100.
     */
    private long max;
    private Paint progressPaint;
    private Paint backgroundPaint;

    public VolumeView(Context context) {
        super(context);
        initPaints();
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * 初始化画笔和数值
     */
    private void initPaints() {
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

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要synchronized 线程安全控件由onDraw
     * 函数和外部设置Progress（）函数组成
     *
     * @param progress 当前进度
     */
    public synchronized void setProgress(long progress) {
        // Out-of-range values are clamped: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0;
        }
        if (this.progress > max) {
            this.progress = max;
        }
        // postInvalidate schedules the redraw on the UI thread, so this method works from
        // background threads.
        postInvalidate();
    }

    /**
     * 获取进度需要同步
     */
    public synchronized long getProgress() {
        return this.progress;
    }


    /**
     * 设置最大进度
     */
    public synchronized void setMax(long progressMax) {
        // Zero or negative values are ignored, which keeps the division in onDraw valid.
        if (progressMax <= 0) {
            return;
        }
        max = progressMax;

        // Lowering max pulls progress down with it; for example, progress 80 with a new max of 50
        // becomes 50.
        if (progress > max) {
            progress = max;
        }
        // Unlike setProgress, this uses invalidate, which must be called on the UI thread.
        invalidate();
    }

    public synchronized long getMax() {
        return max;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 绘制音量阴影
     */
    @Override
    public void onDraw(Canvas canvas) {
        float dis;
        synchronized (this) {
            // The cast makes this a float division; progress 30 of max 120 gives 0.25, a quarter
            // of the width.
            dis = (float) progress / max;//计算进度比例
        }
        float progressWidth = getWidth() * dis;

        //绘制进度部分
        canvas.drawRect(0, 0, progressWidth, getHeight(), progressPaint);
        //绘制剩余部分
        canvas.drawRect(progressWidth, 0, getWidth(), getHeight(), backgroundPaint);
        // The base drawing runs last, so the image appears on top of the bar.
        super.onDraw(canvas);
    }
}
