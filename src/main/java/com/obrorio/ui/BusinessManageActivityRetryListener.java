package com.obrorio.ui;

import android.content.DialogInterface;

/**
 * Dialog button that retries loading in the activity, then closes the dialog.
 */
final class BusinessManageActivityRetryListener implements DialogInterface.OnClickListener {
    private BusinessManageActivity activity;

    BusinessManageActivityRetryListener(BusinessManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BusinessManageActivity.retryLoad(this.activity);
        dialog.dismiss();
    }
}
