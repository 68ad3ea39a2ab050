/*
 * Dialog button handler that logs the pressed button, closes the fragment's prompt dialog and
 * finishes the host activity.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

import com.jaldedor.log.AppLogger;

final class BusinessManageFragmentAbortListener implements DialogInterface.OnClickListener {
    private BusinessManageFragment fragment;

    BusinessManageFragmentAbortListener(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppLogger.info("取消  which " + which);
        this.fragment.dismissPromptDialog();
        this.fragment.activity.finish();
    }
}
