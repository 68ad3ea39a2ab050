/*
 * Dialog button handler that closes the prompt through the fragment's dismissPromptDialog instead
 * of the dialog argument, leaving the screen open.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class BusinessManageFragmentCancelListener implements DialogInterface.OnClickListener {
    private BusinessManageFragment fragment;

    BusinessManageFragmentCancelListener(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.dismissPromptDialog();
    }
}
