/*
 * Draws a filling-liquid effect inside an outline image. setScale sets the fill level as a
 * fraction of the outline's height. Each onDraw rebuilds three wave paths at that level into
 * offscreen bitmaps the size of the outline, stacks them in a separate layer and masks the layer
 * with the outline, so the waves show only where the outline is opaque.
 */
package com.obrorio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.obrorio.R;

public class TextWaveView extends View {
	private Bitmap frontBitmap;
	private Bitmap midBitmap;
	private Bitmap backBitmap;
	private Bitmap frameBitmap;
	private Paint frontPaint;
	private Paint midPaint;
	private Paint backPaint;

	/**
	 * A level of 0 draws no waves. Otherwise toY = height × (1 − level), so 0.3 on a 100-pixel
	 * outline puts the front wave's line at y 70.
	 */
	private float waveLevel = 0f;

	public TextWaveView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		// 前景画笔
		frontPaint = new Paint();
		frontPaint.setColor(Color.parseColor("#6ed06e"));
		frontPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		frontPaint.setAntiAlias(true);

		// 中景画笔
		midPaint = new Paint();
		midPaint.setColor(Color.parseColor("#996ed06e"));
		midPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		midPaint.setAntiAlias(true);

		// 背景画笔
		backPaint = new Paint();
		backPaint.setColor(Color.parseColor("#886ed06e"));
		backPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		backPaint.setAntiAlias(true);
		
		// 图片轮廓
		frameBitmap = BitmapFactoryInstrumentation.decodeResource(this.getResources(),
				R.drawable.reply_frame, null);

		// Sized to the outline because the paths use the outline's dimensions and all bitmaps are
		// drawn at the origin.
		frontBitmap = Bitmap.createBitmap(frameBitmap.getWidth(),
				frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		midBitmap = Bitmap.createBitmap(frameBitmap.getWidth(),
				frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		backBitmap = Bitmap.createBitmap(frameBitmap.getWidth(),
				frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Canvas front = new Canvas(frontBitmap);
		// CLEAR wipes the previous frame's wave before the new path is filled.
		front.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
		front.drawPath(getFrontPath(), frontPaint);

		Canvas mid = new Canvas(midBitmap);
		mid.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
		mid.drawPath(getMidPath(), midPaint);

		Canvas back = new Canvas(backBitmap);
		back.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
		back.drawPath(getBackPath(), backPaint);

		// The outline is drawn first, outside the layer, as the visible backdrop.
		canvas.drawBitmap(frameBitmap, 0, 0, frontPaint);// 绘制波纹边框背景

		// An offscreen layer, so the DST_IN step below trims only the waves and not the backdrop
		// already on the canvas.
		int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		if(waveLevel != 0) { // 如果没有水位高，不绘制波纹
			// Drawn back to front so the front wave covers the others. Each paint's alpha applies
			// again here, on top of the alpha the path was filled with.
			canvas.drawBitmap(backBitmap, 0, 0, backPaint);
			canvas.drawBitmap(midBitmap, 0, 0, midPaint);
			canvas.drawBitmap(frontBitmap, 0, 0, frontPaint);
		}

		// DST_IN keeps layer pixels only where the outline is opaque, scaled by its alpha. The
		// mode must be reset afterwards because frontPaint fills the front path on the next draw.
		frontPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(frameBitmap, 0, 0, frontPaint);
		frontPaint.setXfermode(null);

		canvas.restoreToCount(saved);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = widthSize;
		int height = heightSize;

		if (widthMode != MeasureSpec.EXACTLY) {
			width = getPaddingLeft() + frameBitmap.getWidth() + getPaddingRight();
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			height = getPaddingTop() + frameBitmap.getHeight() + getPaddingBottom();
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Two quadratic segments run across the width at toY, with control points a quarter and three
	 * quarters of the way across. With toY 70 the controls sit at y 63 and 77, and the shape then
	 * closes along the bottom. All coordinates use integer math.
	 */
	private Path getFrontPath() {
		int sec = 4;
		Path path = new Path();
		int height = frameBitmap.getHeight();
		int width = frameBitmap.getWidth();
		int toY = (int) (height * (1 - waveLevel));
		path.moveTo(0, toY);
		for (int i = 1; i <= sec; i = i + 2) {
			int qx = (i * width / sec);
			// first half dips upward, second half bulges downward
			int qy = (int) ((i % 4 == 3 ? 1 + 0.1 : 1 - 0.1) * toY);
			int x = ((i + 1) * width / sec);
			int y = toY;
			path.quadTo(qx, qy, x, y);
		}
		path.lineTo(width, height);
		path.lineTo(0, height);
		path.close();
		return path;
	}

	/**
	 * One segment (sec is 2, so the loop runs only for i = 1), 10 pixels above the front line,
	 * with its control point at the middle: 0.9 × toY below level 0.5, and toY / 2 from 0.5 up.
	 * Level 0.3 with height 100 gives toY 60 and a control y of 54.
	 */
	private Path getMidPath() {
		int sec = 2;
		Path path = new Path();
		int height = frameBitmap.getHeight();
		int width = frameBitmap.getWidth();
		int toY = (int) (height * (1 - waveLevel)) - 10;
		path.moveTo(0, toY);
		for (int i = 1; i <= sec; i = i + 2) {
			int qx = (i * width / sec);
			int qy = (int) (waveLevel < 0.5f ? toY * 0.9 : toY / 2);
			int x = (i + 1) * width / sec;
			int y = toY;
			path.quadTo(qx, qy, x, y);
		}
		path.lineTo(width, height);
		path.lineTo(0, height);
		path.close();
		return path;
	}

	/**
	 * Lies 30 pixels above the front line. The control y is 1.25 × toY up to level 0.5, 2 × toY
	 * between 0.5 and 0.7, and 1.5 × toY above 0.7. Level 0.3 with height 100 gives toY 40 and a
	 * control y of 50, so this wave bulges downward.
	 */
	private Path getBackPath() {
		int sec = 2;
		Path path = new Path();
		int height = frameBitmap.getHeight();
		int width = frameBitmap.getWidth();
		int toY = (int) (height * (1 - waveLevel)) - 30;
		path.moveTo(0, toY);

		int qy = toY * 2;

		if (waveLevel <= 0.5f) {
			qy = (int) (toY * 1.25);
		} else if (waveLevel > 0.7f) {
			qy = toY + toY / 2;
		}

		for (int i = 1; i <= sec; i = i + 2) {
			int qx = (i * width / sec);
			int x = (i + 1) * width / sec;
			int y = toY;
			path.quadTo(qx, qy, x, y);
		}
		path.lineTo(width, height);
		path.lineTo(0, height);
		path.close();
		return path;
	}

	/**
	 * postInvalidate lets the level be set from any thread; nothing here bounds scale.
	 */
	public void setScale(float scale) {
		waveLevel = scale;
		postInvalidate();
	}

}
