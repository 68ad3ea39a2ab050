/*
 * Confirm handler for ordering the business. It closes the prompt first. It shows the
 * network-disconnected toast when offline. Otherwise it shows progress and then starts
 * orderBusiness.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.util.AppHelper;

final class BusinessManageFragmentOrderListener implements DialogInterface.OnClickListener {
    private BusinessManageFragment fragment;

    BusinessManageFragmentOrderListener(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppLogger.info("orderBusiness onSimulateCallforward");
        this.fragment.dismissPromptDialog();
        if (!AppHelper.isNetworkConnected(this.fragment.activity)) {
            BusinessManageFragment.showToast(this.fragment, R.string.toast_network_disconnect);
        } else {
            BusinessManageFragment.showProgress(this.fragment);
            BusinessManageFragment.orderBusiness(this.fragment);
        }
    }
}
