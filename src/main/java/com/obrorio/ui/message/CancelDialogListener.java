package com.obrorio.ui.message;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    /**
     * The listener argument is ignored; the button only dismisses.
     */
    CancelDialogListener(MenuItemClickListener2 listener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
