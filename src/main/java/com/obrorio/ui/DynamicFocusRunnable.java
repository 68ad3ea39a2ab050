package com.obrorio.ui;

/**
 * Moves focus from the dynamic-code login screen to its password field on behalf of
 * LoginByDynamicFragment.
 */
final class DynamicFocusRunnable implements Runnable {
    private LoginByDynamicFragment fragment;

    DynamicFocusRunnable(LoginByDynamicFragment loginByDynamicFragment) {
        this.fragment = loginByDynamicFragment;
    }

    /**
     * allowToSendSms is cleared before the focus request, so focus handlers see it false.
     */
    @Override
    public final void run() {
        this.fragment.allowToSendSms = false;
        this.fragment.passwordEdit.requestFocus();
    }
}
