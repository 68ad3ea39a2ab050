package com.obrorio.ui.message;

import android.content.DialogInterface;

/**
 * Button handler whose only action is closing the dialog that owns it.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
