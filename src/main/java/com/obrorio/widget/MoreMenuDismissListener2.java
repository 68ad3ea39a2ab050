package com.obrorio.widget;

import android.widget.PopupWindow;

/**
 * Undoes the 0.9 dimming that TitleBar applies while its more-menu shows.
 */
final class MoreMenuDismissListener2 implements PopupWindow.OnDismissListener {

    private TitleBar titleBar;

    MoreMenuDismissListener2(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public final void onDismiss() {
        titleBar.setWindowAlpha(1.0f);
    }
}
