/*
 * Dialog confirm handler that logs the button, calls confirmOrder on the fragment and only then
 * closes the prompt dialog.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

import com.jaldedor.log.AppLogger;

final class BusinessManageFragmentConfirmListener implements DialogInterface.OnClickListener {
    private BusinessManageFragment fragment;

    BusinessManageFragmentConfirmListener(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppLogger.info("确定  which " + which);
        BusinessManageFragment.confirmOrder(this.fragment);
        this.fragment.dismissPromptDialog();
    }
}
