/*
 * Closes the login screen after a successful dynamic-password login, passing RESULT_LOGIN_SUCCESS
 * back and logging the activation count from UserInfoManager.
 */
package com.obrorio.ui;

import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;

final class DynamicLoginSuccessRunnable implements Runnable {
    private LoginByDynamicFragment fragment;

    DynamicLoginSuccessRunnable(LoginByDynamicFragment loginByDynamicFragment) {
        this.fragment = loginByDynamicFragment;
    }

    /**
     * setResult must come before finish() so the caller receives RESULT_LOGIN_SUCCESS; logging
     * afterwards still runs.
     */
    @Override
    public final void run() {
        // hideLoading runs before the result is set, so the loading state is cleared even though
        // the fragment's activity is about to finish.
        this.fragment.hideLoading();
        this.fragment.getActivity().setResult(LoginByOnekeyActivity.RESULT_LOGIN_SUCCESS);
        this.fragment.getActivity().finish();
        AppLogger.info("激活的次数:" + UserInfoManager.getInstance().getActCount());
    }
}
