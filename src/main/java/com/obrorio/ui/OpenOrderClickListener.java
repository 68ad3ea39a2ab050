/*
 * Dialog button listener that starts AutoResponseOrderActivity from the given activity and then
 * dismisses the dialog.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenOrderClickListener implements DialogInterface.OnClickListener {
    private AutoMsgResponseActivity activity;

    OpenOrderClickListener(AutoMsgResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startActivity(new Intent(this.activity, AutoResponseOrderActivity.class));
        dialogInterface.dismiss();
    }
}
