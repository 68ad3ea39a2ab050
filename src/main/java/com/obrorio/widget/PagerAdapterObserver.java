package com.obrorio.widget;

import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;

/**
 * Re-reads the page titles whenever the pager's adapter reports a change.
 */
final class PagerAdapterObserver extends DataSetObserver {

    private ViewPagerTitleLayout titleLayout;
    private ViewPager viewPager;

    PagerAdapterObserver(ViewPagerTitleLayout titleLayout, ViewPager viewPager) {
        this.titleLayout = titleLayout;
        this.viewPager = viewPager;
    }

    @Override
    public final void onChanged() {
        // An empty adapter is skipped, as in setViewPager.
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
            titleLayout.syncTitlesWithAdapter(viewPager);
        }
    }
}
