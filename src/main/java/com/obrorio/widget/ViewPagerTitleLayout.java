/*
 * Draws a row of equal-width page titles for a ViewPager, a 1px bottom divider, and an indicator
 * bar that slides under the current title as pages scroll. setTitle builds the title views.
 * setViewPager fills them from the adapter's page titles, registers an observer on the adapter and
 * makes this layout the pager's page-change listener, passing every event on to an optional outer
 * listener. Scroll events store the page and offset and request a redraw, and onDraw turns them
 * into the indicator's left edge. Taps are mapped to pages by splitting the width into pageCount
 * equal slots.
 */
package com.obrorio.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.app.b_2;
import com.obrorio.R;

/**
 * ViewPager的标题控件
 */

public class ViewPagerTitleLayout extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Read from a dimension resource in both constructors; the indicator is drawn this many pixels
     * tall at the bottom edge.
     */
    private final int indicatorHeight;

    /**
     * Indexed by page; both arrays are replaced on each setTitle.
     */
    private TextView[] titleViews;
    private TextView[] tipViews;
    private ViewPager.OnPageChangeListener pageChangeListener; // 配合ViewPager使用的页面滑动事件监听接口

    /**
     * Zero until titles are set; onTouchEvent and onDraw check it before dividing the width by it.
     */
    private int pageCount; // ViewPager的页面总数
    /**
     * Index of the highlighted title; setPosition keeps it in step with the pager.
     */
    private int currentPosition; // 当前position
    /**
     * The page index from the latest onPageScrolled, which is the page at the left of the visible
     * area.
     */
    private int scrollPosition; // 滑动时当前的position
    /**
     * Fraction, from 0 to 1, of the way from scrollPosition toward the next page.
     */
    private float positionOffset; // 页面滑动的偏移量
    private boolean settling; // 滑动中途是否已确定切换页面
    private boolean hasIndicator = true; // titleview是否有标示条
    private boolean hasTitleDivider = true;

    private ViewPager viewPager; // viewPager
    private PagerAdapter observedAdapter;
    private PagerAdapterObserver adapterObserver;
    private Paint dividerPaint; // 底部分隔线画笔
    private Paint indicatorPaint; // 指示条画笔
    /**
     * Reset to -1 after each release.
     */
    private int touchDownIndex; // 按下时所在标题的索引
    private int selectedColor; // 标题选择后文字颜色
    private int normalColor; // 标题为选择时文字颜色

    public ViewPagerTitleLayout(Context context) {
        super(context);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.view_pager_title_indicator_height);
        initPaints();
    }

    public ViewPagerTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.view_pager_title_indicator_height);
        initPaints();
    }

    /**
     * 初始化paint和底色
     */
    private void initPaints() {
        setOrientation(LinearLayout.HORIZONTAL);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(getResources().getColor(R.color.divider));

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(getResources().getColor(R.color.primary));

        selectedColor = getResources().getColor(R.color.primary);
        normalColor = getResources().getColor(R.color.second_text);
    }

    /**
     * 设置页面标题
     *
     * @param titleResId 标题字段的resId
     */
    public void setTitle(int[] titleResId) {
        // Resolves each id to a string and hands the array to setTitle(String[]).
        String[] titleList = new String[titleResId.length];
        Resources res = getResources();
        for (int i = 0; i < titleResId.length; i++) {
            titleList[i] = res.getString(titleResId[i]);
        }
        setTitle(titleList);
    }

    /**
     * 设置页面标题
     *
     * @param titleText 标题字段
     */
    public void setTitle(String[] titleText) {
        // Null or empty input returns early and leaves the current titles in place.
        if (titleText == null || titleText.length == 0) {
            b_2.s("titleResId == null || titleResId.length == 0");
            return;
        }
        // Old titles and dividers are removed and the arrays are reallocated, so views from an
        // earlier call are not reused.
        removeAllViews();

        pageCount = titleText.length;
        titleViews = new TextView[pageCount];
        tipViews = new TextView[pageCount];
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {

            // Each item gets weight 1 with MATCH_PARENT width, which splits the space equally
            // among the titles after the 1dp dividers.
            RelativeLayout layoutItem = (RelativeLayout) inflater.inflate(
                    R.layout.item_view_pager_title, null);
            // 设置Item的LayoutParams
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1);
            titleViews[i] = (TextView) layoutItem.findViewById(R.id.tvTitle);
            tipViews[i] = (TextView) layoutItem.findViewById(R.id.tvTip);
            titleViews[i].setText(titleText[i]);

            addView(layoutItem, params);
            // 标题之间添加分隔线
            if (hasTitleDivider && i != pageCount - 1) {

                // A divider follows every title except the last, so with dividers on, the children
                // alternate between title and divider. For example, 3 titles give titles at
                // children 0, 2 and 4 and dividers at 1 and 3; onClick depends on this order.
                View divider = new View(getContext());
                // 设置分隔线的LayoutParams
                LinearLayout.LayoutParams paramsDivider = new LinearLayout.LayoutParams(
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                                        .getDisplayMetrics()),
                        LayoutParams.MATCH_PARENT);
                divider.setBackgroundColor(Color.parseColor("#d6d6d6"));
                addView(divider, paramsDivider);
            }
        }
    }

    /**
     * 设置与之对应的ViewPager
     *
     * @param titleViewPager ViewPager控件，需已设置Adapter
     */
    public void setViewPager(ViewPager titleViewPager) {
        // Detaches from any earlier pager and adapter first, so events from only one pair reach
        // this layout. Titles are copied now only if the adapter has pages.
        PagerAdapter adapter = titleViewPager.getAdapter();
        if (titleViewPager == null || adapter == null) {
            throw new IllegalArgumentException(
                    "viewPager = null || viewPager.getAdapter() = null");
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = titleViewPager;

        if (adapter.getCount() > 0) {
            syncTitlesWithAdapter(titleViewPager);
        }

        observedAdapter = adapter;
        // The observer is built with this layout and the pager, and stays registered until
        // setViewPager is called again.
        adapterObserver = new PagerAdapterObserver(ViewPagerTitleLayout.this, titleViewPager);
        adapter.registerDataSetObserver(adapterObserver);
        // Replaces any page-change listener the pager had; outer code must use this layout's
        // setOnPageChangeListener to keep receiving events.
        titleViewPager.setOnPageChangeListener(this);
    }

    /**
     * 将标题和ViewPager进行同步
     *
     * @param titleViewPager ViewPager,注意这里的ViewPager需要已经设置有Adapter
     */
    final void syncTitlesWithAdapter(ViewPager titleViewPager) {
        // Every page title must be non-null, because toString is called on it. After the titles
        // are rebuilt, the pager's current page is highlighted.
        PagerAdapter adapter = titleViewPager.getAdapter();
        String[] titleText = new String[adapter.getCount()];
        for (int i = 0; i < titleText.length; i++) {
            titleText[i] = adapter.getPageTitle(i).toString();
        }
        setTitle(titleText);
        setPosition(titleViewPager.getCurrentItem());
    }

    /**
     * 设置选中标题的样式
     */
    private void setPosition(int position) {
        // The old highlight is cleared only if its index fits the current array, since new titles
        // may be fewer: with currentPosition 3 and two new titles, the clearing is skipped.
        // position must be a valid index.
        if (titleViews != null) {
            if (currentPosition < titleViews.length) {
                titleViews[currentPosition].getPaint().setFakeBoldText(false);
                titleViews[currentPosition].setTextColor(normalColor);
            }
            titleViews[position].getPaint().setFakeBoldText(true);
            titleViews[position].setTextColor(selectedColor);
            currentPosition = position;
        }
    }

    /**
     * 设置页面滑动事件监听接口
     *
     * @param listener 页面滑动事件监听接口
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Receives each page event after this layout has handled it.
        pageChangeListener = listener;
    }

    /**
     * 是否有标示条
     *
     * @param hasIndicator true有，false无
     */
    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
    }

    /**
     * 是否有标题间分隔竖线
     *
     * @param hasTitleDivider true有，false无
     */
    public void setHasTitleDivider(boolean hasTitleDivider) {
        // Takes effect at the next setTitle. It must match the layout built then, because onClick
        // uses it to map children to pages.
        this.hasTitleDivider = hasTitleDivider;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
        // Called on each frame of a scroll, so the indicator follows the finger.
        this.positionOffset = positionOffset;
        scrollPosition = position;

        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Moves the highlight, then asks the pager to lay out again and take focus.
        setPosition(position);
        viewPager.requestLayout();
        viewPager.requestFocus();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no titles, the event goes to the base class and is consumed; returning true
        // throughout keeps the up event coming after a down.
        if (pageCount == 0) {
            super.onTouchEvent(ev);
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The slot index is x divided by the slot width: a width of 900 with 3 pages gives
                // 300px slots, so x = 650 gives index 2.
                touchDownIndex = ((int) ev.getX()) / (getWidth() / pageCount);
                break;
            case MotionEvent.ACTION_UP:
                int touchUpIndex = (int) ev.getX() / (getWidth() / pageCount);
                // Selecting only when down and up fall in the same slot means a drag across titles
                // does nothing.
                if (touchUpIndex == touchDownIndex) {
                    viewPager.setCurrentItem(touchUpIndex);
                }
                touchDownIndex = -1;
                break;
        }
        super.onTouchEvent(ev);
        return true;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        switch (state) {
            // Clearing here lets the next scroll start in the first branches of
            // onDraw again.
            case ViewPager.SCROLL_STATE_IDLE:
                settling = false;
                break;
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        // Width of one title slot; it is 0 with no titles, which makes the indicator empty.
        int width = pageCount > 0 ? getWidth() / pageCount : 0;
        int height = getHeight();
        int left;

        // Scrolling right from the current page: with width 300, current 1 and offset 0.4, left =
        // 300 + 120 = 420.
        if (scrollPosition == currentPosition && !settling) {	//正向，从左至右滑动
            left = (int) (currentPosition * width + width * positionOffset);
        } else if (scrollPosition == currentPosition - 1) {		//逆向，从右至左滑动
            left = (int) ((currentPosition - 1 + positionOffset) * width);
        } else if(scrollPosition < currentPosition - 1){		//逆向，从右至左跨页滑动
            left = (int) ((scrollPosition + positionOffset) * width);
        }else if (scrollPosition <= currentPosition - 1 && !settling) {	//正向，中途改回原来的页面
            left = 0;
        } else {									//正向，从左至右滑动中途改变主意确定滑动切换页面
            // Any other case, such as the pager reporting a page beyond the current one before
            // onPageSelected, tracks the scroll position and sets settling, so the first branch is
            // skipped until the scroll goes idle.
            left = (int) ((scrollPosition + positionOffset) * width);
            settling = true;
        }
        int right = left + width;
        // The divider spans the full width along the bottom pixel row, and the indicator is drawn
        // over it.
        canvas.drawRect(0, height - 1, getWidth(), height, dividerPaint);
        if (hasIndicator) {
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        }

    }

    @Override
    public void onClick(View v) {
        // Maps a clicked child back to its page, halving the child index when dividers sit between
        // titles, and switches pages only if that page is not already current.
        for (int i = 0; i < getChildCount(); i++) {
            if (hasTitleDivider) {
                if (getChildAt(i) == v && currentPosition != i / 2) {
                    viewPager.setCurrentItem(i / 2);
                    break;
                }
            } else {
                if (getChildAt(i) == v && currentPosition != i) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }
}
