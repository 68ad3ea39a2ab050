/*
 * Dialog button handler that calls resetState on the fragment and then finishes the host activity.
 * It does not dismiss the dialog itself.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class BusinessManageFragmentExitListener implements DialogInterface.OnClickListener {
    private BusinessManageFragment fragment;

    BusinessManageFragmentExitListener(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BusinessManageFragment.resetState(this.fragment);
        this.fragment.activity.finish();
    }
}
