/*
 * Dialog button listener that only dismisses the dialog; it does not keep the activity passed to
 * the constructor.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class CancelClickListener2 implements android.content.DialogInterface.OnClickListener {
    CancelClickListener2(AutoMsgResponseActivity autoMsgResponseActivity) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
