package com.obrorio.widget;

import android.content.Context;
import android.support.v4.app.b_2;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.obrorio.R;

/**
 * ListView with a pull-to-refresh header and a pull-to-load-more footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * -1 means no gesture is being tracked. The next event re-seeds it from its own raw Y, so a
     * MOVE that arrives without a DOWN produces a zero delta instead of a jump.
     */
    private float lastY = -1; // save event y
    private Scroller scroller; // used for scroll back
    private OnScrollListener scrollListener; // user's scroll listener
    private XListViewListener listener; // refresh and load more callbacks
    private XListViewHeader headerView;
    private XListViewFooter footerView;
    private boolean pullRefreshEnabled = true; // enable or disable pull down refresh feature
    private boolean pullLoadEnabled; // enable or disable pull up load more
    private boolean refreshing = false; // is refreshing
    private boolean loading; // is loading more
    private boolean footerAdded = false; // footer view has already been added to the list or not
    private int pullLoadThreshold = 50; // distance to trigger pull load
    private int totalItemCount; // total item count of list
    RelativeLayout headView;

    int headHeight;
    /**
     * computeScroll reads this to decide whether the scroller's Y is a header height or a footer
     * bottom margin. Each startScroll restarts the single Scroller, so only one of them animates
     * at a time.
     */
    private int scrollTarget; // 0: scrolling the header back, 1: scrolling the footer back

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public View getHeadView(){
        return headView;
    }

    private void init(Context context) {
        // The result of b_2.a replaces the initial 50 before any touch is handled.
        pullLoadThreshold = b_2.a(context, 24);
        scroller = new Scroller(context, new DecelerateInterpolator());

        // Registers this class with the base ListView directly. The override below only stores the
        // caller's listener, so totalItemCount keeps updating while events are still forwarded.
        super.setOnScrollListener(this);

        // init header view
        headerView = new XListViewHeader(context);
        headView = (RelativeLayout)headerView.findViewById(R.id.xlistview_header_content);
        addHeaderView(headerView);

        // init footer view
        footerView = new XListViewFooter(context);

        // init header height
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // headHeight stays 0 until the first layout pass. Until then any visible header
                // height exceeds it, so a release would start a refresh.
                headHeight = headView.getHeight();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // make sure XListViewFooter is the last footer view, and only add once.
        if (!footerAdded) {
            footerAdded = true;
            // Added on the first setAdapter call, after any footers the caller added earlier.
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /**
     * enable or disable pull down refresh feature.
     * 
     * @param pullRefreshEnable true if enable, otherwise disable
     */
    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        this.pullRefreshEnabled = pullRefreshEnable;
        if (!pullRefreshEnabled) { // disable, hide the content
            // INVISIBLE rather than GONE keeps the content's layout size, so headHeight read by
            // the layout listener does not drop to 0.
            headView.setVisibility(View.INVISIBLE);
        }else{
            headView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     * 
     * @param pullLoadEnable true if enable, otherwise disable
     */
    public void setPullLoadEnable(boolean pullLoadEnable) {
        this.pullLoadEnabled = pullLoadEnable;
        if (!pullLoadEnabled) {
            footerView.hide();
            footerView.setOnClickListener(null);
        } else {
            // Re-enabling clears a pending load, so a pull or a click can start a new one.
            loading = false;
            footerView.show();
            footerView.setState(XListViewFooter.STATE_NORMAL);
            // both "pull up" and "click" will invoke load more.
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * stop refresh, reset header view.
     */
    public final void stopRefresh() {
        // Does nothing unless a refresh is running; the header is left as it is.
        if (refreshing == true) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    private void resetHeaderHeight() {
        // If the height is 0, nothing happens. While refreshing and not pulled past headHeight,
        // the header is left as is. Otherwise it animates to headHeight when refreshing, or to 0
        // when not. Example: height 300, headHeight 200, refreshing gives startScroll(0, 300, 0,
        // -100, 400), animating from 300 to 200 in 400 ms.
        int height = headerView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && height <= headHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (refreshing && height > headHeight) {
            finalHeight = headHeight;
        }
        scrollTarget = 0; // by default, scroll back to dismiss header.
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        // trigger computeScroll
        invalidate();
    }

    private void updateHeaderHeight(float delta) {
        // delta is truncated to int, so a finger step under 1.8 px (for example 1 px / 1.8 = 0.55)
        // does not change the height.
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) { // update the arrow
            if (headerView.getVisiableHeight() > headHeight) {
                // State 1 once pulled past the full header height, meaning a release would
                // refresh. The state is left untouched while refreshing.
                headerView.setState(XListViewHeader.STATE_READY);
            } else {
                headerView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        setSelection(0); // scroll to top each time
    }

    final void startLoadMore() {
        // Set before the callback runs. While true, pulling no longer changes the footer state,
        // and in this class only setPullLoadEnable(true) clears it.
        loading = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void updateFooterHeight(float delta) {
        int height = footerView.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loading) {
            if (height > pullLoadThreshold) {
                // height enough to invoke load more.
                footerView.setState(XListViewFooter.STATE_READY);
            } else {
                footerView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        footerView.setBottomMargin(height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With both refresh and load more disabled, no pull gesture is handled.
        if (!pullRefreshEnabled && !pullLoadEnabled) { // disable pull refresh and pull load
            return super.onTouchEvent(ev);
        }
        // Example: a 90 px drag changes the header height by 50 px.
        final float pullRefreshDivisor = 1.8f;
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // When the list is short enough that the first and last rows are both visible, the
                // header branch wins.
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // current view is top and header is shown, or move down
                    updateHeaderHeight(deltaY / pullRefreshDivisor);
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // current view is bottom and footer is shown, or move up
                    updateFooterHeight(-deltaY / pullRefreshDivisor);
                }
                break;
            default:
                // Every action other than DOWN and MOVE ends the gesture, including CANCEL, so a
                // cancelled pull past headHeight still starts a refresh.
                lastY = -1; // reset
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled && headerView.getVisiableHeight() > headHeight) {
                        // Set before resetHeaderHeight, so the header settles at headHeight
                        // instead of 0.
                        refreshing = true;
                        headerView.setState(XListViewHeader.STATE_REFRESHING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled && footerView.getBottomMargin() > pullLoadThreshold) {
                        startLoadMore();
                    }
                    // The footer always animates back to 0, unlike the header, which stays open
                    // while refreshing.
                    int bottomMargin = footerView.getBottomMargin();
                    if (bottomMargin > 0) {
                        scrollTarget = 1; // scroll back to dismiss footer.
                        scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
                        // trigger computeScroll
                        invalidate();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Returns false once the animation ends. postInvalidate keeps frames coming until then.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stored. The base ListView keeps this class as its listener.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // send to user's listener
        this.totalItemCount = totalItemCount;
        // This count includes the header and footer rows, just as getLastVisiblePosition does, so
        // the bottom checks in onTouchEvent compare like with like.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    public interface XListViewListener {
        public void onRefresh();
        public void onLoadMore();
    }
    
    public void setCanRefresh(boolean canRefresh) {
        headerView.setCanRefresh(canRefresh);
    }
}
