/*
 * Vertical wheel picker that draws a list of strings centred on selectedIndex, with each line
 * shrinking and fading as it moves away from the middle. Dragging adds to offset. Whenever offset
 * passes half a row spacing, the list itself rotates one step and offset is pulled back, so the
 * selected slot keeps its index while items move through it. On release, a ScrollTask on the Timer
 * posts to handler every 10 ms. The timer is cancelled on detach and recreated on attach.
 */
package com.obrorio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View
{

	private Paint paint; // 绘制文字的画笔
	private float lastTouchY;
	float offset = 0.0F;
	int selectedIndex;
	List<String> items;
	ScrollTask scrollTask;
	private int viewWidth;
	private int viewHeight;
	private Timer timer;
	OnSelectListener onSelectListener;
	private float maxTextSize = 80.0F; //字体的最大尺寸
	private float minTextSize = 40.0F; //字体的最小尺寸
	private float maxAlpha = 255.0F; //字体的最大透明度
	private float minAlpha = 120.0F; //字体的最小透明度
	/**
	 * The colour has no alpha byte; onDraw and drawItem set the alpha before every drawText.
	 */
	private int textColor = 0x333333; //字体的颜色

	private boolean measured = false;

	private Handler handler = new PickerScrollHandler(this);

	public PickerView(Context context)
	{
		super(context);
		initPaint();
	}

	public PickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	/**
	 * 设置选择监听器
	 * 
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener)
	{
		this.onSelectListener = onSelectListener;
	}

	public void setData(List<String> datas)
	{
		this.items = datas;
		// Picks the middle index, for example 2 for five items, and rotation keeps it there. The
		// list is kept by reference and rotated in place, so it must be mutable.
		selectedIndex = (datas.size() / 2);
		invalidate();
	}

	public void setSelected(int selected)
	{
		selectedIndex = selected;
		// Rotates so the chosen item lands in the middle. Selecting 4 of [a,b,c,d,e] gives
		// distance -2; two forward rotations give [c,d,e,a,b], and selectedIndex 4-2=2 now points
		// at e.
		int distance = items.size() / 2 - selectedIndex;
		if (distance < 0)
		{
			for (int z = 0; z < -distance; z++)
				rotateForward();
			selectedIndex += distance;
		}
		else if (distance > 0)
		{
			for (int z = 0; z < distance; z++)
				rotateBackward();
			selectedIndex += distance;
		}
		invalidate();
	}
	
	public void setSelected(String selectItem)
	{
		final int size = items.size();
		for(int i=0;i<size;i++){
			// The first equals match wins; if nothing matches, the selection is unchanged.
			if(items.get(i).equals(selectItem)){
				setSelected(i);
				break;
			}
		}
	}

	private void rotateForward()
	{
		String temp = items.get(0);
		items.remove(0);
		items.add(temp);
	}

	private void rotateBackward()
	{
		String temp = items.get(items.size() - 1);
		items.remove(items.size() - 1);
		items.add(0, temp);
	}

	protected void onMeasure(int paramInt1, int paramInt2)
	{
		super.onMeasure(paramInt1, paramInt2);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		// 按照View的高度计算字体大小
		maxTextSize = (float) (viewHeight / 4.0);
		minTextSize = maxTextSize / 2f;
		measured = true;
		invalidate();
	}

	private void initPaint()
	{
		timer = new Timer();
		items = new ArrayList<String>();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
	}

	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (timer == null)
			timer = new Timer();
	}

	protected void onDetachedFromWindow()
	{
		if (scrollTask != null)
		{
			scrollTask.cancel();
			scrollTask = null;
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	protected void onDraw(Canvas paramCanvas)
	{
		super.onDraw(paramCanvas);
		if (!measured)
			return;
		float distance;
		float scale;
		float textSize;
		// 处理选中的item的字体缩放
		distance = viewHeight / 4.0f;
		scale = computeScale(distance, offset);
		textSize = (maxTextSize - minTextSize) * scale + minTextSize; //这里是计算出每次draw的字体的大小
		//textSize的大小在 [minTextSize, maxTextSize]间
      
		paint.setTextSize(textSize);
		//设置透明度（透明度的范围为[0-255]之间）
		paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));	// 因为scale的范围在[0,1]之间  所以设置的透明度为[minAlpha, maxAlpha]之间的值
		// text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
		float x = (float) (viewWidth / 2.0);
		float y = (float) (viewHeight / 2.0 + offset);
		Paint.FontMetricsInt algoCenterY = paint.getFontMetricsInt();
		// top is negative and bottom positive, so subtracting their average centres the glyph box
		// on y.
		float baseline = (float) (y - (algoCenterY.bottom / 2.0 + algoCenterY.top / 2.0));
		paramCanvas.drawText(items.get(selectedIndex), x, baseline, paint);
		
		// 绘制上方data
		for (int i = 1; (selectedIndex - i) >= 0; i++)
		{
			drawItem(paramCanvas, i, -1);
		}

		// 绘制下方data
		for (int i = 1; (selectedIndex + i) < items.size(); i++)
		{
			drawItem(paramCanvas, i, 1);
		}
	}

	/**
	 * @param rateY       与选中项相隔的项数
	 * @param position    -1表示上方，1表示下方
	 */
	private void drawItem(Canvas canvas, int rateY, int position)
	{
		// With min 50 and offset 0, each neighbour is 140 px from the centre. Dragging down by 20
		// makes the upper distance 120 and the lower 160, so both lines shift 20 px down.
		float newOffset = 2.8f * minTextSize * rateY + position * offset;
		float scale = computeScale(viewHeight / 4.0f, newOffset);  //越靠近中间的字体越大
		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		paint.setTextSize(size);
		paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha)); // 设置透明度
		// text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
		float x = (float) (viewWidth / 2.0);
		float y = (float) (newOffset * position + viewHeight / 2.0);
		Paint.FontMetricsInt algoCenterY = paint.getFontMetricsInt();
		float baseline = (float) (y - (algoCenterY.top / 2.0 + algoCenterY.bottom / 2.0));

		canvas.drawText(items.get(selectedIndex + position * rateY), x, baseline, paint);
	}

	/**
	 * 计算缩放比 (1 - (offset / (h*0.25))^2)
	 * @param distance  h * 0.25f
	 * @param newOffset 某个ITEM中心偏移数
	 */
	private static float computeScale(float distance, float newOffset)
	{
		// For example, distance 100 and offset 50 give 0.75, which is 87.5 px text with min 50 and
		// max 100. Offsets of 100 or more clamp to 0, the smallest and faintest text.
		float percent = (float) (1.0 - Math.pow(newOffset / distance, 2.0));
		
		return percent < 0 ? 0 : percent;
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent)
	{
		switch (paramMotionEvent.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running settle task so it cannot fight the drag.
			if (scrollTask != null)
			{
				scrollTask.cancel();
				scrollTask = null;
			}
			lastTouchY = paramMotionEvent.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A tap with no drag just zeroes offset and starts no task.
			if (Math.abs(offset) < 0.0001)
			{ // 点击item
				offset = 0f;
				break;
			}
			// 抬起手后需要将item回滚到中间位置
			if (scrollTask != null)
			{
				scrollTask.cancel();
				scrollTask = null;
			}
			scrollTask = new ScrollTask(handler);
			timer.schedule(scrollTask, 0, 10);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += (paramMotionEvent.getY() - lastTouchY);
			// Past half the spacing, 70 px at min 50, the list rotates one step and offset drops
			// by a full spacing. For example, 75 becomes -65, keeping offset within about half a
			// row of zero.
			if (offset > (minTextSize * 2.8f) / 2)
			{
				// 往下滑超过离开距离，将最后一个设置到最上面
				rotateBackward();
				offset -= 2.8f * minTextSize;
			}
			else if (offset < (-2.8f * minTextSize) / 2)
			{
				// 往上滑超过离开距离
				rotateForward();
				offset += 2.8f * minTextSize;
			}
			lastTouchY = paramMotionEvent.getY();
			invalidate();
			break;
		}
		// Consumes every event so that MOVE and UP keep arriving after DOWN.
		return true;
	}

	public String getSelectedData()
	{
		return items.get(selectedIndex);
	}

	public static abstract interface OnSelectListener
	{
		public abstract void onSelect(String paramStr);
	}

	final class ScrollTask
			extends TimerTask
	{

		private Handler handler;

		public void run()
		{
			// run executes on the Timer's thread, so it only sends a message and does not touch
			// the view.
			handler.sendMessage(handler.obtainMessage());
		}

		public ScrollTask(Handler handler)
		{
			this.handler = handler;
		}
	}


}
