/*
 * Carries out the context-menu choice for one marked number. After dismissing the menu, it either
 * stops with a network-disconnect toast when b_2.d returns false, or opens the mark dialog,
 * cancels the mark, or adds the number to the blacklist.
 */
package com.obrorio.ui;

import android.support.v4.app.b_2;

import com.obrorio.R;
import com.obrorio.ui.dialog.ContextMenuDialog;
import com.obrorio.ui.dialog.MarkNumberDialog;

final class MarkNumberOptionListener implements ContextMenuDialog.OnContextMenuItemListener {
    /**
     * Package-visible so that MarkNumberFixListener can reach the activity through it.
     */
    final MarkNumberLongClickListener listener;
    private ContextMenuDialog dialog;
    private String number;

    MarkNumberOptionListener(MarkNumberLongClickListener listener, ContextMenuDialog dialog, String number) {
        this.listener = listener;
        this.dialog = dialog;
        this.number = number;
    }

    @Override
    public final void onItemSelected(final int id) {
        dialog.dismiss();
        // This check runs before the switch, so no option starts while b_2.d returns false.
        if (!b_2.d(listener.activity)) {
            listener.activity.showToastRes(R.string.toast_network_disconnect);
            dialog.dismiss();
            return;
        }

        // The id is the string resource given to the menu in MarkNumberLongClickListener; an id
        // outside the three cases does nothing.
        switch (id) {
            case R.string.menu_fix_mark_number: // 修改标记号码
                MarkNumberDialog markDialog = new MarkNumberDialog(listener.activity, number);
                // The fix listener receives this object so that its result can reach the
                // activity's handler.
                markDialog.show(new MarkNumberFixListener(this));
                break;
            case R.string.menu_cancel_mark_number: // 取消标记号码
                MyMarkNumberActivity.clearMark(listener.activity, number);
                break;
            case R.string.menu_add_blacklist: // 将号码添加至黑名单
                MyMarkNumberActivity.addToBlacklist(listener.activity, number);
                break;
        }
    }
}
