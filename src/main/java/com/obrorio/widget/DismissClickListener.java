/*
 * Negative-button handler of the call-confirmation dialog; it only closes the dialog and keeps
 * nothing from its constructor argument.
 */
package com.obrorio.widget;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(MessageInputView listener) {

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
