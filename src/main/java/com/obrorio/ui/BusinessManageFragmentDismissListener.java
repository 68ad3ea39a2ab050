/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whatever button was
 * pressed.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class BusinessManageFragmentDismissListener implements DialogInterface.OnClickListener {
    BusinessManageFragmentDismissListener(BusinessManageFragment fragment) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
