/*
 * Keeps a header and a list background where they have been moved to, across later layout passes.
 * onLayout looks both children up by id on first use. Without a header it lays out like a plain
 * FrameLayout. Until the background's top equals the header's height, it lets the frame place both
 * children naturally. After that, each pass records their tops, runs the normal layout, and
 * offsets them back.
 */
package com.obrorio.widget.fadingactionbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obrorio.R;

public class RootLayout extends FrameLayout {

    private View mHeaderView;
    private View mListBackgroundView;

    private boolean mMeasured = false;

    public RootLayout(Context context) {
        super(context);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootLayout(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mHeaderView == null) {
            mHeaderView = findViewById(R.id.fab__header_container);
        }
        if (mListBackgroundView == null) {
            mListBackgroundView = findViewById(R.id.fab__listview_background);
        }

        if (mHeaderView == null) {
            super.onLayout(changed, l, t, r, b);
        } else if (!mMeasured) {
            // First Pass. Let everything move to their naturally laid out positions...
            super.onLayout(changed, l, t, r, b);
            // The first-pass branch repeats on every layout until the background sits at the
            // header's height, or there is no background. Pinning only starts after that.
            mMeasured = mListBackgroundView == null
                    || mListBackgroundView.getTop() == mHeaderView.getHeight();
        } else {
            // Tops are read before super.onLayout because the frame puts children back at their
            // laid-out positions, dropping offsets applied since the last pass.
            int oldHeaderTop = mHeaderView.getTop();
            int oldBackgroundTop = mListBackgroundView != null ? mListBackgroundView.getTop() : 0;
            super.onLayout(changed, l, t, r, b);

            int top = mHeaderView.getTop();
            // Now let's ensure that the header view stays put.
            if (top != oldHeaderTop) {
                // Moves the view back by the difference. For example, a header at top -120 that is
                // re-laid at 0 gets an offset of -120 and returns to -120.
                int offset = oldHeaderTop - top;
                mHeaderView.offsetTopAndBottom(offset);
            }
            // With no background both values are 0, so no offset is applied and the null view is
            // never touched.
            top = mListBackgroundView != null ? mListBackgroundView.getTop() : 0;
            if (top != oldBackgroundTop) {
                int offset = oldBackgroundTop - top;
                mListBackgroundView.offsetTopAndBottom(offset);
            }
        }
    }

}
