package com.obrorio.ui;

import android.content.DialogInterface;

/**
 * Confirm button of the order-to-VIP prompt: orders the VIP business, then closes the dialog.
 */
final class BusinessManageActivityRefreshListener implements DialogInterface.OnClickListener {
    private BusinessManageActivity activity;

    BusinessManageActivityRefreshListener(BusinessManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BusinessManageActivity.orderBusiness(this.activity, true);
        dialog.dismiss();
    }
}
