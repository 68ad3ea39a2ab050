/*
 * Clips everything its children draw to a rounded rectangle covering the whole layout, with the
 * corner radius read from a dimension resource.
 */
package com.obrorio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obrorio.R;

/**
* 圆角Item
*/

public class RoundRectLinearLayout extends LinearLayout {

    private final int cornerRadius = getResources().getDimensionPixelSize(R.dimen.message_round_rectangle);

    public RoundRectLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on every draw so the clip follows the current size. The clip is set
        // before super.dispatchDraw so the children get round corners; the layout's own background
        // is drawn earlier and is not clipped here.
        Path path = new Path();
        // 圆角
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
