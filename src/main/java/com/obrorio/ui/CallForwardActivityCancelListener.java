/*
 * Confirm button of a switch prompt: it runs the stored ForwardSwitchTask's execute and then
 * dismisses the dialog.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class CallForwardActivityCancelListener implements DialogInterface.OnClickListener {
    private CallForwardActivity.ForwardSwitchTask request;

    CallForwardActivityCancelListener(CallForwardActivity.ForwardSwitchTask request) {
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.request.execute();
        dialog.dismiss();
    }
}
