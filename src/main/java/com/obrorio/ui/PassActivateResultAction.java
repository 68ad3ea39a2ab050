/*
 * Receives the string emitted for the password login. It either reports a network problem or hands
 * the string to LoginByPassFragment.handleLoginResponse.
 */
package com.obrorio.ui;

import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

import rx.functions.Action1;

final class PassActivateResultAction implements Action1 {
    private LoginByPassFragment fragment;

    PassActivateResultAction(LoginByPassFragment loginByPassFragment) {
        this.fragment = loginByPassFragment;
    }

    /**
     * On empty data the progress dialog is dismissed here; otherwise handleLoginResponse takes over
     * the flow.
     */
    @Override
    public final void call(Object obj) {
        // The cast assumes that the observable emits String values.
        String str = (String) obj;
        AppLogger.info("data " + str);
        // TextUtils.isEmpty treats null and the empty string alike, so both take the network-error
        // path.
        if (TextUtils.isEmpty(str)) {
            this.fragment.dismissProgress();
            this.fragment.showToastRes(R.string.toast_check_network);
            return;
        }
        LoginByPassFragment.handleLoginResponse(this.fragment, str);
    }
}
