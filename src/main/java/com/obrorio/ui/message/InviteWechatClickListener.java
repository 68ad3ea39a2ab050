/*
 * Debounced click handler bound to an InvitePopupWindow. Each accepted click calls the window's
 * doInviteByWechat, whichever view was clicked.
 */
package com.obrorio.ui.message;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class InviteWechatClickListener extends DebouncingOnClickListener {

    InviteWechatClickListener(InvitePopupWindow$$ViewBinder finder, InvitePopupWindow target) {
        popupWindow = target;
    }

    @Override
    public void doClick(View view) {
        popupWindow.doInviteByWechat();
    }

    private InvitePopupWindow popupWindow;

}
