/*
 * Builds a horizontal row of tab titles, each inflated with a title and a tip text and separated
 * by inflated vertical dividers, and draws a thin divider line plus a sliding indicator bar along
 * the bottom. setTitle must run before setViewPager, because setViewPager calls setPosition(0),
 * which indexes titleViews. Once attached, the layout registers itself as the pager's `as`
 * listener: a(int) recolors the chosen title, a(int, float, int) records position and offset and
 * redraws, and b(int) clears the scrolled flag on idle. All three forward to an optional listener.
 * Taps choose a page through onClick on a child or through onTouchEvent mapping x to a column.
 */
package com.obrorio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.as;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrorio.R;

/**
* 支持ViewPager Tab页标题
* 可设置监听事件
*/
public class ViewPagerTitleLayout extends LinearLayout implements as, View.OnClickListener {

    /**
     * Indicator thickness comes from a dimension; the bottom divider line is a quarter of it by
     * integer division, so 8 px gives 2 px.
     */
    private final int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.view_pager_title_indicator_height);
    private final int dividerHeight = indicatorHeight / 4;

    /**
     * Set by setTitle; onDraw and onTouchEvent divide the width by it.
     */
    private int pageCount;
    /**
     * Latest position and offset passed to a(int, float, int); onDraw places the indicator from
     * them.
     */
    private int position;
    private float positionOffset;
    /**
     * Set by the last branch in onDraw and cleared when b receives SCROLL_STATE_IDLE.
     */
    private boolean scrolled;
    /**
     * Column under the finger at ACTION_DOWN, reset to -1 at ACTION_UP.
     */
    private int pressedIndex;

    /**
     * -1 means no title has been chosen yet, so setPosition has no earlier title to recolor.
     */
    private int lastPosition = -1;
    private int currentPosition;
    private int normalColor;
    private int selectedColor;

    private Paint indicatorPaint;
    private Paint dividerPaint;

    /**
     * Parallel arrays indexed by page, filled by setTitle.
     */
    private TextView[] titleViews;
    private TextView[]tipViews;

    /**
     * Optional listener that receives every callback this layout gets from the pager.
     */
    private as pageChangeListener;
    private ViewPager viewPager;

    public ViewPagerTitleLayout(Context context) {
        super(context);
        init();
    }

    public ViewPagerTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(getResources().getColor(R.color.divider));

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(getResources().getColor(R.color.primary));

        selectedColor = getResources().getColor(R.color.primary);
        normalColor = getResources().getColor(R.color.primary_text);
    }

    /**
     * p must be a valid index into titleViews filled by setTitle. The new index gets the selected
     * color, then the previously recorded index gets the normal color.
     */
    private void setPosition(int p) {
        currentPosition = p;
        titleViews[currentPosition].setTextColor(selectedColor);
        if (lastPosition != -1) {
            titleViews[lastPosition].setTextColor(normalColor);
        }
        lastPosition = currentPosition;
    }

    @Override
    public final void a(int p) {
        // Marks p as current, asks the pager to lay out again, then forwards p.
        setPosition(p);
        viewPager.requestLayout();

        if (pageChangeListener != null) {
            pageChangeListener.a(p);
        }
    }

    @Override
    public final void a(final int p, final float offset, final int pixel) {
        // Stores the page and fractional offset and redraws so the indicator follows; the values
        // reach the listener unchanged.
        positionOffset = offset;
        position = p;
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.a(p, offset, pixel);
        }
    }

    @Override
    public final void b(int state) {
        // Only the idle state changes anything here, clearing scrolled; dragging and settling
        // leave it as it is.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                scrolled = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
        }

        if (pageChangeListener != null) {
            pageChangeListener.b(state);
        }
    }

    /**
     * 设定TIP
     */
    public final void setTipVisibility(int i, int visibility) {
        // i must be a page index below pageCount.
        tipViews[i].setVisibility(visibility);
    }

    public final void setTipText(int i, String text) {
        // Setting text also makes the tip visible if it was hidden or gone.
        tipViews[i].setText(text);
        if (tipViews[i].getVisibility() != VISIBLE) {
            tipViews[i].setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Children alternate title, divider, title, so child i belongs to page i / 2: with 3
        // pages, child 4 is the third title and selects page 2. Clicking the current page does
        // nothing.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == v && currentPosition != i / 2) {
                viewPager.setCurrentItem(i / 2);
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        // Each page gets an equal column, so 300 px and 3 pages give 100 px; pageCount must
        // already be set by setTitle.
        int width = getWidth() / pageCount;
        int height = getHeight();

        int startX;
        // The branches that use the offset all come to width × (position + offset): position 1
        // with offset 0.5 at 100 px gives startX 150, so the bar slides smoothly between columns.
        // The last branch also latches scrolled until b sees the idle state.
        if (position == currentPosition && !scrolled) {
            startX = (int) (width * positionOffset + width * currentPosition);
        } else if (position == currentPosition - 1) {
            startX = (int) (width * (currentPosition - 1 + positionOffset));
        } else if (position < currentPosition - 1) {
            startX = (int) (width * (positionOffset + position));
        } else if (position <= currentPosition - 1 && !scrolled) {
            startX = 0;
        } else {
            scrolled = true;
            startX = (int) (width * (positionOffset + position));
        }

        int stopX = startX + width;

        // The full-width divider is drawn before the indicator, so the thicker indicator covers it
        // within its column.
        canvas.drawRect(0, height - dividerHeight, getWidth(), height, dividerPaint);
        canvas.drawRect(startX, height - indicatorHeight, stopX, height, indicatorPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A page is chosen only when the finger lifts in the same column it went down in. x is
        // cast to int before the division, so at 100 px per column x = 250 gives column 2.
        // Returning true keeps the later events of the gesture coming here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = (int) event.getX() / (getWidth() / pageCount) ;
                break;
            case MotionEvent.ACTION_UP:
                int index = (int) event.getX() / (getWidth() / pageCount) ;
                if (index == pressedIndex) {
                    viewPager.setCurrentItem(index);
                }
                pressedIndex = -1;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    public void setOnPageChangeListener(as listener) {
        this.pageChangeListener = listener;
    }

    /***
     * 设置标题列表，需要在{@link #setViewPager(android.support.v4.view.ViewPager)}之前调用
     *
     * @param titleResIds 标题ResId列表
     */
    public void setTitle(int[] titleResIds) {
        // Throws on a null or empty list. The existing children are removed and both arrays
        // rebuilt, so a second call replaces all the titles.
        if (titleResIds == null||titleResIds.length == 0) {
            throw new IllegalArgumentException("titleResId=null || titleResId.length=0");
        }
        removeAllViews();
        pageCount = titleResIds.length;
        titleViews = new TextView[pageCount];
        tipViews = new TextView[pageCount];

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_view_pager_title, null);
            // Weight 1 on each title splits the space left after the dividers evenly. The dividers
            // are attached straight to this layout, which is why child indices alternate.
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            titleViews[i] = (TextView) layout.findViewById(R.id.tvTitle);
            tipViews[i] = (TextView) layout.findViewById(R.id.tvTip);
            titleViews[i].setText(getResources().getText(titleResIds[i]));
            addView(layout, params);

            // 添加分隔线
            if (i != pageCount - 1) {
                inflater.inflate(R.layout.divider_vertical, this);
            }
        }
    }


    public void setViewPager(ViewPager viewPager) {

        // A pager without an adapter is rejected. Switching pagers first detaches this listener
        // from the old one, and passing the same pager again does nothing.
        if (viewPager == null||viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("viewPager = null || viewPager.getAdapter() = null");
        }
        if (this.viewPager != viewPager) {
            if (this.viewPager != null) {
                this.viewPager.setOnPageChangeListener(null);
            }
            this.viewPager = viewPager;
            viewPager.setOnPageChangeListener(this);
            setPosition(0);
        }
    }

}
