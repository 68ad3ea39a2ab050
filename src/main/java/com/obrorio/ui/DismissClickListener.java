/*
 * Dismisses the dialog when its button is pressed; the constructor argument is ignored.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(AutoMsgResponseActivity autoMsgResponseActivity) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
