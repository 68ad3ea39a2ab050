package com.obrorio.ui;

import android.content.DialogInterface;

/**
 * Confirm button of the cancel prompt: cancels the order, then closes the dialog.
 */
final class BusinessManageActivityRetryListener implements DialogInterface.OnClickListener {
    private BusinessManageActivity activity;

    BusinessManageActivityRetryListener(BusinessManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BusinessManageActivity.cancelOrder(this.activity);
        dialog.dismiss();
    }
}
