/*
 * Shows its bitmap recolored in the primary color, but only below a moving wave line across the
 * middle of the view. After the first layout with a nonzero width, an endlessly repeating
 * ValueAnimator from 0 to the width is started and handed to a listener built with this view.
 * offset, which onDraw adds to the wave's start, shifts the wave sideways. Each draw rebuilds the
 * wave path and composites it onto the bitmap in an offscreen layer.
 */
package com.obrorio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import android.animation.ValueAnimator;
import com.obrorio.R;

public class WaveView extends ImageView {

    private Paint wavePaint;
    private Path wavePath;
    private Bitmap bitmap = null;

    /**
     * Horizontal shift of the wave in pixels; it is package-visible, so code outside this class
     * can set it.
     */
    int offset;

    private ValueAnimator animator;

    public WaveView(Context context) {
        super(context);
        initWave();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWave();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWave();
    }

    private void initWave() {
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setColor(getResources().getColor(R.color.primary));
        wavePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        wavePath = new Path();
        // The view must have a BitmapDrawable, for example from its src attribute. The
        // bitmap is taken once, here or at the first draw that has one.
        if (getDrawable() != null) {
            bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Created only once; a later size change keeps the original range of 0 to width.
        if (animator == null && getWidth() != 0) {
            animator = ValueAnimator.ofInt(new int[]{0, getWidth()});
            animator.setDuration(2000L);
            animator.setRepeatCount(-1); // 无限循环
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new WaveAnimatorListener(this));
            animator.start();
        }
    }

    /**
     * Stops the wave; because the field stays set, onLayout does not start a new animator
     * afterwards.
     */
    public final void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null && getDrawable() != null) {
            bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        }
        // Until the view has a size and a bitmap, only the base image is drawn.
        if (getWidth() == 0 || getHeight() == 0 || bitmap == null) {
            return;
        }
        int w = getWidth();
        int halfW = w / 2;
        int right = w << 1;
        int h = getHeight();
        int halfH = h / 2;
        // The wave oscillates about the vertical center. The amplitude h/4 is the control-point
        // offset, so each crest actually rises only h/8 above the center.
        int amplitude = h / 4;
        wavePath.reset();
        // Starting one width to the left of the view leaves wave to spare on that side when offset
        // moves the path right.
        wavePath.moveTo(-w + offset, halfH);
        // The loop runs for i = -w, 0, w and 2w, adding four wavelengths of width w, each a crest
        // then a trough; for w = 200, the path runs from offset - 200 to offset + 600.
        for (int i = -w; i <= right; i += w) {
            wavePath.rQuadTo(halfW / 2, -amplitude, halfW, 0);
            wavePath.rQuadTo(halfW / 2, amplitude, halfW, 0);
        }
        // These lines close the shape along the bottom edge, so the filled region is everything
        // below the wave.
        wavePath.lineTo(getWidth(), h);
        wavePath.lineTo(0, h);
        wavePath.close();
        // The offscreen layer makes SRC_IN combine only with the bitmap drawn into it, not with
        // what is already on screen.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Drawn at its own pixel size at the top left, independent of the ImageView's scale type.
        canvas.drawBitmap(bitmap, 0, 0, wavePaint);
        // SRC_IN keeps the wave color only where the bitmap has alpha, so the colored wave takes
        // the bitmap's outline.
        wavePaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawPath(wavePath, wavePaint);
        // Reset so that the next onDraw draws the bitmap with normal blending.
        wavePaint.setXfermode(null);
        // Restoring composites the layer onto the canvas.
        canvas.restoreToCount(saveCount);
    }
}
