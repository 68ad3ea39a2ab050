/*
 * Debounced click handler bound to an InvitePopupWindow. Each accepted click calls the window's
 * doInviteByQQ, whichever view was clicked.
 */
package com.obrorio.ui.message;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class InviteQqClickListener extends DebouncingOnClickListener {

    InviteQqClickListener(InvitePopupWindow$$ViewBinder finder, InvitePopupWindow target) {
        popupWindow = target;
    }

    @Override
    public void doClick(View view) {
        popupWindow.doInviteByQQ();
    }

    private InvitePopupWindow popupWindow;

}
