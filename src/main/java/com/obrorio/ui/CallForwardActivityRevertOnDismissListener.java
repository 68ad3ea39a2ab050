/*
 * Dismiss listener for a switch prompt. It logs the task's pending flag and requested state. When
 * pending is false, it sets the item to the opposite of enabled.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

import com.jaldedor.log.AppLogger;

final class CallForwardActivityRevertOnDismissListener implements DialogInterface.OnDismissListener {
    private CallForwardActivity.ForwardSwitchTask request;

    CallForwardActivityRevertOnDismissListener(CallForwardActivity.ForwardSwitchTask request) {
        this.request = request;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        boolean bool = true;
        AppLogger.info("is executed:%s,isChecked:%s", new Object[]{Boolean.valueOf(this.request.pending), this.request.enabled});
        // Dismissed without running the request: restore the switch
        if (!this.request.pending) {
            // bool starts true and becomes false when enabled is true, so it always equals the
            // opposite of enabled. For example, a requested enable restores the item to unchecked.
            if (this.request.enabled.booleanValue())
                bool = false;
            this.request.activity.setItemCheckedSilently(this.request.item, bool);
        }
    }
}
