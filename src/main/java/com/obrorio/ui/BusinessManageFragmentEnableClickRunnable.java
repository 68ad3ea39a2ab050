/*
 * Sets the fragment's needsRefresh flag back to true. The menu item listener accepts a click only
 * while that flag is true and clears it on each accepted click.
 */
package com.obrorio.ui;

final class BusinessManageFragmentEnableClickRunnable implements Runnable {
    private BusinessManageFragment fragment;

    BusinessManageFragmentEnableClickRunnable(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.needsRefresh = true;
    }
}
