/*
 * Logs the result of b_2.b(true) when run on ThreadPools from H5Fragment.syncSmsNotifyStatus. Any
 * exception is printed and swallowed; the fragment argument is not kept.
 */
package com.obrorio.h5;

import com.jaldedor.log.AppLogger;

final class NetworkCheckRunnable implements Runnable {

    NetworkCheckRunnable(H5Fragment fragemnt) {

    }

    @Override
    public final void run() {
        try {
            AppLogger.info("result " + android.support.v4.app.b_2.b(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
