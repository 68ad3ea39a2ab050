/*
 * Runnable that asks the dialog held by the pager adapter to refresh its navigation buttons.
 */
package com.obrorio.ui.popupmessage;

final class DialogRefreshTask implements Runnable {
    private PopupMessageDialog.MessagePagerAdapter inner;

    DialogRefreshTask(PopupMessageDialog.MessagePagerAdapter adapter) {
        this.inner = adapter;
    }

    @Override
    public final void run() {
        this.inner.dialog.updateNavButtons();
    }
}
