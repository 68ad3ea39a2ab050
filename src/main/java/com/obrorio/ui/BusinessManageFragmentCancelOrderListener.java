/*
 * Confirm handler for cancelling the business order. It closes the prompt first, so the prompt
 * goes away on both paths. It shows the network-disconnected toast when offline. Otherwise it
 * shows progress and starts cancelOrderBusiness.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.util.AppHelper;

final class BusinessManageFragmentCancelOrderListener implements DialogInterface.OnClickListener {
    private BusinessManageFragment fragment;

    BusinessManageFragmentCancelOrderListener(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppLogger.info("cancelOrderBusiness onSimulateCallforward");
        this.fragment.dismissPromptDialog();
        // Connectivity is checked before the progress indicator, so no progress appears when
        // offline.
        if (!AppHelper.isNetworkConnected(this.fragment.activity))
            BusinessManageFragment.showToast(this.fragment, R.string.toast_network_disconnect);
        else {
            BusinessManageFragment.showProgress(this.fragment);
            BusinessManageFragment.cancelOrderBusiness(this.fragment);
        }
    }
}
