package com.obrorio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：红底白字的小标记，显示在目标视图的右上角。
 * The target is replaced in its parent by a FrameLayout that holds the target and this badge, so
 * the target must already have a parent. The badge starts hidden; show and hide toggle it.
 */
public class BadgeView extends TextView {

    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_PADDING_DIP = 4;
    private static final int DEFAULT_CORNER_DIP = 8;
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#FFE53935");

    private View target;
    /** 距离目标右上角的边距（px） */
    private int marginHorizontal;
    private int marginVertical;
    /** 额外偏移（px），正值向右、向下 */
    private int offsetX;
    private int offsetY;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        init();
        applyTo(target);
    }

    private void init() {
        int padding = dipToPixels(DEFAULT_PADDING_DIP);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setMinWidth(dipToPixels(DEFAULT_CORNER_DIP * 2));
        setMinHeight(dipToPixels(DEFAULT_CORNER_DIP * 2));

        GradientDrawable background = new GradientDrawable();
        background.setColor(DEFAULT_BADGE_COLOR);
        background.setCornerRadius(dipToPixels(DEFAULT_CORNER_DIP));
        setBackgroundDrawable(background);

        marginHorizontal = dipToPixels(DEFAULT_MARGIN_DIP);
        marginVertical = dipToPixels(DEFAULT_MARGIN_DIP);
        setVisibility(View.GONE);
    }

    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        int index = group.indexOfChild(target);

        FrameLayout container = new FrameLayout(getContext());
        group.removeView(target);
        group.addView(container, index, targetParams);
        // The container takes the target's place and size; the target fills it.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        applyMargins();
        group.invalidate();
    }

    private void applyMargins() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            lp.rightMargin = marginHorizontal - offsetX;
            lp.topMargin = marginVertical + offsetY;
            setLayoutParams(lp);
        }
    }

    public View getTarget() {
        return target;
    }

    /**
     * 设置角标与目标右上角的距离（dip）
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        marginHorizontal = dipToPixels(horizontal);
        marginVertical = dipToPixels(vertical);
        applyMargins();
    }

    /**
     * 设置角标的额外偏移（dip），正值向右、向下
     */
    public void setBadgeOffset(int x, int y) {
        offsetX = dipToPixels(x);
        offsetY = dipToPixels(y);
        applyMargins();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
