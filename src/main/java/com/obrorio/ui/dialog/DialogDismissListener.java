/*
 * Dialog button listener whose only effect is dismissing the dialog that was clicked.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
