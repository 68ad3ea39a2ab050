/*
 * Reacts only to page selection: it posts the fragment's ViewPager object on the default EventBus
 * and records the selected index in initialPage. The scroll callbacks are empty.
 */
package com.obrorio.ui.fragment;

import android.support.v4.view.ViewPager;

import org.greenrobot.eventbus.EventBus;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    private GreetingPageFragment fragment;

    PageChangeListener(GreetingPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        EventBus.getDefault().post(this.fragment.viewPager);
        this.fragment.initialPage = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
