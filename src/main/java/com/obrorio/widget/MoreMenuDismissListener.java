/*
 * When the more-menu popup closes, this resets the activity window's alpha to fully opaque through
 * MoreMenuPopup.resetWindowAlpha, undoing the dimming applied by show.
 */
package com.obrorio.widget;

import android.widget.PopupWindow;

final class MoreMenuDismissListener implements PopupWindow.OnDismissListener {

    private MoreMenuPopup popup;

    MoreMenuDismissListener(MoreMenuPopup moreMenuPopup) {
        this.popup = moreMenuPopup;
    }

    @Override
    public final void onDismiss() {
        MoreMenuPopup.resetWindowAlpha(popup, 1.0f);
    }

}
