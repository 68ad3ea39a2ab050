/*
 * When the OverflowMenu popup is dismissed, this calls OverflowMenu.resetWindowAlpha with that
 * menu and 1.0.
 */
package com.obrorio.widget;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

    private OverflowMenu popup;

    PopupDismissListener(OverflowMenu overflowMenu) {
        this.popup = overflowMenu;
    }

    @Override
    public final void onDismiss() {
        OverflowMenu.resetWindowAlpha(popup, 1.0f);
    }
}
