/*
 * Delayed task from the layout listener that toggles the item stored in the fragment's
 * expandCollapseView, which binding sets to row 0.
 */
package com.obrorio.ui;

final class BusinessManageFragmentScrollRunnable implements Runnable {
    private BusinessManageFragmentLayoutListener listener;

    BusinessManageFragmentScrollRunnable(BusinessManageFragmentLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.fragment.expandCollapseView.toggle();
    }
}
