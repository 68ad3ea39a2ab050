/*
 * Only closes the dialog shown by H5Fragment.copyText; the fragment passed in is not kept.
 */
package com.obrorio.h5;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    DismissDialogListener(H5Fragment fragment) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
