package com.obrorio.ui;

import android.content.DialogInterface;

/**
 * Dialog button that refreshes the order state on the activity, then closes the dialog.
 */
final class BusinessManageActivityRefreshListener implements DialogInterface.OnClickListener {
    private BusinessManageActivity activity;

    BusinessManageActivityRefreshListener(BusinessManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BusinessManageActivity.refreshOrder(this.activity, true);
        dialog.dismiss();
    }
}
