/*
 * Cancel button of a switch prompt: it dismisses the dialog and, through setItemCheckedSilently,
 * sets the item to the opposite of the requested state.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class CallForwardActivityRevertListener implements DialogInterface.OnClickListener {
    private CallForwardActivity.ForwardSwitchTask request;

    CallForwardActivityRevertListener(CallForwardActivity.ForwardSwitchTask request) {
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.request.activity.setItemCheckedSilently(this.request.item,
                !this.request.enabled.booleanValue());
    }
}
