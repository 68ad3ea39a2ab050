/*
 * Dialog button handler that retries cancelling the order. It dismisses the dialog it was clicked
 * in rather than calling dismissPromptDialog. When connected it shows progress and calls
 * cancelOrderBusiness; otherwise it shows the network-disconnected toast.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

import com.obrorio.R;
import com.obrorio.util.AppHelper;

final class BusinessManageFragmentRetryListener implements DialogInterface.OnClickListener {
    private BusinessManageFragment fragment;

    BusinessManageFragmentRetryListener(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!AppHelper.isNetworkConnected(this.fragment.activity))
            BusinessManageFragment.showToast(this.fragment, R.string.toast_network_disconnect);
        else {
            BusinessManageFragment.showProgress(this.fragment);
            BusinessManageFragment.cancelOrderBusiness(this.fragment);
        }
    }
}
