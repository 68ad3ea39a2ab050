/*
 * A LinearLayout that reads its divider attributes itself, draws dividers at the beginning, middle
 * or end slots, and can stretch weighted children to the size of the largest child.
 * measureChildWithMargins reserves divider space by writing the divider thickness into child
 * margins. onDraw then paints the drawable into those gaps. Both use shouldDrawDivider as the
 * single rule for which slots get a divider. When measureWithLargestChild is set, onMeasure runs
 * after super and remeasures weighted children.
 */
package com.obrorio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DividerLinearLayout extends LinearLayout{

    /**
     * The order here fixes the TypedArray indices read in the constructor: 0 is divider, 1 is
     * measureWithLargestChild, 2 is showDividers, 3 is dividerPadding.
     */
    private static final int[] DIVIDER_ATTRS = { android.R.attr.divider,
            android.R.attr.measureWithLargestChild,
            android.R.attr.showDividers, android.R.attr.dividerPadding };

    /**
     * Below API 11, color dividers are drawn by clipping the canvas rather than through setBounds;
     * see drawHorizontalDivider.
     */
    private static final boolean IS_API_11_OR_LATER = Build.VERSION.SDK_INT >= 11;

    /**
     * When this is null, onDraw paints nothing and setDividerDrawable marks the view willNotDraw.
     */
    private Drawable dividerDrawable;

    /**
     * Set when the drawable is a ColorDrawable, and used only to pick the clip path on API levels
     * below 11.
     */
    private boolean dividerIsColor;

    /**
     * A bit mask of SHOW_DIVIDER_BEGINNING, MIDDLE and END, read only through shouldDrawDivider.
     */
    private int showDividers;

    /**
     * Pixels removed from both ends of each divider along its length, inside the layout padding.
     */
    private int dividerPadding;

    /**
     * When true, onMeasure resizes weighted children to the largest child's extent along the
     * orientation.
     */
    private boolean measureWithLargestChild;

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, DIVIDER_ATTRS);
        // The drawable goes through setDividerDrawable so that the divider thickness and the
        // willNotDraw flag are set up with it.
        setDividerDrawable(a.getDrawable(0));
        // With no attribute the mask is SHOW_DIVIDER_NONE, so shouldDrawDivider returns false for
        // every slot.
        showDividers = a.getInt(2, SHOW_DIVIDER_NONE);
        dividerPadding = a.getDimensionPixelSize(3, 0);
        measureWithLargestChild = a.getBoolean(1, false);
        a.recycle();
    }

    @Override
    public void setShowDividers(int showDividers) {
        // Layout and redraw are requested only when the mask actually changes, because margins and
        // drawing both depend on it.
        if (showDividers != this.showDividers) {
            requestLayout();
            invalidate();
        }
        this.showDividers = showDividers;
    }

    @Override
    public int getShowDividers() {
        return showDividers;
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        // Passing the same instance returns early, so no relayout is requested.
        if (divider == this.dividerDrawable) {
            return;
        }
        this.dividerDrawable = divider;
        dividerIsColor = divider instanceof ColorDrawable;
        // The divider thickness comes from the drawable's intrinsic size, or 0 without a drawable;
        // it becomes the margin reserved around children.
        if (divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // Drawing is enabled only while a divider exists, so onDraw runs whenever there is
        // something to paint.
        setWillNotDraw(divider == null);
        requestLayout();
    }

    @Override
    public void setDividerPadding(int padding) {
        // No layout or invalidate is requested here, so a new padding shows up at the next draw.
        dividerPadding = padding;
    }

    @Override
    public int getDividerPadding() {
        return dividerPadding;
    }

    /**
     * These sizes, copied from the divider drawable, are used both as child margins during measure
     * and as the painted extent.
     */
    protected int dividerWidth;
    protected int dividerHeight;

    @Override
    public int getDividerWidth() {
        return dividerWidth;
    }

    /**
     * For a child whose slot has a divider, its leading margin is overwritten with the divider
     * thickness: the top margin when vertical, the left margin otherwise. For example, vertical
     * with dividerHeight 2 and MIDDLE set, the second child gets topMargin 2. onDraw later finds
     * the gap from these stored margins.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int index = indexOfChild(child);
        int orientation = getOrientation();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
        if (shouldDrawDivider(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }
        int count = getChildCount();
        // The end slot is index count, so only the last child receives the trailing margin when an
        // end divider is on.
        if (index == (count - 1)) {
            if (shouldDrawDivider(count)) {
                if (orientation == VERTICAL) {
                    params.bottomMargin = dividerHeight;
                } else {
                    params.rightMargin = dividerWidth;
                }
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    /**
     * Each visible child with a divider slot gets its divider at its top or left minus the
     * reserved margin, which is the start of the gap made during measure. An end divider then
     * follows the last child.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (dividerDrawable != null) {
            if (getOrientation() == VERTICAL) {
                int count = getChildCount();
                for (int index = 0; index < count; index++) {
                    View child = getChildAt(index);

                    if (child != null) {
                        if (child.getVisibility() != GONE) {
                            if (shouldDrawDivider(index)) {
                                LinearLayout.LayoutParams layoutParams = (LayoutParams) child
                                        .getLayoutParams();
                                drawHorizontalDivider(canvas,
                                        (child.getTop() - layoutParams.topMargin));
                            }
                        }

                    }
                }

                if (shouldDrawDivider(count)) {
                    View child = getChildAt(count - 1);
                    int bottom = 0;
                    // getChildAt(count - 1) is null when there are no children; the end divider
                    // then sits above the bottom padding. For example, height 100, paddingBottom 4
                    // and dividerHeight 2 give a top of 94.
                    if (child == null) {
                        bottom = (getHeight() - getPaddingBottom() - dividerHeight);
                    } else {
                        bottom = child.getBottom();
                    }
                    drawHorizontalDivider(canvas, bottom);
                }
            } else {
                int count = getChildCount();
                for (int index = 0; index < count; index++) {
                    View child = getChildAt(index);

                    if ((child != null) && (child.getVisibility() != GONE)
                            && (shouldDrawDivider(index))) {
                        LinearLayout.LayoutParams layoutParams = (LayoutParams) child
                                .getLayoutParams();
                        int location = child.getLeft() - layoutParams.leftMargin;
                        drawVerticalDivider(canvas, location);
                    }
                }
                if (shouldDrawDivider(count)) {
                    View child = getChildAt(count - 1);

                    int location = 0;
                    // With no children the end divider sits left of the right padding, mirroring
                    // the vertical case.
                    if (child == null) {
                        location = getWidth() - getPaddingRight() - dividerWidth;
                    } else {
                        location = child.getRight();
                    }
                    drawVerticalDivider(canvas, location);
                }
            }
        }
        // Dividers are painted before the base drawing runs.
        super.onDraw(canvas);
    }

    /**
     * The divider spans the width between the paddings, inset by dividerPadding at each end, and
     * is dividerHeight tall. For example, width 200, paddings 10, dividerPadding 5, top 40 and
     * height 2 give the rect (15, 40, 185, 42).
     */
    private void drawHorizontalDivider(Canvas canvas, int top) {
        // On the older path the drawable keeps its current bounds and the clip limits what shows;
        // save and restore stop the clip from affecting later drawing.
        if (dividerIsColor && !IS_API_11_OR_LATER) {
            canvas.save();
            canvas.clipRect(getPaddingLeft() + dividerPadding, top,
                    getWidth() - getPaddingRight() - dividerPadding, top
                    + dividerHeight);
            dividerDrawable.draw(canvas);
            canvas.restore();
        } else {
            dividerDrawable.setBounds(getPaddingLeft() + dividerPadding, top, getWidth()
                    - getPaddingRight() - dividerPadding, top + dividerHeight);
            dividerDrawable.draw(canvas);
        }
    }

    /**
     * The vertical counterpart spans from top padding plus dividerPadding to bottom padding minus
     * dividerPadding, and is dividerWidth wide, starting at left.
     */
    private void drawVerticalDivider(Canvas canvas, int left) {
        if (dividerIsColor && !IS_API_11_OR_LATER) {
            canvas.save();
            canvas.clipRect(left, getPaddingTop() + dividerPadding, left
                    + dividerWidth, getHeight() - getPaddingBottom()
                    - dividerPadding);
            dividerDrawable.draw(canvas);
            canvas.restore();
        } else {
            dividerDrawable.setBounds(left, getPaddingTop() + dividerPadding, left
                    + dividerWidth, getHeight() - getPaddingBottom()
                    - dividerPadding);
            dividerDrawable.draw(canvas);
        }
    }

    /**
     * Index 0 is the beginning slot and index equal to the child count is the end slot. A slot in
     * between gets a divider only if MIDDLE is set and some earlier child is not GONE. For
     * example, with children A (GONE), B and C, slot 1 is false and slot 2 is true.
     */
    private boolean shouldDrawDivider(int index) {
        boolean draw = false;
        if (index == 0) {
            draw = ((showDividers & SHOW_DIVIDER_BEGINNING) != 0);
        } else if (index == getChildCount()) {
            draw = (showDividers & SHOW_DIVIDER_END) != 0;
        } else {
            if ((showDividers & SHOW_DIVIDER_MIDDLE) == 0) {
                return false;
            }

            // This stays true only if every child before index is GONE, which means no visible
            // child precedes it.
            boolean config = true;
            for (int i = index - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    config = false;
                    break;
                }
            }
            draw = !(config);
        }
        return draw;
    }

    @Override
    public boolean isMeasureWithLargestChildEnabled() {
        return measureWithLargestChild;
    }

    @Override
    public void setMeasureWithLargestChildEnabled(boolean enabled) {
        measureWithLargestChild = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // LinearLayout measures first, so the code below can read each child's measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (measureWithLargestChild) {
            switch (getOrientation()) {
            case HORIZONTAL:
                // The largest width is taken over every child, GONE ones included. Weighted
                // visible children are then remeasured at exactly that width, keeping their
                // height. For example, widths 30, 50 (weighted) and 20 (weighted) with no margins
                // give largest 50 and a sum of 130.
                int largestLeft = 0;
                int localWeightedSum = 0;

                int childCount = getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);

                    largestLeft = Math.max(child.getMeasuredWidth(),
                            largestLeft);
                }

                for (int j = 0; j < childCount; j++) {
                    View child = getChildAt(j);

                    if ((child != null)
                            && (child.getVisibility() != GONE)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child
                                .getLayoutParams();

                        if (params.weight > 0.0F) {
                            child
                                    .measure(
                                            MeasureSpec.makeMeasureSpec(
                                                    largestLeft,
                                                    MeasureSpec.EXACTLY),
                                            MeasureSpec
                                                    .makeMeasureSpec(
                                                            child.getMeasuredHeight(),
                                                            MeasureSpec.EXACTLY));
                            localWeightedSum += largestLeft;
                        } else {
                            localWeightedSum += child.getMeasuredWidth();
                        }
                        // Margins include the divider thickness written by
                        // measureChildWithMargins, so the divider gaps count toward the total.
                        localWeightedSum += params.leftMargin + params.rightMargin;
                    }
                }

                // The width is rebuilt from the children within the parent's spec, while the height
                // from super.onMeasure is kept.
                setMeasuredDimension(resolveSize(getPaddingLeft() + getPaddingRight()
                        + localWeightedSum, widthMeasureSpec), getMeasuredHeight());
                break;
            case VERTICAL:
                // This mirrors the horizontal case along the height: weighted children become
                // exactly the tallest child's height, and their width is kept.
                int largestTop = 0;
                int localHeightSum = 0;

                int hchildCount = getChildCount();

                for (int ii = 0; ii < hchildCount; ii++) {
                    View child = getChildAt(ii);

                    largestTop = Math.max(child.getMeasuredHeight(),
                            largestTop);
                }

                for (int jj = 0; jj < hchildCount; jj++) {
                    View child = getChildAt(jj);

                    if ((child != null)
                            && (child.getVisibility() != GONE)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child
                                .getLayoutParams();

                        if (params.weight > 0.0F) {
                            child
                                    .measure(
                                            MeasureSpec.makeMeasureSpec(
                                                    child.getMeasuredWidth(),
                                                    MeasureSpec.EXACTLY),
                                            MeasureSpec.makeMeasureSpec(
                                                    largestTop,
                                                    MeasureSpec.EXACTLY));
                            localHeightSum += largestTop;
                        } else {
                            localHeightSum += child.getMeasuredHeight();
                        }
                        localHeightSum += params.topMargin + params.bottomMargin;
                    }
                }

                // The height is rebuilt from the children and clamped by resolveSize to the
                // parent's spec, while the width from super.onMeasure is kept.
                setMeasuredDimension(getMeasuredWidth(), resolveSize(getPaddingTop()
                        + getPaddingBottom() + localHeightSum, heightMeasureSpec));
                break;
            }

        }
    }
}
