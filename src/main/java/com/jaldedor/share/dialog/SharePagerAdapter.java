/*
 * Serves a fixed list of ready-built views as ViewPager pages, adding a page's view to the
 * container when it is instantiated and removing it when it is destroyed.
 */
package com.jaldedor.share.dialog;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class SharePagerAdapter extends PagerAdapter
{
    /**
     * Each page view in this list stays alive for the life of the adapter.
     */
    private List pages;

    SharePagerAdapter(ShareDialog dialog, List pages)
    {
        this.pages = pages;
    }

    @Override
    public final int getCount()
    {
        return pages.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        container.addView((View)pages.get(position));
        // The page key is the view itself, so isViewFromObject below can match them by identity.
        return pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)pages.get(position));
    }
}
