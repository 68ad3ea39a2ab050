/*
 * An ImageView that draws its drawable clipped to an oval filling the view. onDraw renders the
 * drawable into an offscreen bitmap, masks it with an oval bitmap using DST_IN, and draws the
 * result. The masked bitmap is held through a WeakReference, so later draws reuse it until the
 * reference is cleared or invalidate drops the cache and recycles the mask.
 */
package com.obrorio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class CircleImageView extends ImageView {

	private static final Xfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	private WeakReference<Bitmap> cachedBitmap;// 当图片不发生变化时，缓存改变后的图标
	private Paint paint;
	private Bitmap maskBitmap;

	public CircleImageView(Context context) {
		super(context);
		init(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void invalidate() {
		cachedBitmap = null;
		if (maskBitmap != null) {
			maskBitmap.recycle();
		}
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.onDraw(canvas);
			return;
		}
		// The layer is restored in finally, so the canvas save count stays balanced even when
		// drawing throws.
		int saveCount = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		try {
			Bitmap finalBitmap = null;
			if (cachedBitmap != null)
				finalBitmap = cachedBitmap.get();

			// Rebuilds when nothing is cached, the weak reference was cleared, or the bitmap was
			// recycled. With no drawable, nothing is drawn.
			if (finalBitmap == null || finalBitmap.isRecycled()) {
				Drawable drawable = getDrawable();
				if (drawable != null) {
					finalBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
					Canvas tempCanvas = new Canvas(finalBitmap);

					drawable.setBounds(0, 0, getWidth(), getHeight());
					drawable.draw(tempCanvas);
					if (maskBitmap == null || maskBitmap.isRecycled()) {
						maskBitmap = getBitmap();
					}

					paint.reset();
					paint.setFilterBitmap(false);
					// DST_IN keeps drawn pixels only where the mask is opaque, so everything
					// outside the oval becomes transparent.
					paint.setXfermode(dstInMode);
					tempCanvas.drawBitmap(maskBitmap, 0f, 0f, paint);
					cachedBitmap = new WeakReference<Bitmap>(finalBitmap);
				}
			}

			if (finalBitmap != null) {
				paint.setXfermode(null);
				canvas.drawBitmap(finalBitmap, 0f, 0f, paint);
			}
		} catch (Exception e) {
			// Exceptions from building or drawing the bitmaps are caught here, and the rest of
			// this frame's drawing is skipped.
			System.gc();
		} finally {
			canvas.restoreToCount(saveCount);
		}
	}

	/**
	 * Builds a view-sized bitmap holding an opaque black oval. A zero width or height makes
	 * createBitmap throw.
	 */
	public Bitmap getBitmap() {
		final int width = getWidth();
		final int height = getHeight();
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mask);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(0xFF000000);
		c.drawOval(new RectF(0f, 0f, width, height), p);
		return mask;
	}
}
