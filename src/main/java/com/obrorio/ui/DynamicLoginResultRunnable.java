/*
 * Shows the outcome of a failed dynamic-password login on the fragment. It first hides the loading
 * view and logs the code, lockType and des it was built with, then picks a reaction by code.
 */
package com.obrorio.ui;

import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

final class DynamicLoginResultRunnable implements Runnable {
    private String des;
    private LoginByDynamicFragment fragment;
    /**
     * Read only for code 200021, where 1 selects handler message 101 and 2 selects message 102.
     */
    private int lockType;
    private int code;

    DynamicLoginResultRunnable(LoginByDynamicFragment loginByDynamicFragment, int i, int i2, String str) {
        this.fragment = loginByDynamicFragment;
        this.code = i;
        this.lockType = i2;
        this.des = str;
    }

    @Override
    public final void run() {
        fragment.hideLoading();
        AppLogger.verbose("验证登录返回的code = " + code, new Object[0]);
        AppLogger.verbose("验证登录返回的locktype = " + this.lockType, new Object[0]);
        AppLogger.verbose("验证登录返回的des = " + this.des, new Object[0]);
        // Codes 200005 and 200025 both clear the password and show the password-error toast. Code
        // 404 shows the network toast, and any other code shows the generic login-failed toast.
        switch (code) {
            case 200005:
                if (fragment.passwordEdit != null) {
                    fragment.passwordEdit.setText("");
                }
                // A duration of 1 is Toast.LENGTH_LONG.
                Toast.makeText(fragment.getActivity(), R.string.toast_dynamic_password_error, 1).show();
                return;
            case 200021:
                if (this.lockType == 1) {
                    fragment.getHandler().sendEmptyMessage(101);
                    fragment.loginButton.setEnabled(false);
                    return;
                } else if (this.lockType == 2) {
                    fragment.getHandler().sendEmptyMessage(102);
                    fragment.loginButton.setEnabled(false);
                    return;
                } else {
                    return;
                }
            case 200025:
                if (fragment.passwordEdit != null) {
                    fragment.passwordEdit.setText("");
                }
                Toast.makeText(fragment.getActivity(), R.string.toast_dynamic_password_error, 1).show();
                return;
            case 404:
                Toast.makeText(fragment.getActivity(), R.string.toast_network_disconnect, 1).show();
                return;
            default:
                Toast.makeText(fragment.getActivity(), R.string.toast_login_faile, 1).show();
                return;
        }
    }
}
