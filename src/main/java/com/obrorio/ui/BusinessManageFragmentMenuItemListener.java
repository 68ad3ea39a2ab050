package com.obrorio.ui;

import android.view.View;

import com.obrorio.widget.ExpandCollapseView;
import com.obrorio.widget.MenuLayout;

/**
 * Handles privilege menu clicks so that one item is open at a time. needsRefresh gates clicks:
 * each accepted click clears it and posts the fragment's refreshTask for 300 ms later, and clicks
 * are dropped while the flag is false.
 */
final class BusinessManageFragmentMenuItemListener implements MenuLayout.MenuItemClickListener {
    private BusinessManageFragment fragment;

    BusinessManageFragmentMenuItemListener(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view) {
        // Clicks are ignored until the delayed task re-enables them
        if (this.fragment.needsRefresh) {
            this.fragment.needsRefresh = false;
            this.fragment.handler.postDelayed(this.fragment.refreshTask, 300L);
            // Collapses the previously opened item unless it is the clicked view itself, so
            // clicking the open item just toggles it closed.
            if ((this.fragment.expandCollapseView != null) && (this.fragment.expandCollapseView != view))
                this.fragment.expandCollapseView.collapse(true);
            // Remembers the clicked item so the next click on another item can collapse it.
            this.fragment.expandCollapseView = ((ExpandCollapseView) view);
            this.fragment.expandCollapseView.toggle();
            this.fragment.privilegeMenu.invalidate();
        }
    }
}
