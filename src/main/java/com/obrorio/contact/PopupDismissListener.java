/*
 * Resets MessageNotifier's popup field when the dialog closes, so the next qualifying message
 * shows a new popup instead of being added to the closed one.
 */
package com.obrorio.contact;

import android.content.DialogInterface;

import com.jaldedor.log.AppLogger;

final class PopupDismissListener implements DialogInterface.OnDismissListener {
    
    private MessageNotifier owner;
    
    PopupDismissListener(MessageNotifier owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AppLogger.verbose("弹出窗口被取消", new Object[0]);
        owner.popup = null;
    }
}
