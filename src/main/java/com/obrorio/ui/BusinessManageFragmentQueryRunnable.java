/*
 * Runnable that takes a ResultEntity from b_2.f and logs whether it succeeded. It sends message 0
 * to the fragment's handler on success or 1 on failure.
 */
package com.obrorio.ui;

import android.support.v4.app.b_2;

import com.jaldedor.log.AppLogger;
import com.obrorio.net.ResultEntity;

final class BusinessManageFragmentQueryRunnable implements Runnable {
    private BusinessManageFragment fragment;

    BusinessManageFragmentQueryRunnable(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ResultEntity res = b_2.f();
        AppLogger.info("result.isSuccessful() " + res.isSuccess());
        if (res.isSuccess())
            this.fragment.handler.sendEmptyMessage(0);
        else
            this.fragment.handler.sendEmptyMessage(1);
    }
}
