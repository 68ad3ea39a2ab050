/*
 * Dismiss listener that calls refreshState on the call forward activity each time the dialog
 * closes, whatever closed it.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class CallForwardActivityRefreshOnDismissListener implements DialogInterface.OnDismissListener {
    private CallForwardActivity activity;

    CallForwardActivityRefreshOnDismissListener(CallForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.refreshState();
    }
}
