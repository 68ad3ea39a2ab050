/*
 * Dialog button handler that only closes the prompt via dismissPromptDialog. Unlike the abort
 * listener, it leaves the activity running.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class BusinessManageFragmentHideListener implements DialogInterface.OnClickListener {
    private BusinessManageFragment fragment;

    BusinessManageFragmentHideListener(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.dismissPromptDialog();
    }
}
