package com.obrorio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * Button whose left (or right) drawable is kept next to its text, and the pair is centred
 * horizontally, instead of the drawable sitting at the button's edge.
 */
public class DrawableHorizontalButton extends Button {

    public DrawableHorizontalButton(Context context) {
        super(context);
    }

    public DrawableHorizontalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableHorizontalButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable right = drawables[2];
        Drawable drawable = left != null ? left : right;
        if (drawable != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawableWidth = drawable.getIntrinsicWidth();
            float contentWidth = textWidth + drawableWidth + getCompoundDrawablePadding();
            float available = getWidth() - getPaddingLeft() - getPaddingRight();
            // The text is drawn from the start of the content; shifting the canvas by half the
            // free room centres drawable and text together.
            float shift = (available - contentWidth) / 2;
            // The text must start next to the drawable for the shift to centre the pair.
            int gravity = (left != null ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
            if (getGravity() != gravity) {
                setGravity(gravity);
            }
            if (shift > 0) {
                if (left != null) {
                    canvas.translate(shift, 0);
                } else {
                    canvas.translate(-shift, 0);
                }
            }
        }
        super.onDraw(canvas);
    }
}
