/*
 * Keeps the two-tab contacts screen in step with the ViewPager. Selecting page 0 or 1 moves the
 * indicator, recolors both tab labels and tidies the fragment on the page being left: its action
 * mode is finished and an active search is cleared. Both branches read and write the activity's
 * shared keyword, so a search typed on one page does not carry over to the other. Every selection
 * ends with refreshTitle, including a page other than 0 and 1.
 */
package com.obrorio.ui;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.obrorio.R;

final class AllContactsPageChangeListener implements ViewPager.OnPageChangeListener {
    private AllContanctsActivity activity;

    AllContactsPageChangeListener(AllContanctsActivity allContanctsActivity) {
        this.activity = allContanctsActivity;
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        if (i == 0) {
            this.activity.missCallIndicator.setVisibility(View.VISIBLE);
            this.activity.allContactsIndicator.setVisibility(View.INVISIBLE);
            // The size check guards get(1). The entry at index 1 is cast to AllContanctsFragment,
            // so the list order must match the pager pages.
            if (this.activity.fragments.size() > 1) {
                AllContanctsFragment allContanctsFragment = (AllContanctsFragment) this.activity.fragments.get(1);
                if (allContanctsFragment != null) {
                    if (allContanctsFragment.actionMode != null) {
                        allContanctsFragment.actionMode.finish();
                    }
                    // The search is cleared with "" and keyword nulled so the keyword is
                    // not reapplied later.
                    if (!TextUtils.isEmpty(this.activity.keyword)) {
                        allContanctsFragment.onKeywordChanged("");
                        this.activity.keyword = null;
                    }
                }
            }
            // The selected tab gets R.color.primary and the other gets primary_text; the page 1
            // branch swaps them.
            this.activity.missCallTab.setTextColor(this.activity.getResources().getColor(R.color.primary));
            this.activity.allContactsTab.setTextColor(this.activity.getResources().getColor(R.color.primary_text));
        } else if (i == 1) {
            this.activity.missCallIndicator.setVisibility(View.INVISIBLE);
            this.activity.allContactsIndicator.setVisibility(View.VISIBLE);
            // This branch has no size check, so it assumes fragments holds an
            // OtherMissCallContactsFragment at index 0.
            OtherMissCallContactsFragment otherMissCallContactsFragment = (OtherMissCallContactsFragment) this.activity.fragments.get(0);
            if (otherMissCallContactsFragment != null) {
                otherMissCallContactsFragment.finishActionMode();
                if (!TextUtils.isEmpty(this.activity.keyword)) {
                    otherMissCallContactsFragment.search("");
                    this.activity.keyword = null;
                }
            }
            this.activity.missCallTab.setTextColor(this.activity.getResources().getColor(R.color.primary_text));
            this.activity.allContactsTab.setTextColor(this.activity.getResources().getColor(R.color.primary));
        }
        this.activity.refreshTitle();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
