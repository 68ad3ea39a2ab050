/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whatever button was
 * pressed.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class BusinessManageActivityCloseListener implements DialogInterface.OnClickListener {
    BusinessManageActivityCloseListener(BusinessManageActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
