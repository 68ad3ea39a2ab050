/*
 * Negative-button handler for the delete confirmation: it only dismisses the dialog, so the
 * message stays in the list.
 */
package com.obrorio.ui.message;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {

    CancelDeleteListener(MenuItemClickListener listener) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

}
