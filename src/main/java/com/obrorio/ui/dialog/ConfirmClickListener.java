/*
 * Dialog button listener that runs an optional OnActionCallback and then dismisses the dialog, so
 * the dialog closes even when no callback was given.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private OnActionCallback listener;

    ConfirmClickListener(OnActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (this.listener != null) {
            this.listener.onAction();
        }
        dialog.dismiss();
    }
}
